/*
 * Holds one home floor's type, source list name and raw content list. itemType and itemContentList
 * are public fields, so they can be read directly as well as through accessors.
 */
package com.garsario.module_mall.model;

import java.util.List;

/**
 * 首页楼层：itemType 决定布局（topBanner、category、optimization、body），module 是 home/content
 * 里的列表名，itemContentList 是该列表的内容（Advertise、CategorieBean 或商品）
 */
public class FloorBean1 {
    public String itemType;
    /**
     * Raw List, so callers cast each element to the type that matches module.
     */
    public List itemContentList;
    private String module;

    public void setItemType(String itemType) {
        this.itemType = itemType;
    }

    public String getModule() {
        return module;
    }

    public void setModule(String module) {
        this.module = module;
    }

    public List getItemContentList() {
        return itemContentList;
    }

    public void setItemContentList(List itemContentList) {
        this.itemContentList = itemContentList;
    }
}
