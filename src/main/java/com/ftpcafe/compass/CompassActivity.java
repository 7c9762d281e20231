/*
 * Sets up the compass screen. onCreate builds a LocationTracker, then a CompassController around
 * it. It asks for fine location permission when that is not held, and looks up the magnetic field
 * sensor and the accelerometer through the controller's SensorManager. It shows a dialog when
 * either sensor is absent. onResume registers the controller for both sensors on its sensorHandler
 * and asks the tracker for location updates; onPause unregisters the controller from every sensor.
 */
package com.ftpcafe.compass;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;

import androidx.core.content.ContextCompat;

import app.compass.CompassController;
import app.compass.DismissListener;
import app.compass.LocationTracker;

/**
 * The one screen: the dial, the heading and the accuracy, fed by the magnetic field sensor and the
 * accelerometer while resumed.
 */
public class CompassActivity extends Activity {
  public LocationTracker locationTracker;
  public CompassController controller;
  public Sensor magneticSensor;
  public Sensor accelerometer;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.main);
    locationTracker = new LocationTracker(this);
    controller = new CompassController(this, locationTracker);
    // requestPermissions does not block and its result is not handled here, so onResume still
    // calls requestUpdates whether or not the permission was granted.
    if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
        != PackageManager.PERMISSION_GRANTED) {
      requestPermissions(new String[] {Manifest.permission.ACCESS_FINE_LOCATION}, 0);
    }
    magneticSensor = controller.sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
    accelerometer = controller.sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
    if (magneticSensor == null || accelerometer == null) {
      new AlertDialog.Builder(this).setMessage(R.string.no_sensors)
          .setPositiveButton(android.R.string.ok, new DismissListener(this)).show();
    }
  }

  @Override
  protected void onResume() {
    super.onResume();
    // A missing sensor is not registered; the dialog from onCreate has told of it.
    if (magneticSensor != null && accelerometer != null) {
      controller.sensorManager.registerListener(controller, magneticSensor,
          SensorManager.SENSOR_DELAY_UI, controller.sensorHandler);
      controller.sensorManager.registerListener(controller, accelerometer,
          SensorManager.SENSOR_DELAY_UI, controller.sensorHandler);
    }
    // Runs on every resume, even when a sensor is missing or the permission is absent.
    locationTracker.requestUpdates();
  }

  @Override
  protected void onPause() {
    super.onPause();
    // Unregistering by listener alone removes the controller from every sensor, which also holds
    // when nothing was registered; location updates are not stopped here.
    controller.sensorManager.unregisterListener(controller);
  }
}
