/*
 * Adds a favourite flag to HotProduct. The flag is set in the constructor and can be changed
 * through setFavorite, with no getter in this class.
 */
package com.garsario.module_mall.model;

/**
 * 新品推荐（home/content 的 newProductList）
 */
public class NewProduct extends HotProduct {
    private boolean favorite;

    /**
     * favorite sits between vipPrice and subTitle, so subTitle is one position later here than in
     * HotProduct's constructor.
     */
    public NewProduct(String albumPics, double costPrice, int deleteStatus, String description,
            String detailDesc, String detailMobileHtml, String detailTitle, int id,
            String keywords, int lowStock, String name, int newStatus, double originalPrice,
            String pic, int previewStatus, double price, int productAttributeCategoryId,
            int productCategoryId, String productSn, int publishStatus, int recommandStatus,
            int sale, int sort, int stock, double vipPrice, boolean favorite, String subTitle) {
        // Forwards the 26 shared values in HotProduct's order and leaves favorite out.
        super(albumPics, costPrice, deleteStatus, description, detailDesc, detailMobileHtml, detailTitle, id,
                keywords, lowStock, name, newStatus, originalPrice, pic, previewStatus, price,
                productAttributeCategoryId, productCategoryId, productSn, publishStatus, recommandStatus,
                sale, sort, stock, vipPrice, subTitle);
        this.favorite = favorite;
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }
}
