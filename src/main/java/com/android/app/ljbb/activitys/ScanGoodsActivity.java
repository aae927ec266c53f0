/*
 * Switches between a scanning tab and a manual-input tab, each shown as a fragment in one
 * container. The activity keeps the cart list, and both fragments reach it through
 * getGoodScanInfos. Going to the cart returns the whole list as a JSON array in the "result"
 * extra. Back presses go to the current fragment first.
 */
package com.android.app.ljbb.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.android.app.R;
import com.android.app.ljbb.bean.GoodScanInfo;
import com.android.app.ljbb.fragment.BaseScanGoodFragment;
import com.android.app.ljbb.fragment.ScanGoodFragment;
import com.android.app.ljbb.fragment.ScanGoodInputFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 自助结账：扫码或手动输入商品条码，加入本页的购物车
 */
public class ScanGoodsActivity extends FragmentActivity {
    /**
     * The only copy of the cart; it lives as long as the activity, so switching tabs keeps its
     * contents.
     */
    private final List<GoodScanInfo> goodScanInfos = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_goods);
        show(new ScanGoodFragment());
        findViewById(R.id.tab_scan_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skips the switch when that tab is already shown, since replacing it would build
                // a new fragment and lose its state.
                if (!(current() instanceof ScanGoodFragment)) show(new ScanGoodFragment());
            }
        });
        findViewById(R.id.tab_input_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!(current() instanceof ScanGoodInputFragment)) show(new ScanGoodInputFragment());
            }
        });
    }

    private void show(Fragment fragment) {
        // replace removes the old fragment, so a tab starts fresh each time it is shown again.
        getSupportFragmentManager().beginTransaction().replace(R.id.scan_goods_container, fragment).commit();
    }

    private Fragment current() {
        return getSupportFragmentManager().findFragmentById(R.id.scan_goods_container);
    }

    public List<GoodScanInfo> getGoodScanInfos() {
        // Returns the live list, not a copy, so fragments change the cart in place.
        return goodScanInfos;
    }

    /** 去购物车：把购物车（JSON）交回 */
    public void operateFinishOperate() {
        // Serializes every entry: a cart of two items gives a two-element JSON array, returned
        // with RESULT_OK.
        setResult(RESULT_OK, new Intent().putExtra("result", JSON.toJSONString(goodScanInfos)));
        finish();
    }

    @Override
    public void onBackPressed() {
        Fragment fragment = current();
        // A BaseScanGoodFragment that returns false keeps the activity open; any other fragment,
        // or none, lets back close it.
        if (!(fragment instanceof BaseScanGoodFragment) || ((BaseScanGoodFragment) fragment).onBackPressed()) {
            super.onBackPressed();
        }
    }
}
