/*
 * Holds the product list reply. Each item in data has an id, name, subtitle, label, prices and
 * picture, all kept as strings and exposed only through getters.
 */
package com.garsario.status.model;

import java.util.List;

/**
 * 今日精选商品列表（home/getProductList 的整个返回）
 */
public class GoodsListBean {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String productId;
        private String name;
        private String subTitle;
        private String label;
        /**
         * Prices stay as text, so any arithmetic or formatting is up to the code that reads them.
         */
        private String price;
        private String originalPrice;
        private String picture;

        public String getProductId() {
            return productId;
        }

        public String getName() {
            return name;
        }

        public String getSubTitle() {
            return subTitle;
        }

        public String getLabel() {
            return label;
        }

        public String getPrice() {
            return price;
        }

        public String getOriginalPrice() {
            return originalPrice;
        }

        public String getPicture() {
            return picture;
        }
    }
}
