/*
 * Gson fills the private fields by reflection, so neither class has setters. A key missing from
 * the reply leaves its field null, or 0 for payAmount, productPrice and productQuantity.
 */
package com.garsario.lib_comn.model;

import com.google.gson.Gson;

import java.util.List;

/**
 * One order of member/order/getOrderList, read with Gson: the field names are the reply's keys.
 */
public class MineOrderShop {

    private String orderId;
    private String orderStatus;
    private String orderStatusName;
    private String storeName;
    /**
     * Gson's double reading accepts a JSON number or a numeric string here.
     */
    private double payAmount;
    private String commentStatus;
    /**
     * Null when the reply has no orderProductDetailList key, so callers that iterate it need a
     * null check.
     */
    private List<OrderProductDetailListBean> orderProductDetailList;

    public String getOrderId() {
        return orderId;
    }

    public String getOrderStatus() {
        return orderStatus;
    }

    public String getOrderStatusName() {
        return orderStatusName;
    }

    public String getStoreName() {
        return storeName;
    }

    public double getPayAmount() {
        return payAmount;
    }

    public String getCommentStatus() {
        return commentStatus;
    }

    public List<OrderProductDetailListBean> getOrderProductDetailList() {
        return orderProductDetailList;
    }

    /**
     * One product line of the order.
     */
    public static class OrderProductDetailListBean {

        private String productId;
        private String productName;
        private String sp1;
        private String sp2;
        private String sp3;
        private double productPrice;
        /**
         * An int field, so a fractional quantity in the reply makes Gson throw JsonSyntaxException
         * for the whole order.
         */
        private int productQuantity;
        private String productPic;

        public String getProductId() {
            return productId;
        }

        public String getProductName() {
            return productName;
        }

        public String getSp1() {
            return sp1;
        }

        public String getSp2() {
            return sp2;
        }

        public String getSp3() {
            return sp3;
        }

        public double getProductPrice() {
            return productPrice;
        }

        public int getProductQuantity() {
            return productQuantity;
        }

        public String getProductPic() {
            return productPic;
        }

        /**
         * The line as a JSON object, so the list's toString is the JSON array the comment screen
         * parses.
         */
        @Override
        public String toString() {
            // Uses a new default Gson per call, which leaves null fields out, e.g. a line without
            // sp3 has no "sp3" key; List.toString joins the lines as "[{...}, {...}]".
            return new Gson().toJson(this);
        }
    }
}
