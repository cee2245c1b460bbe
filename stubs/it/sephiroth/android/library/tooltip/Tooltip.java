/*
 * Small stand-in written for this project for the it.sephiroth tooltip library (the screen's
 * calls are in no served version of it); listed in the README.
 */
package it.sephiroth.android.library.tooltip;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public final class Tooltip {

    public static TooltipView make(Context context, Builder builder) {
        return new TooltipView(context, builder);
    }

    public enum Gravity { LEFT, RIGHT, TOP, BOTTOM, CENTER }

    public static final class AnimationBuilder {
        public static final AnimationBuilder DEFAULT = new AnimationBuilder();
    }

    public interface Callback {
        void onTooltipClose(TooltipView v, boolean fromUser, boolean containsTouch);
        void onTooltipFailed(TooltipView v);
        void onTooltipShown(TooltipView v);
        void onTooltipHidden(TooltipView v);
        void onForkClick(TooltipView v);
    }

    public static final class ClosePolicy {
        boolean close, consume;

        public ClosePolicy insidePolicy(boolean close, boolean consume) {
            this.close = close;
            this.consume = consume;
            return this;
        }

        // Touches outside never reach this stand-in.
        public ClosePolicy outsidePolicy(boolean close, boolean consume) {
            return this;
        }
    }

    // Always above the anchor; timeout, arrow, overlay, style and animation are not drawn.
    public static final class Builder {
        View anchor;
        ClosePolicy policy;
        CharSequence text;
        int layoutId;
        Callback callback;

        public Builder anchor(View view, Gravity gravity) { anchor = view; return this; }
        public Builder closePolicy(ClosePolicy p, long timeout) { policy = p; return this; }
        public Builder text(CharSequence t) { text = t; return this; }
        public Builder withArrow(boolean arrow) { return this; }
        public Builder withCustomView(int id) { layoutId = id; return this; }
        public Builder withOverlay(boolean overlay) { return this; }
        public Builder withStyleId(int id) { return this; }
        public Builder floatingAnimation(AnimationBuilder a) { return this; }
        public Builder withCallback(Callback c) { callback = c; return this; }
        public Builder build() { return this; }
    }

    public static final class TooltipView extends FrameLayout {
        private final Builder b;

        TooltipView(Context context, Builder builder) {
            super(context);
            b = builder;
        }

        public void show() {
            if (!(getContext() instanceof Activity)) {
                b.callback.onTooltipFailed(this);
                return;
            }
            LayoutInflater.from(getContext()).inflate(b.layoutId, this, true);
            ((TextView) findViewById(android.R.id.text1)).setText(Html.fromHtml(b.text.toString()));
            View fork = findViewById(android.R.id.closeButton);
            if (fork != null) {
                fork.setOnClickListener(new OnClickListener() {
                    @Override public void onClick(View v) {
                        b.callback.onForkClick(TooltipView.this);
                        close();
                    }
                });
            }
            ViewGroup content = (ViewGroup) ((Activity) getContext()).findViewById(android.R.id.content);
            int[] a = new int[2], c = new int[2];
            b.anchor.getLocationOnScreen(a);
            content.getLocationOnScreen(c);
            measure(0, 0); // 0 is an UNSPECIFIED measure spec
            LayoutParams lp = new LayoutParams(-2, -2); // WRAP_CONTENT
            int x = a[0] - c[0] + (b.anchor.getWidth() - getMeasuredWidth()) / 2;
            lp.leftMargin = Math.max(0, Math.min(content.getWidth() - getMeasuredWidth(), x));
            lp.topMargin = a[1] - c[1] - getMeasuredHeight();
            content.addView(this, lp);
            b.callback.onTooltipShown(this);
        }

        public void remove() {
            if (getParent() != null) ((ViewGroup) getParent()).removeView(this);
        }

        @Override public boolean onTouchEvent(MotionEvent event) {
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN && b.policy.close) close();
            return b.policy.consume;
        }

        private void close() {
            if (getParent() != null) {
                remove();
                b.callback.onTooltipClose(this, true, true);
                b.callback.onTooltipHidden(this);
            }
        }
    }
}
