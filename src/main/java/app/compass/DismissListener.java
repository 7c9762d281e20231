/*
 * Closes the dialog on any button press; the activity argument is not kept.
 */
package app.compass;

import android.content.DialogInterface;

import com.ftpcafe.compass.CompassActivity;

public class DismissListener implements DialogInterface.OnClickListener {
  public DismissListener(CompassActivity compassActivity) {
  }

  public void onClick(DialogInterface dialog, int which) {
    dialog.dismiss();
  }
}
