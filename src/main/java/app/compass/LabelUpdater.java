/*
 * Writes the controller's heading and accuracy label into its two text views, running on whichever
 * handler the controller posts it to.
 */
package app.compass;

public class LabelUpdater implements Runnable {
  public final CompassController compassController;

  public LabelUpdater(CompassController compassController) {
    this.compassController = compassController;
  }

  public void run() {
    // The diagonal ranges have open bounds, so 22.5 and 67.5 map to N and E. Every value from 0 to
    // 360 gets a label; the empty string is left for values such as NaN.
    String dirLabel =
        this.compassController.azimuth > 22.5 && this.compassController.azimuth < 67.5
        ? "NE" : (this.compassController.azimuth > 112.5 && this.compassController.azimuth < 157.5
        ? "SE" : (this.compassController.azimuth > 202.5 && this.compassController.azimuth < 247.5
        ? "SW" : (this.compassController.azimuth > 292.5 && this.compassController.azimuth < 337.5
        ? "NW" : (this.compassController.azimuth >= 337.5 || this.compassController.azimuth <= 22.5
        ? "N" : (this.compassController.azimuth >= 67.5 && this.compassController.azimuth <= 112.5
        ? "E" : (this.compassController.azimuth >= 157.5 && this.compassController.azimuth <= 202.5
        ? "S" : (this.compassController.azimuth >= 247.5 && this.compassController.azimuth <= 292.5
        ? "W" : "")))))));
    // The cast truncates, so 359.9 shows as 359°.
    this.compassController.headingText.setText(((int) this.compassController.azimuth + "° ") + dirLabel);
    this.compassController.accuracyText.setText(this.compassController.accuracyLabel);
  }
}
