/*
 * Shows one mall order's details, loaded from the server by the "orderId" intent extra. updData
 * posts that id and stores the response's "data" object in order, then initData fills the views
 * and picks the bottom buttons from orderStatus. Each button gets a SelectLogisticOnClick carrying
 * an action flag; most actions ask for confirmation, call an order endpoint, and then either
 * reload through updData or finish the screen, posting an EventBus event. Product rows come from
 * BaseRecyclerAdapter, which reads the shared status field set by initData. findViewById must run
 * before the first response arrives, because initData writes straight into the view fields.
 */
package com.garsario.module_mall.view.order;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.facebook.drawee.view.SimpleDraweeView;
import com.garsario.lib_comn.eventbus.EventBusUtils;
import com.garsario.lib_comn.eventbus.EventCode;
import com.garsario.lib_comn.eventbus.EventMessage;
import com.garsario.lib_comn.util.HttpGet;
import com.garsario.module_mall.R;
import com.telnevan.frame.comn.callback.CallBack;
import com.telnevan.frame.comn.callback.HttpCallBack;
import com.telnevan.frame.core.HttpFrame.BaseHttp;
import com.telnevan.frame.core.ImageFrame.BaseImage;
import com.telnevan.frame.ui.activity.BaseUI;
import com.telnevan.frame.util.Util;
import com.telnevan.frame.widget.xdialog.XDialog2Button;
import com.telnevan.frame.widget.xdialog.XDialogSubmit;
import com.telnevan.frame.widget.xrecyclerview.AbsRecyclerAdapter;
import com.telnevan.frame.widget.xrecyclerview.AutoLinearLayoutManager;
import com.telnevan.frame.widget.xrecyclerview.RecyclerViewHolder;
import com.telnevan.frame.widget.xtoast.XToastImageText;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Route(path = "/mall/OrderInfodDetails")
public class MallOrderDetailsUI extends BaseUI implements View.OnClickListener {
    /**
     * View references, all filled by findViewById; initData writes to them on every successful
     * load.
     */
    private TextView stateName, orderCode,addressName,addressPhone,addressInfo,totalMoney,order_number,payTypeName, sumMoney, goodsMoney, addTime,deliveryCompany,order_deliverySn,create_time,pay_time,
    comment,confirm,storeName,showLogistic,send_time,copy, copy_deliverySn;
    private LinearLayout bottomMenu, view_nopay,view_oderinfo,view_pay,codeAndName;
    private RecyclerView recyclerview;
    /**
     * Latest "data" object from the order detail response. It is null until the first load
     * succeeds, and it is replaced on each reload.
     */
    private JSONObject order;
    /**
     * status holds orderStatus as a string such as "0" to "4"; initData, the RETURN action and the
     * row adapter all branch on it.
     */
    private String status, orderId;
    private XDialogSubmit subDialog;
    /**
     * Number of product rows from the last load that had a non-empty product list; an empty list
     * leaves the previous value.
     */
    private int goodsNumber = 1;
    private String kdgs,kdbh,ofid,companyName;
    /**
     * True while an order detail request is pending, so overlapping triggers do not send duplicate
     * requests.
     */
    boolean isLoadding = false;
    /**
     * Both maps are keyed by order id and filled by loadLogisticData: timeline lines in one, a
     * mapped state code in the other.
     */
    HashMap<String, ArrayList<String>> logisticData = new HashMap<>();
    HashMap<String, Integer> logisticState = new HashMap<>();

    /**
     * Retry hook after a failed load: shows the loading view again and repeats the request.
     */
    @Override
    public void showLodingFailCallMethod() {
        super.showLodingFailCallMethod();
        showLoding();
        updData();
    }

    /**
     * Reloads each time the screen returns to the foreground, so changes made on screens opened
     * from here (payment, comments) show up. If a request is already pending, updData drops the
     * call.
     */
    @Override
    protected void onResume() {
        super.onResume();
        updData();
    }

    /**
     * Runs on the main thread because it ends up touching views; only events with code 1207 cause
     * a reload.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(EventMessage messageEvent) {
        if (messageEvent.getCode() == 1207) {
            updData();
        }
    }

    @Override
    public void onDestroy() {
        // Pairs with the register call in onCreateBase, so the destroyed activity stops receiving
        // events.
        EventBusUtils.unregister(this);
        super.onDestroy();
    }

    @Override
    protected void onCreateBase() {
        setContentView(R.layout.mall_ui_order_details);
        getTitleView().setContent("订单详情");
        EventBusUtils.register(this);
        // An absent intent and an empty or missing orderId both end the screen before any view
        // lookup or request happens.
        if (getIntent() != null) {
            orderId = getIntent().getStringExtra("orderId");
            if (TextUtils.isEmpty(orderId)) {
                alert("参数错误!");
                finish();
                return;
            }
        } else {
            alert("参数错误!");
            finish();
            return;
        }

        // Views must be bound before updData, because its success callback calls initData, which
        // uses every view field.
        findViewById();
        copy.setOnClickListener(this);
        copy_deliverySn.setOnClickListener(this);
        showLoding();
        updData();
    }
    @Override
    public void onClick(View view) {
        // Copies a field of the loaded order to the clipboard as plain text: orderSn for the first
        // button, deliverySn for the second.
        if (view.getId() == copy.getId()) {
            ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            cmb.setPrimaryClip(ClipData.newPlainText("orderSn", order.optString("orderSn")));
            alert("复制成功");
        } else if (view.getId() == R.id.copy_deliverySn) {
            ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            cmb.setPrimaryClip(ClipData.newPlainText("deliverySn", order.optString("deliverySn")));
            alert("复制成功");
        }
    }
    /**
     * Rebuilds the whole screen from order. It can run many times, so every view whose visibility
     * depends on the data is set on both branches.
     */
    public void initData() {
        // optString returns "" for a missing key, so status is never null and an unknown status
        // falls through to the final else below.
        status = "" + order.optString("orderStatus");
        // Status "0" shows only the short summary block, with payAmount in both money fields;
        // every other status shows the full info and payment blocks.
        if ("0".equals(status)) {
            codeAndName.setVisibility(View.GONE);
            view_oderinfo.setVisibility(View.GONE);
            view_pay.setVisibility(View.GONE);
            view_nopay.setVisibility(View.VISIBLE);
            goodsMoney.setText(Util.doubleFormat(order.optDouble("payAmount")));
            sumMoney.setText(Util.doubleFormat(order.optDouble("payAmount")));
            addTime.setText("下单时间:" + order.optString("createTime"));
        } else {
            view_nopay.setVisibility(View.GONE);
            codeAndName.setVisibility(View.VISIBLE);
            orderCode.setText("订单号:" + order.optString("orderId"));
            stateName.setText(order.optString("orderStatusName"));
            view_oderinfo.setVisibility(View.VISIBLE);
            order_number.setText("订单编号：" + order.optString("orderSn"));
            payTypeName.setText("支付方式：" + order.optString("payTypeName"));
            // The delivery company, tracking number (with its copy button) and delivery time rows
            // appear only when the field is non-empty. A missing key gives "" and hides the row.
            if (!TextUtils.isEmpty(order.optString("deliveryCompany"))) {
                deliveryCompany.setVisibility(View.VISIBLE);
                deliveryCompany.setText("物流公司：" + order.optString("deliveryCompany"));
            } else {
                deliveryCompany.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(order.optString("deliverySn"))) {
                copy_deliverySn.setVisibility(View.VISIBLE);
                order_deliverySn.setVisibility(View.VISIBLE);
                order_deliverySn.setText("快递单号：" + order.optString("deliverySn"));
            } else {
                order_deliverySn.setVisibility(View.GONE);
                copy_deliverySn.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(order.optString("deliveryTime"))) {
                send_time.setVisibility(View.VISIBLE);
                send_time.setText("发货时间：" + order.optString("deliveryTime"));
            } else {
                send_time.setVisibility(View.GONE);
            }

            create_time.setText("下单时间：" + order.optString("createTime"));
            pay_time.setText("支付时间：" + order.optString("paymentTime"));
            view_pay.setVisibility(View.VISIBLE);
            totalMoney.setText(order.optString("payAmount") + "");
        }
        // Both buttons and the logistics link are hidden first, so a button left over from the
        // previous status does not stay visible after a reload. For example, status 2 becomes 3
        // after confirming receipt.
        bottomMenu.setVisibility(View.VISIBLE);
        comment.setVisibility(View.GONE);
        confirm.setVisibility(View.GONE);
        showLogistic.setVisibility(View.GONE);

        // Picks the buttons for each status: 0 gets CANCEL and GO_PAY, 1 gets RETURN, 2 gets
        // SELECT_LOGISTIC and CONFIRM, 3 gets AGAINBUY and COMMENT, 4 gets CANCEL_ORDER and
        // AGAINBUY. Any other value hides the whole bottom bar.
        if ("0".equals(status)) {
            comment.setText("取消订单");
            comment.setVisibility(View.VISIBLE);
            // Each listener captures the current order object, so a later reload needs new
            // listeners; initData creates them on every run.
            comment.setOnClickListener(new SelectLogisticOnClick(SelectLogisticOnClick.CANCEL, order, 0));
            confirm.setText("去支付");
            confirm.setOnClickListener(new SelectLogisticOnClick(SelectLogisticOnClick.GO_PAY, order, 0));
            confirm.setVisibility(View.VISIBLE);
        } else if ("1".equals(status)) {
            comment.setText("申请退款");
            comment.setVisibility(View.VISIBLE);
            comment.setOnClickListener(new SelectLogisticOnClick(SelectLogisticOnClick.RETURN, order, 0));
        } else if ("2".equals(status)) {
            comment.setText("查看物流");
            comment.setVisibility(View.VISIBLE);
            comment.setOnClickListener(new SelectLogisticOnClick(SelectLogisticOnClick.SELECT_LOGISTIC, order, 0));
            confirm.setText("确认收货");
            confirm.setOnClickListener(new SelectLogisticOnClick(SelectLogisticOnClick.CONFIRM, order, 0));
            confirm.setVisibility(View.VISIBLE);
        } else if ("3".equals(status)) {
            comment.setVisibility(View.VISIBLE);
            comment.setText("再次购买");
            comment.setOnClickListener(new SelectLogisticOnClick(SelectLogisticOnClick.AGAINBUY, order, 0));
            if (!TextUtils.isEmpty(order.optString("commentStatus"))) {
                confirm.setText("添加评论");
            } else {
                confirm.setText("追加评论");
            }
            confirm.setVisibility(View.VISIBLE);
            confirm.setOnClickListener(new SelectLogisticOnClick(SelectLogisticOnClick.COMMENT, order, 0));
        } else if ("4".equals(status)) {
            comment.setVisibility(View.VISIBLE);
            comment.setText("删除订单");
            comment.setOnClickListener(new SelectLogisticOnClick(SelectLogisticOnClick.CANCEL_ORDER, order, 0));
            confirm.setVisibility(View.VISIBLE);
            confirm.setText("再次购买");
            confirm.setOnClickListener(new SelectLogisticOnClick(SelectLogisticOnClick.AGAINBUY, order, 0));
        } else {
            bottomMenu.setVisibility(View.GONE);
        }

        addressPhone.setText(order.optString("receiverPhone"));
        addressName.setText("收货人：" + order.optString("receiverName"));
        // The address is the plain concatenation of province, city, region and detail, with no
        // separators.
        addressInfo.setText("收货地址：" + order.optString("receiverProvince") + order.optString("receiverCity") + order.optString("receiverRegion") + order.optString("receiverDetailAddress"));
        kdgs = order.optString("deliveryCompany");
        kdbh = order.optString("deliverySn");
        storeName.setText(order.optString("storeName"));
        // A missing or empty product list still gets an adapter, built over an empty list, so old
        // rows are cleared.
        JSONArray array = order.optJSONArray("orderProductDetailList");
        List<JSONObject> list = new ArrayList<>();
        if (array != null && array.length() > 0) {
            for (int i = 0; i < array.length(); i++) {
                list.add(array.optJSONObject(i));
            }
            goodsNumber = list.size();
        }
        recyclerview.setAdapter(new BaseRecyclerAdapter(recyclerview.getContext(), list));
    }

    /**
     * Sends the order detail request; the guard flag is reset in both callbacks, so a failure does
     * not block later reloads.
     */
    public void updData() {
        if (isLoadding)
            return;
        isLoadding = true;
        JSONObject jsonObject = new JSONObject();
        try {
            // Reads the id from the intent extras again instead of the orderId field; onCreateBase
            // has already checked that it is non-empty.
            jsonObject.put("orderId", getIntent().getExtras().getString("orderId"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        BaseHttp.getInstance().query("member/order/getOrderDetail", jsonObject, new HttpCallBack() {
            @Override
            public void onSuccess(JSONObject response) {
                isLoadding = false;
                // Only code 200 counts as success: the loading view is dismissed and the screen is
                // redrawn. Any other code shows the server message and switches to the
                // failed-loading view, whose retry comes back through showLodingFailCallMethod.
                if (200 == response.optInt("code")) {
                    dismissLoding();
                    order = response.optJSONObject("data");
                    initData();
                } else {
                    alert(response.optString("message"));
                    showLodingFail();
                }
            }

            @Override
            public void onFail() {
                isLoadding = false;
                showLodingFail();
            }
        });
    }

    /**
     * Fetches the logistics timeline for one order and stores the result in the two maps under
     * that order id, replacing any earlier entry.
     */
    public void loadLogisticData(final String orderId, String kdgs, String kdbh) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("orderId", orderId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        BaseHttp.getInstance().query("member/order/getLogistics", jsonObject, new HttpCallBack() {
            @Override
            public void onSuccess(JSONObject response) {

                ArrayList<String> dt = new ArrayList<>();
                if (200 == response.optInt("code")) {
                    JSONObject data = response.optJSONObject("data");
                    // Maps the server state to a stored code: 0 becomes 1, 1 becomes 0, 3 stays 3,
                    // 5 becomes 2. Any other value stores nothing in logisticState on this path.
                    switch (data.optInt("state")) {
                        case 0:
                            logisticState.put(orderId, 1);
                            break;
                        case 1:
                            logisticState.put(orderId, 0);
                            break;
                        case 3:
                            logisticState.put(orderId, 3);
                            break;
                        case 5:
                            logisticState.put(orderId, 2);
                            break;
                    }
                    JSONArray array = data.optJSONArray("data");
                    // Walks the entries from last to first, so the stored list is in reverse
                    // server order. Each line is the entry's context, a newline, then its time.
                    for (int i = array.length() - 1; i >= 0; i--) {
                        String time = array.optJSONObject(i).optString("time");
                        String context = array.optJSONObject(i).optString("context");

                        dt.add(context + "\n" + time);
                    }
                    logisticData.put(orderId, dt);

                } else {
                    // A non-200 code and a network failure both store an empty list and state -1,
                    // so a lookup after either outcome finds an entry.
                    logisticData.put(orderId, dt);
                    logisticState.put(orderId, -1);
                }
            }

            @Override
            public void onFail() {
                ArrayList<String> dt = new ArrayList<>();
                logisticData.put(orderId, dt);
                logisticState.put(orderId, -1);
            }
        });

    }


    /**
     * Binds every view once and gives the product list a linear layout manager. The layout ids
     * differ from the field names in places, such as createtime for create_time.
     */
    public void findViewById() {
        codeAndName = (LinearLayout) findViewById(R.id.codeAndName);
        orderCode = (TextView) findViewById(R.id.orderCode);
        stateName = (TextView) findViewById(R.id.stateName);

        addressName = (TextView) findViewById(R.id.addressName);
        addressPhone = (TextView) findViewById(R.id.addressPhone);
        addressInfo = (TextView) findViewById(R.id.addressInfo);

        view_pay = (LinearLayout) findViewById(R.id.view_pay);
        totalMoney = (TextView) findViewById(R.id.totalMoney);
        view_nopay = (LinearLayout) findViewById(R.id.view_nopay);
        goodsMoney = (TextView) findViewById(R.id.goodsMoney);
        sumMoney = (TextView) findViewById(R.id.sumMoney);
        addTime = (TextView) findViewById(R.id.addTime);

        view_oderinfo = (LinearLayout) findViewById(R.id.view_oderinfo);
        order_number = (TextView) findViewById(R.id.order_number);
        payTypeName = (TextView) findViewById(R.id.payTypeName);
        deliveryCompany = (TextView) findViewById(R.id.deliveryCompany);
        order_deliverySn = (TextView) findViewById(R.id.order_deliverySn);
        copy_deliverySn = (TextView) findViewById(R.id.copy_deliverySn);
        copy = (TextView) findViewById(R.id.copy);
        create_time = (TextView) findViewById(R.id.createtime);
        pay_time = (TextView) findViewById(R.id.paytime);
        send_time = (TextView) findViewById(R.id.sendtime);

        bottomMenu = (LinearLayout) findViewById(R.id.bottom_menu);
        comment = (TextView) findViewById(R.id.comment);
        showLogistic = (TextView) findViewById(R.id.showLogistic);
        confirm = (TextView) findViewById(R.id.confirm);
        storeName = (TextView) findViewById(R.id.storeName);
        recyclerview = (RecyclerView) findViewById(R.id.recyclerview);
        recyclerview.setLayoutManager(new AutoLinearLayoutManager(this));
    }

    /**
     * Opens the product detail screen for the productId given when the row was bound.
     */
    public class ItemOnclickListener implements View.OnClickListener {
        String productId = "";

        public ItemOnclickListener(String productId) {
            this.productId = productId;
        }

        @Override
        public void onClick(View v) {
            ARouter.getInstance().build("/mall/Goodsdetails").withString("productId", productId).navigation();
        }
    }

    /**
     * One listener class for all bottom-bar actions; theFlag picks the branch in onClick, and data
     * is the order object captured when initData ran.
     */
    public class SelectLogisticOnClick implements View.OnClickListener {
        /**
         * Flag values only need to be distinct, because they are compared only with each other in
         * the switch.
         */
        static final int SELECT_LOGISTIC = 1;
        static final int CONFIRM = 4;
        static final int GO_PAY = 2;
        static final int ORDER_INFO = 6;
        static final int REIMBURSEMENT = 7;
        static final int CANCEL = 0;
        static final int COMMENT = 5;
        static final int AGAINBUY = 9;//再次购买
        static final int CANCEL_ORDER = 3;
        static final int RETURN = 8;//退货
        int theFlag = SELECT_LOGISTIC;
        int position = -1;
        private JSONObject data;

        public SelectLogisticOnClick(int theFlag, JSONObject data, int position) {
            this.theFlag = theFlag;
            this.data = data;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            switch (theFlag) {
                case CANCEL://取消订单
                    // Each confirmed action sends its request only from the dialog's onSuccess
                    // callback; if the dialog is not confirmed, nothing is sent.
                    new XDialog2Button(MallOrderDetailsUI.this).setMsg("你确定要取消么？").setCallback(new CallBack() {
                        @Override
                        public void onSuccess(Object object) {
                            onCancelOrder();
                        }
                    }).show();
                    break;
                case SELECT_LOGISTIC:
                    alert("暂无物流信息!");
                    break;
                case GO_PAY://去支付
                    // Uses the intent's orderId and the field order, not data. payAmount goes
                    // through double-to-string concatenation, so 12.5 is sent as "12.5".
                    ARouter.getInstance().build("/mall/MallPaymentUI").withString("orderId",getIntent().getStringExtra("orderId")).withString("money",order.optDouble("payAmount")+"").navigation();
                    break;
                case CANCEL_ORDER://删除订单
                    new XDialog2Button(MallOrderDetailsUI.this).setMsg("你确定要删除么？").setCallback(new CallBack() {
                        @Override
                        public void onSuccess(Object object) {
                            onDeletOrder();
                        }
                    }).show();
                    break;
                case CONFIRM://确认收货
                    new XDialog2Button(MallOrderDetailsUI.this).setMsg("确定收货？").setCallback(new CallBack() {
                        @Override
                        public void onSuccess(Object object) {
                            onConFirm();
                        }
                    }).show();
                    break;
                case COMMENT://去评论
                    // Hands the order's product list to the comment screen as a JSON array string.
                    ARouter.getInstance().build("/mall/StoreCommentUI").withString("orderId",data.optString("orderId"))
                            .withString("json",data.optJSONArray("orderProductDetailList").toString()).navigation();
                    break;
                case ORDER_INFO:
                    ARouter.getInstance().build("/mall/OrderInfodDetails").withString("orderId", data.optString("orderId")).navigation();
                    break;
                case REIMBURSEMENT://报销
                    new XDialog2Button(MallOrderDetailsUI.this).setMsg("你确定要报销吗?报销后将不可退货!").setCallback(new CallBack() {
                        @Override
                        public void onSuccess(Object object) {
                            onReimbursement();
                        }
                    }).show();
                    break;
                case RETURN://退货
                    // Status "1" refunds directly after confirmation; any other status opens the
                    // after-sales service screen instead.
                    if ("1".equals(status)) {
                        new XDialog2Button(MallOrderDetailsUI.this).setMsg("确认退款?").setCallback(new CallBack() {
                            @Override
                            public void onSuccess(Object object) {
                                onRefund();
                            }
                        }).show();
                    } else {
                        ARouter.getInstance().build("/mall/MallOrderServiceUI").navigation();
                    }
                    break;
                case AGAINBUY://再次购买
                    // Opens the detail screen of the first product in the order only. With no
                    // break here, control falls into default, which just breaks.
                    ARouter.getInstance().build("/mall/Goodsdetails").withString("productId", data.optJSONArray("orderProductDetailList").optJSONObject(0).optString("productId")).navigation();
                default:
                    break;
            }

        }

        /**
         * Uses a different response shape from the other actions: success means result "1", and
         * the nested data.code must be above 0 before onRefresh runs. The nested message is shown
         * either way.
         */
        private void onReimbursement() {//报销
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("orderId", data.optString("orderId"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        BaseHttp.getInstance().query("4022", jsonObject, new HttpCallBack() {
            @Override
            public void onSuccess(JSONObject object) {
                if ("1".equals(object.optString("result"))) {
                    JSONObject data = object.optJSONObject("data");
                    int code = data.optInt("code");
                    if (code > 0) {
                        onRefresh();
                    }
                    alert(data.optString("message"));
                } else {
                    alert("服务器偷懒了失败了！");
                }
            }

            @Override
            public void onFail() {
                alert("服务器偷懒了失败了！");

            }
        });
    }

        /**
         * On code 200 this reloads the page, so the status-based buttons change, and posts a
         * receipt-confirmed event for other screens.
         */
        private void onConFirm() {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("orderId", data.optString("orderId"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            BaseHttp.getInstance().query("member/order/confirmReceiving", jsonObject, new HttpCallBack() {
                @Override
                public void onSuccess(JSONObject object) {
                    if (200 == object.optInt("code")) {
                        updData();
                        EventBusUtils.post(new EventMessage(EventCode.ACTION_CONFIRMRECEIVING));
                    } else {
                        alert(object.optString("message"));
                    }
                }

                @Override
                public void onFail() {
                    alert("服务器偷懒了失败了！");
                }
            });
        }

        /**
         * On success this posts the delete event and closes the screen instead of reloading it.
         */
        private void onDeletOrder() {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("orderId", data.optString("orderId"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            BaseHttp.getInstance().query("member/order/deleteOrder", jsonObject, new HttpCallBack() {
                @Override
                public void onSuccess(JSONObject object) {
                    if (200 == object.optInt("code")) {
                        EventBusUtils.post(new EventMessage(EventCode.ACTION_DELETEORDER));
                        finish();
                    } else {
                        alert(object.optString("message"));
                    }
                }

                @Override
                public void onFail() {
                    alert("服务器偷懒了");
                }
            });

        }

        /**
         * On success this reloads so the cancelled status is shown, and posts the cancel event.
         */
        private void onCancelOrder() {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("orderId", data.optString("orderId"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            BaseHttp.getInstance().query("member/order/cancelOrder", jsonObject, new HttpCallBack() {
                @Override
                public void onSuccess(JSONObject object) {
                    if (200 == object.optInt("code")) {
                        updData();
                        EventBusUtils.post(new EventMessage(EventCode.ACTION_CANCELORDER));
                    } else {
                        alert(object.optString("message"));
                    }
                }

                @Override
                public void onFail() {
                    alert("服务器偷懒了");
                }
            });

        }

        /**
         * Sent through HttpGet instead of BaseHttp, with an XDialogSubmit attached through
         * setSubmit. On code 200 it shows a success toast, reloads, and posts the refund event.
         */
        private void onRefund() {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("orderId", data.optString("orderId"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            HttpGet.getInstance().getHttp("member/order/refundOrder", jsonObject, new HttpCallBack() {
                @Override
                public void onSuccess(JSONObject object) {
                    if (200 == object.optInt("code")) {
                        XToastImageText.makeContent(MallOrderDetailsUI.this, R.mipmap.mall_icon_pay_success, "退款成功").show();
                        updData();
                        EventBusUtils.post(new EventMessage(EventCode.ACTION_REFUND));
                    } else {
                        alert(object.optString("message"));
                    }
                }

                @Override
                public void onFail() {
                    alert("服务器偷懒了");
                }
            }.setSubmit(new XDialogSubmit(MallOrderDetailsUI.this)));

        }

    }

    /**
     * Renders one row per product object; it reads the outer status field at bind time, not at
     * construction.
     */
    class BaseRecyclerAdapter extends AbsRecyclerAdapter<JSONObject> {
        public BaseRecyclerAdapter(Context context, List<JSONObject> dataList) {
            super(context, dataList);
        }

        @Override
        public int getItemLayoutId(int viewType) {
            return R.layout.mall_item_order_detail;
        }

        @Override
        public void bindData(RecyclerViewHolder holder, int position, final JSONObject data) {
            // The per-item refund button is visible only for statuses "2" and "3". The listener
            // set further down replaces this empty one, on every row.
            if ("2".equals(status)||"3".equals(status)) {
                holder.getView(R.id.refund).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
                holder.getView(R.id.refund).setVisibility(View.VISIBLE);
            } else {
                holder.getView(R.id.refund).setVisibility(View.GONE);
            }
            holder.setText(R.id.goodsName, data.optString("productName"));
            // Attribute text is sp1, sp2 and sp3 joined with no separator; missing keys give "",
            // so only one attribute shows just that value.
            holder.setText(R.id.goodsAttrs, data.optString("sp1")+data.optString("sp2")+ data.optString("sp3"));
            holder.setText(R.id.goodsMinPrice, Util.doubleFormat(data.optDouble("productPrice")) + "");
            // Quantity is shown with an "x" prefix, so a quantity of 2 displays as "x2".
            holder.setText(R.id.goodsNumber, "x" + data.optString("productQuantity"));
            BaseImage.getInstance().loadXY(data.optString("productPic"), (SimpleDraweeView) holder.getView(R.id.goodsIcon));

            holder.getView(R.id.refund).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ARouter.getInstance().build("/mall/MallOrderServiceUI").navigation();
                }
            });
            // Tapping the row opens that product's detail screen through ItemOnclickListener.
            holder.setOnItemClickListener(new ItemOnclickListener(data.optString("productId")));
        }


    }
}
