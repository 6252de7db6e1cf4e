package com.garsario.module_mall.model;

import java.io.Serializable;

/**
 * 首页分类（home/content 的 categories）. The constructor takes a category as home/content gives it
 * and keeps what the category grid shows.
 */
public class CategorieBean implements Serializable {
    private String icon;
    private int id;
    private String name;

    /**
     * Only icon, id and name are kept. Being Serializable, the bean carries just those three when
     * passed on.
     */
    public CategorieBean(String description, String icon, int id, int level, String name, int parentId,
                         int productCount, int showStatus, int sort) {
        this.icon = icon;
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public String getIcon() {
        return icon;
    }

    public String getName() {
        return name;
    }
}
