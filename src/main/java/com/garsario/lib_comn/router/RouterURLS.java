/*
 * Route path constants for ARouter, grouped by module through their first path segment (app, mall,
 * user, live, login).
 */
package com.garsario.lib_comn.router;

public interface RouterURLS {

    String APP_HOME = "/app/home";

    String MALL_MAIN = "/mall/main";
    String MALL_CLASSIFY = "/mall/classify";
    String MALL_COLLECT = "/mall/collect";
    /**
     * Listed among the mall paths but routed under the user segment.
     */
    String USER_QR_CODE = "/user/qrCode";

    String USER_MAIN = "/user/main";
    String USER_WALLET = "/user/wallet";

    String USER_SETTINGS = "/user/setting";

    String MALL_SEARCH = "/mall/search";
    String MALL_CART_SEARCH = "/mall/cartSearch";
    String MALL_DETAILS = "/mall/Goodsdetails";
    String MALL_CART = "/mall/CartUI";
    String MALL_MYORDER = "/mall/myOrder";

    /**
     * Target of RouterCenter.toMallOrderLogistic, which supplies the orderId, pic, goodsNumber,
     * deliveryCompany and deliverySn extras.
     */
    String MALL_ORDER_LOGISTIC = "/mall/OrderLogistic";
    String MALL_ORDER_INFO = "/mall/OrderInfodDetails";

    /**
     * Target of RouterCenter.toMallStoreCommentUI, which supplies the orderId and json extras.
     */
    String MALL_STORECOMMENTUI = "/mall/StoreCommentUI";

     String MALL_HOMECARD = "/mall/MallHomeCardUI";
     String MALL_HOMEVIPJOIN = "/mall/MallHomeVipUI";
     String MALL_HOMEPLAY = "/mall/MallHomePlayUI";
     String MALL_HOMEHOTANDNEW = "/mall/MallHotAndNewUI";


    String LIVE_LITELIVE = "/live/liteLive";

    String LOGIN_LOGIN = "/login/LoginUI";
    String LOGIN_REGISTER_ACCOUNT = "/login/registerAccount";
    String LOGIN_REGISTER_CODE = "/login/registerCode";
    String LOGIN_RESET_PASSWORD = "/login/resetPassword";
}
