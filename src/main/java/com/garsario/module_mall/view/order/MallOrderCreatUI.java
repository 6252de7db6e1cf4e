/*
 * Confirms a single-SKU purchase and creates the order. onCreateBase reads the product, quantity
 * and price extras, works out the VIP discount, postage and amount to pay, then requests the
 * default delivery address. addressId is the shared state: the default-address response, the
 * address picker result and the address-change event all update it, and payment refuses to proceed
 * without it. A successful createOrder response opens MallPaymentUI with the returned order id and
 * amount and closes this screen.
 */
package com.garsario.module_mall.view.order;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.garsario.lib_comn.eventbus.EventBusUtils;
import com.garsario.lib_comn.eventbus.EventCode;
import com.garsario.lib_comn.eventbus.EventMessage;
import com.garsario.lib_comn.tools.UserTools;
import com.garsario.lib_comn.tools.Util;
import com.garsario.lib_comn.util.XLog;
import com.garsario.module_mall.R;
import com.garsario.module_mall.view.address.MallAddressManageLUI;
import com.garsario.module_mall.view.pay.MallPaymentUI;
import com.telnevan.frame.comn.callback.HttpCallBack;
import com.telnevan.frame.core.HttpFrame.BaseHttp;
import com.telnevan.frame.core.ImageFrame.BaseImage;
import com.telnevan.frame.ui.activity.BaseUI;
import com.telnevan.frame.widget.xdialog.XDialogSubmit;

import java.math.BigDecimal;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class MallOrderCreatUI extends BaseUI implements View.OnClickListener{
    SimpleDraweeView icon;
    TextView name;
    TextView attrs;
    TextView price;
    TextView priceSum;
    Button confirm;
    EditText msg;
    private boolean agreecheck=false;
    /**
     * Receiving address sent as memberReceiveAddressId; stays null until an address response or
     * picker result supplies one.
     */
    private String addressId;
    private String skuID;
    private String expressKey = "";
    private String goodsId = "";

    @Override
    protected void onCreateBase() {
        setContentView(R.layout.mall_ui_order_info);
        bindView();
        EventBusUtils.register(this);
        name.setText(getIntent().getStringExtra("name"));
        goodsId = getIntent().getStringExtra("goodsId");
        skuID = getIntent().getStringExtra("skuId");
        getTitleView().setContent(getString(R.string.mall_text_168));
        String attr=getIntent().getStringExtra("attrs");
        if(attr!=null&&attr.length()>0){
            // "attrs" is underscore-separated. Up to three parts are joined here; for example
            // "Red_XL_Cotton" shows as "Red XL Cotton".
            String[] prams = attr.trim().split("_");
            if(prams!=null){
                // Each pass rebuilds attr from scratch, so the last pass wins and parts beyond the
                // third are dropped, e.g. "Red_XL_Cotton_Slim" shows "Red XL Cotton". A value
                // without underscores is kept as its single part.
                for(int i=0;i<prams.length;i++){
                    if(i==0){
                        attr=prams[0];
                    }else if(i==1){
                        attr=prams[0]+" "+prams[1];
                    }else if(i==2){
                        attr=prams[0]+" "+prams[1]+" "+prams[2];

                    }
                }
            }
        }
// Starts as the goods total from the caller; the postage branch below replaces it with goods total
// plus postage.
double priceSumt = getIntent().getDoubleExtra("priceSum",0.0);
        double vipPriceOneSum = 0d;
        // An empty VIP flag or "0" counts as non-member and hides the discount row; vipPriceOneSum
        // then stays 0.
        if (TextUtils.isEmpty(UserTools.getInstance().getUser().getVip())||"0".equals(UserTools.getInstance().getUser().getVip())) {
            /** 非会员 */
            findViewById(R.id.vip_view).setVisibility(View.GONE);
        } else {
            /** 开通会员，展示 VIP优惠减  */
            if (getIntent().getDoubleExtra("vip_price",0d)>0) {
                findViewById(R.id.vip_view).setVisibility(View.VISIBLE);
                        /** 每个商品会员优惠价格*/
                        double vipPriceOne =  getIntent().getDoubleExtra("vip_price",0d);
                // Discount is priceSum minus vip_price times number, rounded half-up to four
                // places. Example: priceSum 100, vip_price 45, number 2 gives 100 - 90 = 10, shown
                // as "-¥10.0".
                double quantity =getIntent().getIntExtra("number",0);
                        /** 总优惠 */
                        vipPriceOneSum = (new BigDecimal(priceSumt-(vipPriceOne*quantity))).setScale(4, BigDecimal.ROUND_HALF_UP).doubleValue();

                ((TextView)findViewById(R.id.vip_price)).setText("-¥"+vipPriceOneSum);
            }
        }


        /** 运费 */
        if (getIntent().getDoubleExtra("expressPrice",0d)<=0) {
            ((TextView)findViewById(R.id.expressPrice)).setText("包邮");
        } else {
            // Re-reads priceSum rather than adding to priceSumt, so the total includes postage
            // exactly once.
            priceSumt = getIntent().getDoubleExtra("priceSum",0.0)+getIntent().getDoubleExtra("expressPrice",0.0);
            ((TextView)findViewById(R.id.expressPrice)).setText(getIntent().getDoubleExtra("expressPrice",0.0)+"");
        }

        /** 总价 */
        ((TextView)findViewById(R.id.total_price)).setText(Util.doubleFormat(getIntent().getDoubleExtra("priceSum",0.0)));
        /** 实付 */
        double payPrice = priceSumt-vipPriceOneSum;
        XLog.e("价格："+priceSumt+" | "+vipPriceOneSum+" | "+payPrice);
        // Amount to pay is goods plus postage minus the VIP discount. Example: priceSum 100,
        // postage 8, discount 10 gives 98. The total_price row above shows priceSum alone, without
        // postage.
        priceSum.setText(Util.doubleFormat(payPrice));


        // Label, then quantity, then the joined attribute text.
        attrs.setText(getString(R.string.mall_text_169)+getIntent().getIntExtra("number",0)+" "+attr);
        price.setText(getIntent().getStringExtra("price"));
        BaseImage.getInstance().loadXY(getIntent().getStringExtra("icon"),icon);
        findViewById(R.id.address).setOnClickListener(this);
        findViewById(R.id.confirm).setOnClickListener(this);
        // Requested last so the address panel is filled after every other view is set up.
        httpDefaultAddress();
    }






    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.address) {
            Intent addressInt =new Intent(this,MallAddressManageLUI.class);
            // onActivityResult tests the result code, not this request code, so the address screen
            // must finish with result code 1024 for its choice to be taken.
            startActivityForResult(addressInt,1024);
        } else if (id == R.id.confirm) {
            payment();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(EventMessage event) {
        // Re-fetches the default address whenever an address change is broadcast, which can
        // overwrite a choice made in the picker.
        if (event.getCode()==EventCode.ACTION_ADDRESS_CHANGE) {
            httpDefaultAddress();
        }
    }

    /**
     * Sends no body. Only a code of 200 updates the screen: a non-empty data object fills the
     * address panel, an empty or absent one shows the no-address panel. Other codes leave the
     * views as they were.
     */
    public void httpDefaultAddress(){
        BaseHttp.getInstance(). query("member/address/getDefaultReceivingAddress", null, new HttpCallBack() {
            @Override
            public void onSuccess(JSONObject jsonData) {
                int status = jsonData.optInt("code");
                if (200==status) {
                    JSONObject data = jsonData.optJSONObject("data");
                    /** 地址为空判断 */
                    if (data!=null&&data.length()>0) {
                        findViewById(R.id.noAddress).setVisibility(View.GONE);
                        findViewById(R.id.yesAddress).setVisibility(View.VISIBLE);
                        // addressId is replaced only by a non-empty id, so an earlier value
                        // survives a response without one.
                        if (data.optString("id")!=null&&data.optString("id").length()>0) addressId = data.optString("id");
                        ((TextView)findViewById(R.id.addressInfo)).setText(data.optString("province")+" "+data.optString("city")+" "+data.optString("region")+" "+data.optString("detailAddress"));
                        ((TextView)findViewById(R.id.addressName)).setText(data.optString("name"));
                        /** 掩码 */
                        String mask = data.optString("phoneNumber");
                        // Keeps the first three characters and everything from index 7, with four
                        // stars in between; the length check guarantees substring(7) is valid.
                        // Example: "12345678901" shows "123****8901", "1234567" shows "123****".
                        if (!TextUtils.isEmpty(mask) && mask.length() > 6) {
                            mask = mask.substring(0, 3) + "****" + mask.substring(7);
                        }
                        ((TextView)findViewById(R.id.addressPhone)).setText(mask);
                    } else {
                        // addressId is not cleared here, so a value set earlier still passes the
                        // check in payment.
                        findViewById(R.id.noAddress).setVisibility(View.VISIBLE);
                        findViewById(R.id.yesAddress).setVisibility(View.GONE);
                    }
                }
            }
        });
    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reads the picked address straight from the result extras; the id becomes the address
        // sent with the order.
        if(resultCode==1024){
            findViewById(R.id.noAddress).setVisibility(View.GONE);
            findViewById(R.id.yesAddress).setVisibility(View.VISIBLE);
            ((TextView)findViewById(R.id.addressInfo)).setText(data.getStringExtra("address"));
            ((TextView)findViewById(R.id.addressName)).setText(data.getStringExtra("name"));
            ((TextView)findViewById(R.id.addressPhone)).setText(data.getStringExtra("phone"));
            addressId=data.getStringExtra("id");
        }
    }

    /**
     * 创建实体订单接口
     **/
    public void payment(){
        // Both checks run before any request, so nothing is sent without an address or with a
        // quantity below 1.
        if (Util.isEmpty(addressId)){
            alert(getString(R.string.mall_text_179));
            return;
        }

        if (getIntent().getIntExtra("number",0)<1){
            alert(getString(R.string.mall_text_180));
            return;
        }

        JSONObject jsonobject = new JSONObject();
        try {
            // deductionStatus is 1 when agreecheck is set and 0 otherwise.
            if(agreecheck){
                jsonobject.put("deductionStatus",1);
            }else{
                jsonobject.put("deductionStatus",0);
            }
            /** 运费 */
            jsonobject.put("expressPrice",getIntent().getDoubleExtra("expressPrice",0d));
            jsonobject.put("memberReceiveAddressId",addressId);
            jsonobject.put("note",msg.getText().toString()+"");
            jsonobject.put("quantity",getIntent().getIntExtra("number",0));
            jsonobject.put("skuId",skuID);

        } catch (JSONException e) {
            // JSONObject.put(String, double) throws only for NaN or infinite values; in that case
            // the fields after expressPrice are missing from the request.
            e.printStackTrace();
        }
        // Blocks repeated taps while the request is open; both onSuccess and onFail make the
        // button clickable again.
        confirm.setClickable(false);
        BaseHttp.getInstance().query("member/order/createOrder", jsonobject, new HttpCallBack() {
            @Override
            public void onSuccess(JSONObject jsonData) {
                confirm.setClickable(true);
                int status = jsonData.optInt("code");
                if(200 == status){
                    JSONObject data = jsonData.optJSONObject("data");
                    // A 200 response without order data leaves the user on this screen with no
                    // message.
                    if (data!=null&&data.length()>0) {
                        Intent intent = new Intent(MallOrderCreatUI.this, MallPaymentUI.class);
                        intent.putExtra("orderId", data.optString("orderId"));
                        intent.putExtra("money", data.optString("totalAmount"));
                        startActivity(intent);
                        // Finishing here means Back from the payment screen does not return to
                        // this confirmation page.
                        finish();
                    }
                } else {
                    alert(jsonData.optString("message"));
                }
            }

            @Override
            public void onFail() {
                confirm.setClickable(true);
                alert(getString(R.string.mall_text_181));
            }
        }.setSubmit(new XDialogSubmit(this)));
    }

    /**
     * Must run after setContentView, otherwise each lookup returns null.
     */
    public void bindView(){
        icon=(SimpleDraweeView)findViewById(R.id.icon);
        name=(TextView)findViewById(R.id.name);
        attrs=(TextView)findViewById(R.id.attrs);
        price=(TextView)findViewById(R.id.price);
        priceSum=(TextView)findViewById(R.id.priceSum);
        confirm=(Button)findViewById(R.id.confirm);
        msg=(EditText)findViewById(R.id.msg);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBusUtils.unregister(this);
    }

}
