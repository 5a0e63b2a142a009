/*
 * Turns horizontal paging into a vertical stack: the sideways slide is cancelled, pages to the
 * left slide up off screen, and pages to the right stay in place beneath.
 */
package com.melrilin.punch.news.view.verticalviewpager.transforms;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class StackTransformer implements ViewPager.PageTransformer {
    @Override
    public void transformPage(View page, float position) {
        page.setTranslationX(page.getWidth() * -position);
        page.setTranslationY(position < 0 ? page.getHeight() * position : 0f);
    }
}
