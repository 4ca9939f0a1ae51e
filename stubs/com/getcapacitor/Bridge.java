// Stand-in for Capacitor's Bridge: a WebView that opens server.url from capacitor.config.json.
package com.getcapacitor;

import android.content.Context;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.InputStream;

import org.json.JSONObject;

public class Bridge {
  private final WebView webView;

  Bridge(Context context) {
    webView = new WebView(context);
    webView.getSettings().setJavaScriptEnabled(true);
    webView.setWebViewClient(new WebViewClient());
    // Without a server.url this stub throws, whereas Capacitor falls back to its bundled web
    // assets.
    try (InputStream in = context.getAssets().open("capacitor.config.json")) {
      webView.loadUrl(new JSONObject(new String(in.readAllBytes())).getJSONObject("server").getString("url"));
    } catch (Exception e) { throw new IllegalStateException(e); }
  }

  public WebView getWebView() { return webView; }
}
