/*
 * Tests the reflection-based tethering helpers in BlackMagicUtilities against a Robolectric shadow
 * of ConnectivityManager that records each interface passed to the hidden tether call. USB
 * tethering is expected to pass usb0 to that call. The Wi-Fi helpers, whose hidden methods the
 * shadowed manager does not have, must fail with BlackMagicException wrapping
 * NoSuchMethodException.
 */
package jp.galsarel.android.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;

import jp.galsarel.android.util.BlackMagicUtilities.BlackMagicException;
import jp.galsarel.stubs.ShadowTetheringConnectivityManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowTetheringConnectivityManager.class)
public class BlackMagicUtilitiesTest {

    @Test
    public void usbTetheringHandsUsb0ToTheHiddenCall() throws Exception {
        // The recorded list is static and outlives a single test, so it is cleared first.
        ShadowTetheringConnectivityManager.TetheredInterfaces.clear();
        BlackMagicUtilities.Tethering.tetherUSB(RuntimeEnvironment.getApplication());
        assertEquals("[usb0]", ShadowTetheringConnectivityManager.TetheredInterfaces.toString());
    }

    @Test
    public void wifiTetheringWithoutTheHiddenCallFailsAsBlackMagic() {
        Context context = RuntimeEnvironment.getApplication();
        try {
            BlackMagicUtilities.Tethering.tetherWiFi(context, true, true);
            fail();
        }
        catch (BlackMagicException ex) {
            // The reflective lookup fails, and its NoSuchMethodException is kept as the cause.
            assertTrue(ex.getCause() instanceof NoSuchMethodException);
        }
        try {
            BlackMagicUtilities.Tethering.switchTetherWiFi(context, false);
            fail();
        }
        catch (BlackMagicException ex) {
            // switchTetherWiFi wraps the BlackMagicException of the call it makes, so the
            // NoSuchMethodException sits two causes deep.
            assertTrue(ex.getCause() instanceof BlackMagicException);
            assertTrue(ex.getCause().getCause() instanceof NoSuchMethodException);
        }
    }
}
