/*
 * Lets a view hosted directly in a window by a WindowManager be dragged around the screen by
 * touch. attach() hands over the window manager and the view's layout params and sets the slop
 * distance. onTouchEvent records the down point, and once a move passes the slop it marks a drag
 * and calls updatePosition(), which rewrites the params' x and y and pushes them to the window
 * manager. Until attach() runs, drags are still detected but updatePosition() does nothing.
 */
package com.melrilin.punch.wifimaster.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.melrilin.punch.wifimaster.utils.DeviceSettings;

public class MovableLayout extends LinearLayout {

    public WindowManager windowManager;
    public WindowManager.LayoutParams layoutParams;
    public boolean dragging = false;

    public float downX;
    public float downY;
    public float rawX;
    public float rawY;
    public float downRawX;
    public float downRawY;

    /**
     * Static, so every instance shares the value set by the latest attach(); it stays 0 before any
     * attach, so the first move already counts as a drag.
     */
    public static int touchSlop;

    public MovableLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public MovableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MovableLayout(Context context) {
        super(context);
    }

    public void attach(WindowManager windowManager, WindowManager.LayoutParams layoutParams) {
        this.layoutParams = layoutParams;
        this.windowManager = windowManager;
        touchSlop = DeviceSettings.dpToPx(getContext(), 8.0F);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        rawX = event.getRawX();
        rawY = event.getRawY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The touch offset inside this view is kept so the window follows the finger
                // without jumping.
                downX = event.getX();
                downY = event.getY();
                downRawX = rawX;
                downRawY = rawY;
                break;
            case MotionEvent.ACTION_MOVE:
                // Only move the window once the finger has left the slop area around the down point
                if (Math.abs(rawY - downRawY) > touchSlop || Math.abs(rawX - downRawX) > touchSlop) {
                    dragging = true;
                    updatePosition();
                }
                // Every move is consumed, whether or not it passed the slop.
                return true;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    dragging = false;
                    updatePosition();
                    return true;
                }
                break;
        }
        return super.onInterceptTouchEvent(event);
    }

    public final void updatePosition() {
        if (layoutParams != null && windowManager != null) {
            // Example: touching 20 px in from the left and dragging to screen x 300 puts the
            // window at x 280, so the touched point stays under the finger; y is also lifted by
            // half the view height.
            layoutParams.x = (int) (rawX - downX);
            layoutParams.y = (int) (rawY - downY - getHeight() / 2);
            try {
                windowManager.updateViewLayout(MovableLayout.this, layoutParams);
            } catch (IllegalArgumentException e) {
            }
        }
    }
}
