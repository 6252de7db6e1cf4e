package com.garsario.module_mall.model;

/**
 * 新品推荐（home/content 的 newProductList）
 */
public class NewProduct {
    private String albumPics;
    private double costPrice;
    private int deleteStatus;
    private String description;
    private String detailDesc;
    private String detailMobileHtml;
    private String detailTitle;
    private int id;
    private String keywords;
    private int lowStock;
    private String name;
    private int newStatus;
    private double originalPrice;
    private String pic;
    private int previewStatus;
    private double price;
    private int productAttributeCategoryId;
    private int productCategoryId;
    private String productSn;
    private int publishStatus;
    private int recommandStatus;
    private int sale;
    private int sort;
    private int stock;
    private double vipPrice;
    private boolean favorite;
    private String subTitle;

    public NewProduct(String albumPics, double costPrice, int deleteStatus, String description,
            String detailDesc, String detailMobileHtml, String detailTitle, int id,
            String keywords, int lowStock, String name, int newStatus, double originalPrice,
            String pic, int previewStatus, double price, int productAttributeCategoryId,
            int productCategoryId, String productSn, int publishStatus, int recommandStatus,
            int sale, int sort, int stock, double vipPrice, boolean favorite, String subTitle) {
        this.albumPics = albumPics;
        this.costPrice = costPrice;
        this.deleteStatus = deleteStatus;
        this.description = description;
        this.detailDesc = detailDesc;
        this.detailMobileHtml = detailMobileHtml;
        this.detailTitle = detailTitle;
        this.id = id;
        this.keywords = keywords;
        this.lowStock = lowStock;
        this.name = name;
        this.newStatus = newStatus;
        this.originalPrice = originalPrice;
        this.pic = pic;
        this.previewStatus = previewStatus;
        this.price = price;
        this.productAttributeCategoryId = productAttributeCategoryId;
        this.productCategoryId = productCategoryId;
        this.productSn = productSn;
        this.publishStatus = publishStatus;
        this.recommandStatus = recommandStatus;
        this.sale = sale;
        this.sort = sort;
        this.stock = stock;
        this.vipPrice = vipPrice;
        this.favorite = favorite;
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

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }
}
