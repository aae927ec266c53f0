/*
 * Shows a loading box, a spinner above a line of text, centred in a full-size layer added to the
 * activity's content view, and removes it again. At most one layer exists, because showLoading
 * removes the previous one first. The shared Builder's settings are read on each showLoading, so
 * changes apply from the next call.
 */
package com.android.app.ljbb.view.promptlibrary;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 盖在页面内容上的加载提示框
 */
public class PromptDialog {
    private final Activity activity;
    /**
     * One builder per dialog, returned by getDefaultBuilder for chained setup.
     */
    private final Builder builder = new Builder();
    private FrameLayout layer;

    public PromptDialog(Activity activity) {
        this.activity = activity;
    }

    public Builder getDefaultBuilder() {
        return builder;
    }

    public void showLoading(String text) {
        dismiss();
        float density = activity.getResources().getDisplayMetrics().density;
        GradientDrawable background = new GradientDrawable();
        // Translucent black fill. The corner radius is converted from dp, so the default of 8 at
        // density 2 is 16 px.
        background.setColor(0xCC000000);
        background.setCornerRadius(builder.round * density);
        LinearLayout box = new LinearLayout(activity);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER);
        // Padding is in raw pixels, not dp.
        box.setPadding(48, 48, 48, 48);
        box.setBackground(background);
        box.addView(new ProgressBar(activity));
        TextView textView = new TextView(activity);
        textView.setText(text);
        textView.setTextColor(Color.WHITE);
        box.addView(textView);
        layer = new FrameLayout(activity);
        // 不可触摸时整层拦截点击
        layer.setClickable(!builder.touchAble);
        // -2 is WRAP_CONTENT for the box, and the -1 values below are MATCH_PARENT for the layer,
        // which covers the whole content area.
        layer.addView(box, new FrameLayout.LayoutParams(-2, -2, Gravity.CENTER));
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(layer, -1, -1);
    }

    public void dismiss() {
        if (layer != null) {
            ((ViewGroup) layer.getParent()).removeView(layer);
            // Cleared so that a second dismiss and onBackPressed find no layer.
            layer = null;
        }
    }

    /** 有提示框时关闭它并返回 false，没有时返回 true */
    public boolean onBackPressed() {
        if (layer == null) {
            return true;
        }
        dismiss();
        return false;
    }

    public static class Builder {
        /**
         * Defaults: touches are blocked and corners are 8 dp.
         */
        private boolean touchAble;
        private float round = 8;

        /** 显示时是否仍可点击下面的页面 */
        public Builder touchAble(boolean touchAble) {
            this.touchAble = touchAble;
            return this;
        }

        /** 圆角，单位 dp */
        public Builder round(float round) {
            this.round = round;
            return this;
        }
    }
}
