package com.garsario.module_mall.model;

/**
 * 首页楼层（第二版）：itemType "1" 轮播、"2" 分类
 */
public class FloorBeanV2 {
    /**
     * itemType is compared as a string, "1" or "2", not as a number.
     */
    public String itemType;
}
