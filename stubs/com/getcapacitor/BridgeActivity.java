// Stand-in for Capacitor's BridgeActivity: shows the Bridge's WebView.
package com.getcapacitor;

import android.os.Bundle;

import androidx.activity.ComponentActivity;

public class BridgeActivity extends ComponentActivity {
  protected Bridge bridge;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    bridge = new Bridge(this);
    // Capacitor sets a layout holding the WebView, while this stub shows the WebView alone.
    setContentView(bridge.getWebView());
  }
}
