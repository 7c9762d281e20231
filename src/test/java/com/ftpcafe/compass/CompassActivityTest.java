/*
 * Robolectric tests of CompassActivity, plus helpers other test classes import. start adds the two
 * sensors and grants fine location on request, then builds and sets up the activity. feed sends an
 * accelerometer event and a magnetic event and idles the main looper, and text reads a TextView.
 * The tests cover the permission request, the labels, listener registration through the lifecycle,
 * the no-fix prompt, the missing-sensor dialog and the dial's marker.
 */
package com.ftpcafe.compass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSensor;

@RunWith(RobolectricTestRunner.class)
public class CompassActivityTest {
  /** Magnetic readings of a device lying flat with its top toward magnetic north, or south. */
  public static final float[] NORTH = {0, 20, -40};
  /**
   * Only the y value's sign differs from NORTH, so the horizontal field points the other way.
   */
  public static final float[] SOUTH = {0, -20, -40};

  /**
   * Sensors and permission must be set before buildActivity, since onCreate looks both up once, at
   * creation.
   */
  public static ActivityController<CompassActivity> start(boolean sensors, boolean permitted) {
    Application app = RuntimeEnvironment.getApplication();
    if (sensors) {
      SensorManager manager = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
      shadowOf(manager).addSensor(ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD));
      shadowOf(manager).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
    }
    if (permitted) {
      shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    }
    // setup() runs create, start, post-create, resume and visible, so listeners and location
    // requests are in place when it returns.
    return Robolectric.buildActivity(CompassActivity.class).setup();
  }

  /** Sends the readings of a flat device, magnetic last, and runs the label updates. */
  public static void feed(CompassActivity activity, int accuracy, float[] magnetic) {
    SensorManager sensors = activity.controller.sensorManager;
    // Gravity along z alone, 9.81, is what a device lying flat reads.
    shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
        .setSensor(activity.accelerometer).setValues(new float[] {0, 0, 9.81f})
        .setAccuracy(accuracy).build());
    shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
        .setSensor(activity.magneticSensor).setValues(magnetic).setAccuracy(accuracy).build());
    shadowOf(Looper.getMainLooper()).idle();
  }

  public static String text(CompassActivity activity, int id) {
    return ((TextView) activity.findViewById(id)).getText().toString();
  }

  @Test
  public void startShowsHeadingAndAccuracy() {
    CompassActivity activity = start(true, false).get();
    // This start grants nothing, so onCreate asked for fine location.
    assertEquals(Manifest.permission.ACCESS_FINE_LOCATION,
        shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
    feed(activity, SensorManager.SENSOR_STATUS_ACCURACY_HIGH, NORTH);
    // Declination makes the exact degree unknown beforehand, so only the form is checked: whole
    // degrees, a space, one of eight point names.
    assertTrue(text(activity, R.id.textview).matches("\\d+° (N|NE|E|SE|S|SW|W|NW)"));
    assertEquals("Accuracy: high", text(activity, R.id.textview2));
  }

  @Test
  public void readingsTurnTheDialWhileResumed() {
    ActivityController<CompassActivity> controller = start(true, false);
    CompassActivity activity = controller.get();
    SensorManager sensors = activity.controller.sensorManager;
    assertTrue(shadowOf(sensors).hasListener(activity.controller, activity.magneticSensor));
    assertTrue(shadowOf(sensors).hasListener(activity.controller, activity.accelerometer));
    // Half a turn is a jump, not a 2% step: the heading is south, turned by the west declination at 0,0.
    feed(activity, SensorManager.SENSOR_STATUS_ACCURACY_HIGH, SOUTH);
    // A single reading clears waiting and gives the view the controller's azimuth unchanged.
    assertFalse(activity.controller.compassView.waiting);
    assertEquals(activity.controller.azimuth, activity.controller.compassView.azimuth, 0);
    // South (180) less a few degrees of west declination falls in 170 to 179 and still reads S.
    assertTrue(text(activity, R.id.textview).matches("17\\d° S"));
    controller.pause();
    assertFalse(shadowOf(sensors).hasListener(activity.controller));
  }

  @Test
  public void noFixPromptOpensLocationSettings() {
    CompassActivity activity = start(true, true).get();
    // Ten seconds of main-looper time pass so that a delayed no-fix check can run; with permission
    // and no fix, the prompt appears.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
    AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
    assertTrue(dialog.isShowing());
    assertEquals(activity.getString(R.string.dialog_enable_location),
        shadowOf(dialog).getMessage().toString());
    // The positive button should start the location source settings screen; idling lets the
    // click's work finish.
    dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS,
        shadowOf(activity).getNextStartedActivity().getAction());
  }

  @Test
  public void noFixPromptNeedsThePermissionAndNoFix() {
    start(true, false);
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
    assertNull(ShadowAlertDialog.getLatestAlertDialog());
    Location fix = new Location(LocationManager.NETWORK_PROVIDER);
    fix.setLatitude(1);
    // A last known network fix is set on the shared LocationManager, so the second start, though
    // permitted, shows no prompt.
    shadowOf((LocationManager) RuntimeEnvironment.getApplication()
        .getSystemService(Context.LOCATION_SERVICE))
        .setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix);
    start(true, true);
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
    assertNull(ShadowAlertDialog.getLatestAlertDialog());
  }

  @Test
  public void missingSensorIsToldAndDismissed() {
    // No sensors are added, so both lookups return null and onCreate shows the no_sensors dialog
    // without idling.
    CompassActivity activity = start(false, false).get();
    AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
    assertEquals(activity.getString(R.string.no_sensors), shadowOf(dialog).getMessage().toString());
    dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    assertFalse(dialog.isShowing());
  }

  /**
   * Native graphics mode makes Canvas really render, so pixel colours can be read.
   */
  @GraphicsMode(GraphicsMode.Mode.NATIVE)
  @Test
  public void dialShowsNorthOnlyAfterAReading() {
    CompassActivity activity = start(true, false).get();
    MyCompassView view = activity.controller.compassView;
    assertTrue(view.waiting);
    // On the 200 by 200 layout the radius is 90, so the marker spans x 91 to 109 and y 10 to 100;
    // before any reading only the grey ring is drawn, away from (100, 50).
    assertNotEquals(Color.RED, pixel(view, 100, 50));
    feed(activity, SensorManager.SENSOR_STATUS_ACCURACY_HIGH, SOUTH);
    // The device faces south, so north is behind it: the marker points down.
    assertEquals(Color.RED, pixel(view, 100, 150));
    assertNotEquals(Color.RED, pixel(view, 100, 50));
  }

  /**
   * Lays the view out at 200 by 200, draws it into a fresh bitmap and returns the colour at (x,
   * y); each call redraws, so the result reflects the view's current state.
   */
  static int pixel(MyCompassView view, int x, int y) {
    view.layout(0, 0, 200, 200);
    Bitmap bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
    view.draw(new Canvas(bitmap));
    return bitmap.getPixel(x, y);
  }
}
