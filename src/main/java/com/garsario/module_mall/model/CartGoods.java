/*
 * Holds one cart line as plain fields: the product's id, name, icon, sku, unit price, quantity and
 * attribute text, plus the fields of the store it belongs to. Nothing is computed here; store
 * totals and counts are stored as given.
 */
package com.garsario.module_mall.model;

/**
 * One product line of the cart (cart/list), carrying a copy of its store's fields.
 */
public class CartGoods {
    /**
     * The cart line's own id, separate from goodsId, the product's id.
     */
    private String goodsCartId;
    private double goodsPrice;
    private String goodsId;
    private String goodsName;
    private String goodsIcon;
    /**
     * Has a setter but no getter.
     */
    private String productSkuId;
    private String productSubTitle;
    /**
     * The quantity, held as a long.
     */
    private long goodsNumber;
    private double expressPrice;
    private String goodsAttrNames;
    /**
     * A double, like the prices.
     */
    private double usePointLimit;
    private String storeID;
    private String storeSCID;
    /**
     * Spelled with a doubled t; any mapping by field name has to use this spelling.
     */
    private double storeTtotalPrice;
    private String storeName;
    /**
     * Has a setter but no getter.
     */
    private long storeNumber;

    public String getGoodsCartId() {
        return goodsCartId;
    }

    public void setGoodsCartId(String goodsCartId) {
        this.goodsCartId = goodsCartId;
    }

    public double getGoodsPrice() {
        return goodsPrice;
    }

    public void setGoodsPrice(double goodsPrice) {
        this.goodsPrice = goodsPrice;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public String getGoodsIcon() {
        return goodsIcon;
    }

    public void setGoodsIcon(String goodsIcon) {
        this.goodsIcon = goodsIcon;
    }

    public void setProductSkuId(String productSkuId) {
        this.productSkuId = productSkuId;
    }

    public void setProductSubTitle(String productSubTitle) {
        this.productSubTitle = productSubTitle;
    }

    public long getGoodsNumber() {
        return goodsNumber;
    }

    public void setGoodsNumber(long goodsNumber) {
        this.goodsNumber = goodsNumber;
    }

    public double getExpressPrice() {
        return expressPrice;
    }

    public void setExpressPrice(double expressPrice) {
        this.expressPrice = expressPrice;
    }

    public String getGoodsAttrNames() {
        return goodsAttrNames;
    }

    public void setGoodsAttrNames(String goodsAttrNames) {
        this.goodsAttrNames = goodsAttrNames;
    }

    public double getUsePointLimit() {
        return usePointLimit;
    }

    public void setUsePointLimit(double usePointLimit) {
        this.usePointLimit = usePointLimit;
    }

    public String getStoreID() {
        return storeID;
    }

    public void setStoreID(String storeID) {
        this.storeID = storeID;
    }

    public String getStoreSCID() {
        return storeSCID;
    }

    public void setStoreSCID(String storeSCID) {
        this.storeSCID = storeSCID;
    }

    public double getStoreTtotalPrice() {
        return storeTtotalPrice;
    }

    public void setStoreTtotalPrice(double storeTtotalPrice) {
        this.storeTtotalPrice = storeTtotalPrice;
    }

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public void setStoreNumber(long storeNumber) {
        this.storeNumber = storeNumber;
    }
}
