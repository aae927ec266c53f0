/*
 * A DialogFragment whose content is inflated from a layout resource and handed to a
 * ViewConvertListener to fill in. The setters only store values. onCreateView uses the layout and
 * the listener, and onStart applies dim, gravity, width and outside-touch cancel to the window
 * each time the dialog starts. A layout id must be set before show, because inflation uses it as
 * given.
 */
package com.android.app.ljbb.view.nicedialog;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * 以布局文件为内容的对话框，链式设置
 */
public class BaseNiceDialog extends DialogFragment {
    private int layoutId;
    private ViewConvertListener convertListener;
    /**
     * Defaults: half dim behind the dialog, centred, no side margin, cancelable by an outside
     * touch.
     */
    private float dimAmount = 0.5f;
    private boolean showBottom;
    private int margin;
    private boolean outCancel = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Theme 0 lets DialogFragment pick its default theme for the no-title style.
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(layoutId, container, false);
        if (convertListener != null) {
            // The holder wraps the freshly inflated root, so lookups run before the view is
            // attached.
            convertListener.convertView(new ViewHolder(view), this);
        }
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Applied in onStart because getDialog() and its window exist only once the dialog has
        // been created.
        getDialog().setCanceledOnTouchOutside(outCancel);
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.dimAmount = dimAmount;
        params.gravity = showBottom ? Gravity.BOTTOM : Gravity.CENTER;
        // The margin is converted from dp for one side, truncated, then doubled: a 1080 px screen
        // with margin 15 at density 3 gives 1080 - 2*45 = 990 px.
        params.width = getResources().getDisplayMetrics().widthPixels
                - 2 * (int) (margin * getResources().getDisplayMetrics().density);
        window.setAttributes(params);
    }

    public BaseNiceDialog setLayoutId(int layoutId) {
        this.layoutId = layoutId;
        return this;
    }

    public BaseNiceDialog setConvertListener(ViewConvertListener convertListener) {
        this.convertListener = convertListener;
        return this;
    }

    public BaseNiceDialog setDimAmount(float dimAmount) {
        this.dimAmount = dimAmount;
        return this;
    }

    public BaseNiceDialog setShowBottom(boolean showBottom) {
        this.showBottom = showBottom;
        return this;
    }

    /** 左右边距，单位 dp */
    public BaseNiceDialog setMargin(int margin) {
        this.margin = margin;
        return this;
    }

    public BaseNiceDialog setOutCancel(boolean outCancel) {
        this.outCancel = outCancel;
        return this;
    }

    public void show(FragmentManager manager) {
        // Always uses the same fragment tag.
        show(manager, "NiceDialog");
    }
}
