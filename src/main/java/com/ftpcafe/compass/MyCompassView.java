package com.ftpcafe.compass;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The dial: a ring, and once a reading has come, a north marker turned against the heading so
 * that it points north.
 */
public class MyCompassView extends View {
  public boolean waiting = true;
  public float azimuth;
  public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

  public MyCompassView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  protected void onDraw(Canvas canvas) {
    float x = getWidth() / 2f;
    float y = getHeight() / 2f;
    // Keeps the ring and its stroke inside the view: a 200 by 200 view gives radius 90 and a
    // stroke of 4.5.
    float radius = Math.min(x, y) * 0.9f;
    paint.setColor(Color.GRAY);
    paint.setStyle(Paint.Style.STROKE);
    paint.setStrokeWidth(radius / 20);
    canvas.drawCircle(x, y, radius, paint);
    if (waiting) {
      return;
    }
    // Turning by minus the heading keeps the marker on north: at 180 it points down.
    canvas.rotate(-azimuth, x, y);
    paint.setColor(Color.RED);
    paint.setStyle(Paint.Style.FILL);
    canvas.drawRect(x - radius / 10, y - radius, x + radius / 10, y, paint);
  }
}
