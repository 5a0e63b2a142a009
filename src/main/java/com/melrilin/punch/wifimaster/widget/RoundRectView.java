/*
 * Draws a bitmap, taken from the view's android:src attribute, inside a shape with 12 dp rounded
 * corners, and lets callers slide the picture within that fixed outline. The bitmap feeds a
 * repeating BitmapShader that paints a RoundRectShape drawable. setOffset() stores a translation
 * and onDraw() applies it to the shader's matrix, so only the picture moves and not the outline.
 */
package com.melrilin.punch.wifimaster.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Shader;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.melrilin.punch.wifimaster.utils.DeviceSettings;

public class RoundRectView extends ImageView {
    public Bitmap bitmap;
    public Shader shader;
    public ShapeDrawable shapeDrawable;
    public Matrix matrix;

    public float offsetX;
    public float offsetY;

    public RoundRectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        int id = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android",
                "src", -1);
        bitmap = BitmapFactory.decodeResource(getResources(), id);
        shader = new BitmapShader(bitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);

        matrix = new Matrix();
        shader.getLocalMatrix(matrix);

        float round = DeviceSettings.dpToPx(context, 12.0F);
        // The eight values give an x and a y radius for each of the four corners.
        float[] roundFloats = new float[] {round, round, round, round, round, round, round, round};
        shapeDrawable = new ShapeDrawable(new RoundRectShape(roundFloats, null, null));
        shapeDrawable.getPaint().setShader(shader);

        shapeDrawable.getPaint().setAntiAlias(true);
        shapeDrawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getWidth());
    }

    public void setOffset(float offsetX, float offsetY) {
        // Redraws only when the offset actually changes; postInvalidate lets this be called off
        // the UI thread.
        if (offsetX != this.offsetX || offsetY != this.offsetY) {
            this.offsetX = offsetX;
            this.offsetY = offsetY;
            postInvalidate();
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Because both tile modes are REPEAT, an x offset of 30 shifts the picture right by 30 px
        // and the bitmap's right edge wraps round to fill the 30 px gap on the left.
        matrix.setTranslate(offsetX, offsetY);
        shader.setLocalMatrix(matrix);
        shapeDrawable.draw(canvas);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (bitmap != null) {
            setMeasuredDimension(bitmap.getWidth(), bitmap.getWidth());
        }
    }
}
