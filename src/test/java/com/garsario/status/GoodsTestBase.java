package com.garsario.status;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.exception.NoRouteFoundException;
import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.garsario.lib_comn.model.User;
import com.garsario.lib_comn.tools.UserTools;
import com.google.gson.JsonObject;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

/**
 * Steps the shop tests share: logging the seed member in, following the app to the screen it
 * starts, and reading what a screen or toast shows.
 */
public abstract class GoodsTestBase extends AppTestBase {

    /** Logs PHONE in as the login screen does, and waits for the cart count it loads. */
    protected static void login() {
        UserTools.getInstance().setUserLogin(new User().setPhone(PHONE).setVip("0").setToken(server.tokenOf(PHONE)));
        waitUntil(() -> UserTools.getInstance().getCartSize() == 0);
    }

    /** Calls an API path as PHONE and returns its data object. */
    protected static JsonObject data(String path, Object... params) {
        JsonObject p = new JsonObject();
        for (int i = 0; i < params.length; i += 2)
            p.addProperty((String) params[i], String.valueOf(params[i + 1]));
        return server.call(PHONE, path, p).getAsJsonObject("data");
    }

    /** Gives PHONE a delivery address (the first one becomes the default). */
    protected static void addAddress() {
        data("member/address/add", "name", "张三", "phoneNumber", "13812345678", "detailAddress", "人民南路1号",
                "areaId", 510001001);
    }

    /** Creates the screen the app started last. */
    protected static <T extends Activity> T next(Class<T> type) {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        waitUntil(() -> app.peekNextStartedActivity() != null);
        Intent intent = app.getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Asserts the app went to this ARouter path: to the screen registered for it, or, while no
     * screen is registered for it yet, to ARouter's "no route" notice naming it.
     */
    protected static void assertRoute(String path) {
        Class<?> target = null;
        try {
            Postcard card = ARouter.getInstance().build(path);
            LogisticsCenter.completion(card);
            target = card.getDestination();
        } catch (NoRouteFoundException e) {
            waitUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("[" + path + "]"));
            return;
        }
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        waitUntil(() -> app.peekNextStartedActivity() != null);
        assertEquals(target.getName(), app.getNextStartedActivity().getComponent().getClassName());
    }

    protected static String toast() {
        return String.valueOf(ShadowToast.getTextOfLatestToast());
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    /** The view under root that shows this text. */
    protected static View find(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString()))
            return root;
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = find(((ViewGroup) root).getChildAt(i), text);
                if (v != null)
                    return v;
            }
        return null;
    }
}
