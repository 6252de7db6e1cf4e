/*
 * Order-confirmation screen: it reads the cart total and per-store goods from intent extras,
 * fetches the default delivery address over HTTP, lists the goods with their shipping labels, and
 * submits a cart order. The address request and the local goods parsing each set one slot of a
 * two-slot flag array, and the loading view closes only once both slots are set. The address id
 * comes from the default-address response or from the address picker, and payment will not submit
 * without it. Shipping fees are summed from the adapter's stores into expressValue, which is both
 * shown in the total and sent with the order.
 */
package com.garsario.module_mall.view.cart;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.garsario.lib_comn.eventbus.EventBusUtils;
import com.garsario.lib_comn.eventbus.EventCode;
import com.garsario.lib_comn.eventbus.EventMessage;
import com.garsario.lib_comn.tools.UserTools;
import com.garsario.lib_comn.tools.Util;
import com.garsario.lib_comn.util.XLog;
import com.garsario.module_mall.R;
import com.garsario.module_mall.model.CartInfoGsonBean;
import com.garsario.module_mall.view.address.MallAddressManageLUI;
import com.garsario.module_mall.view.cart.adapter.MallCartOrderLocalInfoAdapter;
import com.google.gson.Gson;
import com.telnevan.frame.comn.callback.HttpCallBack;
import com.telnevan.frame.core.HttpFrame.BaseHttp;
import com.telnevan.frame.ui.activity.BaseUI;
import com.telnevan.frame.widget.xdialog.XDialogSubmit;
import com.telnevan.frame.widget.xrecyclerview.AutoLinearLayoutManager;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单
 */
@Route(path = "/mall/MallCartOrderCreatUI")
public class MallCartOrderCreatUI extends BaseUI implements View.OnClickListener {

    /**
     * Built in httpExpressInfo; updSumMoney and payment read the store list back from it, so both
     * need httpExpressInfo to have run first.
     */
    MallCartOrderLocalInfoAdapter adapter;
    private Button confirm;
    private RecyclerView recyclerview;
    private TextView sumMoney;
    //商品总价
    private double sumMoneyValue = 0;
    //加载标记
    private int dismissLodingFlag[] = new int[]{0, 0};

    @Override
    public void showLodingFailCallMethod() {
        // Retry path clears both loading flags and repeats both requests, which set them again.
        dismissLodingFlag = new int[]{0, 0};
        showLoding();
        httpDefaultAddress();//请求默认地址
        httpExpressInfo();//获取商品列表
    }

    @Override
    protected void onCreateBase() {
        setContentView(R.layout.mall_ui_cart_order_info);
        getTitleView().setContent(getString(R.string.mall_text_13));
        sumMoney = ((TextView) findViewById(R.id.sumMoney));
        confirm = ((Button) findViewById(R.id.confirm));
        recyclerview = ((RecyclerView) findViewById(R.id.recyclerview));
        findViewById(R.id.address).setOnClickListener(this);
        recyclerview.setLayoutManager(new AutoLinearLayoutManager(this));
        confirm.setOnClickListener(this);

        // The goods total comes from the "sumMoney" extra, is formatted by Util.doubleFormat and
        // then parsed back to a double, so it must be numeric text.
        sumMoneyValue = Double.parseDouble(Util.doubleFormat(getIntent().getStringExtra("sumMoney")));
        showLoding();
        // Registered before the requests so address-change events are caught while this screen is
        // alive; onDestroy unregisters it.
        EventBusUtils.register(this);


        httpDefaultAddress();//请求默认地址


        httpExpressInfo();//获取商品列表

    }

    /**
     * 商品运费  总运费
     */
    double expressValue = 0d;

    /**
     * Runs on the main thread because the address reload it triggers updates views; other event
     * codes are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(EventMessage eventMessage) {
        if (eventMessage.getCode() == EventCode.ACTION_ADDRESS_CHANGE) {
            httpDefaultAddress();//请求地址
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.address) {//选择地址
            startActivityForResult(new Intent(this, MallAddressManageLUI.class), CODE_ADDRESS);
        } else if (id == R.id.confirm) {
            payment();
        }
    }

    @Override
    protected void onDestroy() {
        EventBusUtils.unregister(this);
        super.onDestroy();
    }

    /**
     * Recomputes the shipping total from scratch on each call, so repeated calls don't add fees
     * twice. Example: goods total 100.5 and store fees 6 and 0 give 106.5, which is passed to
     * Util.doubleFormat for display.
     */
    public void updSumMoney() {
        this.expressValue = 0d;
        for (CartInfoGsonBean.Data.StoreList datas : adapter.getDatas()) {
            this.expressValue += datas.express_trans_fee;
        }
        sumMoney.setText(Util.doubleFormat(sumMoneyValue + expressValue));
    }

    private String addressId;
    /**
     * Passed as the request code when opening the address picker; onActivityResult compares the
     * returned result code against this same value.
     */
    public static final int CODE_ADDRESS = 1024;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        /**选择地址*/
        if (resultCode == CODE_ADDRESS) {
            findViewById(R.id.noAddress).setVisibility(View.GONE);
            findViewById(R.id.yesAddress).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.addressInfo)).setText(data.getStringExtra("address"));
            ((TextView) findViewById(R.id.addressName)).setText(data.getStringExtra("name"));
            ((TextView) findViewById(R.id.addressPhone)).setText(data.getStringExtra("phone"));
            // Replaces any id set by the default-address response, so the picked address is the
            // one submitted.
            addressId = data.getStringExtra("id");
        }
    }

    /**
     * 获取默认地址
     */
    public void httpDefaultAddress() {
        // On success or failure this marks slot 0 of the loading flags, so a failed request does
        // not leave the loading view stuck.
        BaseHttp.getInstance().query("member/address/getDefaultReceivingAddress", null, new HttpCallBack() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                dismissLoding(0);
                if (jsonObject.optInt("code") == 200) {
                    JSONObject object = jsonObject.optJSONObject("data");
                    if (object != null && object.length() > 0) {
                        findViewById(R.id.noAddress).setVisibility(View.GONE);
                        findViewById(R.id.yesAddress).setVisibility(View.VISIBLE);
                        ((TextView) findViewById(R.id.addressInfo)).setText(object.optString("province") + " " + object.optString("city") + " " + object.optString("region") + " " + object.optString("detailAddress"));
                        ((TextView) findViewById(R.id.addressName)).setText(object.optString("name"));
                        ((TextView) findViewById(R.id.addressPhone)).setText(object.optString("phoneNumber"));
                        // Keeps the previous addressId when the response has no id, even though
                        // the shown address fields were already replaced.
                        if (object.optString("id") != null && object.optString("id").length() > 0) {
                            addressId = object.optString("id");
                        }
                    } else {
                        // An empty or missing data object means the user has no default address,
                        // so the empty-address view is shown instead.
                        findViewById(R.id.noAddress).setVisibility(View.VISIBLE);
                        findViewById(R.id.yesAddress).setVisibility(View.GONE);
                    }
                } else {
                    alert(jsonObject.optString("message"));
                }
            }

            @Override
            public void onFailure() {
                super.onFailure();
                dismissLoding(0);
            }
        });
    }

    /**
     * 获取商品列表及运费
     */
    public void httpExpressInfo() {
        Gson gson = new Gson();
        // Store and goods data arrive as JSON in the "datas" extra and are parsed locally, so this
        // step needs no network and marks slot 1 straight away.
        CartInfoGsonBean.Data datas = gson.fromJson(getIntent().getStringExtra("datas"), CartInfoGsonBean.Data.class);
        //获取商品信息
        for (CartInfoGsonBean.Data.StoreList data : datas.storeList) {
            XLog.e("状态:" + data.isPackageMail);
            // Only the exact string "yes" picks the free-shipping label; any other value,
            // including null, picks the other label.
            if ("yes".equals(data.isPackageMail)) {
                data.expressName = getString(R.string.mall_text_17);
            } else {
                data.expressName = getString(R.string.mall_text_18);
            }
        }
        adapter = new MallCartOrderLocalInfoAdapter(this, datas.storeList);
        updSumMoney();
        recyclerview.setAdapter(adapter);
        dismissLoding(1);


    }

    /**
     * Slot 0 stands for the address request and slot 1 for the goods list; an index other than 0
     * or 1 throws. The shared loading view closes only when both are 1, whichever finishes last.
     */
    public void dismissLoding(int positon) {
        dismissLodingFlag[positon] = 1;
        if (dismissLodingFlag[0] == 1 && dismissLodingFlag[1] == 1) {
            dismissLoding();
        }
    }

    public void payment() {
        // Without an address id nothing is sent and the button stays enabled.
        if (Util.isEmpty(addressId)) {
            alert(getString(R.string.mall_text_19));
            return;
        }

        // Disabled so repeated taps cannot submit the order twice; each callback enables it again.
        confirm.setClickable(false);

        JSONArray jsonArray = new JSONArray();
        List<CartInfoGsonBean.Data.StoreList> storeInfos = adapter.getDatas();
        JSONArray sumCartItemId = new JSONArray();
        // Collects the cart item ids of every store into one flat array, sent as "ids" so all
        // chosen items go into a single order.
        for (CartInfoGsonBean.Data.StoreList storeInfo : storeInfos) {
            JSONObject data = new JSONObject();
            try {
                data.put("note", storeInfo.msg.trim());
                data.put("storeId", storeInfo.storeCart.store_id);
                JSONArray cartItemIdList = new JSONArray();
                for (int i = 0; i < storeInfo.goodsCart.size(); i++) {
                    sumCartItemId.put(storeInfo.goodsCart.get(i).cartId);
                    cartItemIdList.put(storeInfo.goodsCart.get(i).cartId);
                }
                data.put("cartItemIdList", cartItemIdList);
            } catch (JSONException e) {
                e.printStackTrace();
                confirm.setClickable(true);
            }
            jsonArray.put(data);
        }
        JSONObject data = new JSONObject();
        try {
            data.put("deliveryType", 1);
            // Name, address and phone are read back from the shown views, so they match whichever
            // address was displayed last.
            data.put("name", ((TextView) findViewById(R.id.addressName)).getText().toString());
            data.put("detail", ((TextView) findViewById(R.id.addressInfo)).getText().toString());
            data.put("phone", ((TextView) findViewById(R.id.addressPhone)).getText().toString());
            data.put("memberReceiveAddressId", addressId);
            data.put("isGift", 0);
            data.put("ids", sumCartItemId);

            // expressValue is the sum last computed by updSumMoney.
            data.put("expressPrice", expressValue);
            data.put("isIntegral", 0);//是否是积分商品 0否1是
            data.put("skuId", 0);
            // storeId and note are taken from the first store only, so the list must hold at least
            // one store and its msg must not be null.
            data.put("storeId", storeInfos.get(0).storeCart.store_id);
            data.put("integration", 0);
            data.put("note", storeInfos.get(0).msg.trim());
        } catch (JSONException e) {
            e.printStackTrace();
            confirm.setClickable(true);
        }
        BaseHttp.getInstance().write(this, "member/order/createCartOrder", data, new HttpCallBack() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                confirm.setClickable(true);
                if (200 == jsonObject.optInt("code")) {
                    JSONObject object = jsonObject.optJSONObject("data");
                    if (object != null && object.length() > 0) {
                        // The cart count is refreshed before leaving because the ordered items
                        // have left the cart.
                        UserTools.getInstance().cartSize();
                        ARouter.getInstance().build("/mall/MallPaymentUI")
                                .withString("orderId", object.optString("orderId"))
                                .withString("money", object.optString("totalAmount"))
                                .navigation();
                        // Finishing removes this screen so going back from payment does not return
                        // to the submitted order.
                        finish();
                    }
                } else {
                    alert(getString(R.string.mall_text_25));
                }
            }

            @Override
            public void onFail() {
                confirm.setClickable(true);
                alert(getString(R.string.mall_text_26));
            }
        }.setSubmit(new XDialogSubmit(this)));
    }
}
