/*
 * Checks that TrustedOrigin.allows passes only the exact host over https on the default port. Its
 * boolean argument additionally lets http localhost through.
 */
package com.prileno.app;

import static com.prileno.app.TrustedOrigin.allows;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class TrustedOriginTest {
  @Test public void allowsOnlyTheSiteOverHttpsAndLocalhostInDebug() {
    assertTrue(allows("https://royal-roulette.com/a", false));
    // Scheme and host compare case-insensitively, and an explicit :443 counts as the default port.
    assertTrue(allows("HTTPS://Royal-Roulette.com:443", false));
    assertFalse(allows("http://royal-roulette.com", false));
    assertFalse(allows("https://www.royal-roulette.com", false));
    assertFalse(allows("https://royal-roulette.com:8443", false));
    // User info before the host is rejected even when the debug flag is true.
    assertFalse(allows("https://u@royal-roulette.com", true));
    assertFalse(allows("http://localhost:3000", false));
    assertTrue(allows("http://localhost:3000", true));
    // A null URL gives false rather than throwing.
    assertFalse(allows(null, true));
  }
}
