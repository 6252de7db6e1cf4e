/*
 * Shows a card-gift page with a fixed image and a join button, and loads the first card from the
 * "card/allowList" endpoint into cardBean. The join button opens MallHomeCardDialog for that card,
 * and the dialog's callback routes to "/mall/MallPaymentUI". The fetch runs once from
 * onCreateBase. If the user taps before a card has arrived, the tap fetches the list again.
 */
package com.garsario.module_mall.view.main;

import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.facebook.drawee.view.SimpleDraweeView;
import com.garsario.lib_comn.util.HttpGet;
import com.garsario.module_mall.R;
import com.garsario.module_mall.dialog.MallHomeCardDialog;
import com.garsario.module_mall.model.MallCard;
import com.telnevan.frame.comn.callback.HttpCallBack;
import com.telnevan.frame.ui.activity.BaseUI;

import org.json.JSONArray;
import org.json.JSONObject;

@Route(path = "/mall/MallHomeCardUI")
public class MallHomeCardUI extends BaseUI implements View.OnClickListener {

    /**
     * This holds the card shown in the dialog. It stays null until the allow list returns at least
     * one entry.
     */
    private MallCard cardBean;

    public MallHomeCardUI(){
    }


    @Override
    protected void onCreateBase() {
        setContentView(R.layout.mall_ui_home_card);
        getTitleView().setContent("赠卡给TA");
        SimpleDraweeView cardImg = findViewById(R.id.cardImg);
        cardImg.setImageURI("http://img.shop.example/1607433841430.jpg");
        findViewById(R.id.cardJoin).setOnClickListener(this);
        // The fetch starts only after the click listener is set, so a tap can happen before any
        // card has arrived; onClick handles that case.
        getAllowList();
    }

    /**
     * Builds cardBean only from element 0 of "data", so any later entries are dropped. An empty or
     * missing array leaves cardBean as it was. optString gives an empty string for each missing
     * key. A code other than 200 shows the server's "message" as an alert.
     */
    private void getAllowList() {
        HttpGet.getInstance().getHttp("card/allowList", new HttpCallBack() {
            @Override
            public void onSuccess(JSONObject httpResult) {
                if (httpResult.optInt("code") == 200) {
                    JSONArray array = httpResult.optJSONArray("data");
                    if (array != null && array.length() > 0) {
                        JSONObject obj = array.optJSONObject(0);
                        cardBean = new MallCard();
                        cardBean.cardName = obj.optString("cardName");
                        cardBean.cardPrice = obj.optString("cardPrice");
                        cardBean.createTime = obj.optString("createTime");
                        cardBean.id = obj.optString("id");
                        cardBean.payType = obj.optString("payType");
                        cardBean.specialPrice = obj.optString("specialPrice");
                        cardBean.status = obj.optString("status");
                        cardBean.url = obj.optString("url");
                    }
                } else {
                    alert(httpResult.optString("message"));
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.cardJoin) {
            // A null card means the list has not answered yet or came back empty. The user is
            // alerted and the request is sent again instead of opening an empty dialog.
            if(cardBean != null){
                new MallHomeCardDialog()
                        .setLayoutResour(R.layout.mall_view_xdialog_card,this,cardBean)
                        .setCallback(res-> ARouter.getInstance().build("/mall/MallPaymentUI").navigation())
                        .show(getSupportFragmentManager(),"MallHomeCardDialog");
            }else{
                alert("卡包获取失败,重新获取");
                getAllowList();
            }

        }
    }
}
