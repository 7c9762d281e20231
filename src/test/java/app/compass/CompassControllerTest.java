/*
 * Robolectric tests of CompassController through a started CompassActivity: angle smoothing, the
 * heading label written by LabelUpdater, and the accuracy label set when sensor events are fed,
 * using the helpers from CompassActivityTest.
 */
package app.compass;

import static com.ftpcafe.compass.CompassActivityTest.NORTH;
import static com.ftpcafe.compass.CompassActivityTest.feed;
import static com.ftpcafe.compass.CompassActivityTest.start;
import static com.ftpcafe.compass.CompassActivityTest.text;
import static org.junit.Assert.assertEquals;

import android.hardware.SensorManager;

import com.ftpcafe.compass.CompassActivity;
import com.ftpcafe.compass.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CompassControllerTest {
  @Test
  public void smoothAngleStepsSmallGapsAndJumpsLargeOnes() {
    CompassController controller = start(true, false).get().controller;
    // Worked numbers: a 10° gap moves 2% of the way (10 to 10.2), gaps of 170° and 200° return the
    // target outright, 350 toward 10 steps forward across 360 to 350.4, and 10 toward 350 steps
    // back to 9.6, so the short way round is taken.
    assertEquals(10.2f, controller.smoothAngle(10, 20), 1e-4);
    assertEquals(170f, controller.smoothAngle(0, 170), 0);
    assertEquals(200f, controller.smoothAngle(0, 200), 0);
    assertEquals(350.4f, controller.smoothAngle(350, 10), 1e-4);
    assertEquals(9.6f, controller.smoothAngle(10, 350), 1e-4);
  }

  @Test
  public void labelBordersGoToTheMainPoints() {
    CompassActivity activity = start(true, false).get();
    // Each border value such as 22.5 or 67.5 gets the main point's name, while 22.6 already reads
    // NE; the degree figure is cut to a whole number, so 359.9 shows 359.
    float[] azimuths = {22.5f, 22.6f, 67.5f, 157.5f, 202.5f, 247.5f, 292.5f, 337.5f, 359.9f};
    String[] labels = {"22° N", "22° NE", "67° E", "157° S", "202° S", "247° W", "292° W",
        "337° N", "359° N"};
    for (int i = 0; i < azimuths.length; i++) {
      activity.controller.azimuth = azimuths[i];
      new LabelUpdater(activity.controller).run();
      assertEquals(labels[i], text(activity, R.id.textview));
    }
    // A NaN azimuth gives "0° " with no point name after it.
    activity.controller.azimuth = Float.NaN;
    new LabelUpdater(activity.controller).run();
    assertEquals("0° ", text(activity, R.id.textview));
  }

  @Test
  public void accuracyBecomesItsLabelAndUnknownIsLow() {
    CompassActivity activity = start(true, false).get();
    // 42 is no SensorManager status; like unreliable, it is expected to read as low.
    int[] accuracies = {SensorManager.SENSOR_STATUS_ACCURACY_MEDIUM,
        SensorManager.SENSOR_STATUS_ACCURACY_LOW, SensorManager.SENSOR_STATUS_UNRELIABLE, 42};
    String[] labels = {"Accuracy: medium", "Accuracy: low", "Accuracy: low", "Accuracy: low"};
    for (int i = 0; i < accuracies.length; i++) {
      feed(activity, accuracies[i], NORTH);
      assertEquals(labels[i], text(activity, R.id.textview2));
    }
  }
}
