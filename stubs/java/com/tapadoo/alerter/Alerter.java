// Stand-in for the alert banner library (com.tapadoo.alerter.Alerter; not served): show() lays a
// banner with the title and the text over the activity's content, at the content gravity, in the
// background colour resource. A newer banner replaces the one showing; each hides after 3 seconds.
package com.tapadoo.alerter;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public class Alerter {

    private static final String TAG = "alerter_banner";
    private static final long DURATION_MS = 3000;

    private final Activity activity;
    private CharSequence title;
    private CharSequence text;
    private int backgroundColorRes = android.R.color.holo_blue_dark;
    private int contentGravity = Gravity.TOP;

    private Alerter(Activity activity) {
        this.activity = activity;
    }

    public static Alerter create(Activity activity) {
        return new Alerter(activity);
    }

    public Alerter setTitle(CharSequence title) {
        this.title = title;
        return this;
    }

    public Alerter setText(CharSequence text) {
        this.text = text;
        return this;
    }

    public Alerter setBackgroundColorRes(int colorRes) {
        this.backgroundColorRes = colorRes;
        return this;
    }

    public Alerter setContentGravity(int gravity) {
        this.contentGravity = gravity;
        return this;
    }

    /**
     * Adds the banner to the activity's content view at once, with no slide-in animation, unlike
     * the Alerter library, which animates its alert in and out.
     */
    public void show() {
        final ViewGroup content = activity.findViewById(android.R.id.content);
        ViewGroup old = content.findViewWithTag(TAG);
        if (old != null) content.removeView(old);

        int pad = (int) (16 * activity.getResources().getDisplayMetrics().density);
        final LinearLayout banner = new LinearLayout(activity);
        banner.setTag(TAG);
        banner.setOrientation(LinearLayout.VERTICAL);
        banner.setGravity(contentGravity);
        banner.setPadding(pad, pad, pad, pad);
        banner.setBackgroundColor(activity.getResources().getColor(backgroundColorRes, activity.getTheme()));

        TextView titleView = new TextView(activity);
        titleView.setText(title);
        titleView.setTextColor(Color.WHITE);
        titleView.setTextSize(20);
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        banner.addView(titleView);

        TextView textView = new TextView(activity);
        textView.setText(text);
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(16);
        banner.addView(textView);

        content.addView(banner, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, contentGravity));
        banner.bringToFront();
        content.postDelayed(() -> content.removeView(banner), DURATION_MS);
    }
}
