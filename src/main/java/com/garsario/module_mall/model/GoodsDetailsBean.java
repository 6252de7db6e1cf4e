package com.garsario.module_mall.model;

import com.google.gson.Gson;

import java.util.List;

/**
 * A product's details as home/getProductInfo/{productId} gives them. The spec beans print
 * themselves as JSON, so a list of them prints as a JSON array (the attribute dialog reads it so).
 */
public class GoodsDetailsBean {
    private String name;
    private String subTitle;
    /**
     * price and sale are strings while vipPrice is a double; parse them before any arithmetic.
     */
    private String price;
    private String pic;
    private String picture;
    private double vipPrice;
    private int stock;
    private String sale;
    private double expressPrice;
    private String serviceIds;
    private String detailMobileHtml;
    private List<String> listAlbumPics;
    /**
     * These lists are null when the response leaves the key out.
     */
    private List<SpecListBean> specList;
    private List<SpecChildListBean> specChildList;

    public String getName() {
        return name;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public String getPrice() {
        return price;
    }

    public String getPic() {
        return pic;
    }

    public String getPicture() {
        return picture;
    }

    public double getVipPrice() {
        return vipPrice;
    }

    public int getStock() {
        return stock;
    }

    public String getSale() {
        return sale;
    }

    public double getExpressPrice() {
        return expressPrice;
    }

    public String getServiceIds() {
        return serviceIds;
    }

    public String getDetailMobileHtml() {
        return detailMobileHtml;
    }

    public List<String> getListAlbumPics() {
        return listAlbumPics;
    }

    public List<SpecListBean> getSpecList() {
        return specList;
    }

    public List<SpecChildListBean> getSpecChildList() {
        return specChildList;
    }

    /**
     * A spec group, e.g. {id:"11", pid:"11", name:"口味"}.
     */
    public static class SpecListBean {
        private String id;
        private String pid;
        private String name;

        public String getName() {
            return name;
        }

        @Override
        public String toString() {
            // Gson writes the runtime class, so a SpecChildListBean also prints its inherited id,
            // pid and name. By default Gson skips null fields, so a spec without pid prints
            // without that key.
            return new Gson().toJson(this);
        }
    }

    /**
     * A choice in a spec group; its pid is the group's id, e.g. {id:"1101", pid:"11", name:"微辣"}.
     */
    public static class SpecChildListBean extends SpecListBean {
    }
}
