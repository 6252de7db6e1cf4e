/*
 * These Robolectric tests drive the product details screen against the test server behind `server`
 * and `data`. Each test opens a product from the home tab, or builds the activity directly, and
 * clicks through the page and its spec sheet fragment tagged "GoodsAttrSelect". It then checks
 * both the on-screen text and the server-side results, such as the cart list and the order
 * details. openProduct and sheet wrap the two waits most tests need, so no assertion runs on a
 * half-loaded view. Tests that add to the cart or buy call login first, and buying also needs
 * addAddress.
 */
package com.garsario.module_mall.view.goods;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.garsario.module_login.ui.login.LoginUI;
import com.garsario.module_mall.R;
import com.garsario.module_mall.dialog.MallAttrSelectDF;
import com.garsario.module_mall.view.order.MallOrderCreatUI;
import com.garsario.module_mall.view.pay.MallPaymentUI;
import com.garsario.status.GoodsTestBase;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class MallGoodsDetailsUITest extends GoodsTestBase {

    /** Opens a product's page from the home tab. */
    private static MallGoodsDetailsUI openProduct(String name) {
        // Tapping the product starts the details activity, and next hands back that instance.
        // Waiting for a non-empty name means the product request has answered before callers read
        // any field.
        tapProduct(home(), name);
        MallGoodsDetailsUI ui = next(MallGoodsDetailsUI.class);
        waitUntil(() -> ui.name.getText().length() > 0);
        return ui;
    }

    /** The spec sheet opened by buy or add to cart, once its chosen SKU has been looked up. */
    private static View sheet(MallGoodsDetailsUI ui, View button) {
        // The wait needs the fragment, its view and a stock line starting with the stock label.
        // That line is only written once the lookup of the sheet's starting SKU returns, so
        // returning earlier would let tests read a blank stock or quantity.
        button.performClick();
        waitUntil(() -> {
            Fragment f = ui.getSupportFragmentManager().findFragmentByTag("GoodsAttrSelect");
            return f != null && f.getView() != null && text(f.getView(), R.id.stock).startsWith("库存：");
        });
        return ui.getSupportFragmentManager().findFragmentByTag("GoodsAttrSelect").getView();
    }

    private static String cartQuantity() {
        // Takes the first product of the first cart group, so it assumes the test put exactly one
        // product in the cart. An empty cart would throw here instead of failing an assertion.
        JsonObject cart = server.call(PHONE, "cart/list", null);
        return cart.getAsJsonArray("data").get(0).getAsJsonObject().getAsJsonArray("productList")
                .get(0).getAsJsonObject().get("quantity").getAsString();
    }

    @Test
    public void showsTheProduct() {
        // The expected values are this product's server data: price 13.90, member price 11.8,
        // stock 633 and the default spec 微辣.
        MallGoodsDetailsUI ui = openProduct("经典大面筋辣条");
        assertEquals("经典大面筋辣条", ui.name.getText().toString());
        assertEquals("¥13.90", ui.price.getText().toString());
        assertEquals("¥11.8", text(ui, R.id.vipPrice));
        assertEquals("库存：633", ui.stock.getText().toString());
        assertEquals("包邮 · 48小时发货 · 7天无理由退货", ui.service_text.getText().toString());
        assertEquals("微辣", ui.specs_text.getText().toString());
        assertEquals("累计消费88元即可成为终身会员", text(ui, R.id.vip_hint_text));
        RecyclerView recommend = ui.findViewById(R.id.recommend);
        // Recommendations load apart from the product itself, so they get their own wait, for 20
        // items.
        waitUntil(() -> recommend.getAdapter().getItemCount() == 20);
    }

    @Test
    public void choosesSpecAndQuantity() {
        login();
        addAddress();
        // leave one of 微辣/100g, the SKU the sheet starts on
        data("member/order/createOrder", "skuId", 1001, "quantity", 72, "memberReceiveAddressId",
                server.call(PHONE, "member/address/list", null).getAsJsonArray("data").get(0).getAsJsonObject().get("id").getAsString());
        // The order above leaves one unit of the starting SKU, so the sheet has to show stock 1
        // for it.
        MallGoodsDetailsUI ui = openProduct("经典大面筋辣条");
        View sheet = sheet(ui, ui.add_cart);
        assertEquals("库存：1", text(sheet, R.id.stock));
        // With stock 1, pressing plus keeps the quantity at 1 rather than going past the stock.
        sheet.findViewById(R.id.numberPlus).performClick();
        assertEquals("1", text(sheet, R.id.numbers));
        find(sheet, "特辣").performClick();
        // Choosing 特辣 sends a new SKU lookup. Stock and price (14.90) change only when it answers,
        // hence the wait.
        waitUntil(() -> text(sheet, R.id.stock).equals("库存：125"));
        assertEquals("14.90", text(sheet, R.id.price));
        sheet.findViewById(R.id.numberPlus).performClick();
        sheet.findViewById(R.id.numberPlus).performClick();
        // Two plus taps from 1 give 3, which is allowed because this SKU has 125 in stock.
        assertEquals("3", text(sheet, R.id.numbers));
        find(sheet, "微辣").performClick();
        waitUntil(() -> text(sheet, R.id.stock).equals("库存：1"));
        // Going back to 微辣, whose stock is 1, clamps the quantity from 3 down to 1. Reducing at 1
        // then leaves it at 1, the lowest the sheet allows.
        assertEquals("1", text(sheet, R.id.numbers));
        sheet.findViewById(R.id.numberReduce).performClick();
        assertEquals("1", text(sheet, R.id.numbers));
    }

    @Test
    public void addsToCart() {
        login();
        MallGoodsDetailsUI ui = openProduct("手撕素牛排");
        View sheet = sheet(ui, ui.add_cart);
        // Plus raises the quantity from 1 to 2 before complete sends the cart request.
        sheet.findViewById(R.id.numberPlus).performClick();
        sheet.findViewById(R.id.complete).performClick();
        // Both the page's cart badge and the server's cart must read 2, so the request carried the
        // sheet's quantity.
        waitUntil(() -> "2".equals(ui.cartCount.getText().toString()));
        assertEquals("2", cartQuantity());
    }

    @Test
    public void addsToCartThoughTheSheetClosesBeforeTheReply() {
        login();
        MallGoodsDetailsUI ui = openProduct("手撕素牛排");
        View sheet = sheet(ui, ui.add_cart);
        // Closing the sheet right after complete checks that the cart request still finishes and
        // updates the page, though its fragment is gone. The default quantity of 1 is added.
        sheet.findViewById(R.id.complete).performClick();
        sheet.findViewById(R.id.img_close).performClick();
        waitUntil(() -> "1".equals(ui.cartCount.getText().toString()));
        assertEquals("1", cartQuantity());
    }

    @Test
    public void buysNow() {
        login();
        addAddress();
        MallGoodsDetailsUI ui = openProduct("怀旧辣丝");
        View sheet = sheet(ui, ui.buy);
        sheet.findViewById(R.id.numberPlus).performClick();
        // a spec tap's SKU lookup answers after the sheet has closed
        find(sheet, "微辣").performClick();
        sheet.findViewById(R.id.complete).performClick();
        // The order screen opens with the sheet's choice: quantity 2 and spec 微辣.
        MallOrderCreatUI order = next(MallOrderCreatUI.class);
        waitUntil(() -> order.findViewById(R.id.yesAddress).getVisibility() == View.VISIBLE);
        assertEquals("张三", text(order, R.id.addressName));
        assertEquals("138****5678", text(order, R.id.addressPhone));
        assertEquals("数量：2 口味:微辣", text(order, R.id.attrs));
        assertEquals("19.80", text(order, R.id.total_price));
        // The goods total is 19.80 (2 × 9.90) and the sum is 25.80. The sum is what is handed to
        // payment as money.
        assertEquals("25.80", text(order, R.id.priceSum));
        ((EditText) order.findViewById(R.id.msg)).setText("多放辣");
        order.findViewById(R.id.confirm).performClick();
        MallPaymentUI pay = next(MallPaymentUI.class);
        assertEquals("25.80", pay.getIntent().getStringExtra("money"));
        // The order is read back from the server by the orderId extra, to check status 0, the
        // typed note and quantity 2.
        JsonObject o = data("member/order/getOrderDetail", "orderId", pay.getIntent().getStringExtra("orderId"));
        assertEquals("0", o.get("orderStatus").getAsString());
        assertEquals("多放辣", o.get("note").getAsString());
        assertEquals(2, o.getAsJsonArray("orderProductDetailList").get(0).getAsJsonObject().get("productQuantity").getAsInt());
    }

    @Test
    public void collectsTheProductAfterLoggingInFromItsPage() {
        tapProduct(home(), "香辣豆皮卷");
        // started returns a controller, unlike next. The test needs it to deliver the login's
        // intent to this same page instance later.
        ActivityController<MallGoodsDetailsUI> page = started(MallGoodsDetailsUI.class);
        MallGoodsDetailsUI ui = page.get();
        waitUntil(() -> ui.name.getText().length() > 0);
        // While logged out, collecting goes to the login screen instead of calling the server.
        ui.collect.performClick();
        LoginUI login = next(LoginUI.class);
        login.username.setText(PHONE);
        login.password.setText("123456");
        login.login.performClick();
        waitUntil(login::isFinishing);
        // the login hands the page its product back
        Intent back = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MallGoodsDetailsUI.class.getName(), back.getComponent().getClassName());
        // Delivering the intent with newIntent to the live page, and then checking that the page
        // is not finishing, proves it reloads its product in place.
        page.newIntent(back);
        assertFalse(ui.isFinishing());
        waitUntil(() -> "香辣豆皮卷".equals(ui.name.getText().toString()));
        ui.collect.performClick();
        waitUntil(() -> "收藏成功".equals(toast()));
        // Product 3 on the server now reports collectionStatus 1.
        assertEquals("1", data("home/getProductInfo/3").get("collectionStatus").getAsString());
    }

    @Test
    public void refusesWhatCannotBeBought() {
        // no product id: the screen closes
        Intent none = new Intent(RuntimeEnvironment.getApplication(), MallGoodsDetailsUI.class).putExtra("productId", "");
        // With an empty productId the activity finishes during setup.
        assertTrue(Robolectric.buildActivity(MallGoodsDetailsUI.class, none).setup().get().isFinishing());
        // logged out: buying leads to the login screen, not the sheet
        MallGoodsDetailsUI ui = openProduct("酸辣魔芋结");
        // assertRoute checks that the buy tap routes to the login path, and no sheet fragment is
        // added.
        assertRoute("/login/LoginUI", ui.buy::performClick);
        assertNull(ui.getSupportFragmentManager().findFragmentByTag("GoodsAttrSelect"));
        // a spec without stock: the quantity drops to 0 and nothing reaches the cart
        login();
        // Logging in after the page is open is enough for the sheet to open.
        View sheet = sheet(ui, ui.add_cart);
        find(sheet, "特辣").performClick();
        waitUntil(() -> text(sheet, R.id.stock).equals("库存：0"));
        // A spec with stock 0 sets the quantity to 0. Complete is then refused with a toast, and
        // the server cart stays empty.
        assertEquals("0", text(sheet, R.id.numbers));
        sheet.findViewById(R.id.complete).performClick();
        assertEquals("所选规格库存不足", toast());
        assertEquals(0, server.call(PHONE, "cart/list", null).getAsJsonArray("data").size());
        // spec data the sheet cannot read
        new MallAttrSelectDF().setIntent(new Intent().putExtra("specList", "?").putExtra("specChildList", "[]"));
        assertEquals("数据出错!", toast());
    }

    @Test
    public void orderNeedsAnAddress() {
        login();
        // The order screen is built straight from extras with no address on file, so the
        // no-address view shows and confirm is refused with a toast.
        Intent buy = new Intent(RuntimeEnvironment.getApplication(), MallOrderCreatUI.class)
                .putExtra("number", 1).putExtra("skuId", "1001").putExtra("priceSum", 13.9).putExtra("icon", "");
        MallOrderCreatUI order = Robolectric.buildActivity(MallOrderCreatUI.class, buy).setup().get();
        waitUntil(() -> order.findViewById(R.id.noAddress).getVisibility() == View.VISIBLE);
        order.findViewById(R.id.confirm).performClick();
        assertEquals("请选择收货地址", toast());
    }
}
