/*
 * Makes a horizontal ViewPager page vertically with a fade: each page cancels its sideways slide,
 * moves by position times its height, and its alpha drops linearly to zero one page away.
 */
package com.melrilin.punch.news.view.verticalviewpager.transforms;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class DefaultTransformer implements ViewPager.PageTransformer {
    @Override
    public void transformPage(View page, float position) {
        float alpha = 0;
        if (0 <= position && position <= 1) {
            alpha = 1 - position;
        } else if (-1 < position && position < 0) {
            alpha = position + 1;
        }

        page.setAlpha(alpha);

        page.setTranslationX(page.getWidth() * -position);
        page.setTranslationY(position * page.getHeight());
    }
}
