/*
 * Covers the cashier and the payment result screens. buyNowCashier follows the buy-now path from
 * the order confirmation screen into the cashier, so the order under test is the one the cashier
 * actually received. Tests pay through that cashier and check three things: the toast, the attempt
 * count from paymentAttempts and the status from getOrderDetail. An order turns paid here only
 * after the test calls markPaid. The bank card, transfer-note and result screens are built
 * directly from extras to check their validation and where they route.
 */
package com.garsario.module_mall.view.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.garsario.module_mall.R;
import com.garsario.module_mall.view.main.MallHomeCardUI;
import com.garsario.module_mall.view.order.MallOrderCreatUI;
import com.garsario.status.GoodsTestBase;
import com.garsario.status.view.payment.PaymentBankCardUI;
import com.garsario.status.view.payment.PaymentFaiUI;
import com.garsario.status.view.home.MainUI;
import com.garsario.status.view.payment.PaymentLineUI;
import com.garsario.status.view.payment.PaymentLoadingUI;
import com.garsario.status.view.payment.PaymentSuccessUI;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class MallPaymentUITest extends GoodsTestBase {
    /**
     * Toast expected whenever a payment call leaves the order unpaid; shared by the online and
     * bank card paths.
     */
    private static final String UNPAID = "支付服务暂不可用，订单仍为待付款，请稍后再试";

    /** The cashier of a buy-now order of one 经典大面筋辣条 (13.90), as the order confirmation opens it. */
    private static ActivityController<MallPaymentUI> buyNowCashier() {
        // Login and an address come first because the confirmation screen shows its address block
        // (yesAddress) only once an address loads, and the wait below depends on it.
        login();
        addAddress();
        // Extras describe one unit of SKU 1001 at a 13.9 total with an empty icon, as a product
        // screen would pass them.
        Intent buy = new Intent(RuntimeEnvironment.getApplication(), MallOrderCreatUI.class).putExtra("name", "经典大面筋辣条")
                .putExtra("number", 1).putExtra("skuId", "1001").putExtra("priceSum", 13.9).putExtra("icon", "");
        MallOrderCreatUI order = Robolectric.buildActivity(MallOrderCreatUI.class, buy).setup().get();
        waitUntil(() -> order.findViewById(R.id.yesAddress).getVisibility() == View.VISIBLE);
        order.findViewById(R.id.confirm).performClick();
        // The controller is kept rather than only the activity so tests can pause and resume the
        // cashier.
        ActivityController<MallPaymentUI> c = started(MallPaymentUI.class);
        // The cashier ignores taps while isLoadding is set, so callers receive a cashier that is
        // ready for input.
        waitUntil(() -> !c.get().isLoadding);
        return c;
    }

    private static String orderId(Activity cashier) {
        return cashier.getIntent().getStringExtra("orderId");
    }

    /**
     * Status comes back as a string; "0" is the value these tests expect for an unpaid order.
     */
    private static String status(String orderId) {
        return data("member/order/getOrderDetail", "orderId", orderId).get("orderStatus").getAsString();
    }

    private static int radio(Activity screen, int id) {
        // Radio images are compared by the resource id their drawable was created from:
        // base_radio_down marks the chosen method and base_radio_up the other.
        return shadowOf(((ImageView) screen.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private static <T extends Activity> T screen(Class<T> type, String... extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type);
        // Extras are name, value pairs, all put as strings; an odd count throws at the last name.
        for (int i = 0; i < extras.length; i += 2)
            intent.putExtra(extras[i], extras[i + 1]);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    @Test
    public void paysOnlyOnceTheProviderSaysSo() {
        ActivityController<MallPaymentUI> c = buyNowCashier();
        MallPaymentUI ui = c.get();
        String orderId = orderId(ui);
        // The 13.9 total is shown with two decimals and a yuan sign.
        assertEquals("¥13.90", text(ui, R.id.sumMoney));
        // The zfb method starts selected and wx does not.
        assertEquals(R.mipmap.base_radio_down, radio(ui, R.id.zfb_payRadio));
        assertEquals(R.mipmap.base_radio_up, radio(ui, R.id.wx_payRadio));
        ui.findViewById(R.id.confirm).performClick();
        waitUntil(() -> UNPAID.equals(toast()));
        ui.findViewById(R.id.wx_pay).performClick();
        assertEquals(R.mipmap.base_radio_down, radio(ui, R.id.wx_payRadio));
        ui.findViewById(R.id.confirm).performClick();
        // The second attempt is checked on the server's counter, which reads 2 after both taps.
        waitUntil(() -> server.paymentAttempts(Long.parseLong(orderId)) == 2);
        // back from the payment app: still unpaid, the cashier stays
        c.pause().resume();
        // Resuming runs the cashier's status check again; once it ends, an unpaid order leaves the
        // screen open with status "0".
        waitUntil(() -> !ui.isLoadding);
        assertFalse(ui.isFinishing());
        assertEquals("0", status(orderId));
        // leaving asks first
        ui.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // The back key asks before leaving, and cancelling keeps the cashier open.
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals("确认要离开收银台？", text(ask.getWindow().getDecorView(), R.id.base_dialog_msg));
        ask.findViewById(R.id.base_dialog_cancel).performClick();
        assertFalse(ui.isFinishing());
        // the provider's callback (here the test's) marks it paid; the next return goes on
        server.markPaid(Long.parseLong(orderId));
        // assertRoute is handed the action and checks that it routes to the order details; after
        // markPaid, the resume's status check finishes the cashier.
        assertRoute("/mall/OrderInfodDetails", () -> {
            c.pause().resume();
            waitUntil(ui::isFinishing);
        });
    }

    @Test
    public void leavingTheCashierGoesToTheUnpaidOrders() {
        MallPaymentUI ui = buyNowCashier().get();
        // The title's left arrow also asks first; confirming routes to the order list and finishes
        // the cashier.
        ui.titleView.findViewById(R.id.comn_title_left).performClick();
        assertRoute("/mall/myOrder", ShadowDialog.getLatestDialog().findViewById(R.id.base_dialog_confirm)::performClick);
        assertTrue(ui.isFinishing());
    }

    @Test
    public void cardPurchaseCashierAnswersWhatItGets() {
        login();
        home().findViewById(R.id.homeCardJoin).performClick();
        MallHomeCardUI card = next(MallHomeCardUI.class);
        // executePendingTransactions applies the dialog's add right away, so findFragmentByTag can
        // see it within the same pass of the wait.
        waitUntil(() -> {   // tapped until the card has loaded
            card.findViewById(R.id.cardJoin).performClick();
            card.getSupportFragmentManager().executePendingTransactions();
            return card.getSupportFragmentManager().findFragmentByTag("MallHomeCardDialog") != null;
        });
        // The fragment can be found before its view is created, so the view is waited on
        // separately.
        waitUntil(() -> card.getSupportFragmentManager().findFragmentByTag("MallHomeCardDialog").getView() != null);
        card.getSupportFragmentManager().findFragmentByTag("MallHomeCardDialog").getView().findViewById(R.id.cardCommit).performClick();
        // the card screen opens the cashier with no order: it pays nothing
        MallPaymentUI ui = next(MallPaymentUI.class);
        waitUntil(() -> !ui.isLoadding);   // a tap during the status check is ignored
        // With no order the total stays empty, and paying shows the server's not-found message
        // while the cashier stays open.
        assertEquals("", text(ui, R.id.sumMoney));
        ui.findViewById(R.id.confirm).performClick();
        waitUntil(() -> "订单不存在".equals(toast()));
        assertFalse(ui.isFinishing());
    }

    @Test
    public void offlinePaymentByBankCardAndNote() {
        // The bank card screen is built directly from extras; only orderId comes from a real
        // order, so the server can count the attempt against it.
        String orderId = orderId(buyNowCashier().get());
        PaymentBankCardUI ui = screen(PaymentBankCardUI.class, "orderId", orderId, "money", "13.90",
                "publicBankName", "中国银行成都分行", "publicBankAccount", "爽辣食界有限公司", "publicBankCardNo", "6217000011112222");
        assertEquals("转账金额：¥13.90", text(ui, R.id.sumMoney));
        ui.findViewById(R.id.confirm).performClick();
        // Validation runs in order: a receiving account must be chosen before the payer's bank,
        // name and card number are checked.
        assertEquals("请选择收款账户", toast());
        ui.findViewById(R.id.p_public).performClick();
        // Choosing the public account shows the name given in the publicBankAccount extra.
        assertEquals("爽辣食界有限公司", text(ui, R.id.public_cardname));
        ui.findViewById(R.id.confirm).performClick();
        assertEquals("请输入付款银行", toast());
        ((EditText) ui.findViewById(R.id.mine_bankname)).setText("招商银行");
        ((EditText) ui.findViewById(R.id.mine_cardname)).setText("张三");
        ((EditText) ui.findViewById(R.id.mine_cardcode)).setText("6225880011223344");
        ui.findViewById(R.id.confirm).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        // The confirmation repeats the amount from the money extra; confirming makes the first
        // payment attempt.
        assertEquals("确认已转账？转账金额：¥13.90", text(ask.getWindow().getDecorView(), R.id.base_dialog_msg));
        ask.findViewById(R.id.base_dialog_confirm).performClick();
        waitUntil(() -> UNPAID.equals(toast()));
        assertEquals(1, server.paymentAttempts(Long.parseLong(orderId)));
        // the note of the transfer: the stand-in sees no money arrive and says so
        PaymentLineUI line = screen(PaymentLineUI.class, "orderId", orderId);
        ((EditText) line.findViewById(R.id.payLineAccount)).setText("招商银行 6225880011223344");
        line.findViewById(R.id.submit).performClick();
        waitUntil(() -> "未收到线下付款，请稍后再试".equals(toast()));
        // Submitting the note counts as a second attempt on the same order, and the status stays
        // "0".
        assertEquals(2, server.paymentAttempts(Long.parseLong(orderId)));
        assertEquals("0", status(orderId));
    }

    @Test
    public void resultScreensShowWhatTheyAreGivenAndLeadOn() {
        // The failure screen shows its msg extra unchanged.
        assertEquals("余额不足", text(screen(PaymentFaiUI.class, "msg", "余额不足"), R.id.msg));
        // home is the existing main screen, with the payment screens above it closed
        int home = Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP;
        // Masking getFlags() with both flags and comparing the result to both proves that each
        // flag is set; either one alone would fail.
        assertEquals(home, assertRoute("/app/home", screen(PaymentLoadingUI.class).findViewById(R.id.complete)::performClick).getFlags() & home);
        // With certificateCount "1" the success screen's myCard action reads as the coupon entry.
        PaymentSuccessUI done = screen(PaymentSuccessUI.class, "certificateCount", "1", "certificateUrl", "http://127.0.0.1:8080/");
        assertEquals("查看我的卡券", text(done, R.id.myCard));
        assertRoute("/mall/myOrder", done.findViewById(R.id.showOrder)::performClick);
        assertEquals(home, assertRoute("/app/home", done.findViewById(R.id.continueShop)::performClick).getFlags() & home);
        PaymentLineUI line = screen(PaymentLineUI.class);
        assertRoute("/mall/myOrder", line.findViewById(R.id.showOrder)::performClick);
        // The transfer-note screen's continue button starts MainUI directly rather than routing,
        // so the target is read from that activity's own started intents.
        line.findViewById(R.id.continueShop).performClick();
        assertEquals(MainUI.class.getName(), shadowOf(line).getNextStartedActivity().getComponent().getClassName());
    }
}
