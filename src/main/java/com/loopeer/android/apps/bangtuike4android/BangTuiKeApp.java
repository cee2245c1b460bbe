/*
 * Holds the running Application in a static field so code without a Context can reach it, starts
 * Fresco and restores the saved account when the process starts. It also owns one
 * BlurImageObservable that screens share: one screen posts a blurred snapshot and every registered
 * observer receives it.
 */
package com.loopeer.android.apps.bangtuike4android;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.loopeer.android.apps.bangtuike4android.util.AccountUtils;

import java.util.Observable;

public class BangTuiKeApp extends Application {

    private static BangTuiKeApp sInstance;

    private final BlurImageObservable mBlurImageObservable = new BlurImageObservable();

    @Override public void onCreate() {
        super.onCreate();
        // Set first because AccountUtils.load reads preferences through getAppContext, which
        // returns this field and would be null otherwise.
        sInstance = this;
        Fresco.initialize(this);
        AccountUtils.load();
    }

    /**
     * Null until onCreate has run.
     */
    public static BangTuiKeApp getInstance() {
        return sInstance;
    }

    public static Context getAppContext() {
        return sInstance;
    }

    public BlurImageObservable getBlurImageObservable() {
        return mBlurImageObservable;
    }

    /**
     * Hands a blurred snapshot of a view to its observers, which show it as their background.
     */
    public static class BlurImageObservable extends Observable {

        private static final int BLUR_SCALE = 8;

        /**
         * Math.max keeps both sides at least BLUR_SCALE so the reduced size is at least 1 pixel,
         * as createScaledBitmap rejects a zero size. A 1080x1920 view is drawn at full size,
         * shrunk to 135x240, then stretched back to 1080x1920. A view not yet laid out (0x0) gives
         * an 8x8 snapshot.
         */
        public void updateBg(View view) {
            int width = Math.max(view.getWidth(), BLUR_SCALE);
            int height = Math.max(view.getHeight(), BLUR_SCALE);
            Bitmap snapshot = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            view.draw(new Canvas(snapshot));
            // Scaling down and back up with filtering blurs the snapshot.
            Bitmap small = Bitmap.createScaledBitmap(snapshot, width / BLUR_SCALE, height / BLUR_SCALE, true);
            // Without setChanged, java.util.Observable's notifyObservers does nothing. Observers
            // run synchronously on the calling thread.
            setChanged();
            notifyObservers(Bitmap.createScaledBitmap(small, width, height, true));
        }
    }
}
