/*
 * Holds one catalogue product as plain fields: ids, name, picture and three prices.
 */
package com.garsario.module_mall.adapter;

/**
 * A product as the catalogue lists give it (home/queryProductList, the spicy room, recommendations).
 */
public class ClassifyDetails {
    private int id;
    /**
     * Has a getter but no setter, so it is only filled by a field-based mapping such as JSON
     * parsing.
     */
    private int skuId;
    private String name;
    private String pic;
    private double price;
    private double vipPrice;
    /**
     * Can be set but has no getter in this class.
     */
    private double originalPrice;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getSkuId() {
        return skuId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public double getVipPrice() {
        return vipPrice;
    }

    public void setVipPrice(double vipPrice) {
        this.vipPrice = vipPrice;
    }

    public void setOriginalPrice(double originalPrice) {
        this.originalPrice = originalPrice;
    }
}
