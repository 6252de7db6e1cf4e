/*
 * Tests the mine tab and the user centre page while logged out, logged in and as a VIP, and then
 * the settings screen. Each entry is tapped through tapOpens, which yields the started intent, and
 * the test checks its target class and extras. Targets in other modules are named by strings
 * rather than class literals.
 */
package com.garsario.module_user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import com.garsario.lib_comn.tools.UserTools;
import com.garsario.module_user.view.UserFansUI;
import com.garsario.module_user.view.UserFeedBackUI;
import com.garsario.module_user.view.UserMainUI;
import com.garsario.module_user.view.UserQRCodeUI;
import com.garsario.module_user.view.UserSalesUI;
import com.garsario.module_user.view.UserSettingsUI;
import com.garsario.module_user.view.UserWalletUI;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class UserMainTest extends UserTestBase {
    /**
     * The protocol screen serves both agreement and policy, told apart by its type extra.
     */
    private static final String ORDERS = "com.garsario.module_mall.view.order.MallMyOrderUI";
    private static final String PROTOCOL = "com.garsario.module_user.view.MineProtocolUI";

    @Test
    public void mineTabLoggedOutInvitesToLogIn() {
        // Logged out, the name shows the login prompt, the id and VIP badge are hidden, and the
        // VIP tips open login.
        openMine();
        assertEquals("点击登录", text(mine, R.id.user_main_name));
        assertFalse(shown(mine, R.id.user_main_id));
        assertFalse(shown(mine, R.id.user_main_vip));
        tapOpens(mine, R.id.userVipTips, "com.garsario.module_login.ui.login.LoginUI");
    }

    @Test
    public void mineTabShowsTheMemberAndOpensItsEntries() {
        login(PHONE);
        openMine();
        assertEquals("爽辣体验官", text(mine, R.id.user_main_name));
        assertEquals("GS8888", text(mine, R.id.user_main_id));
        assertFalse(shown(mine, R.id.user_main_vip));
        // A non-VIP member's right-hand tip points to member benefits.
        assertEquals("会员权益", text(mine, R.id.userVipTipsRight));

        int[] tabs = {R.id.user_main_order_all, R.id.user_main_tab_with_pay, R.id.user_main_tab_with_deliver,
                R.id.user_main_tab_with_receiving, R.id.user_main_tab_with_evaluate};
        // Each order tab's index is the order_status extra it sends, 0 for all orders up to 4 for
        // those awaiting evaluation; the -1 default makes a missing extra fail.
        for (int status = 0; status < tabs.length; status++)
            assertEquals(status, tapOpens(mine, tabs[status], ORDERS).getIntExtra("order_status", -1));
        tapOpens(mine, R.id.user_main_wallet, UserWalletUI.class.getName());
        tapOpens(mine, R.id.user_main_qr_code, UserQRCodeUI.class.getName());
        tapOpens(mine, R.id.user_main_fens, UserFansUI.class.getName());
        tapOpens(mine, R.id.user_main_sales, UserSalesUI.class.getName());
        tapOpens(mine, R.id.user_main_address, "com.garsario.module_mall.view.address.MallAddressManageLUI");
        tapOpens(mine, R.id.user_main_card, "com.garsario.module_mall.view.cart.MallCartUI");
        tapOpens(mine, R.id.user_set, UserSettingsUI.class.getName());
        tapOpens(mine, R.id.userVipTips, "com.garsario.module_mall.view.main.MallHomeVipUI");
    }

    @Test
    public void userMainPageShowsTheMemberWithItsInviteCodeAndOpenVipEntry() {
        // The page is built directly rather than through the tab, so the test can check it reacts
        // to login without being recreated.
        UserMainUI page = Robolectric.buildActivity(UserMainUI.class).setup().get();
        assertEquals("点击登录", text(page, R.id.user_main_name));
        assertFalse(shown(page, R.id.user_main_open_vip));
        assertFalse(shown(page, R.id.user_main_id));
        login(PHONE);   // the page follows the login event
        waitUntil(() -> "爽辣体验官".equals(text(page, R.id.user_main_name)));
        assertTrue(shown(page, R.id.user_main_open_vip));
        assertEquals("GS8888", text(page, R.id.user_main_id));
        assertTrue(shown(page, R.id.user_main_id));   // the invite code hidden while logged out comes back
    }

    @Test
    public void vipMemberGetsTheBadgeAndTheCardTips() {
        buyAndPay(PHONE, 7);   // 7 x 13.90 passes the 88 yuan that make a member VIP
        login(PHONE);
        openMine();
        // A VIP member gets the badge and card tips in place of the benefits entry, and the tips
        // then open card purchase.
        assertTrue(shown(mine, R.id.user_main_vip));
        assertEquals("爽辣食界鄙视一切吃独食的违辣行为", text(mine, R.id.userVipTipsLeft));
        assertEquals("购卡转赠", text(mine, R.id.userVipTipsRight));
        tapOpens(mine, R.id.userVipTips, "com.garsario.module_mall.view.main.MallHomeCardUI");
    }

    @Test
    public void settingsShowVersionClearCacheOpenAgreementsAndFeedbackAndLogOut() throws IOException {
        // A 4096-byte file in the cache directory makes the shown cache size non-zero before it is
        // cleared.
        try (FileOutputStream out = new FileOutputStream(new File(org.robolectric.RuntimeEnvironment.getApplication().getCacheDir(), "img.cache"))) {
            out.write(new byte[4096]);
        }
        login(PHONE);
        openMine();
        // The settings screen is built from the intent tapOpens returned.
        UserSettingsUI set = start(UserSettingsUI.class, tapOpens(mine, R.id.user_set, UserSettingsUI.class.getName()));
        assertEquals("V1.0", text(set, R.id.user_set_tv_version));
        assertEquals("爽辣体验官", text(set, R.id.user_set_tv_name));
        // The size text must differ from "0K" before clearing and equal it afterwards, with the
        // directory left empty.
        assertNotEquals("0K", text(set, R.id.clear_size));
        set.findViewById(R.id.user_set_view_clear).performClick();
        assertEquals("0K", text(set, R.id.clear_size));
        assertEquals(0, set.getCacheDir().list().length);

        // Agreement and policy both open the protocol screen with type "1" and "2".
        assertEquals("1", tapOpens(set, R.id.user_set_view_agreement, PROTOCOL).getStringExtra("type"));
        assertEquals("2", tapOpens(set, R.id.user_set_view_policy, PROTOCOL).getStringExtra("type"));
        tapOpens(set, R.id.user_set_view_feedback, UserFeedBackUI.class.getName());

        assertEquals("退出登录", text(set, R.id.login));
        set.findViewById(R.id.login).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("确定退出登录?", ((TextView) confirm.findViewById(R.id.base_dialog_msg)).getText().toString());
        // Confirming logs out at once: the settings button relabels, and the mine tab, still open,
        // shows the login prompt again with the id hidden.
        confirm.findViewById(R.id.base_dialog_confirm).performClick();
        assertFalse(UserTools.getInstance().getIsLogin());
        assertEquals("登录", text(set, R.id.login));
        waitUntil(() -> "点击登录".equals(text(mine, R.id.user_main_name)));
        assertFalse(shown(mine, R.id.user_main_id));
    }
}
