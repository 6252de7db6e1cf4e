/*
 * Static helpers that open routed screens through ARouter, passing order data as string extras
 * under fixed key names.
 */
package com.garsario.lib_comn.router;

import com.alibaba.android.arouter.launcher.ARouter;

public class RouterCenter {

    public static void toMallOrderLogistic(String orderId, String pic, String goodsNumber, String deliveryCompany, String deliverySn) {
        ARouter.getInstance()
                .build(RouterURLS.MALL_ORDER_LOGISTIC)
                .withString("orderId", orderId)
                .withString("pic", pic)
                .withString("goodsNumber", "" + goodsNumber)
                .withString("deliveryCompany", "" + deliveryCompany)
                .withString("deliverySn", "" + deliverySn)
                .navigation();
    }

    public static void toMallStoreCommentUI(String orderId, String json) {
        ARouter.getInstance()
                .build(RouterURLS.MALL_STORECOMMENTUI)
                .withString("orderId", orderId)
                .withString("json", json)
                .navigation();
    }

}
