/*
 * Robolectric tests of the shopping cart: the cart tab of the main screen, the /mall/CartUI screen
 * and checkout into an order. Each test seeds the cart through server calls, opens the screen,
 * waits for the list to load, then checks rows, totals and what the server holds after clicks. The
 * public static helpers are shared with AddressTest: p builds request bodies, row lays a list out
 * so its holders exist, text reads TextViews and started fetches the last started intent of a
 * class.
 */
package com.garsario.module_mall.view.cart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.garsario.lib_comn.tools.UserTools;
import com.garsario.module_mall.R;
import com.garsario.module_mall.view.pay.MallPaymentUI;
import com.garsario.status.AppTestBase;
import com.garsario.status.view.home.MainUI;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The cart tab of MainUI, its checkout and the /mall/CartUI screen, against the stand-in. */
public class CartTest extends AppTestBase {

    /**
     * Key then value pairs, each value stored as its string form: p("skuId", 1001) gives
     * {"skuId":"1001"}; the argument count must be even.
     */
    public static JsonObject p(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2)
            o.addProperty((String) kv[i], kv[i + 1].toString());
        return o;
    }

    /** Logged in as the app's login leaves it (the member stored, its token in the settings). */
    /** The row at position, after laying the list out. */
    public static View row(RecyclerView rv, int position) {
        // Measuring and laying out at a fixed 1080 by 6000 pixels makes the RecyclerView bind
        // holders for the positions that fit; a position beyond that height has no holder.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 6000);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    public static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    public static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The activity the app started last that is of the given class (null if none). */
    public static Intent started(Class<? extends Activity> type) {
        Intent found = null;
        // Drains every started intent and keeps the last of the class; the rest are discarded, so
        // a later call sees only screens started after this one.
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; )
            if (i.getComponent() != null && i.getComponent().getClassName().equals(type.getName()))
                found = i;
        return found;
    }

    /** The cart tab of the main screen, its view once the cart has loaded. */
    static View cartTab() {
        MainUI main = Robolectric.buildActivity(MainUI.class).setup().get();
        ((BottomNavigationView) main.findViewById(R.id.bottomNavigationView)).setSelectedItemId(R.id.car);
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment f : main.getSupportFragmentManager().getFragments())
            if (f instanceof MallCartFM)
                return f.getView();
        throw new AssertionError("no cart tab");
    }

    static JsonArray cartLines() {
        JsonArray stores = server.call(PHONE, "cart/list", p()).getAsJsonArray("data");
        // Only the first store's lines are returned; a cart with no stores gives an empty array.
        return stores.size() == 0 ? new JsonArray() : stores.get(0).getAsJsonObject().getAsJsonArray("productList");
    }

    static int quantity() {
        // Quantity of the first line of the first store.
        return cartLines().get(0).getAsJsonObject().get("quantity").getAsInt();
    }

    @Test
    public void showsTheLinesGroupedByStore() {
        login();
        server.call(PHONE, "cart/add", p("skuId", 1001, "quantity", 2));
        server.call(PHONE, "cart/add", p("skuId", 1012, "quantity", 1));
        View cart = cartTab();
        RecyclerView rv = cart.findViewById(R.id.recyclerView);
        waitUntil(() -> rv.getAdapter().getItemCount() == 2);
        View first = row(rv, 0), second = row(rv, 1);
        assertEquals("爽辣食界自营店", text(first, R.id.storeName));
        // Only the first row of a store shows the interval view.
        assertEquals(View.VISIBLE, first.findViewById(R.id.interval).getVisibility());
        assertEquals(View.GONE, second.findViewById(R.id.interval).getVisibility());
        // The later-added line, sku 1012, is listed first, and the sku 1001 line with quantity 2
        // second.
        assertEquals("怀旧辣丝", text(first, R.id.name));
        assertEquals("经典大面筋辣条", text(second, R.id.name));
        assertEquals("微辣 100g ", text(second, R.id.attrs));
        assertEquals("13.9", text(second, R.id.price));
        assertEquals("2", text(second, R.id.numbers));
        assertEquals(View.GONE, cart.findViewById(R.id.recommendView).getVisibility());
    }

    @Test
    public void anEmptyCartAndALoggedOutOneShowRecommendations() {
        // The same checks run for a logged-in member with an empty cart and then after logging
        // out.
        for (boolean loggedIn : new boolean[]{true, false}) {
            if (loggedIn)
                login();
            else
                UserTools.getInstance().setOutLogin();
            View cart = cartTab();
            RecyclerView recommend = cart.findViewById(R.id.recommend);
            waitUntil(() -> recommend.getAdapter().getItemCount() == 21);   // header + page 1
            assertEquals(View.VISIBLE, cart.findViewById(R.id.recommendView).getVisibility());
            assertEquals(View.GONE, cart.findViewById(R.id.goodsView).getVisibility());
            assertEquals(View.GONE, cart.findViewById(R.id.sumInfo).getVisibility());
        }
    }

    @Test
    public void plusAndMinusChangeTheQuantityAndTheTotal() {
        login();
        server.call(PHONE, "cart/add", p("skuId", 1001, "quantity", 1));
        View cart = cartTab();
        RecyclerView rv = cart.findViewById(R.id.recyclerView);
        waitUntil(() -> rv.getAdapter().getItemCount() == 1);
        View line = row(rv, 0);
        // Choosing the line puts it in the total: 1 × 13.90.
        line.findViewById(R.id.shopRadioFrame).performClick();
        assertEquals("合计:13.90", text(cart, R.id.comitLeftText));

        line.findViewById(R.id.numberPlus).performClick();
        waitUntil(() -> text(line, R.id.numbers).equals("2"));
        assertEquals(2, quantity());
        // 2 × 13.90 = 27.80, and the count shows the chosen quantity.
        assertEquals("合计:27.80", text(cart, R.id.comitLeftText));
        assertEquals("(2)", text(cart, R.id.comitRightText));

        line.findViewById(R.id.numberReduce).performClick();
        waitUntil(() -> text(line, R.id.numbers).equals("1"));
        assertEquals(1, quantity());
        assertEquals("合计:13.90", text(cart, R.id.comitLeftText));
        line.findViewById(R.id.numberReduce).performClick();   // not below 1: nothing is sent
        // Idling runs anything the click posted before checking that nothing changed.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1", text(line, R.id.numbers));
        assertEquals(1, quantity());
    }

    @Test
    public void theStoreBoxOfAPartlyChosenStoreChoosesAllOfIt() {
        login();
        server.call(PHONE, "cart/add", p("skuId", 1001, "quantity", 2));
        server.call(PHONE, "cart/add", p("skuId", 1012, "quantity", 1));
        View cart = cartTab();
        RecyclerView rv = cart.findViewById(R.id.recyclerView);
        waitUntil(() -> rv.getAdapter().getItemCount() == 2);
        // Row 1 holds the quantity-2 line, so the count is (2); the store box then adds the other
        // line's 1 for (3).
        row(rv, 1).findViewById(R.id.shopRadioFrame).performClick();
        assertEquals("(2)", text(cart, R.id.comitRightText));
        row(rv, 0).findViewById(R.id.storeRadioFrame).performClick();
        assertEquals("(3)", text(cart, R.id.comitRightText));
    }

    @Test
    public void aLongPressDeletesTheLineOnceConfirmed() {
        login();
        server.call(PHONE, "cart/add", p("skuId", 1001, "quantity", 2));
        View cart = cartTab();
        RecyclerView rv = cart.findViewById(R.id.recyclerView);
        waitUntil(() -> rv.getAdapter().getItemCount() == 1);
        row(rv, 0).findViewById(R.id.goodsInfo).performLongClick();
        // The long press only asks; the line stays on the server until confirmed.
        assertEquals(1, cartLines().size());
        ShadowDialog.getLatestDialog().findViewById(R.id.base_dialog_confirm).performClick();
        // With the cart empty the recommendations show.
        waitUntil(() -> cart.findViewById(R.id.recommendView).getVisibility() == View.VISIBLE);
        assertEquals(0, cartLines().size());
    }

    @Test
    public void checkoutTurnsTheChosenLinesIntoAnUnpaidOrder() {
        login();
        server.call(PHONE, "member/address/add", p("name", "张三", "phoneNumber", "13700001111",
                "detailAddress", "天府大道1号", "areaId", 510001001));
        server.call(PHONE, "cart/add", p("skuId", 1001, "quantity", 2));
        server.call(PHONE, "cart/add", p("skuId", 1012, "quantity", 1));
        server.call(PHONE, "cart/add", p("skuId", 1020, "quantity", 1));
        View cart = cartTab();
        RecyclerView rv = cart.findViewById(R.id.recyclerView);
        waitUntil(() -> rv.getAdapter().getItemCount() == 3);
        // Drains earlier started intents so the checks below see only what the checkout click
        // starts.
        started(MallCartOrderCreatUI.class);

        cart.findViewById(R.id.comit).performClick();
        // Checking out with nothing chosen is refused and starts no screen.
        assertEquals("请选择结算商品", ShadowToast.getTextOfLatestToast());
        assertNull(started(MallCartOrderCreatUI.class));

        row(rv, 1).findViewById(R.id.shopRadioFrame).performClick();
        row(rv, 2).findViewById(R.id.shopRadioFrame).performClick();
        // Rows are newest first, so row 2 is sku 1001: 2 × 13.90 = 27.80, plus row 1's 9.90 gives
        // 37.70.
        assertEquals("合计:37.70", text(cart, R.id.comitLeftText));
        cart.findViewById(R.id.comit).performClick();
        Intent intent = started(MallCartOrderCreatUI.class);

        MallCartOrderCreatUI order = Robolectric.buildActivity(MallCartOrderCreatUI.class, intent).setup().get();
        waitUntil(() -> order.findViewById(R.id.yesAddress).getVisibility() == View.VISIBLE);
        assertEquals("张三", text(order, R.id.addressName));
        // Here the address parts are separated by spaces.
        assertEquals("四川省 成都市 武侯区 天府大道1号", text(order, R.id.addressInfo));
        View store = row(order.findViewById(R.id.recyclerview), 0);
        assertEquals("6.0", text(store, R.id.expressPrice));
        // 37.70 of goods plus 6.0 delivery gives 43.70.
        assertEquals("43.70", text(order, R.id.sumMoney));
        ((EditText) store.findViewById(R.id.msg)).setText("周末送达");

        order.findViewById(R.id.confirm).performClick();
        waitUntil(order::isFinishing);
        JsonObject placed = server.call(PHONE, "member/order/getOrderList", p("orderStatus", 0))
                .getAsJsonArray("data").get(0).getAsJsonObject();
        assertEquals("0", placed.get("orderStatus").getAsString());
        assertEquals(43.7, placed.get("payAmount").getAsDouble(), 0.001);
        assertEquals("周末送达", placed.get("note").getAsString());
        assertEquals(2, placed.getAsJsonArray("orderProductDetailList").size());
        assertEquals(1, cartLines().size());   // the line not chosen stays
        Intent pay = started(MallPaymentUI.class);
        // The payment screen gets the new order's id and its amount.
        assertEquals(placed.get("orderId").getAsString(), pay.getStringExtra("orderId"));
        assertEquals("43.70", pay.getStringExtra("money"));
    }

    @Test
    public void cartRouteOpensTheCartAsAScreenWithAWayBack() {
        login();
        server.call(PHONE, "cart/add", p("skuId", 1001, "quantity", 1));
        ARouter.getInstance().build("/mall/CartUI").navigation();
        // The route starts the screen, which is built from the intent navigation started.
        MallCartUI ui = Robolectric.buildActivity(MallCartUI.class, started(MallCartUI.class)).setup().get();
        RecyclerView rv = ui.findViewById(R.id.recyclerView);
        waitUntil(() -> rv.getAdapter().getItemCount() == 1);
        assertEquals("购物车", text(ui, R.id.comn_title_content));
        View back = ui.findViewById(R.id.comn_title_left);
        assertEquals(View.VISIBLE, back.getVisibility());
        back.performClick();
        // The back button finishes the screen.
        assertTrue(ui.isFinishing());
    }
}
