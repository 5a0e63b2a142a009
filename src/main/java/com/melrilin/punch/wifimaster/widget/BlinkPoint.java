/*
 * Draws four white dots that fade in and out at random spots around the view's centre, one per
 * quadrant. initDots gives each dot a Paint and an endless ValueAnimator that runs alpha 0 to 255
 * to 0 after a random start delay. Its PulseListener moves the dot through placeDot when the
 * animation starts and on every repeat, and sets the paint alpha on each frame. onSizeChanged
 * stores the size and the quadrant reach that placeDot uses, and onDraw paints all four dots;
 * callers drive the cycle with startAnimations and stopAnimations.
 */
package com.melrilin.punch.wifimaster.widget;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.melrilin.punch.wifimaster.statistics.Analytics;
import com.melrilin.punch.wifimaster.utils.AnimationHelper;
import com.melrilin.punch.wifimaster.utils.DeviceSettings;

import java.util.Random;

public class BlinkPoint extends View {

    /**
     * Holds the position, paint and animator of one dot; placeDot writes x, y and the paint's
     * shader.
     */
    public class Dot {
        public int x;
        public int y;
        public Paint paint;
        public ValueAnimator animator;
    }

    public Dot[] dots = new Dot[4];

    public int offset; // offset to the center
    public Random random  = new Random(System.currentTimeMillis());
    public int width;
    public int height;
    /**
     * These are static, so every BlinkPoint shares them and each initDots rewrites them. They
     * bound the gradient radius and keep dots clear of the centre lines.
     */
    public static int maxRadius;
    public static int minRadius;

    /**
     * One listener per dot index handles both the lifecycle callbacks and the per-frame updates.
     */
    public class PulseListener extends AnimationHelper.SimpleAnimatorListener implements ValueAnimator.AnimatorUpdateListener {
        public int dotIndex;

        public PulseListener(int index) {
            dotIndex = index;
        }

        public void onAnimationStart(Animator animation) {
            placeDot(dotIndex);
        }

        public void onAnimationRepeat(Animator animator) {
            placeDot(dotIndex);
        }

        public void onAnimationUpdate(ValueAnimator animator) {
            // ofInt animates an Integer, so the value is an alpha from 0 to 255; invalidate
            // redraws the view on each frame.
            int value = (int) animator.getAnimatedValue();
            dots[dotIndex].paint.setAlpha(value);
            invalidate();
        }
    }

    public BlinkPoint(Context context) {
        super(context);
        initDots(context);
    }

    public BlinkPoint(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initDots(context);
    }

    public void stopAnimations() {
        for(int i = 0; i < 4; i++) {
            dots[i].animator.cancel();
            dots[i].animator.end();
        }
    }

    public void startAnimations() {
        for(int i = 0; i < 4; i++) {
            dots[i].animator.start();
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for(int i = 0; i < 4; i++) {
            // Circles are drawn with a 40 dp radius. The gradient shader fades to transparent at
            // its own smaller radius, and CLAMP keeps that transparent colour beyond it, so the
            // visible dot is the gradient's size.
            canvas.drawCircle(dots[i].x, dots[i].y, DeviceSettings.dpToPx(getContext(), 40.0F), dots[i].paint);
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        width = w;
        height = h;

        // The reach is sqrt(w*w/8), about w/2.83: for w = 400, 400*400/8 = 20000, and its root
        // truncates to 141.
        offset = (int) Math.sqrt((width * width) / 8);
    }

    public final void initDots(Context context) {
        maxRadius = DeviceSettings.dpToPx(context, 6.0F);
        minRadius = DeviceSettings.dpToPx(context, 2.0F);

        for (int i = 0; i < 4; i++) {
            Dot dot = new Dot();
            dot.paint = new Paint();
            dot.paint.setAntiAlias(true);
            dot.paint.setColor(Color.WHITE);
            dot.paint.setAlpha(0);
            dots[i] = dot;
            ValueAnimator valueAnimator = ValueAnimator.ofInt(0, 255, 0);
            PulseListener listener = new PulseListener(i);
            valueAnimator.addListener(listener);
            valueAnimator.setDuration(2000);
            // The random delay of 0 to 1999 ms makes the four dots pulse out of step.
            valueAnimator.setStartDelay(random.nextInt(2000));
            valueAnimator.setRepeatCount(ValueAnimator.INFINITE);
            valueAnimator.addUpdateListener(listener);
            dots[i].animator = valueAnimator;
        }
    }


    public final void placeDot(int i) {

        // Before any size has arrived, a 200 dp square is assumed, offset is computed the same
        // way, and the event is logged.
        if(width == 0) {
            width = DeviceSettings.dpToPx(getContext(), 200);
            height = width;

            offset = (int) Math.sqrt((width * width) / 8);
            Analytics.getInstance().logException("BlinkPoint", "width=0");
        }

        Point point;

        // Index 0 is top-left, 1 is top-right, 2 is bottom-right, and any other index is
        // bottom-left. Each range runs from maxRadius to offset away from the centre on both axes,
        // leaving a strip along the centre lines free.
        switch (i) {
            case 0: {
                // {w/2-offset, w/2-maxRadius}  {h/2-offset, h/2-maxRadius}
                point = new Point(randomOffset(width / 2 - offset, width / 2 - maxRadius), randomOffset(height / 2 - offset, height / 2 - maxRadius));
                break;
            }
            case 1: {
                // {w/2+maxRadius, w/2+offset}  {h/2-offset, h/2-maxRadius}
                point = new Point(randomOffset(width / 2 + maxRadius, width / 2 + offset), randomOffset(height / 2 - offset, height / 2 - maxRadius));
                break;
            }
            case 2: {
                // {w/2+maxRadius, w/2+offset}  {h/2+maxRadius, h/2+offset}
                point = new Point(randomOffset(width / 2 + maxRadius, width / 2 + offset), randomOffset(height / 2 + maxRadius, height / 2 + offset));
                break;
            }
            default: {
                // {w/2-offset, w/2-maxRadius}  {h/2+maxRadius, h/2+offset}
                point = new Point(randomOffset(width / 2 - offset, width / 2 - maxRadius), randomOffset(height / 2 + maxRadius, height / 2 + offset));
                break;
            }
        }

        dots[i].x = point.x;
        dots[i].y = point.y;

        // The gradient radius is picked in [minRadius, maxRadius).
        int radius = randomOffset(minRadius, maxRadius);

        // With null positions the three colours are spread evenly: white at the centre and halfway
        // out, and transparent at the radius.
        dots[i].paint.setShader(new RadialGradient(point.x, point.y, radius, new int[] { Color.WHITE, Color.WHITE, Color.argb(0, 255, 255, 255) }, null, Shader.TileMode.CLAMP));
    }

    /**
     * Calls nextInt(max) until the value reaches start, which gives a uniform pick in [start,
     * max). For start 59 and max 194, values below 59 are drawn again.
     */
    public final int randomOffset(int start, int max) {
        int value;
        while (true) {
            value = random.nextInt(max);
            if (value >= start) {
                break;
            }
        }
        return value;
    }
}
