/*
 * Small stand-in written for this project for the MaterialShowcaseView library (the screen's
 * calls are in no served version of it); listed in the README.
 */
package uk.co.deanwild.materialshowcaseview;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Shows a full-window overlay on the decor view after the builder's delay, with the top and bottom
 * images centred on the target's horizontal middle just above and below it and the text centred in
 * the window, once per id stored in shared preferences; unlike the library, this stub cuts no
 * highlight around the target, so the mask colour covers the target too.
 */
public class MaterialShowcaseView extends FrameLayout {

    private boolean dismiss;

    MaterialShowcaseView(Context context) {
        super(context);
    }

    @Override public boolean onTouchEvent(MotionEvent event) {
        if (dismiss && event.getActionMasked() == MotionEvent.ACTION_UP) {
            ((ViewGroup) getParent()).removeView(this);
        }
        return true;
    }

    // Centres the image on x within width, its bottom (above) or top edge at y.
    private void addImage(int res, int x, int y, int width, boolean above) {
        ImageView image = new ImageView(getContext());
        image.setImageResource(res);
        image.measure(0, 0); // 0 is an UNSPECIFIED measure spec
        int w = image.getMeasuredWidth();
        LayoutParams lp = new LayoutParams(-2, -2); // WRAP_CONTENT
        lp.leftMargin = Math.max(0, Math.min(width - w, x - w / 2));
        lp.topMargin = above ? y - image.getMeasuredHeight() : y;
        addView(image, lp);
    }

    // Shape padding, rectangle shape and bottom image layout are accepted but not drawn.
    public static class Builder {
        final Activity activity;
        final MaterialShowcaseView view;
        View target;
        CharSequence text;
        int delay, top, bottom;
        String id;

        public Builder(Activity a) { activity = a; view = new MaterialShowcaseView(a); }
        public Builder setTarget(View v) { target = v; return this; }
        public Builder setDelay(int millis) { delay = millis; return this; }
        public Builder setShapePadding(int p) { return this; }
        public Builder setContentText(CharSequence t) { text = t; return this; }
        public Builder setDismissOnTouch(boolean d) { view.dismiss = d; return this; }
        public Builder setMaskColour(int c) { view.setBackgroundColor(c); return this; }
        public Builder withRectangleShape() { return this; }
        public Builder setTopImage(int res) { top = res; return this; }
        public Builder setBottomImage(int res) { bottom = res; return this; }
        public Builder setBottomImageLayout(int l) { return this; }
        public Builder singleUse(String s) { id = s; return this; }

        public MaterialShowcaseView show() {
            final SharedPreferences prefs = activity.getSharedPreferences(
                    "material_showcaseview_prefs", Context.MODE_PRIVATE);
            if (prefs.getBoolean(id, false)) return null;
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override public void run() {
                    ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
                    int[] t = new int[2];
                    target.getLocationInWindow(t); // the decor view's own coordinates
                    int x = t[0] + target.getWidth() / 2, w = decor.getWidth();
                    view.addImage(top, x, t[1], w, true);
                    view.addImage(bottom, x, t[1] + target.getHeight(), w, false);
                    if (!TextUtils.isEmpty(text)) {
                        TextView label = new TextView(activity);
                        label.setText(text);
                        label.setTextColor(Color.WHITE);
                        view.addView(label, new LayoutParams(-2, -2, Gravity.CENTER));
                    }
                    decor.addView(view, new LayoutParams(-1, -1));
                    prefs.edit().putBoolean(id, true).apply();
                }
            }, delay);
            return view;
        }
    }
}
