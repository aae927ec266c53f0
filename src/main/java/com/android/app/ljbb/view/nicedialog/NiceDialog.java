/*
 * init() returns a fresh dialog ready for chained setup.
 */
package com.android.app.ljbb.view.nicedialog;

public class NiceDialog extends BaseNiceDialog {

    public static NiceDialog init() {
        return new NiceDialog();
    }
}
