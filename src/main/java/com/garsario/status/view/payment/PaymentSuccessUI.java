/*
 * Shows payment success and offers the order list, home, or the user's certificates. The
 * "certificateCount" extra decides the certificate button: "0" hides it, "1" shows one label, and
 * any other value shows another. A null, empty or literal "null" count leaves the button as the
 * layout defines it. The same guard in onClick means a click on that button then does nothing. The
 * back key and the title's back arrow both go home.
 */
package com.garsario.status.view.payment;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.garsario.status.R;
import com.telnevan.frame.ui.activity.BaseUI;
import com.telnevan.frame.widget.x5webview.X5WebViewUI;

@Route(path = "/pay/PaymentSuccessUI")
public class PaymentSuccessUI extends BaseUI implements View.OnClickListener {
    private String certificateUrl = "";
    Button myCard;
    private String certificateCount;

    @Override
    protected void onCreateBase() {
        setContentView(R.layout.ui_comn_payment_success);
        getTitleView().setContent(getString(R.string.app_text_41));
        myCard = (Button) findViewById(R.id.myCard);
        certificateUrl = getIntent().getStringExtra("certificateUrl");
        certificateCount = getIntent().getStringExtra("certificateCount");
        // The literal string "null" is treated the same as an absent value.
        if (null != certificateCount && certificateCount.length() > 0 && !certificateCount.equals("null")) {
            if (certificateCount.equals("0")) {
                myCard.setVisibility(View.GONE);
            } else if (certificateCount.equals("1")) {
                myCard.setVisibility(View.VISIBLE);
                myCard.setText(R.string.app_text_42);
            } else {
                myCard.setVisibility(View.VISIBLE);
                myCard.setText(R.string.app_text_43);
            }
        }
        getTitleView().setLeftOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goHome();
            }
        });
        findViewById(R.id.showOrder).setOnClickListener(this);
        findViewById(R.id.continueShop).setOnClickListener(this);
        findViewById(R.id.myCard).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.showOrder:
                // Status 2 is passed to the order list, and CLEAR_TOP closes the screens above it
                // if it is already in the task.
                ARouter.getInstance().build("/mall/myOrder").withInt("order_status",2).withFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).navigation();
                break;
            case R.id.continueShop:
                goHome();
                break;
            case R.id.myCard:
                if (null != certificateCount && certificateCount.length() > 0 && !certificateCount.equals("null")) {
                // A count of exactly "1" opens certificateUrl in the web view. Any other valid
                // count, such as "3", opens the equity list route instead.
                if (certificateCount.equals("1")) {
                    Intent intent2 = new Intent(this, X5WebViewUI.class);
                    intent2.putExtra("url", certificateUrl);
                    intent2.putExtra("title", getString(R.string.app_text_44));
                    startActivity(intent2);
                } else {
                    ARouter.getInstance().build("/mine/MineEquityRUI").navigation();
                }
            }
                break;
        }
    }

    public void goHome() {
        // Uses the same flags as the loading screen, so an existing home activity is reused rather
        // than recreated.
        ARouter.getInstance().build("/app/home").withBoolean("first", false).withFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP).navigation();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the key-down of back is handled here, by going home and consuming the event; all
        // other keys go to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                goHome();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
