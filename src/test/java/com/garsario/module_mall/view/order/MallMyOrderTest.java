/*
 * These tests cover the my-orders screen, opened from a user-page entry id. Each test picks one
 * tab fragment by index: 0 all, 1 unpaid, 2 shipping, 3 receiving, 4 review, as used here. They
 * check the rows and their buttons, click through the confirm dialogs, and then verify the order's
 * state on the server through detail.
 */
package com.garsario.module_mall.view.order;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.garsario.module_mall.R;
import com.google.gson.JsonObject;
import com.telnevan.frame.util.Util;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class MallMyOrderTest extends OrderTestBase {

    @Test
    public void aTabListsItsOrdersWithTheirButtonsAndATapOpensTheDetails() {
        long unpaid = order(0);
        // The order(1) order must not show on the unpaid tab, so that tab has exactly one row.
        order(1);
        MallMyOrderUI ui = openOrders(com.garsario.module_user.R.id.user_main_tab_with_pay);
        MallMyOrderFM fm = tab(ui, 1);
        waitUntil(() -> rows(fm) == 1);
        JsonObject o = detail(unpaid).getAsJsonObject("data");
        View row = row(fm, 0);
        assertEquals(o.get("storeName").getAsString(), text(row, R.id.shopname));
        assertEquals("待付款", text(row, R.id.state));
        assertEquals("共1件商品 实付: ", text(row, R.id.count));
        // The row's paid amount matches the server's payAmount once formatted with
        // Util.doubleFormat.
        assertEquals(Util.doubleFormat(o.get("payAmount").getAsDouble()), text(row, R.id.price));
        JsonObject line = o.getAsJsonArray("orderProductDetailList").get(0).getAsJsonObject();
        assertEquals(line.get("productName").getAsString(), text(row, R.id.goodsName));
        assertEquals("x2", text(row, R.id.goodsNumber));
        // An unpaid row hides the left button, offers cancel in the centre and pay on the right.
        // The pay button opens the details screen for that order id.
        assertEquals(View.GONE, row.findViewById(R.id.buttonLeft).getVisibility());
        assertEquals("取消订单", text(row, R.id.buttonCenter));
        assertEquals("去支付", text(row, R.id.buttonRight));
        row.findViewById(R.id.buttonRight).performClick();
        assertEquals("" + unpaid, start(MallOrderDetailsUI.class).getIntent().getStringExtra("orderId"));
    }

    @Test
    public void theAllTabLoadsTwentyOrdersAPageAndTheNextPageAtItsEnd() {
        // 21 orders fill one page of 20 and leave 1 for the second page.
        for (int i = 0; i < 21; i++) order(0);
        MallMyOrderFM fm = tab(openOrders(com.garsario.module_user.R.id.user_main_order_all), 0);
        waitUntil(() -> rows(fm) == 20 && fm.getAdapter().getFooterView() != null);
        fm.getAdapter().getFooterView().performClick();
        fm.getAdapter().getFooterView().performClick();   // again while page 2 loads: no page 3
        // The second footer tap, made while page 2 loads, must not move the page past 2.
        assertEquals(2, fm.getPageInfo()[1]);
        waitUntil(() -> rows(fm) == 21);
    }

    @Test
    public void cancellingAfterConfirmingRefreshesTheTabsAndAClosedOrderCanBeDeleted() {
        long id = order(0);
        MallMyOrderUI ui = openOrders(com.garsario.module_user.R.id.user_main_tab_with_pay);
        MallMyOrderFM unpaid = tab(ui, 1), all = tab(ui, 0);
        waitUntil(() -> rows(unpaid) == 1);
        row(unpaid, 0).findViewById(R.id.buttonCenter).performClick();
        confirm("你确定要取消么？");
        // Cancelling takes the order off the unpaid tab and also refreshes the all tab, which then
        // shows it as 已取消.
        waitUntil(() -> rows(unpaid) == 0 && "已取消".equals(all.getAdapter().getDatas().get(0).getOrderStatusName()));
        assertEquals("4", detail(id).getAsJsonObject("data").get("orderStatus").getAsString());
        // A cancelled row offers delete on the left button. After deleting, the server answers the
        // detail with code 404.
        row(all, 0).findViewById(R.id.buttonLeft).performClick();
        confirm("你确定要删除么？");
        waitUntil(() -> rows(all) == 0);
        assertEquals(404, detail(id).get("code").getAsInt());
    }

    @Test
    public void confirmingReceiptMovesTheOrderToTheReviewTabEvenWithTheAllTabNotBuilt() {
        long id = order(2);
        // Opening on the receiving entry means only the receiving and review tabs are looked up.
        // The move to review must still happen without the all tab.
        MallMyOrderUI ui = openOrders(com.garsario.module_user.R.id.user_main_tab_with_receiving);
        MallMyOrderFM receiving = tab(ui, 3), review = tab(ui, 4);
        waitUntil(() -> rows(receiving) == 1 && rows(review) == 0);
        row(receiving, 0).findViewById(R.id.buttonCenter).performClick();
        // With no courier data, the centre button only shows a toast.
        assertEquals("暂无物流信息!", ShadowToast.getTextOfLatestToast());
        row(receiving, 0).findViewById(R.id.buttonRight).performClick();
        confirm("确定收货？");
        waitUntil(() -> rows(receiving) == 0 && rows(review) == 1);
        assertEquals("确认收货成功", ShadowToast.getTextOfLatestToast());
        // Confirming receipt sets the order's status to 3 and moves its row from tab 3 to tab 4.
        assertEquals("3", detail(id).getAsJsonObject("data").get("orderStatus").getAsString());
    }

    @Test
    public void aRefundClosesAPaidOrderAndItLeavesTheShippingTab() {
        long id = order(1);
        MallMyOrderFM shipping = tab(openOrders(com.garsario.module_user.R.id.user_main_tab_with_deliver), 2);
        waitUntil(() -> rows(shipping) == 1);
        // On the shipping tab the right button shows details, and the centre button asks for a
        // refund.
        assertEquals("查看详情", text(row(shipping, 0), R.id.buttonRight));
        row(shipping, 0).findViewById(R.id.buttonCenter).performClick();
        confirm("确认退款?");
        waitUntil(() -> rows(shipping) == 0);
        assertEquals("已退款", detail(id).getAsJsonObject("data").get("orderStatusName").getAsString());
    }
}
