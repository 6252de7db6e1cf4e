package com.garsario.module_mall.model;

import java.io.Serializable;

/**
 * 首页分类（home/content 的 categories）
 */
public class CategorieBean implements Serializable {
    private String description;
    private String icon;
    private int id;
    private int level;
    private String name;
    private int parentId;
    private int productCount;
    private int showStatus;
    private int sort;

    public CategorieBean(String description, String icon, int id, int level, String name, int parentId,
                         int productCount, int showStatus, int sort) {
        this.description = description;
        this.icon = icon;
        this.id = id;
        this.level = level;
        this.name = name;
        this.parentId = parentId;
        this.productCount = productCount;
        this.showStatus = showStatus;
        this.sort = sort;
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
