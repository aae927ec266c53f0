/*
 * Manual barcode entry. The edit text's Enter key or search action sends the typed text to
 * askAndShowGoodsInfo with fromScan false, and at most one lookup is sent per second. The scan
 * hooks stay the inherited no-ops, so nothing pauses here.
 */
package com.android.app.ljbb.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.android.app.R;

/**
 * 手动录入-商品编码
 */

public class ScanGoodInputFragment extends BaseScanGoodFragment{
    private View rootView = null;
    /**
     * Set when the fragment is created, so an action within the first second afterwards is
     * ignored.
     */
    private long actionTime = System.currentTimeMillis();
    private EditText codeInputEt;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = View.inflate(getActivity(), R.layout.fragment_good_input_layout, null);
        return  rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        codeInputEt = rootView.findViewById(R.id.code_input_et);
        codeInputEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_UNSPECIFIED || actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // A hardware Enter carries a KeyEvent; the soft keyboard's search key calls with
                    // IME_ACTION_SEARCH and a null event. Other calls with a null event return false.
                    if(event != null || actionId == EditorInfo.IME_ACTION_SEARCH){
                        long elapsed = System.currentTimeMillis() - actionTime;
                        // Example: a second Enter 400 ms after the first returns false and starts
                        // no request. The timer resets only when a request is actually sent.
                        if(elapsed > 1000){ //防止快速触发两次，暂时设置间隔时间大于1s才可以去请求
                            // The text is sent as typed, so an empty field reaches the empty
                            // check, shows the input tip and still resets the timer.
                            askAndShowGoodsInfo(codeInputEt.getText().toString(), null, false);
                            actionTime = System.currentTimeMillis();
                            return true;
                        }

                        return false;
                    }else{
                        return false;
                    }
                } else {
                    return false;
                }
            }
        });
    }
}
