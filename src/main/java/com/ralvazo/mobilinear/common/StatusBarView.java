/*
 * Lays a full-width, transparent window the height of the status bar over the top of the screen as
 * soon as the view is constructed; remove takes it away. Every touch on it is consumed.
 */
package com.ralvazo.mobilinear.common;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

/**
 * Before Android 8: an invisible view over the status bar that takes its touches, so the status
 * bar can't be pulled down.
 */
public class StatusBarView extends View {
    private final WindowManager windowManager;

    public StatusBarView(Context context) {
        super(context);
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // Uses the system's own status bar height; if the resource isn't found, the window gets
        // height 0.
        int height = id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, height,
                WindowManager.LayoutParams.TYPE_SYSTEM_ERROR,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
                PixelFormat.TRANSPARENT);
        params.gravity = Gravity.TOP;
        windowManager.addView(this, params);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }

    public void remove() {
        windowManager.removeView(this);
    }
}
