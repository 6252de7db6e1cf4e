/*
 * Shows shipment tracking for one order. onCreateBase fills the image, goods count, carrier and
 * tracking number from intent extras and requests getLogistics with the orderId extra, closing the
 * screen at once when that id is empty. The response callback fills listDate with one "context,
 * newline, time" entry per event in reverse server order and maps the server state into state.
 * initData then uses state to pick the stage label and the horizontal step view position, and
 * lists listDate in the vertical step view.
 */
package com.garsario.module_mall.view.order;

import android.text.TextUtils;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.facebook.drawee.view.SimpleDraweeView;
import com.garsario.module_mall.R;
import com.garsario.module_mall.widget.HorizontalStepView;
import com.garsario.module_mall.widget.VerticalStepView;
import com.telnevan.frame.comn.callback.HttpCallBack;
import com.telnevan.frame.core.HttpFrame.BaseHttp;
import com.telnevan.frame.core.ImageFrame.BaseImage;
import com.telnevan.frame.ui.activity.BaseUI;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Route(path = "/mall/OrderLogistic")
public class MallOrderInfoLogisticUI extends BaseUI {
    private TextView tv_state;
    private VerticalStepView mSetpviewContent;
    private HorizontalStepView mSetpviewTitle;
    private SimpleDraweeView pic;//商品图片
    private TextView tv_kdgsmc;
    private TextView tv_kdbh;
    /**
     * -1 means the stage is unknown; otherwise 0 to 3, an index into the four stage labels built
     * in initData.
     */
    private int state = -1;/** 当前物流流转阶段 */
    private String deliveryCompany = "";/** 快递公司名称 */
    private String deliverySn = "";/** 物流单号 */
    private String url = "http://www.baidu.com/";
    /**
     * Rebuilt on every response; initData reads it to decide whether the step views are drawn.
     */
    private List<String> listDate = new ArrayList<>();/** 物流流转具体数据列表 */

    @Override
    protected void onCreateBase() {
        initView();
        url = getIntent().getStringExtra("pic");
        BaseImage.getInstance().loadXY(url,pic);
        ((TextView)findViewById(R.id.goodsNumber)).setText(getIntent().getStringExtra("goodsNumber")+getString(R.string.mall_text_28));
        getData(getIntent().getStringExtra("orderId"));
        deliveryCompany = getIntent().getStringExtra("deliveryCompany")+"";
        deliverySn = getIntent().getStringExtra("deliverySn")+"";
        tv_kdgsmc.setText(getString(R.string.mall_text_316)+deliveryCompany);
        tv_kdbh.setText(getString(R.string.mall_text_317)+deliverySn);
    }

    /**
     * setContentView has to come first so the lookups below find their views.
     */
    private void initView(){
        setContentView(R.layout.mall_ui_order_info_logistic);
        getTitleView().setContent(getString(R.string.mall_text_27));
        pic = (SimpleDraweeView)findViewById(R.id.pic);
        tv_state = (TextView)findViewById(R.id.state);
        tv_kdgsmc = (TextView) findViewById(R.id.tv_kdgsmc);
        tv_kdbh = (TextView) findViewById(R.id.tv_kdbh);
        pic = (SimpleDraweeView)findViewById(R.id.pic);
        mSetpviewTitle = (HorizontalStepView) findViewById(R.id.step_view1);
        mSetpviewContent = (VerticalStepView)findViewById(R.id.step_view0);
    }

    /**
     * 根据订单id获取物流信息
     * */
    private void getData(String orderId) {
        // An empty or missing id shows an alert and finishes without sending a request.
        if (TextUtils.isEmpty(orderId)) {
            alert("数据错误!");
            finish();
            return;
        }
        JSONObject jsonobject = new JSONObject();
        try {
            jsonobject.put("orderId",orderId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        BaseHttp.getInstance().query("member/order/getLogistics", jsonobject, new HttpCallBack() {
            @Override
            public void onSuccess(JSONObject jsonData) {
                // Cleared before the code check, so a non-200 response leaves the list empty and
                // initData is not called, keeping the views as they were.
                listDate.clear();
                if(200 == jsonData.optInt("code")){
                    /** 物流流转列表倒叙 */
                    JSONObject data = jsonData.optJSONObject("data");
                    // The server list is walked in reverse so that the newest event ends up at
                    // index 0. An order without tracking events may come without the event array
                    // (no events) or without the data object (no events, the state unchanged).
                    JSONArray jsonArray = data == null ? null : data.optJSONArray("data");
                    // Walks from the last element to the first. Example: server events [e0, e1,
                    // e2] become listDate [e2, e1, e0]. With no array the start index is -1 and
                    // the loop does not run.
                    for (int i = jsonArray == null ? -1 : jsonArray.length()-1; i>=0; i--) {
                        String time = jsonArray.optJSONObject(i).optString("time");
                        String context = jsonArray.optJSONObject(i).optString("context");
                        listDate.add(context+"\n"+time);
                    }
                    /** 物流流转状态 */
                    int  serverState  = data == null ? -1 : data.optInt("state");
                    // Maps server states to label indices: 0 to 1, 1 to 0, 5 to 2, 3 to 3. Any
                    // other value, including -1 when data is absent, leaves state unchanged, so a
                    // first response with such a value keeps -1 and the unknown-stage text.
                    switch (serverState){
                        case 0:
                            state = 1;
                            break;
                        case 1:
                            state = 0;
                            break;
                        case 3:
                            state = 3;break;
                        case 5:
                            state = 2;break;
                    }
                    initData();
                }
            }

            @Override
            public void onFail() {

            }
        });
    }

    /**
     * The four labels are ordered by stage and indexed by state; with state -1 the fixed
     * mall_text_35 text is shown instead.
     */
    public void initData() {
        List<String> list = new LinkedList<>();
        list.add(0,"已揽收");
        list.add(1,getString(R.string.mall_text_32)+"中");
        list.add(2,getString(R.string.mall_text_33)+"中");
        list.add(3,"已"+getString(R.string.mall_text_34));
        if (state == -1) {
            tv_state.setText(R.string.mall_text_35);
        } else {
            tv_state.setText(list.get(state));
        }
        // Step views are drawn only when there is at least one tracking event; with none, only the
        // stage text changes.
        if (listDate!=null&&listDate.size()>0) {
            //第一个自定义控件
            mSetpviewTitle
                    .setStepsViewIndicatorComplectingPosition(state)//设置 StepsView,滚动条长度比例
                    .setStepViewTexts(list)//总步骤
                    .setStepsViewIndicatorCompletedLineColor(getResources().getColor(R.color.logistic))//设置StepsViewIndicator完成线的颜色
                    .setStepsViewIndicatorUnCompletedLineColor(getResources().getColor(R.color.logistic))//设置StepsViewIndicator未完成线的颜色
                    .setStepViewComplectedTextColor(getResources().getColor(R.color.base_999999))//设置StepsView text完成线的颜色
                    .setStepViewUnComplectedTextColor(getResources().getColor(R.color.logistic))//设置StepsView text未完成线的颜色
                    .setStepsViewIndicatorCompleteIcon(getResources().getDrawable(R.mipmap.mall_complted))//设置StepsViewIndicator CompleteIcon
                    .setStepsViewIndicatorDefaultIcon(getResources().getDrawable(R.mipmap.mall_default_icon))//StepsViewIndicator DefaultIcon
                    .setStepsViewIndicatorAttentionIcon(getResources().getDrawable(R.mipmap.mall_attention))//设置StepsViewIndicator AttentionIcon
                    .execute();
            //第二个自定义控件
            mSetpviewContent
                    .setStepsViewIndicatorComplectingPosition(listDate.size()-1)//设置 StepsView,滚动条长度比例
                    .setStepViewTexts(listDate)//总步骤
                    .setLinePaddingProportion(0.85f)
                    .setStepsViewIndicatorCompletedLineColor(getResources().getColor(R.color.logistic))//设置StepsViewIndicator完成线的颜色
                    .setStepsViewIndicatorUnCompletedLineColor(getResources().getColor(R.color.logistic))//设置StepsViewIndicator未完成线的颜色
                    .setStepViewComplectedTextColor(getResources().getColor(R.color.base_999999))//设置StepsView text完成线的颜色
                    .setStepViewUnComplectedTextColor(getResources().getColor(R.color.green))//设置StepsView text未完成线的颜色
                    .setStepsViewIndicatorCompleteIcon(getResources().getDrawable(R.mipmap.mall_complted))//设置StepsViewIndicator CompleteIcon
                    .setStepsViewIndicatorDefaultIcon(getResources().getDrawable(R.mipmap.mall_default_icon))//StepsViewIndicator DefaultIcon
                    .setStepsViewIndicatorAttentionIcon(getResources().getDrawable(R.mipmap.mall_attention))//设置StepsViewIndicator AttentionIcon
                    .execute();
        }
    }

}
