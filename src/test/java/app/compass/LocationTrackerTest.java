/*
 * Robolectric tests of LocationTracker as CompassActivity starts it. With fine location
 * permission, the tracker registers itself with the network and GPS providers. A delivered fix
 * becomes lastLocation and changes the declination applied to the heading, and enabling a provider
 * replaces lastLocation only when that provider has a last known fix. Without permission nothing
 * is registered. When the network registration throws, the failure is reported and GPS still
 * registers.
 */
package app.compass;

import static com.ftpcafe.compass.CompassActivityTest.NORTH;
import static com.ftpcafe.compass.CompassActivityTest.SOUTH;
import static com.ftpcafe.compass.CompassActivityTest.feed;
import static com.ftpcafe.compass.CompassActivityTest.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.GeomagneticField;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.ILocationManager;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import com.ftpcafe.compass.CompassActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class LocationTrackerTest {
  /**
   * Builds a Location with only its provider, latitude and longitude set, which is all these
   * checks read.
   */
  static Location fix(String provider, double latitude, double longitude) {
    Location location = new Location(provider);
    location.setLatitude(latitude);
    location.setLongitude(longitude);
    return location;
  }

  @Test
  public void deliveredFixSetsTheDeclination() {
    CompassActivity activity = start(true, true).get();
    LocationTracker tracker = activity.locationTracker;
    LocationManager manager = tracker.locationManager;
    assertTrue(shadowOf(manager).getLocationUpdateListeners(LocationManager.NETWORK_PROVIDER)
        .contains(tracker));
    assertTrue(shadowOf(manager).getLocationUpdateListeners(LocationManager.GPS_PROVIDER)
        .contains(tracker));
    // Before a fix, the west declination at 0,0 turns north back across 0, to just under 360.
    feed(activity, SensorManager.SENSOR_STATUS_ACCURACY_HIGH, NORTH);
    assertTrue(activity.controller.azimuth > 359 && activity.controller.azimuth < 360);
    shadowOf(manager).simulateLocation(fix(LocationManager.GPS_PROVIDER, 47.6, -122.3));
    // Idles the tracker's own looper so that the delivery posted to it runs before lastLocation is
    // read.
    shadowOf(tracker.looper).idle();
    assertEquals(47.6, tracker.lastLocation.getLatitude(), 0);
    feed(activity, SensorManager.SENSOR_STATUS_ACCURACY_HIGH, SOUTH);
    // East declination turns the magnetic heading clockwise to true north.
    float declination =
        new GeomagneticField(47.6f, -122.3f, 0, System.currentTimeMillis()).getDeclination();
    // The expected value is recomputed at the fix's latitude and longitude, altitude 0 and the
    // current time; 0.1° allows for small differences from the tracker's own result.
    assertEquals(180 + declination, activity.controller.azimuth, 0.1);
  }

  @Test
  public void withoutPermissionNothingIsRegistered() {
    LocationTracker tracker = start(true, false).get().locationTracker;
    assertTrue(shadowOf(tracker.locationManager).getLocationUpdateListeners().isEmpty());
    // lastLocation is not null even without permission; it holds a Location whose provider is
    // "none".
    assertEquals("none", tracker.lastLocation.getProvider());
  }

  @Test
  public void providerEnabledKeepsTheOldFixWhereItHasNone() {
    LocationTracker tracker = start(true, true).get().locationTracker;
    Location old = fix(LocationManager.GPS_PROVIDER, 10, 20);
    tracker.onLocationChanged(old);
    // No last known network fix is set yet, so enabling the provider leaves the existing fix in
    // place.
    tracker.onProviderEnabled(LocationManager.NETWORK_PROVIDER);
    assertSame(old, tracker.lastLocation);
    Location known = fix(LocationManager.NETWORK_PROVIDER, 30, 40);
    shadowOf(tracker.locationManager).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, known);
    // Now that a last known network fix exists, enabling that provider replaces lastLocation with
    // it.
    tracker.onProviderEnabled(LocationManager.NETWORK_PROVIDER);
    assertEquals(30, tracker.lastLocation.getLatitude(), 0);
  }

  @Test
  public void failedRegistrationIsReportedAndGpsStillRegisters() {
    CompassActivity activity = start(true, true).get();
    final List<String> registered = new ArrayList<>();
    // Swaps in a LocationManager on a do-nothing ILocationManager whose requestLocationUpdates
    // throws for the network provider and records every other provider.
    activity.locationTracker.locationManager = new LocationManager(activity, new ILocationManager.Default()) {
      @Override
      public void requestLocationUpdates(String provider, long time, float distance,
          LocationListener listener, Looper looper) {
        if (provider.equals(NETWORK_PROVIDER)) {
          throw new IllegalArgumentException("no network provider");
        }
        registered.add(provider);
      }
    };
    activity.locationTracker.requestUpdates();
    // The thrown exception is logged exactly once under the FirebaseCrash tag, and the GPS request
    // is still made.
    assertEquals(1, ShadowLog.getLogsForTag("FirebaseCrash").size());
    assertEquals(List.of(LocationManager.GPS_PROVIDER), registered);
  }
}
