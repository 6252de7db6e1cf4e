/*
 * Shared setup and helpers for the order screen tests. Before each test, signIn stores the
 * member's token and creates one address. order() then buys against that address and forces the
 * new order to a status on the server. The static helpers read view text, pick order tabs, answer
 * dialogs and build whichever activity the app started last. order() reads mAddressId, so it only
 * works after signIn has run.
 */
package com.garsario.module_mall.view.order;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.garsario.module_mall.R;
import com.garsario.module_user.view.UserMainUI;
import com.garsario.status.AppTestBase;
import com.google.gson.JsonObject;
import com.telnevan.frame.core.BaseSP;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Signed in as PHONE with one address; orders are made through the stand-in. */
abstract class OrderTestBase extends AppTestBase {
    /**
     * Id of the default receiving address read back in signIn; every order() call sends it, so all
     * test orders share one delivery address.
     */
    private long mAddressId;

    @Before
    public void signIn() {
        // The token is stored first so that screens opened later send their requests as PHONE.
        BaseSP.getInstance().put("token", server.tokenOf(PHONE));
        JsonObject a = params("name", "张三", "phoneNumber", "13812345678", "detailAddress", "人民南路1号",
                "province", "四川省", "city", "成都市", "region", "武侯区");
        server.call(PHONE, "member/address/add", a);
        // The id is read back through the default-address query, which relies on the newly added
        // address being the member's default.
        mAddressId = server.call(PHONE, "member/address/getDefaultReceivingAddress", null)
                .getAsJsonObject("data").get("id").getAsLong();
    }

    static JsonObject params(String... kv) {
        JsonObject o = new JsonObject();
        // Arguments are key, value pairs and every value is added as a string, e.g. quantity "2";
        // an odd count throws ArrayIndexOutOfBoundsException at the last key.
        for (int i = 0; i < kv.length; i += 2) o.addProperty(kv[i], kv[i + 1]);
        return o;
    }

    /** An order of two of product 1's first SKU, moved on to the status. */
    long order(int status) {
        JsonObject p = params("skuId", "1001", "quantity", "2", "memberReceiveAddressId", "" + mAddressId);
        long id = server.call(PHONE, "member/order/createOrder", p).getAsJsonObject("data").get("orderId").getAsLong();
        // The status is set directly on the server instead of by paying or shipping, so a test can
        // start from any stage.
        server.setOrderStatus(id, status);
        return id;
    }

    static JsonObject detail(long id) {
        return server.call(PHONE, "member/order/getOrderDetail", params("orderId", "" + id));
    }

    /** Builds the screen of the last started intent (ARouter starts it from the application). */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T start(Class<T> expected) {
        // getNextStartedActivity removes the intent from the queue, so each call consumes one
        // started screen; with nothing started it returns null and the next line throws.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        org.junit.Assert.assertEquals(expected.getName(), intent.getComponent().getClassName());
        // setup() drives the activity through create, start, resume and visible, so its views are
        // ready for findViewById.
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    /** The user centre's order entry (an R.id of user_ui_main) opens the order list. */
    static MallMyOrderUI openOrders(int entry) {
        Robolectric.buildActivity(UserMainUI.class).setup().get().findViewById(entry).performClick();
        return start(MallMyOrderUI.class);
    }

    static MallMyOrderFM tab(MallMyOrderUI ui, int index) {
        for (Fragment f : ui.getSupportFragmentManager().getFragments())
            if (f.getArguments().getInt("orderStatus") == index) return (MallMyOrderFM) f;
        throw new AssertionError("tab " + index + " not built");
    }

    static int rows(MallMyOrderFM fm) {
        return fm.getAdapter().getDatas().size();
    }

    static View row(MallMyOrderFM fm, int position) {
        // A holder exists only once the list has laid out that position, so the lookup is waited
        // on before it is repeated for the result.
        waitUntil(() -> fm.getRecyclerView().findViewHolderForAdapterPosition(position) != null);
        return fm.getRecyclerView().findViewHolderForAdapterPosition(position).itemView;
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** Taps the confirm button of the confirmation dialog on screen. */
    static void confirm(String message) {
        android.app.Dialog d = ShadowDialog.getLatestDialog();
        // The message is checked first so a tap never confirms a different dialog than the one the
        // test expects.
        org.junit.Assert.assertEquals(message, text(d.getWindow().getDecorView(), R.id.base_dialog_msg));
        d.findViewById(R.id.base_dialog_confirm).performClick();
    }
}
