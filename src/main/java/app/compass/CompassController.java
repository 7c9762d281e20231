/*
 * Turns magnetometer and gravity readings into a smoothed heading referenced to true north for a
 * compass view and two labels. Each event stores its vector, rebuilds and remaps the rotation
 * matrix, and extracts orientation. It then adds the declination for the LocationTracker's last
 * location and moves azimuth, pitch and roll toward the new values with smoothAngle. The view is
 * then invalidated, and a LabelUpdater that reads azimuth and accuracyLabel from here is posted to
 * the constructing thread's handler.
 */
package app.compass;

import android.app.Activity;
import android.content.Context;
import android.hardware.GeomagneticField;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.Log;
import android.widget.TextView;

import com.ftpcafe.compass.MyCompassView;
import com.ftpcafe.compass.R;

public class CompassController implements SensorEventListener {
  /**
   * Bound to the constructing thread's looper, so construction must happen on a thread that has
   * one, normally the UI thread.
   */
  public Handler handler;
  public MyCompassView compassView;
  public TextView headingText;
  public TextView accuracyText;
  public SensorManager sensorManager;
  public String lowLabel;
  public String mediumLabel;
  public String highLabel;
  public Looper sensorLooper;
  public Handler sensorHandler;
  public LocationTracker locationTracker;
  /**
   * Both vectors start at zero, so getRotationMatrix fails until a reading of each type has
   * arrived.
   */
  public float[] magneticValues = new float[3];
  public float[] gravityValues = new float[3];
  public float[] rotationMatrix = new float[16];
  public float[] orientation = new float[3];
  public float[] remappedMatrix = new float[16];
  public float azimuth;
  public float pitch;
  public float roll;
  public String accuracyLabel = "";


  public CompassController(Activity parent, LocationTracker locationTracker) {
    this.locationTracker = locationTracker;
    lowLabel = parent.getString(R.string.label_low);
    mediumLabel = parent.getString(R.string.label_medium);
    highLabel = parent.getString(R.string.label_high);

    handler = new Handler();
    compassView = parent.findViewById(R.id.mycompassview);
    headingText = parent.findViewById(R.id.textview);
    accuracyText = parent.findViewById(R.id.textview2);
    sensorManager = (SensorManager) parent.getSystemService(Context.SENSOR_SERVICE);

    // Its looper backs sensorHandler, keeping that handler's work off the UI thread.
    HandlerThread sensorThread = new HandlerThread("Orientation Sensor Handler");
    sensorThread.start();
    sensorLooper = sensorThread.getLooper();
    sensorHandler = new Handler(sensorLooper);
  }

  /**
   * Gaps of 150 or less move 2% of the way, crossing 0/360 when that is shorter; larger gaps jump
   * straight to the target. From 350 to 10 the wrap gap is 20, so the result is 350.4.
   */
  public final float smoothAngle(float last, float requested) {
    float diff = (requested - last);
    // Gaps of 180 or more go the short way round: from 10 to 350 the wrap gap is 20, giving 9.6. A
    // gap of exactly 180 jumps.
    if (!(Math.abs(diff) < 180)) {
      if (!(360.0 - Math.abs(diff) > 150)) {
        if (last > requested) {
          requested = ((requested + 360 - last) % 360) * 0.02f + last;
          requested = (requested + 360) % 360;
        } else {
          requested = (last - ((360 - requested + last) % 360) * 0.02f + 360) % 360;
        }
      }
    } else {
      // Direct gaps over 150 jump; 100 toward 130 gives 100.6.
      if (!(Math.abs(diff) > 150)) {
        requested = diff * 0.02f + last;
      }
    }
    return requested;
  }


  @Override
  public void onSensorChanged(SensorEvent event) {
    // Low accuracy and any unknown status fall to the low label.
    switch (event.accuracy) {
      default:
      case SensorManager.SENSOR_STATUS_UNRELIABLE:
        accuracyLabel = lowLabel;
        break;
      case SensorManager.SENSOR_STATUS_ACCURACY_MEDIUM:
        accuracyLabel = mediumLabel;
        break;
      case SensorManager.SENSOR_STATUS_ACCURACY_HIGH:
        accuracyLabel = highLabel;
        break;
    }

    if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
      System.arraycopy(event.values, 0, magneticValues, 0, 3);
    } else {
      System.arraycopy(event.values, 0, gravityValues, 0, 3);
    }

    // get the rotation matrix (so we can get the orientation)
    boolean gotRotation = SensorManager.getRotationMatrix(rotationMatrix, null,
        gravityValues, magneticValues
    );
    // updates the most recently processed azimuth.
    if (gotRotation) {
      boolean remapped = SensorManager.remapCoordinateSystem(rotationMatrix,
          SensorManager.AXIS_Z, SensorManager.AXIS_Y,
          remappedMatrix
      );
      // On failure, orientation keeps the previous event's angles, which are used below.
      if (remapped) {
        SensorManager.getOrientation(remappedMatrix, orientation);
      } else {
        Log.i("foo", "error mapping coordinates");
      }
      // get the current azimuth in degrees
      float rawAzimuth = (float) Math.toDegrees(orientation[0]);

      // Azimuth arrives in -180 to 180; -90 becomes 270.
      if (rawAzimuth < 0) {
        rawAzimuth += 360;
      }

      float rawPitch = (float) -Math.toDegrees(orientation[1]);
      float rawRoll = (float) Math.toDegrees(orientation[2]);

      // lastLocation is never null; LocationTracker's placeholder puts the lookup at 0, 0.
      GeomagneticField gmf = new GeomagneticField(
          (float) locationTracker.lastLocation.getLatitude(),
          (float) locationTracker.lastLocation.getLongitude(),
          (float) locationTracker.lastLocation.getAltitude(),
          System.currentTimeMillis()
      );

      // adjust from magnetic north to true north (east declination adds), within 0 to 360.
      rawAzimuth = (rawAzimuth + gmf.getDeclination() + 360) % 360;

      // Azimuth starts at 0, so early readings ease in from north unless the shortest gap exceeds
      // 150.
      azimuth = smoothAngle(azimuth, rawAzimuth);
      roll = smoothAngle(roll, rawRoll);
      pitch = smoothAngle(pitch, rawPitch);
    }
    // postInvalidate works from any thread, while the text views change only through the posted
    // runnable.
    compassView.waiting = false;
    compassView.azimuth = azimuth;
    compassView.postInvalidate();
    handler.post(new LabelUpdater(this));
  }

  @Override
  public void onAccuracyChanged(Sensor sensor, int accuracy) {
  }


}
