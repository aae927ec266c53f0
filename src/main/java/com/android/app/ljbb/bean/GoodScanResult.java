/*
 * Pairs the item found by a goods lookup with the message given when no item is found; both fields
 * are plain nullable properties.
 */
package com.android.app.ljbb.bean;

/**
 * 商品查询接口的返回：item 为商品，没有时 msg 为原因
 */
public class GoodScanResult {
    private String msg;
    private GoodScanInfo item;

    public String getMsg() { return msg; }

    public void setMsg(String msg) { this.msg = msg; }

    public GoodScanInfo getItem() { return item; }

    public void setItem(GoodScanInfo item) { this.item = item; }
}
