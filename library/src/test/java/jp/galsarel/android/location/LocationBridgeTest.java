/*
 * Checks the life cycle of LocationBridge under Robolectric. Locations simulated on the
 * LocationManager reach the bridge's own listener whenever the bridge is started, but reach the
 * map-side listener passed to activate only while the bridge is both started and activated. The
 * test grants both location permissions, picks the provider that the manager chooses for an empty
 * Criteria, and idles the main looper after each simulated fix so the delivered callbacks run
 * before the assertions.
 */
package jp.galsarel.android.location;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LocationBridgeTest
{
    /**
     * Builds a fix for the given provider with a fixed longitude; the latitude is the marker that
     * the assertions look for, and both time stamps are read after the clocks have advanced.
     */
    private static Location at(String provider, double latitude)
    {
        // Each fix comes later than the last, so the bridge's 1000 ms interval lets it through.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Location location = new Location(provider);
        location.setLatitude(latitude);
        location.setLongitude(139.0);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        return location;
    }

    @Test
    public void locationsReachTheMapUntilStopped()
    {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager manager = (LocationManager)app.getSystemService(Context.LOCATION_SERVICE);
        List<Double> received = new ArrayList<Double>();
        List<String> order = new ArrayList<String>();

        LocationBridge bridge = new LocationBridge(app);
        bridge.setLocationChangedListener((sender, location) -> order.add("relay"));
        String provider = manager.getBestProvider(new android.location.Criteria(), false);
        // Started before the map activates it, the bridge hands locations to its listener alone.
        bridge.start();
        shadowOf(manager).simulateLocation(at(provider, 34.0));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[relay]", order.toString());

        // Once activated, each fix reaches the map listener before the relay listener, as the
        // order log "[relay, map, relay]" shows.
        bridge.activate(location -> { received.add(location.getLatitude()); order.add("map"); });
        shadowOf(manager).simulateLocation(at(provider, 35.0));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[35.0]", received.toString());
        assertEquals("[relay, map, relay]", order.toString());

        // stop also cuts off delivery to the map, so latitude 36.0 is never recorded.
        bridge.stop();
        shadowOf(manager).simulateLocation(at(provider, 36.0));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[35.0]", received.toString());

        // Restarting resumes delivery to the map without a new activate call, so activation
        // outlives a stop.
        bridge.start();
        shadowOf(manager).simulateLocation(at(provider, 37.0));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[35.0, 37.0]", received.toString());

        // deactivate alone stops deliveries to the map, even though the bridge is still started.
        bridge.deactivate();
        shadowOf(manager).simulateLocation(at(provider, 38.0));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[35.0, 37.0]", received.toString());
    }
}
