/*
 * These Robolectric tests cover the mall home feed fragment inside MainUI and the screens its
 * header opens. They start the main activity through MainUITest, then wait on the feed adapter's
 * data, the header tabs and the footer. They follow navigation by reading the next started intent
 * from the shadow application. Expected data comes from the same test server calls the app makes,
 * such as home/queryProductList and home/content, so the assertions do not hard-code feed
 * contents.
 */
package com.garsario.module_mall.view.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.garsario.status.AppTestBase;
import com.garsario.status.R;
import com.garsario.status.view.home.MainUI;
import com.garsario.status.view.home.MainUITest;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.telnevan.frame.core.BaseSP;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

public class MallIndexRFMTest extends AppTestBase {

    private static Intent nextStarted() {
        // Idling the main looper first runs any click handler that posted its startActivity.
        // Without it the intent may not be recorded yet, and the call returns null.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static String title(android.app.Activity ui) {
        // The screens under test share this common title view id, so one helper reads all their
        // titles.
        return ((TextView) ui.findViewById(R.id.comn_title_content)).getText().toString();
    }

    @Test
    public void homeFeedPagesToAShortPageRefreshesAndOpensAProduct() {
        MainUI ui = MainUITest.start();
        MallIndexRFM home = (MallIndexRFM) MainUITest.shown(ui);
        // The first page holds 20 items, and the footer being present means more pages can load.
        waitUntil(() -> home.getAdapter().getDatas().size() == 20 && home.getAdapter().getFooterView() != null);
        TabLayout tabs = home.getAdapter().getHeaderView().findViewById(R.id.headTabLayout);
        waitUntil(() -> tabs.getTabCount() == 5);
        assertEquals("全部", tabs.getTabAt(0).getText());

        home.getAdapter().getFooterView().performClick();
        home.getAdapter().getFooterView().performClick();   // again while page 2 loads: no page 3
        // Two quick footer taps must leave the second entry of getPageInfo at 2. This proves the
        // tap made during loading did not request page 3.
        assertEquals(2, home.getPageInfo()[1]);
        waitUntil(() -> home.getAdapter().getDatas().size() == 30);
        assertNull(home.getAdapter().getFooterView());   // 10 of 20: the last page
        // A refresh drops the 30 loaded items back to the first page of 20.
        home.onRefresh();
        waitUntil(() -> home.getAdapter().getDatas().size() == 20);

        // Adapter position 1 is the first data item, because position 0 holds the header. The
        // short idle lets the scrolled layout settle before the holder is looked up.
        home.getRecyclerView().scrollToPosition(1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        RecyclerView.ViewHolder first = home.getRecyclerView().findViewHolderForAdapterPosition(1);
        assertEquals(home.getAdapter().getDatas().get(0).getName(),
                ((TextView) first.itemView.findViewById(R.id.title)).getText().toString());
        first.itemView.performClick();
        Intent details = nextStarted();
        assertEquals("com.garsario.module_mall.view.goods.MallGoodsDetailsUI", details.getComponent().getClassName());
        // The product id is passed as a string extra, so the int id is turned into a string for
        // the comparison.
        assertEquals("" + home.getAdapter().getDatas().get(0).getId(), details.getStringExtra("productId"));
    }

    @Test
    public void categoryTabFiltersTheFeed() {
        MainUI ui = MainUITest.start();
        MallIndexRFM home = (MallIndexRFM) MainUITest.shown(ui);
        TabLayout tabs = home.getAdapter().getHeaderView().findViewById(R.id.headTabLayout);
        waitUntil(() -> tabs.getTabCount() == 5 && home.getAdapter().getDatas().size() == 20);
        // The query mirrors what the tab for category 1 requests, so the expected list comes from
        // the server independently of the fragment.
        JsonObject query = new JsonObject();
        query.addProperty("categoryId", "1");
        query.addProperty("pageSize", 20);
        JsonArray first = server.call(null, "home/queryProductList", query).getAsJsonArray("data");
        // Tab 0 is 全部, the unfiltered feed, so index 1 is the first category.
        tabs.getTabAt(1).select();
        waitUntil(() -> home.getAdapter().getDatas().size() == first.size());
        assertEquals(first.get(0).getAsJsonObject().get("id").getAsInt(), home.getAdapter().getDatas().get(0).getId());
    }

    @Test
    public void headerEntriesOpenTheirScreens() {
        MainUI ui = MainUITest.start();
        View head = ((MallIndexRFM) MainUITest.shown(ui)).getAdapter().getHeaderView();

        head.findViewById(R.id.homeHeadLeft).performClick();
        // The left and right header entries send type "1" and "2" respectively. The test builds
        // only the type "2" screen.
        Intent hot = nextStarted();
        assertEquals("1", hot.getStringExtra("type"));
        head.findViewById(R.id.homeHeadRight).performClick();
        Intent fresh = nextStarted();
        assertEquals("2", fresh.getStringExtra("type"));
        MallHotAndNewUI freshUI = Robolectric.buildActivity(MallHotAndNewUI.class, fresh).setup().get();
        JsonArray newList = server.call(null, "home/content", null).getAsJsonObject("data").getAsJsonArray("newProductList");
        RecyclerView grid = freshUI.findViewById(R.id.recyclerView);
        // That screen should list as many items as newProductList in home/content and carry the
        // title 爽辣尝鲜.
        waitUntil(() -> grid.getAdapter().getItemCount() == newList.size());
        assertEquals("爽辣尝鲜", title(freshUI));

        head.findViewById(R.id.homeVipJoin).performClick();
        MallHomeVipUI vip = Robolectric.buildActivity(MallHomeVipUI.class, nextStarted()).setup().get();
        assertEquals("会员权益", title(vip));
        vip.findViewById(R.id.vipJoin).performClick();
        // The join button on the member page closes it.
        assertTrue(vip.isFinishing());
        head.findViewById(R.id.homePlayJoin).performClick();
        assertEquals(MallHomePlayUI.class.getName(), nextStarted().getComponent().getClassName());

        head.findViewById(R.id.homeCardJoin).performClick();   // logged out: login first
        assertEquals("com.garsario.module_login.ui.login.LoginUI", nextStarted().getComponent().getClassName());
        // Writing the token and isLogin into BaseSP stands in for a login, so the second tap
        // reaches the card screen.
        BaseSP.getInstance().put("token", server.tokenOf(PHONE));
        BaseSP.getInstance().put("isLogin", true);
        head.findViewById(R.id.homeCardJoin).performClick();
        assertEquals(MallHomeCardUI.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void cardDialogTakesTheAllowedCardAndAQuantityToPayment() {
        MallHomeCardUI card = Robolectric.buildActivity(MallHomeCardUI.class).setup().get();
        assertEquals("赠卡给TA", title(card));
        // The dialog can only open after card/allowList has answered, so the wait keeps tapping
        // cardJoin until a dialog with a view exists.
        waitUntil(() -> {
            if (card.getSupportFragmentManager().findFragmentByTag("MallHomeCardDialog") == null)
                card.findViewById(R.id.cardJoin).performClick();   // until card/allowList has answered
            Fragment f = card.getSupportFragmentManager().findFragmentByTag("MallHomeCardDialog");
            return f != null && f.getView() != null;
        });
        View dialog = card.getSupportFragmentManager().findFragmentByTag("MallHomeCardDialog").getView();
        assertEquals("¥ 88.00", ((TextView) dialog.findViewById(R.id.cardPrice)).getText().toString());
        assertEquals("¥ 68.00", ((TextView) dialog.findViewById(R.id.cardVipPrice)).getText().toString());
        TextView number = dialog.findViewById(R.id.cardNumber);
        dialog.findViewById(R.id.cardNumberRemove).performClick();
        // Removing at quantity 1 leaves 1, the lowest the dialog allows, and one add makes it 2.
        assertEquals("1", number.getText().toString());
        dialog.findViewById(R.id.cardNumberAdd).performClick();
        assertEquals("2", number.getText().toString());
        dialog.findViewById(R.id.cardCommit).performClick();
        // Committing the dialog leads on to payment.
        assertEquals("com.garsario.module_mall.view.pay.MallPaymentUI", nextStarted().getComponent().getClassName());
    }
}
