/*
 * Holds one banner entry as five strings: banner type, click type, click value, image URL and
 * name. It has only plain getters and setters, with no checks or defaults, so each field stays
 * null until it is set.
 */
package com.garsario.lib_comn.model;

public class BannerList {

    private String bannerType;
    private String clickType;
    private String clickValue;
    private String imageUrl;
    private String name;

    public String getBannerType() {
        return bannerType;
    }

    public void setBannerType(String bannerType) {
        this.bannerType = bannerType;
    }

    public String getClickType() {
        return clickType;
    }

    public void setClickType(String clickType) {
        this.clickType = clickType;
    }

    public String getClickValue() {
        return clickValue;
    }

    public void setClickValue(String clickValue) {
        this.clickValue = clickValue;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
