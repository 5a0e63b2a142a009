package com.melrilin.punch.app.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

/**
 * Water filling the view up to a level, with a moving sine wave on top and a vertical gradient
 * of three colours (top, bottom, and the wave's crest).
 */
public class WaveView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private int[] colors = {0xFF6393FF, 0xFF5935FF, 0xFF70E7FF};
    private float waterLevelRatio = 0.5f;
    private float waveShiftRatio;

    public WaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setGradientColors(int top, int bottom, int crest) {
        // Order matters: onDraw spreads these colours evenly from the wave's highest point down to
        // the bottom, so the crest colour has to come first.
        colors = new int[]{crest, top, bottom};
        invalidate();
    }

    public float getWaterLevelRatio() {
        return waterLevelRatio;
    }

    public void setWaterLevelRatio(float ratio) {
        // Clamped to 0..1. At 0 the surface sits on the bottom edge, and at 1 on the top edge.
        waterLevelRatio = Math.max(0f, Math.min(1f, ratio));
        invalidate();
    }

    public void setWaveShiftRatio(float ratio) {
        // Not clamped. One whole unit shifts the wave a full width, so 0.25 and 1.25 draw the
        // same.
        waveShiftRatio = ratio;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        if (w == 0 || h == 0) {
            return;
        }
        float surface = h * (1f - waterLevelRatio);
        // The wave is 3% of the height: on a 200 px view the surface swings 6 px either way.
        float amplitude = h * 0.03f;
        path.reset();
        path.moveTo(0, h);
        // Sampled every 4 px. When w is not a multiple of 4, lineTo(w, h) below closes the gap.
        for (int x = 0; x <= w; x += 4) {
            double angle = 2 * Math.PI * (x / (double) w + waveShiftRatio);
            path.lineTo(x, (float) (surface + amplitude * Math.sin(angle)));
        }
        path.lineTo(w, h);
        path.close();
        paint.setShader(new LinearGradient(0, surface - amplitude, 0, h, colors, null, Shader.TileMode.CLAMP));
        canvas.drawPath(path, paint);
    }
}
