/*
 * Shows the signed-in member's sales and bonus figures, fetched from "member/mySale".
 * onCreateBase, every pull-to-refresh and every failure retry go through getData. getData sends
 * the member id, shows the base loader and, on a 200 reply with a "data" object, hands that object
 * to setData. setData writes each figure into its TextView as the text form of a double.
 */
package com.garsario.module_user.view;

import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.garsario.lib_comn.tools.UserTools;
import com.garsario.lib_comn.util.HttpGet;
import com.garsario.module_user.R;
import com.telnevan.frame.comn.callback.HttpCallBack;
import com.telnevan.frame.ui.activity.BaseUI;

import org.json.JSONException;
import org.json.JSONObject;

@Route(path = "/user/UserSalesUI")
public class UserSalesUI extends BaseUI {

    @Override
    protected void onCreateBase() {
        // Pull-to-refresh is switched on below so onRefresh can reload, and the first load starts
        // at once.
        setContentView(R.layout.user_ui_sales);
        getTitleView().setContent("我的销量");
        getTitleView().setLeftOnclickListener(view -> finish());
        refreshBar.setEnabled(true);

        getData();
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        getData();
    }

    /**
     * No optDouble here has a default, so a missing or non-numeric key shows as "NaN". A present
     * value such as 1200 shows as "1200.0" through string concatenation.
     */
    private void setData(JSONObject data) {
        ((TextView) findViewById(R.id.tv_d_sales)).setText(data.optDouble("individualDailySales")+"");
        ((TextView) findViewById(R.id.tv_m_sales)).setText(data.optDouble("totalAchievement")+"");
        ((TextView) findViewById(R.id.tv_z_sales)).setText(data.optDouble("individualCumulativeSales")+"");

        ((TextView) findViewById(R.id.tv_t_d)).setText(data.optDouble("cumulativeSalesVolumeOfTheTeamDaily")+"");
        ((TextView) findViewById(R.id.tv_t_m)).setText(data.optDouble("cumulativeSalesVolumeOfTheTeam")+"");
        ((TextView) findViewById(R.id.tv_t_sum)).setText("0.00");

        ((TextView) findViewById(R.id.tv_bonus)).setText(data.optDouble("myBonus")+"");
        ((TextView) findViewById(R.id.tv_t_bonus)).setText(data.optDouble("teamBonus")+"");
    }

    @Override
    public void showLodingFailCallMethod() {
        // The base failure handling runs before the new request is sent.
        super.showLodingFailCall();
        getData();
    }

    private void getData(){
        showLoding();
        JSONObject jsonObject = new JSONObject();
        try {
            // The member id comes from the stored user. A JSONException from put is only logged,
            // and the request still goes out.
            jsonObject.put("memberId", UserTools.getInstance().getUser().getMemberId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpGet.getInstance().getHttp("member/mySale", jsonObject, new HttpCallBack() {

            @Override
            public void onFailure() {
                super.onFailure();
                // A transport failure leaves the loader in its failure state, from which
                // showLodingFailCallMethod reloads.
                showLodingFailCall();
            }

            @Override
            public void onSuccess(JSONObject object) {
                super.onSuccess(object);
                // A missing "code" defaults to 0. That is treated like any other non-200 code: the
                // server message is alerted and the failure state shown.
                int code = object.optInt("code",0);
                if(200 == code){
                    JSONObject data = object.optJSONObject("data");
                    // optJSONObject returns null when "data" is absent: no figures to show, so the
                    // failure state offers a retry.
                    if (data == null) {
                        showLodingFailCall();
                        return;
                    }
                    dismissLoding();
                    setData(data);
                }else{
                    alert(object.optString("message"));
                    showLodingFailCall();
                }
            }
        });
    }
}
