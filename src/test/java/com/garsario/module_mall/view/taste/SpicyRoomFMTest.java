/*
 * Checks the spicy-room tab of the main screen. The first product of the server's list becomes a
 * header image, and the rest fill a two-column staggered grid. Later pages are appended to the
 * grid, and the grid's item decorations space the columns. Expected values come from the same list
 * endpoint the fragment loads, so no product is written into the tests.
 */
package com.garsario.module_mall.view.taste;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.TypedValue;
import android.view.View;

import com.garsario.status.AppTestBase;
import com.garsario.status.R;
import com.garsario.status.view.home.MainUI;
import com.garsario.status.view.home.MainUITest;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class SpicyRoomFMTest extends AppTestBase {

    /**
     * Calls the list endpoint with no member (null) and the given page number and size.
     */
    private static JsonObject page(int pageNum, int pageSize) {
        JsonObject params = new JsonObject();
        params.addProperty("pageNum", pageNum);
        params.addProperty("pageSize", pageSize);
        return server.call(null, "home/getSpicyRoomProductList", params);
    }

    private static String headerTarget(SpicyRoomFM spicy) {
        spicy.getAdapter().getHeaderView().findViewById(R.id.image).performClick();
        // Idling the main looper lets work posted by the click run before the started intent is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent details = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return details.getStringExtra("productId");
    }

    @Test
    public void firstProductFillsTheHeaderAndTheRestTheGrid() {
        MainUI ui = MainUITest.start();
        ui.findViewById(R.id.slj).performClick();
        SpicyRoomFM spicy = (SpicyRoomFM) MainUITest.shown(ui);
        // A page of 40 is taken as the whole list; its size minus the one header item is what the
        // grid should hold after the first load.
        JsonArray all = page(1, 40).getAsJsonArray("data");
        waitUntil(() -> spicy.getAdapter().getDatas().size() == all.size() - 1);
        // Grid item 0 is the server's second product; e.g. a list [a, b, c] gives header a and
        // grid [b, c].
        assertEquals(all.get(1).getAsJsonObject().get("id").getAsInt(), spicy.getAdapter().getDatas().get(0).getId());
        assertNull(spicy.getAdapter().getFooterView());   // one short page
        assertEquals(all.get(0).getAsJsonObject().get("id").getAsString(), headerTarget(spicy));
    }

    @Test
    public void laterPagesKeepTheHeaderAndAnEmptyOneAddsNothing() throws Exception {
        MainUI ui = MainUITest.start();
        ui.findViewById(R.id.slj).performClick();
        SpicyRoomFM spicy = (SpicyRoomFM) MainUITest.shown(ui);
        int firstPage = page(1, 40).getAsJsonArray("data").size() - 1;
        waitUntil(() -> spicy.getAdapter().getDatas().size() == firstPage);

        // A footer is attached by hand so that clicking it loads page 2, which comes back empty;
        // the empty page removes the footer and adds no items.
        spicy.getAdapter().setFooterView(spicy.createFooterView());
        spicy.getAdapter().getFooterView().performClick();   // page 2: empty
        waitUntil(() -> spicy.getAdapter().getFooterView() == null);
        assertEquals(firstPage, spicy.getAdapter().getDatas().size());

        JsonObject reply = page(1, 3);
        // Feeds a reply straight into the success handler as page 2 of size 20. Unlike page 1, its
        // first item is appended to the grid rather than taken as the header, so the grid grows by
        // all 3 items.
        spicy.handleHttpSuccessJson(new JSONObject(reply.toString()), 2, 20);
        assertEquals(firstPage + 3, spicy.getAdapter().getDatas().size());
        assertEquals(reply.getAsJsonArray("data").get(0).getAsJsonObject().get("id").getAsInt(),
                spicy.getAdapter().getDatas().get(firstPage).getId());
        // The header still targets the first product of page 1.
        assertEquals(page(1, 1).getAsJsonArray("data").get(0).getAsJsonObject().get("id").getAsString(), headerTarget(spicy));
    }

    @Test
    public void eachColumnHasAFullOuterGapAndHalfTheGapBetweenThem() {
        MainUI ui = MainUITest.start();
        ui.findViewById(R.id.slj).performClick();
        SpicyRoomFM spicy = (SpicyRoomFM) MainUITest.shown(ui);
        RecyclerView list = spicy.mRecyclerView;
        waitUntil(() -> list.getChildCount() > 2);
        // 10dp converted to pixels at the test display's density.
        int gap = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, list.getResources().getDisplayMetrics());
        for (int column = 0; column < 2; column++) {
            // Position 0 is the header, so positions 1 and 2 are the first item of each column.
            View item = list.getLayoutManager().findViewByPosition(1 + column);   // after the header
            assertEquals(column, ((StaggeredGridLayoutManager.LayoutParams) item.getLayoutParams()).getSpanIndex());
            // The outer side gets the full gap and the inner side half, mirrored between the
            // columns. E.g. with gap 10, column 0 has 10 left and 5 right, and column 1 has 5 left
            // and 10 right. Halving is integer division, so a gap of 15 gives 7.
            assertEquals(column == 0 ? gap : gap / 2, list.getLayoutManager().getLeftDecorationWidth(item));
            assertEquals(column == 0 ? gap / 2 : gap, list.getLayoutManager().getRightDecorationWidth(item));
        }
    }
}
