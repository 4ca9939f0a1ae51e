/*
 * Hosts the Capacitor bridge web view and limits what loaded pages can do. APK downloads, camera
 * and microphone requests and incoming view links each pass through TrustedOrigin.allows with the
 * debug flag set to false, so only the HTTPS host qualifies. Cookies are accepted on create and
 * flushed on pause.
 */
package com.prileno.app;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.CookieManager;
import android.webkit.PermissionRequest;
import android.webkit.WebView;

import androidx.activity.OnBackPressedCallback;

import com.getcapacitor.BridgeActivity;
import com.getcapacitor.BridgeWebChromeClient;

public class MainActivity extends BridgeActivity {
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Every later step dereferences the bridge, so nothing is wired up when it is absent.
    if (bridge == null) return;
    CookieManager.getInstance().setAcceptCookie(true);

    bridge.getWebView().setDownloadListener((url, ua, cd, mt, len) -> {
      // Other downloads are dropped silently; a file ending in .apk on another host is ignored.
      if (TrustedOrigin.allows(url, false) && Uri.parse(url).getPath().endsWith(".apk")) {
        try { startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url))); } catch (ActivityNotFoundException ignored) {}
      }
    });

    bridge.getWebView().setWebChromeClient(new BridgeWebChromeClient(bridge) {
      @Override public void onPermissionRequest(PermissionRequest request) {
        if (!TrustedOrigin.allows(request.getOrigin().toString(), false)) {
          request.deny();
          return;
        }
        // One resource other than video or audio capture denies the whole request, so camera plus
        // geolocation gets nothing.
        for (String resource : request.getResources()) {
          if (!PermissionRequest.RESOURCE_VIDEO_CAPTURE.equals(resource)
              && !PermissionRequest.RESOURCE_AUDIO_CAPTURE.equals(resource)) {
            request.deny();
            return;
          }
        }
        super.onPermissionRequest(request);
      }
    });

    getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
      @Override
      public void handleOnBackPressed() {
        WebView webView = bridge.getWebView();
        if (webView.canGoBack()) {
          webView.goBack();
        } else {
          // At the start of history the task is sent to the background instead of the activity
          // finishing.
          moveTaskToBack(true);
        }
      }
    });
  }

  @Override
  protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    if (intent != null && bridge != null && Intent.ACTION_VIEW.equals(intent.getAction())) {
      String target = intent.getDataString();
      // Links to other hosts are ignored, so outside intents cannot load arbitrary pages.
      if (target != null && TrustedOrigin.allows(target, false)) {
        bridge.getWebView().loadUrl(target);
      }
    }
  }

  @Override
  public void onPause() {
    CookieManager.getInstance().flush();
    super.onPause();
  }
}
