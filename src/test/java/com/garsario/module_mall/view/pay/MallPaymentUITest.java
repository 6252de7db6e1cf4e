package com.garsario.module_mall.view.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ImageView;

import com.garsario.module_mall.R;
import com.garsario.status.GoodsTestBase;
import com.garsario.status.view.payment.PaymentBankCardUI;
import com.garsario.status.view.payment.PaymentFaiUI;
import com.garsario.status.view.payment.PaymentLoadingUI;
import com.garsario.status.view.payment.PaymentSuccessUI;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class MallPaymentUITest extends GoodsTestBase {
    private static final String UNPAID = "支付服务暂不可用，订单仍为待付款，请稍后再试";

    /** A buy-now order of one 经典大面筋辣条 (13.90), as the order confirmation creates it. */
    private static String buyNowOrder() {
        login();
        addAddress();
        String address = server.call(PHONE, "member/address/list", null).getAsJsonArray("data")
                .get(0).getAsJsonObject().get("id").getAsString();
        return data("member/order/createOrder", "skuId", 1001, "quantity", 1, "memberReceiveAddressId", address)
                .get("orderId").getAsString();
    }

    private static ActivityController<MallPaymentUI> cashier(String orderId, String money) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MallPaymentUI.class)
                .putExtra("orderId", orderId).putExtra("money", money);
        ActivityController<MallPaymentUI> c = Robolectric.buildActivity(MallPaymentUI.class, intent).setup();
        waitUntil(() -> !c.get().isLoadding);
        return c;
    }

    private static String status(String orderId) {
        return data("member/order/getOrderDetail", "orderId", orderId).get("orderStatus").getAsString();
    }

    private static int radio(Activity screen, int id) {
        return shadowOf(((ImageView) screen.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private static <T extends Activity> T screen(Class<T> type, String... extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type);
        for (int i = 0; i < extras.length; i += 2)
            intent.putExtra(extras[i], extras[i + 1]);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    @Test
    public void paysOnlyOnceTheProviderSaysSo() {
        String orderId = buyNowOrder();
        ActivityController<MallPaymentUI> c = cashier(orderId, "13.90");
        MallPaymentUI ui = c.get();
        assertEquals("¥13.90", text(ui, R.id.sumMoney));
        assertEquals(R.mipmap.base_radio_down, radio(ui, R.id.zfb_payRadio));
        assertEquals(R.mipmap.base_radio_up, radio(ui, R.id.wx_payRadio));
        ui.findViewById(R.id.confirm).performClick();
        waitUntil(() -> UNPAID.equals(toast()));
        ui.findViewById(R.id.wx_pay).performClick();
        assertEquals(R.mipmap.base_radio_down, radio(ui, R.id.wx_payRadio));
        ui.findViewById(R.id.confirm).performClick();
        waitUntil(() -> server.paymentAttempts(Long.parseLong(orderId)) == 2);
        // back from the payment app: still unpaid, the cashier stays
        c.pause().resume();
        waitUntil(() -> !ui.isLoadding);
        assertFalse(ui.isFinishing());
        assertEquals("0", status(orderId));
        // the provider's callback (here the test's) marks it paid; the next return goes on
        server.markPaid(Long.parseLong(orderId));
        c.pause().resume();
        waitUntil(ui::isFinishing);
        assertRoute("/mall/OrderInfodDetails");
    }

    @Test
    public void leavingTheCashierAsksFirst() {
        MallPaymentUI ui = cashier(buyNowOrder(), "13.90").get();
        ui.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals("确认要离开收银台？", text(ask.getWindow().getDecorView(), R.id.base_dialog_msg));
        ask.findViewById(R.id.base_dialog_cancel).performClick();
        assertFalse(ui.isFinishing());
        ui.titleView.findViewById(R.id.comn_title_left).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.base_dialog_confirm).performClick();
        assertTrue(ui.isFinishing());
        assertRoute("/mall/myOrder");
    }

    @Test
    public void cardPurchaseCashierAnswersWhatItGets() {
        login();
        // the card screen opens the cashier with no order
        MallPaymentUI ui = cashier(null, null).get();
        assertEquals("", text(ui, R.id.sumMoney));
        ui.findViewById(R.id.confirm).performClick();
        waitUntil(() -> "订单不存在".equals(toast()));
        assertFalse(ui.isFinishing());
    }

    @Test
    public void offlinePaymentByBankCard() {
        String orderId = buyNowOrder();
        PaymentBankCardUI ui = screen(PaymentBankCardUI.class, "orderId", orderId, "money", "13.90",
                "publicBankName", "中国银行成都分行", "publicBankAccount", "爽辣食界有限公司", "publicBankCardNo", "6217000011112222");
        assertEquals("转账金额：¥13.90", text(ui, R.id.sumMoney));
        ui.findViewById(R.id.confirm).performClick();
        assertEquals("请选择收款账户", toast());
        ui.findViewById(R.id.p_public).performClick();
        assertEquals("爽辣食界有限公司", text(ui, R.id.public_cardname));
        ui.findViewById(R.id.confirm).performClick();
        assertEquals("请输入付款银行", toast());
        ((EditText) ui.findViewById(R.id.mine_bankname)).setText("招商银行");
        ((EditText) ui.findViewById(R.id.mine_cardname)).setText("张三");
        ((EditText) ui.findViewById(R.id.mine_cardcode)).setText("6225880011223344");
        ui.findViewById(R.id.confirm).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals("确认已转账？转账金额：¥13.90", text(ask.getWindow().getDecorView(), R.id.base_dialog_msg));
        ask.findViewById(R.id.base_dialog_confirm).performClick();
        waitUntil(() -> UNPAID.equals(toast()));
        assertEquals(1, server.paymentAttempts(Long.parseLong(orderId)));
        assertEquals("0", status(orderId));
    }

    @Test
    public void resultScreensShowWhatTheyAreGivenAndLeadOn() {
        assertEquals("余额不足", text(screen(PaymentFaiUI.class, "msg", "余额不足"), R.id.msg));
        screen(PaymentLoadingUI.class).findViewById(R.id.complete).performClick();
        assertRoute("/app/home");
        PaymentSuccessUI done = screen(PaymentSuccessUI.class, "certificateCount", "1", "certificateUrl", "http://127.0.0.1:8080/");
        assertEquals("查看我的卡券", text(done, R.id.myCard));
        done.findViewById(R.id.showOrder).performClick();
        assertRoute("/mall/myOrder");
        done.findViewById(R.id.continueShop).performClick();
        assertRoute("/app/home");
    }
}
