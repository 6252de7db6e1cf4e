/*
 * Robolectric tests of the mall's delivery addresses: the list reached from the user tab, the add
 * and edit form, the three-level area picker and choosing an address for an order. Helpers from
 * CartTest build request bodies, lay out list rows and fetch started intents, while server calls
 * seed addresses and read back what the screens saved. Screens started for a result are built from
 * the parent's recorded intent by child(), and their results are fed back with returnResult(),
 * which requires the child to have finished first.
 */
package com.garsario.module_mall.view.address;

import static com.garsario.module_mall.view.cart.CartTest.p;
import static com.garsario.module_mall.view.cart.CartTest.row;
import static com.garsario.module_mall.view.cart.CartTest.started;
import static com.garsario.module_mall.view.cart.CartTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.BottomNavigationView;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.garsario.module_mall.R;
import com.garsario.module_mall.view.cart.MallCartOrderCreatUI;
import com.garsario.status.AppTestBase;
import com.garsario.status.view.home.MainUI;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.telnevan.frame.core.HttpFrame.BaseHttp;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Delivery addresses: the list opened from the user centre, the form, the area picker, picking. */
public class AddressTest extends AppTestBase {

    /**
     * Adds an address for the test member in area 510001001, which the tests expect to show as
     * 四川省成都市武侯区; the detail address is the name followed by 家.
     */
    static void addAddress(String name) {
        server.call(PHONE, "member/address/add", p("name", name, "phoneNumber", "13700001111",
                "detailAddress", name + "家", "areaId", 510001001));
    }

    static JsonArray addresses() {
        return server.call(PHONE, "member/address/list", p()).getAsJsonArray("data");
    }

    /** The address list, opened from the user centre's address entry. */
    static MallAddressManageLUI openList(int rows) {
        // Logs in, then reaches the list as a user does: the mine tab of the main screen and its
        // address entry.
        login();
        MainUI main = Robolectric.buildActivity(MainUI.class).setup().get();
        ((BottomNavigationView) main.findViewById(R.id.bottomNavigationView)).setSelectedItemId(R.id.mine);
        // Idling lets the tab switch commit its fragment before the address entry is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.user_main_address).performClick();
        // Built from the intent the address entry started, found by class with started().
        MallAddressManageLUI list = Robolectric.buildActivity(MallAddressManageLUI.class,
                started(MallAddressManageLUI.class)).setup().get();
        RecyclerView rv = list.findViewById(R.id.recyclerView);
        // Ready once the adapter holds the expected count and the empty background shows only when
        // there are no rows.
        waitUntil(() -> rv.getAdapter().getItemCount() == rows
                && list.findViewById(R.id.recyclerViewBg).getVisibility() == (rows == 0 ? View.VISIBLE : View.GONE));
        return list;
    }

    static boolean isDefault(View row) {
        // The default marker is recognised by the resource its drawable was created from.
        return shadowOf(((ImageView) row.findViewById(R.id.defaultAddressImage)).getDrawable())
                .getCreatedFromResId() == R.mipmap.base_radio_down;
    }

    /** Starts the activity the given one started for a result; returns it built. */
    static <T extends Activity> T child(Activity parent, Class<T> type) {
        // peek leaves the request pending so returnResult can take it later.
        Intent intent = shadowOf(parent).peekNextStartedActivityForResult().intent;
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Hands the child's result back to the parent that started it. */
    static void returnResult(Activity parent, Activity child) {
        // Takes the parent's pending request and passes the child's result code and intent back as
        // its answer; the child must already have called finish.
        ShadowActivity.IntentForResult asked = shadowOf(parent).getNextStartedActivityForResult();
        ShadowActivity c = shadowOf(child);
        assertTrue(child.isFinishing());
        shadowOf(parent).receiveResult(asked.intent, c.getResultCode(), c.getResultIntent());
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static void submitRefused(Activity form, String message) {
        form.findViewById(R.id.submit).performClick();
        assertEquals(message, ShadowToast.getTextOfLatestToast());
    }

    /** Taps the row of the given area and waits for the next level (null: the chosen district). */
    static void pick(MallAddressAreaSelectUI area, String name, String firstOfNextLevel) {
        ListView list = area.findViewById(R.id.list);
        int i = 0;
        while (!list.getAdapter().getItem(i).toString().contains("name=" + name)) i++;
        list.performItemClick(null, i, i);
        // Picking a district loads nothing further, so the wait is for the district header to show
        // its name; otherwise it waits for the next level's list, starting with the given first
        // item.
        if (firstOfNextLevel == null)
            waitUntil(() -> text(area, R.id.qu).equals(name));
        else
            waitUntil(() -> list.getAdapter().getCount() > 0
                    && list.getAdapter().getItem(0).toString().contains("name=" + firstOfNextLevel));
    }

    @Test
    public void theListMarksTheDefaultSetsAnotherAndDeletesOnceConfirmed() {
        addAddress("张三");
        addAddress("李四");
        MallAddressManageLUI list = openList(2);
        RecyclerView rv = list.findViewById(R.id.recyclerView);
        assertEquals("李四", text(row(rv, 1), R.id.name));
        // Area names, a full-width space, then the detail address.
        assertEquals("四川省成都市武侯区　李四家", text(row(rv, 1), R.id.addressInfo));
        // The first address added is the default.
        assertTrue(isDefault(row(rv, 0)) && !isDefault(row(rv, 1)));

        row(rv, 1).findViewById(R.id.defaultAddress).performClick();
        waitUntil(() -> isDefault(row(rv, 1)) && !isDefault(row(rv, 0)));
        // The server now marks the second address as default.
        assertEquals(1, addresses().get(1).getAsJsonObject().get("defaultStatus").getAsInt());

        row(rv, 0).findViewById(R.id.removeAddress).performClick();
        // The dialog must be confirmed before anything is removed.
        assertEquals(2, addresses().size());
        ShadowDialog.getLatestDialog().findViewById(R.id.base_dialog_confirm).performClick();
        waitUntil(() -> rv.getAdapter().getItemCount() == 1);
        assertEquals("李四", addresses().get(0).getAsJsonObject().get("name").getAsString());

        row(rv, 0).findViewById(R.id.removeAddress).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.base_dialog_confirm).performClick();
        // Removing the last address shows the empty background.
        waitUntil(() -> list.findViewById(R.id.recyclerViewBg).getVisibility() == View.VISIBLE);
        assertEquals(0, addresses().size());
    }

    @Test
    public void addingChecksTheFormAndPicksTheAreaLevelByLevel() {
        MallAddressManageLUI list = openList(0);
        list.findViewById(R.id.submit).performClick();
        MallAddressAddUI form = child(list, MallAddressAddUI.class);
        assertEquals("新增收货地址", text(form, R.id.comn_title_content));
        // The form refuses in field order: name, phone, area, then detail address.
        submitRefused(form, "请输入收货人姓名");
        type(form, R.id.name, "王五");
        submitRefused(form, "请输入收货人手机号码");
        type(form, R.id.phone, "13600002222");
        submitRefused(form, "请选择所在地区");

        form.findViewById(R.id.areaLin).performClick();
        MallAddressAreaSelectUI area = child(form, MallAddressAreaSelectUI.class);
        ListView levels = area.findViewById(R.id.list);
        // The province level has loaded once the adapter holds its five entries.
        waitUntil(() -> levels.getAdapter() != null && levels.getAdapter().getCount() == 5);
        pick(area, "四川省", "成都市");
        pick(area, "成都市", "武侯区");
        // The city's first district is 武侯区 but 锦江区 is picked, so the saved area is not simply the
        // first row.
        pick(area, "锦江区", null);
        area.findViewById(R.id.areaSave).performClick();
        // Saving finishes the picker; its result fills the form's area name.
        returnResult(form, area);
        assertEquals("四川省成都市锦江区", text(form, R.id.areaName));

        submitRefused(form, "请输入详细地址");
        type(form, R.id.address, "春熙路8号");
        form.findViewById(R.id.submit).performClick();
        waitUntil(form::isFinishing);
        JsonObject saved = addresses().get(0).getAsJsonObject();
        assertEquals("王五", saved.get("name").getAsString());
        assertEquals("锦江区", saved.get("region").getAsString());
        // The saved area id is the chosen district's.
        assertEquals("510001002", saved.get("areaId").getAsString());
        // The finished form's result makes the list reload with the new row.
        returnResult(list, form);
        RecyclerView rv = list.findViewById(R.id.recyclerView);
        waitUntil(() -> rv.getAdapter().getItemCount() == 1);
        assertEquals("王五", text(row(rv, 0), R.id.name));
    }

    @Test
    public void theAreaHeadersReopenTheirLevelsAndOnlyADistrictIsSaved() {
        login();
        MallAddressAreaSelectUI area = Robolectric.buildActivity(MallAddressAreaSelectUI.class).setup().get();
        ListView levels = area.findViewById(R.id.list);
        waitUntil(() -> levels.getAdapter() != null && levels.getAdapter().getCount() == 5);
        pick(area, "四川省", "成都市");
        pick(area, "成都市", "武侯区");
        area.findViewById(R.id.shi).performClick();   // the cities of 四川省 again
        // The two cities of 四川省 are listed again.
        waitUntil(() -> levels.getAdapter().getCount() == 2);
        area.findViewById(R.id.areaSave).performClick();
        // No district has been chosen, so saving is refused.
        assertEquals("请选择到区/县", ShadowToast.getTextOfLatestToast());
        area.findViewById(R.id.sheng).performClick();   // the provinces again
        waitUntil(() -> levels.getAdapter().getCount() == 5);
        // With the province level showing again, the province header hides.
        assertEquals(View.GONE, area.findViewById(R.id.sheng).getVisibility());
    }

    @Test
    public void theAreaPickerTakesOneTapPerLoadAndOnlyTheBackKeyAsBack() {
        login();
        MallAddressAreaSelectUI area = Robolectric.buildActivity(MallAddressAreaSelectUI.class).setup().get();
        ListView levels = area.findViewById(R.id.list);
        waitUntil(() -> levels.getAdapter() != null && levels.getAdapter().getCount() == 5);
        int i = 0;
        while (!levels.getAdapter().getItem(i).toString().contains("name=四川省")) i++;
        levels.performItemClick(null, i, i);
        levels.performItemClick(null, i, i);   // again, before the cities have come
        // The second tap was ignored while the first load was pending: the two cities are shown
        // and no city header yet.
        waitUntil(() -> levels.getAdapter().getCount() == 2);
        assertEquals("四川省", text(area, R.id.sheng));
        assertEquals(View.GONE, area.findViewById(R.id.shi).getVisibility());

        area.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        // Keys other than back leave the level unchanged.
        assertEquals(2, levels.getAdapter().getCount());

        pick(area, "成都市", "武侯区");
        // One request at a time, so the two loads below answer in the order they were asked.
        BaseHttp.getInstance().getConfig().getClient().dispatcher().setMaxRequests(1);
        // Two back presses from the district level step back twice, to the provinces with their
        // header hidden.
        area.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        area.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        waitUntil(() -> levels.getAdapter().getCount() == 5
                && area.findViewById(R.id.sheng).getVisibility() == View.GONE);
        // The province level lists 北京市 first.
        assertTrue(levels.getAdapter().getItem(0).toString().contains("name=北京市"));
    }

    @Test
    public void editingOpensTheFormFilledAndSavesTheChange() {
        addAddress("张三");
        MallAddressManageLUI list = openList(1);
        RecyclerView rv = list.findViewById(R.id.recyclerView);
        row(rv, 0).findViewById(R.id.editAddress).performClick();
        MallAddressAddUI form = child(list, MallAddressAddUI.class);
        // The same form opens for editing, with its title changed and fields filled from the row.
        assertEquals("修改收货地址", text(form, R.id.comn_title_content));
        assertEquals("张三", text(form, R.id.name));
        assertEquals("13700001111", text(form, R.id.phone));
        assertEquals("四川省成都市武侯区", text(form, R.id.areaName));
        assertEquals("张三家", text(form, R.id.address));

        type(form, R.id.name, "张三丰");
        form.findViewById(R.id.submit).performClick();
        waitUntil(form::isFinishing);
        JsonObject saved = addresses().get(0).getAsJsonObject();
        assertEquals("张三丰", saved.get("name").getAsString());
        // The region is kept when only the name changes.
        assertEquals("武侯区", saved.get("region").getAsString());
        returnResult(list, form);
        // The list reloads after the result and shows the new name.
        waitUntil(() -> text(row(rv, 0), R.id.name).equals("张三丰"));
    }

    @Test
    public void anAddressPickedForTheOrderIsShownAndUsed() {
        login();
        addAddress("张三");
        addAddress("李四");
        server.call(PHONE, "cart/add", p("skuId", 1001, "quantity", 1));
        // The cart line's id goes into the order data the order screen expects.
        String cartId = server.call(PHONE, "cart/list", p()).getAsJsonArray("data").get(0).getAsJsonObject()
                .getAsJsonArray("productList").get(0).getAsJsonObject().get("cartItemId").getAsString();
        // The order screen takes its data as a JSON string extra, built here with one store and
        // one line.
        String datas = "{storeList:[{storeCart:{store_id:'1',store_name:'爽辣食界自营店'},isPackageMail:'yes',"
                + "express_trans_fee:0.0,goodsCart:[{cartId:'" + cartId + "',goods_name:'经典大面筋辣条',path:'',price:13.9,count:1}]}]}";
        Intent intent = new Intent().putExtra("datas", datas).putExtra("sumMoney", "13.9");
        MallCartOrderCreatUI order = Robolectric.buildActivity(MallCartOrderCreatUI.class, intent).setup().get();
        // The default address, the first one added, is preselected.
        waitUntil(() -> text(order, R.id.addressName).equals("张三"));

        order.findViewById(R.id.address).performClick();
        MallAddressManageLUI list = child(order, MallAddressManageLUI.class);
        RecyclerView rv = list.findViewById(R.id.recyclerView);
        waitUntil(() -> rv.getAdapter().getItemCount() == 2);
        // While picking for an order, tapping a row selects it and finishes the list.
        row(rv, 1).performClick();
        returnResult(order, list);
        assertEquals("李四", text(order, R.id.addressName));
        // Here the area and the detail are joined with no space.
        assertEquals("四川省成都市武侯区李四家", text(order, R.id.addressInfo));

        order.findViewById(R.id.confirm).performClick();
        waitUntil(order::isFinishing);
        JsonObject placed = server.call(PHONE, "member/order/getOrderList", p("orderStatus", 0))
                .getAsJsonArray("data").get(0).getAsJsonObject();
        // The placed order uses the picked address.
        assertEquals("李四", placed.get("receiverName").getAsString());
    }
}
