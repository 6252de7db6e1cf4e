package com.garsario.module_mall.view.cart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.garsario.module_mall.R;
import com.garsario.status.AppTestBase;
import com.google.gson.JsonObject;
import com.telnevan.frame.core.BaseSP;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class CartTest extends AppTestBase {

    static JsonObject p(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2)
            o.addProperty((String) kv[i], kv[i + 1].toString());
        return o;
    }

    static void login() {
        BaseSP.getInstance().put("token", server.tokenOf(PHONE));
        BaseSP.getInstance().put("isLogin", true);
    }

    static View row(RecyclerView rv, int position) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 4000);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    MallCartUI openCart() {
        ARouter.getInstance().build("/mall/CartUI").navigation();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return Robolectric.buildActivity(MallCartUI.class, intent).setup().get();
    }

    @Test
    public void showsTheCartGroupedByStore() {
        login();
        server.call(PHONE, "cart/add", p("skuId", 1001, "quantity", 2));
        server.call(PHONE, "cart/add", p("skuId", 1012, "quantity", 1));
        MallCartUI ui = openCart();
        RecyclerView rv = ui.findViewById(R.id.recyclerView);
        waitUntil(() -> rv.getAdapter().getItemCount() == 2);
        View first = row(rv, 0), second = row(rv, 1);
        assertEquals("爽辣食界自营店", text(first, R.id.storeName));
        assertEquals(View.VISIBLE, first.findViewById(R.id.interval).getVisibility());
        assertEquals(View.GONE, second.findViewById(R.id.interval).getVisibility());
        assertEquals("怀旧辣丝", text(first, R.id.name));
        assertEquals("2", text(second, R.id.numbers));
        assertEquals("13.9", text(second, R.id.price));
        assertTrue(text(second, R.id.attrs).startsWith("微辣 100g"));
    }
}
