/*
 * Tests the wallet: the balance and pending amount, paged records, the withdrawal flow and its
 * refusals, and adding and editing a bank card. Helpers call the server directly as PHONE to
 * create cards and withdrawals and to read back the balance, while the screens are driven by taps.
 * The seed balance is 100. openWallet must run first in each test, because it sets the wallet
 * field that later taps and checks use.
 */
package com.garsario.module_user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.garsario.module_user.view.UserBankCardUI;
import com.garsario.module_user.view.UserDetailedListUI;
import com.garsario.module_user.view.UserWalletUI;
import com.garsario.module_user.view.UserWithdrawMoneyUI;
import com.google.gson.JsonObject;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class UserWalletTest extends UserTestBase {
    /**
     * Set by openWallet; stays alive so a test can check that it reloads after a withdrawal.
     */
    private UserWalletUI wallet;

    private UserWalletUI openWallet() {
        login(PHONE);
        openMine();
        wallet = start(UserWalletUI.class, tapOpens(mine, R.id.user_main_wallet, UserWalletUI.class.getName()));
        // The balance text is empty until the member info reply arrives.
        waitUntil(() -> !text(wallet, R.id.money).isEmpty());
        return wallet;
    }

    private static void addCard() {
        // isDefault 1 makes this the card that getDefaultReceivingBank returns.
        server.call(PHONE, "member/bank/add", params("isDefault", 1, "cardNo", "6222020200112233445",
                "legalName", "张三", "legalIdCard", "510104199001011234", "merLegalPhone", PHONE, "headBankName", "工商银行"));
    }

    private static JsonObject card() {
        return server.call(PHONE, "member/bank/getDefaultReceivingBank", null).getAsJsonObject("data");
    }

    private static double balance() {
        return server.call(PHONE, "member/getMemberInfo", null).getAsJsonObject("data").get("balance").getAsDouble();
    }

    @Test
    public void walletShowsBalanceAndPendingAmountAndWithdrawGetsTheBalance() {
        double paid = buyAndPay(FAN, 1);   // a fan's paid order: 10% waits for the inviter
        openWallet();
        assertEquals("100.00", text(wallet, R.id.money));
        assertEquals("待结算金额", text(wallet, R.id.extractTip));
        // Ten percent of the paid amount, rounded to cents: a payment of 59.9 gives
        // Math.round(599.0) / 100.0 = 5.99.
        assertEquals(String.valueOf(Math.round(paid * 10) / 100.0), text(wallet, R.id.wait_money));

        Intent withdraw = tapOpens(wallet, R.id.withdraw, UserWithdrawMoneyUI.class.getName());
        UserWithdrawMoneyUI ui = start(UserWithdrawMoneyUI.class, withdraw);
        // The hint prints the double unformatted ("100.0"), unlike the wallet's "100.00".
        assertEquals("可用提现100.0元", ((EditText) ui.findViewById(R.id.edit_money)).getHint().toString());
    }

    @Test
    public void recordsArePagedTwentyAtATime() {
        addCard();
        // 21 withdrawals of 1 each give one full page of 20 and a short second page.
        for (int i = 0; i < 21; i++) server.call(PHONE, "financial/withdrawApply", params("value", 1));
        openWallet();
        UserDetailedListUI list = start(UserDetailedListUI.class, tapOpens(wallet, R.id.detailed, UserDetailedListUI.class.getName()));
        RecyclerView rows = list.findViewById(R.id.recyclerView);
        waitUntil(() -> rows.getAdapter().getItemCount() == 20);
        SmartRefreshLayout more = list.findViewById(R.id.smartRefreshLayout);
        assertTrue(more.autoLoadMore());
        // Advances the looper clock so that the load started by autoLoadMore can run and finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        waitUntil(() -> rows.getAdapter().getItemCount() == 22);   // 21 withdrawals and the newcomer reward
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(more.autoLoadMore());   // a short page was the last
    }

    @Test
    public void withdrawAnAmountAfterAgreeing() {
        addCard();
        openWallet();
        UserWithdrawMoneyUI ui = start(UserWithdrawMoneyUI.class, tapOpens(wallet, R.id.withdraw, UserWithdrawMoneyUI.class.getName()));
        // The card number only shows once the default card has loaded.
        waitUntil(() -> text(ui, R.id.number).equals("6222020200112233445"));
        ((EditText) ui.findViewById(R.id.edit_money)).setText("30");
        ui.findViewById(R.id.next).performClick();
        // The form refuses to go on until the agreement box is ticked.
        assertEquals("请阅读并同意协议", toast());
        ui.findViewById(R.id.agreement).performClick();
        // Agreeing in the dialog ticks the form's checkbox.
        ShadowDialog.getLatestDialog().findViewById(R.id.agree).performClick();
        assertTrue(((CheckBox) ui.findViewById(R.id.checkBox)).isChecked());
        ui.findViewById(R.id.next).performClick();
        waitUntil(ui::isFinishing);
        // This toast uses a custom view, so its text is read from xtoast_text.
        assertEquals("提现成功", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.xtoast_text)).getText().toString());
        // 100 - 30 = 70.
        assertEquals(70.0, balance(), 0.001);
        waitUntil(() -> text(wallet, R.id.money).equals("70.00"));   // the wallet reloads on the withdrawal
    }

    @Test
    public void withdrawRefusesEmptyZeroTooMuchAndNoCard() {
        openWallet();
        UserWithdrawMoneyUI ui = start(UserWithdrawMoneyUI.class, tapOpens(wallet, R.id.withdraw, UserWithdrawMoneyUI.class.getName()));
        // With no bank card, opening the withdrawal screen raises the card prompt.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog tip = ShadowDialog.getLatestDialog();   // no bank card yet
        assertEquals("去完善卡号信息", ((TextView) tip.findViewById(R.id.base_dialog_msg)).getText().toString());
        tip.findViewById(R.id.base_dialog_cancel).performClick();

        assertFalse(ui.findViewById(R.id.next).isClickable());   // empty
        EditText money = ui.findViewById(R.id.edit_money);
        money.setText("150");
        assertTrue(shown(ui, R.id.hint_text));
        // 150 exceeds the available 100, so the over-limit hint shows.
        assertEquals("超出可提现金额上限", text(ui, R.id.hint_text));
        money.setText("50");
        ((CheckBox) ui.findViewById(R.id.checkBox)).setChecked(true);
        ui.findViewById(R.id.next).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());   // the card prompt again
        // The refused withdrawal leaves the seed balance untouched.
        assertEquals(100.0, balance(), 0.001);

        server.setBalance(PHONE, 0);
        // The screen takes its available amount from the money extra, here 0.0, and is started
        // without the wallet tap.
        UserWithdrawMoneyUI empty = start(UserWithdrawMoneyUI.class, new Intent(wallet, UserWithdrawMoneyUI.class).putExtra("money", 0.0));
        ((EditText) empty.findViewById(R.id.edit_money)).setText("0");
        assertFalse(empty.findViewById(R.id.next).isClickable());
        ((EditText) empty.findViewById(R.id.edit_money)).setText("1");
        // With nothing available, even an amount of 1 is refused with this hint.
        assertEquals("可提现金额为0", text(empty, R.id.hint_text));
        assertTrue(shown(empty, R.id.hint_text));
    }

    @Test
    public void bankCardIsAddedThenEdited() {
        openWallet();
        UserBankCardUI form = start(UserBankCardUI.class, tapOpens(wallet, R.id.manage, UserBankCardUI.class.getName()));
        int[] fields = {R.id.edit_name, R.id.edit_id, R.id.edit_number, R.id.edit_numberName, R.id.edit_phone};
        String[] values = {"张三", "510104199001011234", "6222020200112233445", "工商银行", PHONE};
        // Next is tapped before field i is filled, so it is refused with none filled, then with
        // one to four filled; only the tap after the loop sees all five.
        for (int i = 0; i < fields.length; i++) {
            form.findViewById(R.id.next).performClick();
            assertEquals("请填写完整的信息", toast());
            ((EditText) form.findViewById(fields[i])).setText(values[i]);
        }
        form.findViewById(R.id.next).performClick();
        waitUntil(form::isFinishing);
        // The card number is handed back to the caller as the result.
        assertEquals("6222020200112233445", shadowOf(form).getResultIntent().getStringExtra("number"));
        assertEquals("张三", card().get("legalName").getAsString());

        // Opened without extras after a card exists, the form loads that card for editing.
        UserBankCardUI edit = start(UserBankCardUI.class, new Intent(wallet, UserBankCardUI.class));
        waitUntil(() -> text(edit, R.id.edit_numberName).equals("工商银行"));
        ((EditText) edit.findViewById(R.id.edit_numberName)).setText("建设银行");
        edit.findViewById(R.id.next).performClick();
        waitUntil(edit::isFinishing);
        assertEquals("建设银行", card().get("headBankName").getAsString());
    }
}
