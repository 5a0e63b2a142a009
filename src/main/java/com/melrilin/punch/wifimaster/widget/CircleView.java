/*
 * Draws a stroked arc whose sweep in degrees comes from angle, set through setAngle. The arc is
 * either one colour or a sweep gradient from transparent to that colour. configure sets the
 * colour, the stroke width in dp, the gradient choice and whether the arc starts at the top.
 * onDraw builds a fresh Paint from these fields on every draw.
 */
package com.melrilin.punch.wifimaster.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.View;

import com.melrilin.punch.wifimaster.utils.DeviceSettings;

public class CircleView extends View {

	public int angle = 0;
	public int color = Color.WHITE;
	public int strokeDp = 8;
	public boolean sweepGradient = false;
	public boolean startAtTop = false;
	public Context context;

	public CircleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public void configure(int color, int strokeDp, boolean sweepGradient, boolean startAtTop) {
		this.color = color;
		this.strokeDp = strokeDp;
		this.sweepGradient = sweepGradient;
		this.startAtTop = startAtTop;
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int[] cols = new int[] { Color.parseColor("#00ffffff"), color };
		// The gradient reaches full colour at the arc's end: angle 90 gives stops at 0 and 0.25 of
		// the turn.
		float[] pos = new float[] { 0.0f, (float) angle / 360 };
		Paint paint = new Paint();
		paint.setStrokeWidth(DeviceSettings.dpToPx(context, strokeDp));
		paint.setStyle(Paint.Style.STROKE);
		if (sweepGradient) {
			paint.setShader(new SweepGradient(getWidth() / 2, getHeight() / 2, cols, pos));
		} else {
			paint.setColor(color);
		}
		paint.setAntiAlias(true);
		float startAngle;
		if (startAtTop)
		{
			// drawArc measures from 3 o'clock and runs clockwise, so -90 starts the arc at 12
			// o'clock.
			startAngle = -90f;
		} else {
			startAngle = 0f;
		}
		float sweepAngle = angle;
		float strokeWidth = paint.getStrokeWidth();
		// The canvas is in the view's own coordinates, from 0 to its width and height.
		float left = strokeWidth / 2 + getPaddingLeft();
		float top = strokeWidth / 2 + getPaddingTop();
		float right = getWidth() - strokeWidth / 2 - getPaddingRight();
		float bottom = getHeight() - strokeWidth / 2 - getPaddingBottom();
		// Insetting by half the stroke plus the padding keeps the whole stroke inside the view.
		RectF rect = new RectF(left, top, right, bottom);
		canvas.drawArc(rect, startAngle, sweepAngle, false, paint);
	}

	public void setAngle(int angle)  {
		this.angle = angle;
		// postInvalidate lets this be called off the UI thread. configure does not redraw, so its
		// values appear on the next draw.
		postInvalidate();
	}
}
