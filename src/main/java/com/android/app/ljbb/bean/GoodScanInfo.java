/*
 * Holds one cart line: SKU, name, barcode, quantity and a time string. The no-argument constructor
 * and the getter and setter pairs suit fastjson, which ScanGoodsActivity uses to turn the cart
 * into JSON with keys named after the getters.
 */
package com.android.app.ljbb.bean;

/**
 * 购物车中的一件商品（也是查询结果里的商品）
 */
public class GoodScanInfo {
    private String sku;
    private String name;
    private String barcode;
    /**
     * Boxed, so it can be null when the source leaves it out.
     */
    private Integer quantity;
    private String time;

    public GoodScanInfo() {
    }

    public GoodScanInfo(String sku, String name, String barcode, Integer quantity, String time) {
        this.sku = sku;
        this.name = name;
        this.barcode = barcode;
        this.quantity = quantity;
        this.time = time;
    }

    public String getSku() { return sku; }

    public void setSku(String sku) { this.sku = sku; }

    public String getName() { return name; }

    public void setName(String name) { this.name = name; }

    public String getBarcode() { return barcode; }

    public void setBarcode(String barcode) { this.barcode = barcode; }

    public Integer getQuantity() { return quantity; }

    public void setQuantity(Integer quantity) { this.quantity = quantity; }

    public String getTime() { return time; }

    public void setTime(String time) { this.time = time; }
}
