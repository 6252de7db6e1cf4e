/*
 * Plain holder for one voucher record; every field, including price and status, is kept as a
 * string.
 */
package com.garsario.module_mall.model;

/**
 * 抵用券
 */
public class MallCard {
    public String id;
    public String cardName;
    public String cardPrice;
    public String payType;
    public String url;
    public String status;// 状态 0 未拥有 1可以使用 2已经使用
    public String specialPrice;
    public String createTime;
}
