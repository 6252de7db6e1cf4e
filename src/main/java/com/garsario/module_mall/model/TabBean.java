/*
 * Pairs an image resource id with a label for one tab.
 */
package com.garsario.module_mall.model;

public class TabBean {
    private int resId;
    private String name;

    public TabBean(int resId, String name) {
        this.resId = resId;
        this.name = name;
    }
}
