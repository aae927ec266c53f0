/*
 * Builds a bottom-anchored, full-width dialog of text rows in code and reports the outcome through
 * one listener. builder() must run first, because it creates the dialog and layout that every
 * other method uses. Items are then added in order, and show() appends the cancel row last and
 * displays the dialog.
 */
package com.android.app.ljbb.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Bottom sheet listing items and a 取消 entry. A pick reports onComplete(1); cancel, back or a
 * touch outside report onComplete(0).
 */
public class ActionSheetDialog {
    private final Context context;
    private Dialog dialog;
    private LinearLayout layout;
    private OnDialogCancelListener cancelListener;

    public ActionSheetDialog(Context context) {
        this.context = context;
    }

    /**
     * Each call makes a new dialog and layout, so any earlier items are dropped.
     */
    public ActionSheetDialog builder() {
        layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(Color.WHITE);
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(layout);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        // Set after setContentView so the window spans the screen width and wraps the height of
        // the rows.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // dismiss() after a pick does not come through here, so a pick is never reported as cancel.
        dialog.setOnCancelListener(d -> complete(0));
        return this;
    }

    public ActionSheetDialog setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    public ActionSheetDialog setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    public ActionSheetDialog setOnDialogCancelListener(OnDialogCancelListener listener) {
        cancelListener = listener;
        return this;
    }

    public ActionSheetDialog addSheetItem(String text, SheetItemColor color, OnSheetItemClickListener listener) {
        // The position is fixed when the item is added. With no items yet the child count is 0, so
        // the first item reports 1 and the second 2; the cancel row, added later in show(), gets
        // no number.
        final int which = layout.getChildCount() + 1;
        addEntry(text, color).setOnClickListener(v -> {
            // Dismiss comes first so the sheet is gone before the item's listener runs;
            // onComplete(1) follows it.
            dialog.dismiss();
            listener.onClick(which);
            complete(1);
        });
        return this;
    }

    public void show() {
        // Uses cancel() rather than dismiss(), so the cancel listener set in builder() reports 0.
        addEntry("取消", SheetItemColor.Blue).setOnClickListener(v -> dialog.cancel());
        dialog.show();
    }

    private TextView addEntry(String text, SheetItemColor color) {
        TextView tv = new TextView(context);
        tv.setText(text);
        tv.setTextSize(18);
        tv.setGravity(Gravity.CENTER);
        tv.setPadding(0, 30, 0, 30);
        // The enum's name holds the hex colour string that parseColor reads.
        tv.setTextColor(Color.parseColor(color.getName()));
        layout.addView(tv, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        return tv;
    }

    private void complete(int tag) {
        if (cancelListener != null) cancelListener.onComplete(tag);
    }

    public enum SheetItemColor {
        /**
         * Each constant carries a #RRGGBB string for Color.parseColor.
         */
        Blue("#037BFF");

        private final String name;

        SheetItemColor(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }

    public interface OnSheetItemClickListener {
        void onClick(int which);
    }

    public interface OnDialogCancelListener {
        void onComplete(int tag);
    }
}
