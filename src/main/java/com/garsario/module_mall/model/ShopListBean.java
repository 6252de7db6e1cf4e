package com.garsario.module_mall.model;

/**
 * 商品列表
 */
public class ShopListBean {
}
