package com.garsario.status;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.exception.NoRouteFoundException;
import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.garsario.status.view.home.MainUI;
import com.google.gson.JsonObject;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

/**
 * Steps the shop tests share: logging the seed member in, following the app to the screen it
 * starts, and reading what a screen or toast shows.
 */
public abstract class GoodsTestBase extends AppTestBase {

    /** Calls an API path as PHONE and returns its data object. */
    protected static JsonObject data(String path, Object... params) {
        JsonObject p = new JsonObject();
        // Name–value pairs, each value stored as its string form. An odd count throws on the last
        // name.
        for (int i = 0; i < params.length; i += 2)
            p.addProperty((String) params[i], String.valueOf(params[i + 1]));
        return server.call(PHONE, path, p).getAsJsonObject("data");
    }

    /** Gives PHONE a delivery address (the first one becomes the default). */
    protected static void addAddress() {
        // Gives the area as one id rather than province, city and region.
        data("member/address/add", "name", "张三", "phoneNumber", "13812345678", "detailAddress", "人民南路1号",
                "areaId", 510001001);
    }

    /** Creates the screen the app started last. */
    protected static <T extends Activity> ActivityController<T> started(Class<T> type) {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        // The start may follow an HTTP reply, so the code waits. peek does not remove the intent.
        waitUntil(() -> app.peekNextStartedActivity() != null);
        Intent intent = app.getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup();
    }

    protected static <T extends Activity> T next(Class<T> type) {
        return started(type).get();
    }

    /** The main screen on its home tab, once the product list has loaded. */
    protected static MainUI home() {
        MainUI main = Robolectric.buildActivity(MainUI.class).setup().get();
        RecyclerView list = main.findViewById(R.id.recyclerView);
        // More than 20 items means the product list has arrived and been bound.
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 20);
        // An exact 1080 × 20000 size lays out rows far down the list, so find() can reach them.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        return main;
    }

    /** Taps the product of this name in the home tab's list. */
    protected static void tapProduct(MainUI main, String name) {
        View item = find(main.findViewById(R.id.recyclerView), name);
        // Climbs from the text to the row that is the list's direct child, the view the tap is
        // sent to. A name that is not found leaves item null and throws.
        while (!(item.getParent() instanceof RecyclerView))
            item = (View) item.getParent();
        item.performClick();
    }

    /**
     * Asserts the action takes the app to this ARouter path: to the screen registered for it, or,
     * while no screen is registered for it yet, to ARouter's "no route" notice naming it.
     * Returns the intent that started the screen.
     */
    protected static Intent assertRoute(String path, Runnable action) {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        while (app.getNextStartedActivity() != null) ;
        // Clears toasts so an earlier "no route" notice cannot match.
        ShadowToast.reset();
        action.run();
        try {
            Postcard card = ARouter.getInstance().build(path);
            // Throws NoRouteFoundException when no screen is registered for the path.
            LogisticsCenter.completion(card);
            Class<?> target = card.getDestination();
            waitUntil(() -> app.peekNextStartedActivity() != null);
            Intent started = app.getNextStartedActivity();
            assertEquals(target.getName(), started.getComponent().getClassName());
            return started;
        } catch (NoRouteFoundException e) {
            // ARouter's notice names the missing path in square brackets.
            waitUntil(() -> toast().contains("[" + path + "]"));
            return null;
        }
    }

    protected static String toast() {
        // With no toast shown, this gives "null" instead of null, so callers can call contains()
        // safely.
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
        // Returns the first match in depth-first order, or null when no view shows the text.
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
