/*
 * Holds one banner's image address, set once through the constructor.
 */
package com.garsario.module_mall.model;

public class BannerBean {
    public String imageUrl;

    public BannerBean(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
