/*
 * Stand-in for the device's tethering service, used by the tests: a Robolectric shadow of
 * ConnectivityManager whose hidden tether(String) records the interface it is given and answers
 * 0 (success), where the real call would wait for the device's tethering service.
 */
package jp.galsarel.stubs;

import android.net.ConnectivityManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowConnectivityManager;

import java.util.ArrayList;
import java.util.List;

@Implements(ConnectivityManager.class)
public class ShadowTetheringConnectivityManager extends ShadowConnectivityManager {

    public static final List<String> TetheredInterfaces = new ArrayList<String>();

    @Implementation
    protected int tether(String iface) {
        TetheredInterfaces.add(iface);
        return 0;
    }
}
