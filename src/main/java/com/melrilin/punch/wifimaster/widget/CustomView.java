/*
 * A RelativeLayout that keeps redrawing while a view animation runs. When enabled its background
 * is enabledColor; when disabled it is the wfsdk_white colour resource.
 */
package com.melrilin.punch.wifimaster.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.wifi.easy.v.R;

public class CustomView extends RelativeLayout {

	public int enabledColor;
	public boolean animating = false;

	public CustomView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void onAnimationEnd() {
		super.onAnimationEnd();
		animating = false;
	}

	@Override
	public void onAnimationStart() {
		super.onAnimationStart();
		animating = true;
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (animating)
		{
			// Requesting another draw from inside onDraw keeps frames coming until onAnimationEnd
			// clears the flag.
			invalidate();
		}
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		if (enabled) {
			// enabledColor is 0, a fully transparent colour, until a caller sets it.
			setBackgroundColor(enabledColor);
		} else {
			setBackgroundColor(getResources().getColor(R.color.wfsdk_white));
		}
		invalidate();
	}
}
