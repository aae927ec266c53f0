/*
 * Wraps a dialog's root view so callers can find children by id, and set text or click handlers in
 * one call.
 */
package com.android.app.ljbb.view.nicedialog;

import android.view.View;
import android.widget.TextView;

public class ViewHolder {
    private final View convertView;

    public ViewHolder(View convertView) {
        this.convertView = convertView;
    }

    /**
     * T is inferred at the call site, so a view of another type fails with ClassCastException
     * where it is used; an id that is not in the tree gives null.
     */
    public <T extends View> T getView(int viewId) {
        return convertView.findViewById(viewId);
    }

    public void setText(int viewId, CharSequence text) {
        this.<TextView>getView(viewId).setText(text);
    }

    public void setOnClickListener(int viewId, View.OnClickListener listener) {
        getView(viewId).setOnClickListener(listener);
    }
}
