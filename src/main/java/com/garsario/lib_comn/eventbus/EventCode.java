/*
 * Integer event codes grouped by range: the 1000s cover login state, and the 1200s cover comment,
 * cart, order, payment, refund, address and withdrawal actions. Every value in the class is
 * distinct.
 */
package com.garsario.lib_comn.eventbus;

public class EventCode {
    public static final int USER_LOGIN = 1000;              //已登录
    public static final int USER_OUT = 1001;                //已登出

    public static final int ACTION_COMMENT = 1201;          //评论完成
    public static final int ACTION_CHANGECRAT = 1202;       //修改了购物车
    public static final int ACTION_REFRESHCRAT = 1203;      //刷新购物车
    public static final int ACTION_CANCELORDER = 1204;      //取消了订单
    public static final int ACTION_DELETEORDER = 1205;      //删除了订单
    public static final int ACTION_CONFIRMRECEIVING = 1206;  //确认收货
    public static final int ACTION_PAYOK = 1207;            //付款成功
    public static final int ACTION_PAYERROR = 1208;         //付款失败
    public static final int ACTION_REFUND = 1209;            //提交退货申请

    /**
     * The address and withdrawal codes start at 1220, so 1210 through 1219 are unused.
     */
    public static final int ACTION_ADDRESS_CHANGE = 1220;   //地址改变事件

    public static final int ACTION_USER_WITHDRAWAL = 1221;   //申请了提现
}
