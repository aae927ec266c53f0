/*
 * Shared flow for adding a scanned or typed barcode to the in-memory cart held by
 * ScanGoodsActivity. askAndShowGoodsInfo pauses scanning, shows a loading prompt and asks the item
 * search endpoint. The reply is handled on the UI thread: it either resumes scanning with a toast
 * or opens a confirmation dialog. The dialog suggests a quantity; on confirm it updates or appends
 * the cart entry and then resumes scanning. stopScan, startScan and showCodeEmptyTip are hooks for
 * subclasses, and here the two scan hooks do nothing.
 */
package com.android.app.ljbb.fragment;

import android.app.Activity;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.app.R;
import com.android.app.http.HttpEngine;
import com.android.app.ljbb.activitys.ScanGoodsActivity;
import com.android.app.ljbb.bean.GoodScanInfo;
import com.android.app.ljbb.bean.GoodScanResult;
import com.android.app.ljbb.view.NumberButton;
import com.android.app.ljbb.view.nicedialog.BaseNiceDialog;
import com.android.app.ljbb.view.nicedialog.NiceDialog;
import com.android.app.ljbb.view.nicedialog.ViewConvertListener;
import com.android.app.ljbb.view.nicedialog.ViewHolder;
import com.android.app.ljbb.view.promptlibrary.PromptDialog;

import java.util.List;

/***
 * 扫码添加商品的基础Fragment
 */
public class BaseScanGoodFragment extends Fragment{
    /**
     * Created on the first lookup and reused afterwards; it stays null until a lookup has run,
     * which onBackPressed relies on.
     */
    PromptDialog promptDialog=null;

    /***
     * 请求验证并显示商品信息
     * @param expression 商品编号
     * @param codeFormat 条码格式
     * @param fromScan   是否来自扫码
     */
    protected void askAndShowGoodsInfo(String expression, String codeFormat, boolean fromScan){
        //弹出验证框验证商品是否可以加入购物车，如果可以，根据扫码的信息把商品数据加入购物车

        if(TextUtils.isEmpty(expression)){
            // Empty input returns before scanning is paused, so recognition keeps running and no
            // request is sent.
            showCodeEmptyTip();
            return;
        }

        //停止扫码
        stopScan();

        // One prompt per fragment, configured once when it is built.
        if(promptDialog == null) {
            promptDialog = new PromptDialog(getActivity());
            promptDialog.getDefaultBuilder().touchAble(true).round(3f);
        }
        promptDialog.showLoading("正在加载");

        //请求商品数据
        // Kept so the result can still be posted after the user has left the page.
        final Activity activity = getActivity();
        // The barcode is URL-encoded so spaces or '&' in typed input cannot break the query;
        // fromScan is appended as true or false.
        HttpEngine.getInstance().request("http://m.shop.example/api/self-checkout/item/search?barcode=" + Uri.encode(expression) + "&from_scan_code="+fromScan, new HttpEngine.OnHttpResultListener() {
            @Override
            public void onResult(final Integer code,final String result) {
                // All view work is posted to the UI thread through the activity captured before
                // the request, because getActivity() may already be null when the reply arrives.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The page was left while loading: there is nothing to show the result on.
                        if(getActivity() == null){
                            return;
                        }
                        // The prompt is dismissed only after the page check, because dismissing
                        // needs the page to still be there.
                        promptDialog.dismiss();
                        // A null code or -1 counts as a failed request; any other code is treated
                        // as a response body and parsed.
                        if(code == null || code == -1){
                            //请求失败
                            Toast.makeText(getActivity(), "获取商品数据失败", Toast.LENGTH_SHORT).show();
                            //启动扫码
                            startScan();
                        }else{
                            // A null parse result, or one without an item, means no product was
                            // found for this barcode.
                            GoodScanResult scanResult = JSON.parseObject(result, GoodScanResult.class);
                            if(scanResult == null || scanResult.getItem() == null){
                                //未获取到商品数据
                                //启动扫码
                                startScan();
                                // The server's own message is shown when it is present; otherwise
                                // the generic failure text appears.
                                if(scanResult  != null && !TextUtils.isEmpty(scanResult.getMsg())){
                                    Toast.makeText(getActivity(), scanResult.getMsg(), Toast.LENGTH_SHORT).show();
                                }else {
                                    Toast.makeText(getActivity(), "获取商品数据失败", Toast.LENGTH_SHORT).show();
                                }
                            }else {
                                //显示确认框
                                showGoodsInfoDialog(scanResult);
                            }
                        }
                    }
                });

            }
        });
    }

    /***
     * 提示扫码框为空
     */
    protected void showCodeEmptyTip(){
        Toast.makeText(getActivity(), "请填写商品编号信息", Toast.LENGTH_SHORT).show();
    }

    /***
     * 显示商品信息，用户确认是否把该商品加入购物车或者拒绝加入购物车
     */
    protected void showGoodsInfoDialog(final GoodScanResult scanResult){
        // This guard is repeated here because the dialog callbacks call getItem() several times
        // without checking.
        if(scanResult == null || scanResult.getItem() == null){
            return;
        }
        NiceDialog.init()
                .setLayoutId(R.layout.layout_goods_confirm)     //设置dialog布局文件
                .setConvertListener(new ViewConvertListener() {
                    @Override
                    public void convertView(ViewHolder holder, final BaseNiceDialog dialog) {
                        final NumberButton numberButton = holder.getView(R.id.goodsAccountNb);
                        holder.setText(R.id.goodsNameTv, scanResult.getItem().getName());   //商品名称

                        //设置当前的商品数量,首先得查询当前商品数据列表中是否有当前的商品数据，如果有，那显示接口的商品数量+1,没有显示1
                        List<GoodScanInfo> cartList = ((ScanGoodsActivity)getActivity()).getGoodScanInfos();
                        // Example: if the cart holds this barcode with quantity 2, the picker
                        // starts at 3; an unknown barcode starts at 1. Only the first exact,
                        // case-sensitive match counts.
                        Integer nowcount = 1;
                        for (int i = 0; i < cartList.size(); i++) {
                            // Null cart entries are skipped.
                            if(cartList.get(i) != null && cartList.get(i).getBarcode().equals(scanResult.getItem().getBarcode())){
                                nowcount = cartList.get(i).getQuantity() + 1;
                                break;
                            }
                        }
                        numberButton.setCurrentNumber(nowcount);

                        //点击关闭dialog
                        holder.setOnClickListener(R.id.operateCancelTv, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                                startScan();
                            }
                        });

                        holder.setOnClickListener(R.id.operateUpdateShoppingCarTv, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // A null number means the picker holds no valid value; the dialog
                                // stays open so the user can correct it.
                                Integer num = numberButton.getNumber();
                                if(num == null){
                                    Toast.makeText(getActivity(), "请输入正确的数量信息", Toast.LENGTH_SHORT).show();
                                    return;
                                }

                                //更新内存中的购物车信息,首先查询购物车列表中是否已经存在该商品的数据，如果存在，则该商品的数量为用户输入的数量，如果不存在，新建一条数据
                                List<GoodScanInfo> cartList = ((ScanGoodsActivity)getActivity()).getGoodScanInfos();
                                // have records whether this barcode is already in the cart; this
                                // match ignores letter case.
                                boolean have = false;
                                String barcode = scanResult.getItem().getBarcode();
                                for (GoodScanInfo item:cartList) {
                                    if(item != null && item.getBarcode().equalsIgnoreCase(barcode)){
                                        //存在该商品
                                        have = true;
                                        // The chosen quantity replaces the stored one rather than
                                        // adding to it, which is why the picker was pre-filled
                                        // with the stored quantity plus one.
                                        item.setQuantity(numberButton.getNumber());
                                        break;
                                    }
                                }

                                if(!have){
                                    // A new entry stores sku, name, barcode, the chosen quantity
                                    // and the current time in milliseconds as a string.
                                    GoodScanInfo newItem = new GoodScanInfo(scanResult.getItem().getSku(), scanResult.getItem().getName(), barcode, numberButton.getNumber(), System.currentTimeMillis() + "");
                                    cartList.add(newItem);
                                }

                                //关闭dialog
                                dialog.dismiss();
                                // Both cancel and confirm resume scanning after closing the
                                // dialog.
                                startScan();
                            }
                        });
                    }
                })
                .setDimAmount(0.3f)     //调暗背景
                .setShowBottom(false)     //是否显示在底部
                .setMargin(18)
                .setOutCancel(true)     //点击外边取消
                .show(getFragmentManager());
    }

    /***
     * 暂停扫码
     */
    protected void stopScan(){

    }

    /***
     * 开启扫码
     */
    protected void startScan(){

    }


    /**
     * Returns true when no prompt was ever created; otherwise the prompt's own answer is passed
     * on.
     */
    public boolean onBackPressed() {
        if(promptDialog == null){
            return true;
        }

        return  promptDialog.onBackPressed();
    }
}
