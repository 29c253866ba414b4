/*
 * Constructing the view puts it on screen at once as a floating window in the top end corner, and
 * remove takes it off. The screen-on methods change that window's flags, so they need it attached.
 * The colour follows WatchDogService.singleAppMode at creation and any later call to
 * setSingleAppMode, and a click posts ShowExitDialogEvent on the default event bus.
 */
package com.ralvazo.mobilinear.common;

import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import org.greenrobot.eventbus.EventBus;

import events.ShowExitDialogEvent;

/**
 * The small dot the kiosk keeps over every screen; a tap on it asks for the exit dialog. Grey in
 * multi-app mode, orange in single-app mode.
 */
public class SmallDotView extends View {
    /** True while a dot is on screen. */
    public static boolean showing;

    private final WindowManager windowManager;
    private final WindowManager.LayoutParams params;

    public SmallDotView(Context context) {
        super(context);
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // Converts 24 density-independent pixels to real pixels; at density 2.0 that is 48.
        int size = (int) (24 * context.getResources().getDisplayMetrics().density);
        // Android 8 and later take application overlays for such windows; older versions use the
        // phone type.
        int type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE;
        params = new WindowManager.LayoutParams(size, size, type,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.TOP | Gravity.END;
        setSingleAppMode(WatchDogService.singleAppMode);
        setOnClickListener(view -> EventBus.getDefault().post(new ShowExitDialogEvent()));
        windowManager.addView(this, params);
        showing = true;
    }

    public void setSingleAppMode(boolean singleAppMode) {
        GradientDrawable dot = new GradientDrawable();
        dot.setShape(GradientDrawable.OVAL);
        dot.setColor(singleAppMode ? 0xFFFB8C00 : 0x99757575);
        setBackground(dot);
    }

    public void keepScreenOn() {
        params.flags |= WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
        windowManager.updateViewLayout(this, params);
    }

    public void releaseScreenOn() {
        params.flags &= ~WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
        windowManager.updateViewLayout(this, params);
    }

    public void remove() {
        windowManager.removeView(this);
    }
}
