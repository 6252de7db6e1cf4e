/*
 * Searches from the product search screen and follows a result into product details. next() builds
 * each step from the intent the previous step started, so every hop also checks which screen was
 * launched.
 */
package com.garsario.module_mall.view.search;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.alibaba.android.arouter.launcher.ARouter;
import com.garsario.module_mall.R;
import com.garsario.module_mall.view.goods.MallGoodsDetailsUI;
import com.garsario.module_mall.view.type.MallTypeFMTest;
import com.garsario.status.AppTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

public class MallSearchUITest extends AppTestBase {

    @Test
    public void searchListsTheMatchingProductsAndOpensOne() {
        ARouter.getInstance().build("/mall/MallSearchUI").navigation();
        ProductSearchUI search = next(ProductSearchUI.class);
        ((EditText) search.findViewById(R.id.comn_title)).setText(" 牛 ");
        search.findViewById(R.id.comn_title_right).performClick();

        MallSearchUI results = next(MallSearchUI.class);
        // The named product being shown means the results are bound before the count is read.
        waitUntil(() -> MallTypeFMTest.shown(results.getWindow().getDecorView(), "手撕素牛排") != null);
        RecyclerView list = results.findViewById(R.id.recyclerView);
        // the five products named or described with the keyword, and no other
        assertEquals(5, list.getAdapter().getItemCount());

        View item = MallTypeFMTest.shown(results.getWindow().getDecorView(), "手撕素牛排");
        // shown() may return a text view or its clickable parent, so the loop climbs to the list's
        // direct child, the row view the adapter created.
        while (item.getParent() != list)
            item = (View) item.getParent();
        item.performClick();
        // The product id travels as a string extra.
        assertEquals("2", next(MallGoodsDetailsUI.class).getIntent().getStringExtra("productId"));
    }

    /** Creates the screen the app started last. */
    static <T extends Activity> T next(Class<T> type) {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        // The start may come after the click returns, so the test waits with peek, which leaves
        // the queue alone, and then takes the intent with get, which removes it.
        waitUntil(() -> app.peekNextStartedActivity() != null);
        Intent intent = app.getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
