/*
 * Same kept product fields as HotProduct, though its constructor also accepts the promotion
 * fields.
 */
package com.garsario.module_mall.model;

/**
 * 所有商品（home/content 的 allProductList，及 home/getProductList 的加载更多）
 */
public class AllProductBean extends HotProduct {
    public AllProductBean(String albumPics, double costPrice, int deleteStatus, String description,
            String detailDesc, String detailMobileHtml, String detailTitle, int id,
            String keywords, int lowStock, String name, int newStatus, double originalPrice,
            String pic, int previewStatus, double price, int productAttributeCategoryId,
            int productCategoryId, String productSn, String promotionEndTime,
            int promotionPerLimit, String promotionStartTime, int promotionType, int publishStatus,
            int recommandStatus, int sale, int sort, int stock, double vipPrice, String subTitle) {
        // promotionEndTime, promotionPerLimit, promotionStartTime and promotionType are accepted
        // but not passed on, since HotProduct's constructor has no such parameters. The rest go
        // through in HotProduct's order, and only what HotProduct keeps survives.
        super(albumPics, costPrice, deleteStatus, description, detailDesc, detailMobileHtml, detailTitle, id,
                keywords, lowStock, name, newStatus, originalPrice, pic, previewStatus, price,
                productAttributeCategoryId, productCategoryId, productSn, publishStatus, recommandStatus,
                sale, sort, stock, vipPrice, subTitle);
    }
}
