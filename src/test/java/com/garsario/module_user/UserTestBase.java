package com.garsario.module_user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.BottomNavigationView;
import android.view.View;
import android.widget.TextView;

import com.garsario.lib_comn.model.User;
import com.garsario.lib_comn.tools.UserTools;
import com.garsario.status.AppTestBase;
import com.garsario.status.view.home.MainUI;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The user centre's tests: the member logs in as the app's login stores it, MainUI's "mine" tab is
 * opened, and the screens are started from the intents its taps send.
 */
public abstract class UserTestBase extends AppTestBase {

    /**
     * Set by openMine. tapOpens reads from it, so openMine must run before any tap on the mine
     * tab.
     */
    protected Activity mine;

    /** Logs {@code phone} in through member/login and stores the member as the login screens do. */
    protected static void login(String phone) {
        JsonObject p = new JsonObject();
        p.addProperty("phone", phone);
        p.addProperty("password", "123456");
        // The reply's data holds memberInfoVo, tokenHead and token.
        JsonObject data = server.call(null, "member/login", p).getAsJsonObject("data");
        User user = new Gson().fromJson(data.get("memberInfoVo"), User.class);
        // The stored token is the head and the token joined by one space, e.g. "H" and "t" give "H
        // t".
        user.setToken(data.get("tokenHead").getAsString() + " " + data.get("token").getAsString());
        user.setPassword("123456");
        UserTools.getInstance().setUserLogin(user);
    }

    /** Starts the app's main screen, opens its mine tab and waits until it shows the member or the login invitation. */
    protected Activity openMine() {
        mine = Robolectric.buildActivity(MainUI.class).setup().get();
        ((BottomNavigationView) mine.findViewById(R.id.bottomNavigationView)).setSelectedItemId(R.id.mine);
        // The name view only exists once the tab's content is created, so it is checked for null
        // before its text is read.
        waitUntil(() -> mine.findViewById(R.id.user_main_name) != null && !text(mine, R.id.user_main_name).isEmpty());
        return mine;
    }

    /** Taps a view and returns the intent of the screen that opened, checking its class. */
    protected static Intent tapOpens(Activity on, int id, String screen) {
        on.findViewById(id).performClick();
        // Runs the main looper so that an activity start posted by the click is recorded before it
        // is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // This removes the intent from the queue, so each started screen can be read only once.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("nothing opened for " + screen, intent);
        assertEquals(screen, intent.getComponent().getClassName());
        return intent;
    }

    protected static <T extends Activity> T start(Class<T> screen, Intent intent) {
        // setup() takes the screen through create, start and resume, so its views exist and its
        // loads have begun.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    protected static String text(Activity on, int id) {
        return ((TextView) on.findViewById(id)).getText().toString();
    }

    protected static boolean shown(Activity on, int id) {
        return on.findViewById(id).getVisibility() == View.VISIBLE;
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The fan of the seed member, registered with its invite code GS8888. */
    protected static final String FAN = "13900139000";

    protected static JsonObject params(Object... kv) {
        JsonObject p = new JsonObject();
        // Arguments are name–value pairs, and each value is stored as its string form: 1 becomes
        // "1". An odd count throws on the last name.
        for (int i = 0; i < kv.length; i += 2) p.addProperty((String) kv[i], String.valueOf(kv[i + 1]));
        return p;
    }

    /** {@code phone} buys {@code quantity} of SKU 1001 and the order is paid; returns what was paid. */
    protected static double buyAndPay(String phone, int quantity) {
        server.call(phone, "member/address/add", params("name", "收货人", "phoneNumber", phone, "detailAddress", "人民路1号",
                "province", "四川省", "city", "成都市", "region", "武侯区"));
        String addressId = server.call(phone, "member/address/list", params("page", 1, "limit", 10))
                .getAsJsonArray("data").get(0).getAsJsonObject().get("id").getAsString();
        JsonObject order = server.call(phone, "member/order/createOrder",
                params("skuId", 1001, "quantity", quantity, "memberReceiveAddressId", addressId)).getAsJsonObject("data");
        // The order is marked paid on the server directly, with no payment screen.
        server.markPaid(order.get("orderId").getAsLong());
        // The server's total for the order, which the sales and wallet checks compare against.
        return order.get("totalAmount").getAsDouble();
    }
}
