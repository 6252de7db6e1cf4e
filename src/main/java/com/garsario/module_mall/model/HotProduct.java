/*
 * Keeps 7 of the 26 constructor values (id, name, pic, price, stock, vipPrice, subTitle) and drops
 * the rest. The kept values are private and have only getters, so an instance does not change once
 * built.
 */
package com.garsario.module_mall.model;

/**
 * 爆款推荐（home/content 的 hotProductList）; the other product lists of home/content extend it.
 * The constructor takes a product as home/content gives it and keeps what the lists show.
 */
public class HotProduct {
    private int id;
    private String name;
    private String pic;
    private double price;
    private int stock;
    private double vipPrice;
    private String subTitle;

    /**
     * Callers pass all 26 values by position, and several neighbours share a type (price and
     * vipPrice; sale, sort and stock), so a swapped argument still compiles.
     */
    public HotProduct(String albumPics, double costPrice, int deleteStatus, String description,
            String detailDesc, String detailMobileHtml, String detailTitle, int id,
            String keywords, int lowStock, String name, int newStatus, double originalPrice,
            String pic, int previewStatus, double price, int productAttributeCategoryId,
            int productCategoryId, String productSn, int publishStatus, int recommandStatus,
            int sale, int sort, int stock, double vipPrice, String subTitle) {
        this.id = id;
        this.name = name;
        this.pic = pic;
        this.price = price;
        this.stock = stock;
        this.vipPrice = vipPrice;
        this.subTitle = subTitle;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPic() {
        return pic;
    }

    public double getPrice() {
        return price;
    }

    public int getStock() {
        return stock;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public double getVipPrice() {
        return vipPrice;
    }
}
