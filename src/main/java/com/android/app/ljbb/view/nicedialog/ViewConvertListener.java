/*
 * Fills the dialog's inflated view; it also receives the dialog, so handlers set here can act on
 * it.
 */
package com.android.app.ljbb.view.nicedialog;

/**
 * 对话框视图创建后回调，用来填充内容、设置点击事件
 */
public interface ViewConvertListener {
    void convertView(ViewHolder holder, BaseNiceDialog dialog);
}
