package c.c.b.a;

import android.util.Log;

/**
 * Stand-in for an unserved library's error logger: logs the message and its cause.
 */
public class a_2 {
  public static void p0(String message, Throwable cause) {
    Log.e("a_2", message, cause);
  }
}
