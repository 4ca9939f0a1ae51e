// Stand-in for Capacitor's BridgeWebChromeClient: grants once the app holds camera and microphone.
package com.getcapacitor;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.webkit.PermissionRequest;
import android.webkit.WebChromeClient;

public class BridgeWebChromeClient extends WebChromeClient {
  private final Bridge bridge;

  public BridgeWebChromeClient(Bridge bridge) { this.bridge = bridge; }

  @Override public void onPermissionRequest(PermissionRequest request) {
    Activity activity = (Activity) bridge.getWebView().getContext();
    String[] needed = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};
    for (String permission : needed) {
      // Capacitor asks only for what the requested resources need and grants after the answer;
      // this stub denies at once.
      if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
        activity.requestPermissions(needed, 0);
        request.deny();
        return;
      }
    }
    request.grant(request.getResources());
  }
}
