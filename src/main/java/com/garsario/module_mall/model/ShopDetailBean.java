package com.garsario.module_mall.model;

/**
 * A product as a category's list shows it (name, price and picture).
 */
public class ShopDetailBean {
    private String name;
    private String price;
    private String pic;

    public String getName() {
        return name;
    }

    /**
     * The price is a string; parse it before comparing or adding.
     */
    public String getPrice() {
        return price;
    }

    public String getPic() {
        return pic;
    }
}
