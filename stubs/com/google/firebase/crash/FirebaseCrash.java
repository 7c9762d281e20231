package com.google.firebase.crash;

import android.util.Log;

/**
 * Stand-in for the crash reporting service, which is not served: a report is only logged.
 */
public class FirebaseCrash {
  public static void report(Throwable t) {
    Log.e("FirebaseCrash", "reported", t);
  }
}
