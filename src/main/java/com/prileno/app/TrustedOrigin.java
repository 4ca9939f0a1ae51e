/*
 * Accepts a URL only for https on port 443, stated or implied, at one fixed host, or for http to
 * localhost on any port in debug builds. Null, unparsable or user-info URLs yield false.
 */
package com.prileno.app;

import java.net.URI;

public final class TrustedOrigin {
  private TrustedOrigin() {}
  public static boolean allows(String value, boolean isDebugBuild) {
    try {
      URI uri = new URI(value);
      // URIs carrying user info are never trusted.
      if (uri.getUserInfo() != null) return false;
      return ("https".equalsIgnoreCase(uri.getScheme()) && (uri.getPort() == -1 || uri.getPort() == 443) && "royal-roulette.com".equalsIgnoreCase(uri.getHost())) ||
        (isDebugBuild && "http".equalsIgnoreCase(uri.getScheme()) && "localhost".equalsIgnoreCase(uri.getHost()));
    } catch (Exception ignored) { return false; }
  }
}
