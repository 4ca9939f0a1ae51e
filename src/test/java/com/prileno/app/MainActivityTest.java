/*
 * Robolectric tests that start MainActivity and drive the WebView callbacks it installs. They
 * cover the launch URL, APK downloads, camera and microphone requests, the back button and
 * incoming links. Each check goes through the WebView's shadow. Downloads and permission requests
 * call the listener or chrome client directly, as the page would. The checks then look at which
 * activity was started or what was granted.
 */
package com.prileno.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.PermissionRequest;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
  private static final String SITE = "https://royal-roulette.com";
  /**
   * JUnit creates a new test-class instance for every test method, so each test gets a freshly
   * set-up activity and WebView.
   */
  private final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
  /**
   * The WebView is the first child of android.R.id.content because BridgeActivity passes it
   * straight to setContentView.
   */
  private final ShadowWebView web = shadowOf((WebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0));

  private Intent view(String url) { return new Intent(Intent.ACTION_VIEW, Uri.parse(url)); }

  @Test public void launcherOpensTheSiteWithCookies() {
    assertEquals(activity.getComponentName(), activity.getPackageManager().getLaunchIntentForPackage("com.prileno.app").getComponent());
    assertEquals(SITE, web.getLastLoadedUrl());
    assertTrue(CookieManager.getInstance().acceptCookie());
  }

  private Intent download(String url) {
    // The MIME type and other arguments are empty, so only the URL can decide the outcome.
    // getNextStartedActivity removes what it returns, so each call sees only its own start, or
    // null if nothing was started.
    web.getDownloadListener().onDownloadStart(url, "", "", "", 0);
    return shadowOf(activity).getNextStartedActivity();
  }

  @Test public void onlyTrustedApkDownloadsOpen() {
    // The intents are compared by toString because Intent does not override equals.
    assertEquals(view(SITE + "/a.apk").toString(), download(SITE + "/a.apk").toString());
    assertNull(download(SITE + "/a.zip"));
    assertNull(download("https://other.com/a.apk"));
  }

  private boolean request(String origin, String... resources) {
    // A one-element array lets the anonymous request record the grant. It stays false if the
    // client denies or never answers during the call.
    boolean[] granted = {false};
    web.getWebChromeClient().onPermissionRequest(new PermissionRequest() {
      @Override public Uri getOrigin() { return Uri.parse(origin); }
      @Override public String[] getResources() { return resources; }
      @Override public void grant(String[] grantedResources) { granted[0] = true; }
      @Override public void deny() {}
    });
    return granted[0];
  }

  @Test public void onlyTrustedCameraAndMicrophoneRequestsAreGranted() {
    // Without these app permissions BridgeWebChromeClient denies every request, so the origin
    // checks below would never be reached.
    shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
    assertTrue(request(SITE, PermissionRequest.RESOURCE_VIDEO_CAPTURE, PermissionRequest.RESOURCE_AUDIO_CAPTURE));
    assertFalse(request("https://other.com", PermissionRequest.RESOURCE_VIDEO_CAPTURE));
    // Even from the trusted site, asking for MIDI sysex alongside audio must be refused as a
    // whole.
    assertFalse(request(SITE, PermissionRequest.RESOURCE_AUDIO_CAPTURE, PermissionRequest.RESOURCE_MIDI_SYSEX));
  }

  @Test public void backGoesBackThenMovesTaskToBack() {
    web.setCanGoBack(true);
    // With history the first press only calls goBack. Without history the second press moves the
    // task to the back instead of finishing.
    activity.onBackPressed();
    assertEquals(1, web.getGoBackInvocations());
    web.setCanGoBack(false);
    activity.onBackPressed();
    assertTrue(shadowOf(activity).isTaskMovedToBack());
    assertFalse(activity.isFinishing());
  }

  @Test public void trustedLinksOpenInTheWebView() {
    // The manifest's view filter must resolve trusted links to MainActivity.
    assertEquals(MainActivity.class.getName(), activity.getPackageManager().resolveActivity(view(SITE + "/t"), 0).activityInfo.name);
    activity.onNewIntent(view(SITE + "/t"));
    assertEquals(SITE + "/t", web.getLastLoadedUrl());
    // An untrusted link must leave the last loaded URL at the trusted page.
    activity.onNewIntent(view("https://other.com/t"));
    assertEquals(SITE + "/t", web.getLastLoadedUrl());
  }
}
