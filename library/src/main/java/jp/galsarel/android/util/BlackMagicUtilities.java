/*
 * Turns USB and Wi-Fi tethering on or off by looking up non-public ConnectivityManager and
 * WifiManager methods by name through reflection and invoking them. Any exception raised inside
 * the reflective lookup or call, such as a missing method or a refused invocation, is rethrown as
 * BlackMagicException carrying a Japanese message and the original cause. switchTetherWiFi reads
 * the current access-point state and passes its inverse to tetherWiFi, so an error there arrives
 * as one BlackMagicException wrapped inside another.
 */
package jp.galsarel.android.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

import java.lang.reflect.Method;

public class BlackMagicUtilities {

	public static class BlackMagicException extends Exception {

		public BlackMagicException(String detailMessage) {
			super(detailMessage);
		}

		public BlackMagicException(String detailMessage, Throwable throwable) {
			super(detailMessage, throwable);
		}
	}

	public static class Tethering {

		public static void tetherUSB(Context context) throws BlackMagicException {
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			// The interface name is fixed; the device's actual USB interface is never looked up.
			String iface = "usb0";
			try {
				Method tether = ConnectivityManager.class.getDeclaredMethod("tether", String.class);
				tether.setAccessible(true);
				tether.invoke(cm, iface);
			} catch (Exception ex) {
				throw new BlackMagicException("USBテザリングONで失敗しました。", ex);
			}
		}

		public static void tetherWiFi(Context context, boolean isForce, boolean isTurnOn) throws BlackMagicException {
			WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);

			// Client Wi-Fi is switched off only when forcing a turn-on; turning the access point
			// off leaves client Wi-Fi as it is.
			if (isForce && isTurnOn) {
				wm.setWifiEnabled(false);
			}

			try {
				Method getWifiApConfiguration = WifiManager.class.getDeclaredMethod("getWifiApConfiguration");
				getWifiApConfiguration.setAccessible(true);
				// The stored access-point configuration is passed back unchanged, so the hotspot
				// comes up with its saved settings.
				WifiConfiguration config = (WifiConfiguration) getWifiApConfiguration.invoke(wm);
				Method setWifiApEnabled = WifiManager.class.getDeclaredMethod("setWifiApEnabled", WifiConfiguration.class, boolean.class);
				setWifiApEnabled.setAccessible(true);
				setWifiApEnabled.invoke(wm, config, isTurnOn);
			} catch (Exception ex) {
				throw new BlackMagicException("Wi-FiテザリングONで失敗しました。", ex);
			}
		}

		public static void switchTetherWiFi(Context context, boolean isForce) throws BlackMagicException {
			WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
			try {
				Method isWifiApEnabled = WifiManager.class.getDeclaredMethod("isWifiApEnabled");
				isWifiApEnabled.setAccessible(true);
				// The current state is read first and inverted: true (on) leads to
				// tetherWiFi(context, isForce, false). A null result would fail on unboxing and be
				// wrapped like any other exception.
				Boolean isTurnOn = (Boolean) isWifiApEnabled.invoke(wm);
				tetherWiFi(context, isForce, !isTurnOn);
			} catch (Exception ex) {
				throw new BlackMagicException("Wi-Fiテザリング切り替えで失敗しました。", ex);
			}
		}
	}
}
