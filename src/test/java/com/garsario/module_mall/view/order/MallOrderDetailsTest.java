/*
 * Drives the order details screen through each order state. Each test first creates an order for
 * the signed-in member with order(), at a chosen status. It then opens the screen by routing with
 * that order id and compares the views against the server's own getOrderDetail reply. After each
 * action on the screen (pay, cancel, delete, confirm receipt, refund, after-sales), the test waits
 * on the screen's labels or builds the activity that action started. This checks the server's
 * state and the screen together.
 */
package com.garsario.module_mall.view.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;
import com.garsario.module_mall.R;
import com.garsario.module_mall.view.pay.MallPaymentUI;
import com.google.gson.JsonObject;
import com.telnevan.frame.util.Util;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class MallOrderDetailsTest extends OrderTestBase {

    /**
     * Routes with the id as a string extra, then builds the activity the router asked to start;
     * start() asserts its class, so a wrong route fails here rather than at a later lookup.
     */
    static MallOrderDetailsUI open(long id) {
        ARouter.getInstance().build("/mall/OrderInfodDetails").withString("orderId", "" + id).navigation();
        return start(MallOrderDetailsUI.class);
    }

    static View product(MallOrderDetailsUI ui) {
        android.support.v7.widget.RecyclerView list = ui.findViewById(R.id.recyclerview);
        // Rows are bound only after the detail reply arrives, so the first child is read once the
        // list has any.
        waitUntil(() -> list.getChildCount() > 0);
        return list.getChildAt(0);
    }

    @Test
    public void detailsShowAddressProductsAmountsTimesAndStatus() {
        // Amounts, times, store and product names are taken from the server's detail rather than
        // written as literals, so the checks follow whatever the server computes for this order.
        long id = order(1);
        JsonObject o = detail(id).getAsJsonObject("data");
        MallOrderDetailsUI ui = open(id);
        // Waiting on the state label first ensures the detail reply has been bound before any
        // other field is read.
        waitUntil(() -> "待发货".equals(text(ui.getWindow().getDecorView(), R.id.stateName)));
        View v = ui.getWindow().getDecorView();
        assertEquals("订单号:" + id, text(v, R.id.orderCode));
        assertEquals("收货人：张三", text(v, R.id.addressName));
        assertEquals("13812345678", text(v, R.id.addressPhone));
        // The address line is the four address fields stored in signIn, joined as province, city,
        // region, street with no separator.
        assertEquals("收货地址：四川省成都市武侯区人民南路1号", text(v, R.id.addressInfo));
        assertEquals(o.get("storeName").getAsString(), text(v, R.id.storeName));
        assertEquals(o.get("payAmount").getAsString(), text(v, R.id.totalMoney));
        assertEquals("订单编号：" + o.get("orderSn").getAsString(), text(v, R.id.order_number));
        assertEquals("下单时间：" + o.get("createTime").getAsString(), text(v, R.id.createtime));
        assertEquals("支付时间：" + o.get("paymentTime").getAsString(), text(v, R.id.paytime));
        // At status 1 the unpaid-only panel is hidden.
        assertEquals(View.GONE, v.findViewById(R.id.view_nopay).getVisibility());
        View line = product(ui);
        assertEquals(o.getAsJsonArray("orderProductDetailList").get(0).getAsJsonObject().get("productName").getAsString(),
                text(line, R.id.goodsName));
        // order() always buys quantity "2", hence "x2".
        assertEquals("x2", text(line, R.id.goodsNumber));
        assertEquals("申请退款", text(v, R.id.comment));
        // At this status only the left button (comment) acts, offering a refund, and the right one
        // is hidden.
        assertEquals(View.GONE, v.findViewById(R.id.confirm).getVisibility());
    }

    @Test
    public void anOrderTheMemberHasNotIsRefusedWithTheServersMessage() {
        // Adding 1000 to a fresh order's id gives an id expected not to belong to the member, so
        // the server answers with its not-found message.
        MallOrderDetailsUI ui = open(order(0) + 1000);
        waitUntil(() -> "订单不存在".equals(ShadowToast.getTextOfLatestToast()));
        // No detail gets bound, so the loading overlay stays visible.
        assertEquals(View.VISIBLE, ui.findViewById(com.telnevan.frame.R.id.base_loding).getVisibility());
    }

    @Test
    public void anUnpaidOrderIsPaidAtTheCashierOrCancelledThenDeleted() {
        long id = order(0);
        MallOrderDetailsUI ui = open(id);
        View v = ui.getWindow().getDecorView();
        waitUntil(() -> "去支付".equals(text(v, R.id.confirm)));
        // The unpaid total is payAmount passed through Util.doubleFormat, compared as text.
        assertEquals(Util.doubleFormat(detail(id).getAsJsonObject("data").get("payAmount").getAsDouble()), text(v, R.id.sumMoney));
        v.findViewById(R.id.confirm).performClick();
        // Paying starts the cashier with the order id as a string extra; finishing it returns
        // control to the details screen for the cancel path.
        MallPaymentUI cashier = start(MallPaymentUI.class);
        assertEquals("" + id, cashier.getIntent().getStringExtra("orderId"));
        cashier.finish();
        v.findViewById(R.id.comment).performClick();
        // Cancel and delete both ask through a confirmation dialog; confirm() checks its message
        // before tapping.
        confirm("你确定要取消么？");
        waitUntil(() -> "已取消".equals(text(v, R.id.stateName)) && "删除订单".equals(text(v, R.id.comment)));
        v.findViewById(R.id.comment).performClick();
        confirm("你确定要删除么？");
        waitUntil(ui::isFinishing);
        // Deletion is proven on the server: the detail call now answers code 404, and the screen
        // has finished.
        assertEquals(404, detail(id).get("code").getAsInt());
    }

    @Test
    public void aShippedOrderIsReceivedAndAPaidOneRefundedFromTheDetails() {
        // Two orders are made because receipt and refund start from different statuses, 2 and 1.
        long shipped = order(2), paid = order(1);
        MallOrderDetailsUI ui = open(shipped);
        View v = ui.getWindow().getDecorView();
        waitUntil(() -> "确认收货".equals(text(v, R.id.confirm)));
        v.findViewById(R.id.comment).performClick();
        // With no logistics data the left button only shows a toast.
        assertEquals("暂无物流信息!", ShadowToast.getTextOfLatestToast());
        v.findViewById(R.id.confirm).performClick();
        confirm("确定收货？");
        // A completed order turns the right button into the review action.
        waitUntil(() -> "已完成".equals(text(v, R.id.stateName)) && "添加评论".equals(text(v, R.id.confirm)));
        // A second details screen is built for the paid order while the first stays open.
        View refundUi = open(paid).getWindow().getDecorView();
        waitUntil(() -> "申请退款".equals(text(refundUi, R.id.comment)));
        refundUi.findViewById(R.id.comment).performClick();
        confirm("确认退款?");
        waitUntil(() -> "已退款".equals(text(refundUi, R.id.stateName)));
    }

    @Test
    public void afterSalesLeadsFromAProductToTheReturnInstructions() {
        // A shipped order (status 2) shows the per-product refund button once its row is bound.
        MallOrderDetailsUI ui = open(order(2));
        View line = product(ui);
        waitUntil(() -> line.findViewById(R.id.refund).getVisibility() == View.VISIBLE);
        line.findViewById(R.id.refund).performClick();
        // Each screen in the after-sales chain is built from the intent the previous one started,
        // so every start() also asserts the route taken.
        start(MallOrderServiceUI.class).findViewById(R.id.view_return).performClick();
        MallOrderReturnUI returns = start(MallOrderReturnUI.class);
        assertEquals("退货说明", text(returns.getWindow().getDecorView(), com.telnevan.frame.R.id.comn_title_content));
        returns.findViewById(R.id.copy).performClick();
        ClipboardManager cm = (ClipboardManager) returns.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copy button puts the contact text on the system clipboard and confirms with a toast.
        assertEquals("客服小李", cm.getPrimaryClip().getItemAt(0).getText().toString());
        assertTrue(ShadowToast.showedToast("复制成功"));
    }
}
