/*
 * Shows a bundled HTML page in a web view, chosen by the "type" intent extra: "1" loads the
 * user-agreement asset and "2" loads the privacy-policy asset, each with a matching title. A
 * missing or empty type sets a combined title and loads no page. On creation the screen binds the
 * back-arrow icon and the web view, and allows mixed content before it loads anything.
 */
package com.garsario.module_user.view;

import android.os.Build;
import android.webkit.WebSettings;
import android.widget.ImageView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.garsario.module_user.R;
import com.telnevan.frame.ui.activity.BaseUI;
import com.telnevan.frame.util.StatusBarUtil;
import com.telnevan.frame.widget.x5webview.X5WebView;

/**
 * @Description 个人中心--用户协议和隐私政策
 **/
@Route(path = "/user/MineProtocolUI")
public class MineProtocolUI extends BaseUI {

    String type = "";//类型
    String userAgreement = "ecc/getUserAgreement";//用户协议
    String privacyAgreement = "ecc/userPrivacyProtocol";//隐私政策
    X5WebView detail;
    String link = "";


    @Override
    protected void onCreateBase() {
        setContentView(R.layout.user_ui_protocol);
        StatusBarUtil.setBlackIconToImage(this);
        ImageView titleLeft = (ImageView) getTitleView().findViewById(R.id.comn_title_left);
        titleLeft.setImageResource(R.mipmap.base_back_black);
        detail = (X5WebView) findViewById(R.id.detail);

        type = getIntent().getStringExtra("type");
        // The test is strictly greater than 21, so API 21 itself keeps the web view's default
        // mixed-content mode; above it, http resources may load inside https pages.
        if (Build.VERSION.SDK_INT > 21) {//如果API级别高于21，允许混合内容
            detail.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        // A null or empty type leaves the web view blank. A non-empty value other than "1" or "2"
        // sets neither a title nor a page.
        if (type != null && type.length()>0) {
            if (type.equals("1")) {  //协议

                getTitleView().setContent("用户协议");
                detail.loadUrl("file:///android_asset/user_agreement.html");
            } else if (type.equals("2")) {  //隐私

                getTitleView().setContent("隐私政策");
                detail.loadUrl("file:///android_asset/privacy_agreement.html");
            }
        }else{
            getTitleView().setContent("用户协议和隐私政策");

        }
        getTitleView().setLeftIsShow(true);
    }

    /**
     * Wraps a body fragment in a full document. Its viewport meta fits the device width and
     * disables zoom, and its style caps images at 100% width; for example "<p>x</p>" becomes the
     * head string, then "<p>x</p>", then "</body></html>".
     */
    private String getHtmlData(String bodyHTML) {
        String head = "<html><head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, user-scalable=no\"> <style>img{max-width: 100%; width:auto; height:auto;}</style></head><body>";
        String end = "</body></html>";
        return head + bodyHTML + end;

    }

}
