/*
 * Keeps a best-known device location for declination lookups. The constructor seeds lastLocation
 * from the last network or GPS fix, with an empty placeholder so the field is never null. It also
 * schedules a ten-second check that offers location settings while the placeholder remains.
 * requestUpdates registers both providers on a dedicated looper thread, after which
 * onLocationChanged and onProviderEnabled replace the stored fix.
 */
package app.compass;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.ftpcafe.compass.R;
import com.google.firebase.crash.FirebaseCrash;

public class LocationTracker implements LocationListener {
  public Context context;
  public LocationManager locationManager;
  public Location lastLocation;
  public Looper looper;
  public Handler handler;

  public LocationTracker(final Activity context) {
    this.context = context;
    locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    refreshLastLocation();
    handler = new Handler();
    // still no fix after 10 seconds: offer to open the location settings
    handler.postDelayed(new Runnable() {

      @Override
      public void run() {
        // The placeholder has latitude and longitude 0, which is how a missing fix is recognised;
        // without the permission granted, no dialog is shown.
        if ((lastLocation.getLatitude() == 0) && lastLocation.getLongitude() == 0 && ContextCompat.checkSelfPermission(LocationTracker.this.context, "android.permission.ACCESS_FINE_LOCATION") == PackageManager.PERMISSION_GRANTED) {
          AlertDialog.Builder builder = new AlertDialog.Builder(LocationTracker.this.context).setTitle(R.string.dialog_enable_location_title).setMessage(R.string.dialog_enable_location);
          builder.setPositiveButton(R.string.button_loc_services, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
              LocationTracker.this.context.startActivity(new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS), null);
            }
          });
          builder.setNegativeButton(R.string.button_cancel, null);
          // Showing a dialog for an activity that is finishing would fail, so the prompt is
          // dropped.
          if (!context.isFinishing()) {
            builder.show();
          }
        }
      }
    }, 10000);
    // Its looper is passed to requestLocationUpdates so listener callbacks run on this thread
    // instead of the main one.
    HandlerThread locationThread = new HandlerThread("Location Sensor Handler");
    locationThread.start();
    looper = locationThread.getLooper();
  }

  /**
   * Network is tried first, then GPS; a SecurityException from missing permission is logged and
   * treated as no fix.
   */
  public final void refreshLastLocation() {
    try {
      lastLocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
      if (lastLocation == null) {
        lastLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
      }
    } catch (SecurityException e) {
      Log.e("foo", e.getMessage());
      lastLocation = null;
    }
    if (lastLocation == null) {
      lastLocation = new Location("none");
    }
  }

  public void requestUpdates() {
    // Without the permission nothing is registered, but the cached fix is still refreshed below.
    if (ContextCompat.checkSelfPermission(context, "android.permission.ACCESS_FINE_LOCATION") == PackageManager.PERMISSION_GRANTED) {
      try {
        // Updates come at most every two minutes and 100 metres. Each provider has its own try, so
        // one failing does not stop the other, and the error is logged and reported.
        locationManager.requestLocationUpdates(
            LocationManager.NETWORK_PROVIDER, 120000L, 100f, this, looper);
      } catch (Throwable t) {
        Log.e("foo", "Could not register to receive Network Location updates.");
        FirebaseCrash.report(t);
      }
      try {
        locationManager.requestLocationUpdates(
            LocationManager.GPS_PROVIDER, 120000L, 100f, this, looper);
      } catch (Throwable t) {
        Log.e("foo", "Could not register to receive GPS Location updates.");
        FirebaseCrash.report(t);
      }
    }
    refreshLastLocation();
  }

  public void onLocationChanged(Location location) {
    // Runs on the location thread; CompassController reads this field when computing declination.
    this.lastLocation = location;
  }

  public void onStatusChanged(String provider, int status, Bundle extras) {
  }

  public void onProviderEnabled(String provider) {
    if (ContextCompat.checkSelfPermission(this.context, "android.permission.ACCESS_FINE_LOCATION") == PackageManager.PERMISSION_GRANTED) {
      // A provider with no cached fix leaves the previous location in place.
      Location loc = locationManager.getLastKnownLocation(provider);
      if (loc != null) {
        lastLocation = loc;
      }
    }
  }

  public void onProviderDisabled(String provider) {
  }

}
