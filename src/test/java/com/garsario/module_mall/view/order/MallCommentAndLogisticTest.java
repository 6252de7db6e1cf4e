/*
 * These tests cover reviewing an order and tracking its delivery, using the OrderTestBase helpers.
 * Those helpers create orders in a given state, open the order list on a tab, and read order
 * details back from the server. The review test first checks that submitting without a review is
 * refused, then that the server stores the comment and the order leaves the review tab. The
 * tracking test checks courier fields and events for a shipped order, and the empty state for one
 * without courier data.
 */
package com.garsario.module_mall.view.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.garsario.lib_comn.router.RouterCenter;
import com.garsario.module_mall.R;
import com.garsario.module_mall.view.comment.MallCommentUI;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class MallCommentAndLogisticTest extends OrderTestBase {

    @Test
    public void aReviewNeedsATextIsStoredAndTheOrderLeavesTheReviewTab() {
        // An order made with order(3) is the one that shows on the review tab, index 4.
        long id = order(3);
        MallMyOrderFM review = tab(openOrders(com.garsario.module_user.R.id.user_main_tab_with_evaluate), 4);
        waitUntil(() -> rows(review) == 1);
        row(review, 0).findViewById(R.id.buttonRight).performClick();
        MallCommentUI ui = start(MallCommentUI.class);
        ListView list = ui.findViewById(R.id.xListView);
        waitUntil(() -> list.getChildCount() == 1);
        View item = list.getChildAt(0);
        String name = text(item, R.id.name);
        assertEquals(detail(id).getAsJsonObject("data").getAsJsonArray("orderProductDetailList").get(0)
                .getAsJsonObject().get("productName").getAsString(), name);
        // Submitting before rating or writing anything is refused with a toast that names the
        // product.
        ui.findViewById(R.id.submit).performClick();
        assertEquals("请对" + name + "进行评价", ShadowToast.getTextOfLatestToast());

        item.findViewById(R.id.poorComment).performClick();
        ((ViewGroup) item.findViewById(R.id.good2)).getChildAt(2).performClick();
        EditText spit = item.findViewById(R.id.spit);
        spit.requestFocus();
        spit.setText("辣度正好，包装完好");
        // After a rating and a text are given, submit closes the screen with a success toast.
        ui.findViewById(R.id.submit).performClick();
        waitUntil(ui::isFinishing);
        assertEquals("评价成功", ShadowToast.getTextOfLatestToast());
        // The server marks the order commented, and the list for orderStatus 4 comes back empty.
        assertEquals("1", detail(id).getAsJsonObject("data").get("commentStatus").getAsString());
        JsonObject tab4 = server.call(PHONE, "member/order/getOrderList", params("orderStatus", "4", "page", "1", "limit", "20"));
        assertEquals(0, tab4.getAsJsonArray("data").size());
    }

    @Test
    public void trackingShowsTheCourierAndItsEventsNewestFirst() {
        long id = order(2);
        JsonObject o = detail(id).getAsJsonObject("data");
        // The route carries the order id, status "2" and the courier company and number taken from
        // the server detail.
        RouterCenter.toMallOrderLogistic("" + id, "", "2", o.get("deliveryCompany").getAsString(), o.get("deliverySn").getAsString());
        MallOrderInfoLogisticUI ui = start(MallOrderInfoLogisticUI.class);
        View v = ui.getWindow().getDecorView();
        waitUntil(() -> "运输中".equals(text(v, R.id.state)));
        assertEquals("快递公司：" + o.get("deliveryCompany").getAsString(), text(v, R.id.tv_kdgsmc));
        assertEquals("快递单号：" + o.get("deliverySn").getAsString(), text(v, R.id.tv_kdbh));
        assertEquals("2件商品", text(v, R.id.goodsNumber));
        ViewGroup events = ui.findViewById(R.id.step_view0);
        // Exactly three tracking events are listed, and the first row holds the newest one.
        assertEquals(3, events.getChildCount());
        String newest = ((TextView) ((ViewGroup) events.getChildAt(0)).getChildAt(1)).getText().toString();
        assertTrue(newest, newest.startsWith("快件已发往"));

        // An order(1) order, routed with empty courier fields, must show the no-tracking state.
        RouterCenter.toMallOrderLogistic("" + order(1), "", "1", "", "");
        MallOrderInfoLogisticUI none = start(MallOrderInfoLogisticUI.class);
        waitUntil(() -> "暂无物流信息".equals(text(none.getWindow().getDecorView(), R.id.state)));
    }
}
