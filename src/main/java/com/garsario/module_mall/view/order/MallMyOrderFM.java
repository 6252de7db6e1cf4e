/*
 * Shows one tab of the signed-in member's orders, chosen by the orderStatus argument, and gives
 * each order row the action buttons that fit its status. The fragment supplies its base list
 * fragment with the request path, a JSON body carrying orderStatus and a parser that turns the
 * reply into MineOrderShop rows. Each button or product row gets a SelectLogisticOnClick that
 * either opens another screen or, after a confirm dialog, sends an order request. A successful
 * refund, confirm, delete or cancel posts an event bus message, and a delete also drops the row
 * from the list at once. Destroying the fragment deletes the stored BaseHttpRequest rows.
 */
package com.garsario.module_mall.view.order;

import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;

import com.activeandroid.query.Delete;
import com.alibaba.android.arouter.launcher.ARouter;
import com.facebook.drawee.view.SimpleDraweeView;
import com.garsario.lib_comn.eventbus.EventBusUtils;
import com.garsario.lib_comn.eventbus.EventCode;
import com.garsario.lib_comn.eventbus.EventMessage;
import com.garsario.lib_comn.model.MineOrderShop;
import com.garsario.lib_comn.mvpBase.activity.AbsRecyclerViewFM;
import com.garsario.lib_comn.util.HttpGet;
import com.garsario.module_mall.R;
import com.garsario.module_mall.widget.OrderRFMItemDecoration;
import com.google.common.reflect.TypeToken;
import com.google.gson.Gson;
import com.telnevan.frame.comn.callback.CallBack;
import com.telnevan.frame.comn.callback.HttpCallBack;
import com.telnevan.frame.comn.model.BaseHttpRequest;
import com.telnevan.frame.core.HttpFrame.BaseHttp;
import com.telnevan.frame.util.Util;
import com.telnevan.frame.widget.xdialog.XDialog2Button;
import com.telnevan.frame.widget.xdialog.XDialogSubmit;
import com.telnevan.frame.widget.xrecyclerview.AbsRecyclerAdapter;
import com.telnevan.frame.widget.xrecyclerview.RecyclerViewHolder;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The type argument makes each list row one whole order, and each order carries its own product
 * list, which is shown in a nested RecyclerView.
 */
public class MallMyOrderFM extends AbsRecyclerViewFM< MineOrderShop> {

    /**
     * Timers are stored against int keys; cancelAllTimers is the only code here that reads this
     * array.
     */
    private SparseArray<CountDownTimer> countDownCounters;

    /**
     * The status travels in the arguments bundle, and setHttpParams reads it back. For example,
     * newInstance(2) leads to the request body {"orderStatus":2}.
     */
    public static MallMyOrderFM newInstance(int orderStatus) {
        MallMyOrderFM fm = new MallMyOrderFM();
        Bundle bundle = new Bundle();
        bundle.putInt("orderStatus", orderStatus);
        fm.setArguments(bundle);
        return fm;
    }

    @Override
    public boolean setTitleIsShow() {
        // Returning false hides the title bar for this fragment, since it sits as one tab under
        // another screen.
        return false;
    }

    @Override
    protected int setLayoutId() {
        return R.layout.mall_ui_order_rv;
    }

    @Override
    protected RecyclerView.ItemDecoration setRecyclerViewItemDecoration() {
        // The decoration receives the host activity and the value 10.
        return new OrderRFMItemDecoration(getActivity(),10);
    }

    @Override
    protected void bindView(View view) {
        // The loading state set here is cleared in handleHttpData on a reply, or switched to the
        // failure state in handleHttpDataFailure.
        showLoding();
    }

    @Override
    public void onRefresh() {
        // A tab the pager has not built yet has no list to reload; it loads when it is built.
        if (getPageInfo() != null) {
            super.onRefresh();
        }
    }

    @Override
    protected JSONObject setHttpParams() {
        JSONObject jsonObject = new JSONObject();
        try {
            // If no orderStatus was stored, 0 is sent. The catch only logs, and the object is
            // returned either way.
            jsonObject.put("orderStatus", getArguments().getInt("orderStatus",0));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    @Override
    protected List<MineOrderShop> handleHttpData(JSONObject data) {
        // The loading view is dismissed before the code check, so it goes away even when the reply
        // carries an error code.
        dismissLoding();
        List<MineOrderShop> dataList = new ArrayList<>();
        // Any code other than 200 gives an empty list. For example, {"code":500} returns an empty
        // ArrayList instead of throwing.
        if (200 == data.optInt("code")) {
            // The TypeToken subclass keeps the generic List<MineOrderShop> type, so Gson builds
            // MineOrderShop objects rather than maps.
            dataList = new Gson().fromJson(data.optJSONArray("data").toString(), new TypeToken<List<MineOrderShop>>() {
            }.getType());
        }
        return dataList;
    }

    @Override
    protected void handleHttpDataFailure() {
        // The base failure handling runs first, then the failed-loading view is shown.
        super.handleHttpDataFailure();
        showLodingFail();
    }

    @Override
    protected int setItemLayoutId(int position) {
        // Every order row uses the same layout whatever its position; per-status differences come
        // from bindItemData.
        return R.layout.mall_item_rv_order;
    }

    /**
     * 取消全部定时器
     */
    public void cancelAllTimers() {
        if (countDownCounters == null) {
            return;
        }
        // SparseArray keys need not run from 0 upward, so each key is fetched with keyAt(i) and
        // then looked up.
        CountDownTimer timer;
        int size = countDownCounters.size();
        for (int i = 0; i < size; i++) {
            timer = countDownCounters.get(countDownCounters.keyAt(i));
            // Null entries are skipped, so a cleared slot does not stop the remaining timers from
            // being cancelled.
            if (timer != null) {
                timer.cancel();
            }
        }
    }

    /**
     * Handles every order button and product row. theFlag selects the action and must match one of
     * the constants below.
     */
    public class SelectLogisticOnClick implements View.OnClickListener {
        /**
         * The values follow neither the listing order nor the names: CANCEL (0) cancels an order,
         * and CANCEL_ORDER (3) deletes it.
         */
        static final int SELECT_LOGISTIC = 1; //查看物流
        static final int CANCEL = 0;//取消订单
        static final int CANCEL_ORDER = 3;//删除订单
        static final int GO_PAY = 2;//订单支付
        static final int CONFIRM = 4;//确认收货
        static final int REIMBURSEMENT = 7;//报销
        static final int RETURN = 8;//退换货
        static final int COMMENT = 5;//添加评论
        static final int ORDER_INFO = 6;//订单详情
        static final int AGAINBUY = 9;//再次购买


        /**
         * Starts at view logistics, but the constructor always overwrites it.
         */
        int theFlag = SELECT_LOGISTIC;
        /**
         * Only the delete path reads this, and it removes the row at this index from the outer
         * adapter. The value is the one passed in when the row was bound.
         */
        int position = -1;
        private MineOrderShop data;

        /**
         * One listener is made for each button or row, so each keeps its own action, order and
         * position.
         */
        public SelectLogisticOnClick(int what, MineOrderShop data, int position) {
            super();
            this.theFlag = what;
            this.data = data;
            this.position = position;

        }

        @Override
        public void onClick(View view) {
            // A flag that matches no case does nothing when tapped.
            switch (theFlag) {
                case SELECT_LOGISTIC://查看物流
                    alert("暂无物流信息!");
                    break;
                case CANCEL_ORDER://删除订单
                    // For each dialog case, the request method runs only from the dialog's
                    // onSuccess callback; closing the dialog any other way sends nothing.
                    new XDialog2Button(getActivity())
                            .setMsg("你确定要删除么？")
                            .setCallback(new com.telnevan.frame.comn.callback.CallBack() {
                                @Override
                                public void onSuccess(Object o) {
                                    onDeletOrder();
                                }
                            })
                            .show();
                    break;
                case CANCEL://取消订单
                    new XDialog2Button(getActivity())
                            .setMsg("你确定要取消么？")
                            .setCallback(new com.telnevan.frame.comn.callback.CallBack() {
                                @Override
                                public void onSuccess(Object o) {
                                    onCancelOrder();
                                }
                            })
                            .show();

                    break;
                case CONFIRM://确认收货
                    new XDialog2Button(getActivity())
                            .setMsg("确定收货？")
                            .setCallback(new com.telnevan.frame.comn.callback.CallBack() {
                                @Override
                                public void onSuccess(Object o) {
                                    onConFirm();
                                }
                            })
                            .show();
                    break;
                case GO_PAY://去支付
                    // GO_PAY and ORDER_INFO go to the same route with the same orderId, so paying
                    // starts from the detail screen.
                    ARouter.getInstance().build("/mall/OrderInfodDetails")
                            .withString("orderId",data.getOrderId())
                            .navigation();
                    break;
                case ORDER_INFO://订单详情
                    ARouter.getInstance().build("/mall/OrderInfodDetails")
                            .withString("orderId",data.getOrderId())
                            .navigation();
                    break;
                case REIMBURSEMENT://报销
                    new XDialog2Button(getActivity())
                            .setMsg("你确定要报销吗?报销后将不可退货!")
                            .setCallback(new com.telnevan.frame.comn.callback.CallBack() {
                                @Override
                                public void onSuccess(Object o) {
                                    onReimbursement();
                                }
                            })
                            .show();
                    break;
                case COMMENT://评论
                    ARouter.getInstance().build("/mall/StoreCommentUI")
                            .withString("orderId", data.getOrderId())
                            .withString("json", data.getOrderProductDetailList().toString())
                            .navigation();
                    break;
                case RETURN://退换货
                    // Status 1 (waiting for shipment) gets a refund confirm dialog. Any other
                    // status opens the after-sales screen with no extras. The status string must
                    // be numeric for parseInt.
                    if(1 == Integer.parseInt(data.getOrderStatus())){
                        new XDialog2Button(getActivity())
                                .setMsg("确认退款?")
                                .setCallback(new com.telnevan.frame.comn.callback.CallBack() {
                                    @Override
                                    public void onSuccess(Object o) {
                                        onRefund();
                                    }
                                })
                                .show();
                    }else {
                        ARouter.getInstance().build("/mall/MallOrderServiceUI").navigation();
                    }
                    break;
                case AGAINBUY://再次购买
                    ARouter.getInstance().build("/mall/Goodsdetails")
                            .withString("productId", data.getOrderProductDetailList().get(0).getProductId())
                            .navigation();
                    break;
            }

        }

        /**
         * 退款
         */
        private void onRefund() {
            // This method, like the other request methods below, sends a body holding only the
            // orderId.
            JSONObject sendJson = new JSONObject();
            try {
                sendJson.put("orderId", data.getOrderId());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Unlike the other actions, the refund goes through HttpGet, and a submit dialog is
            // attached to the callback through setSubmit.
            HttpGet.getInstance().getHttp("member/order/refundOrder", sendJson, new HttpCallBack() {
                @Override
                public void onSuccess(JSONObject JsonObject) {
                    // On success the list is not changed here; any update of the rows depends on
                    // whoever handles ACTION_REFUND.
                    if (200 == JsonObject.optInt("code")) {
                        EventBusUtils.post(new EventMessage(EventCode.ACTION_REFUND));
                    } else {
                        alert(JsonObject.optString("message"));
                    }

                }

                @Override
                public void onFail() {
                    alert("服务器偷懒了");
                }
            }.setSubmit(new XDialogSubmit(getActivity())));

        }

        /**
         * 报销
         */
        private void onReimbursement() {
            JSONObject sendJson = new JSONObject();
            try {
                sendJson.put("orderId", data.getOrderId());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // This request is sent under the key 4022 and reads a different reply shape: a
            // top-level result of "1", then code and message inside the data object.
            BaseHttp.getInstance().write(getActivity(), "4022", sendJson, new HttpCallBack() {
                @Override
                public void onSuccess(JSONObject JsonObject) {
                    if ("1".equals(JsonObject.optString("result"))) {
                        JSONObject dataJson = JsonObject.optJSONObject("data");
                        // A positive inner code refreshes the list. For example,
                        // {"result":"1","data":{"code":1,"message":"ok"}} refreshes and shows
                        // "ok", while code 0 only shows the message.
                        if (dataJson.optInt("code") > 0) {
                            // setRefreshing is posted to the layout's queue so the spinner is
                            // shown from the UI thread after the current pass.
                            mSwipeRefreshLayout.post(new Runnable() {
                                @Override
                                public void run() {
                                    mSwipeRefreshLayout.setRefreshing(true);
                                }
                            });
                            // The inner class has no onRefresh, so this calls the fragment's
                            // override, which reloads only when getPageInfo() is not null.
                            onRefresh();
                        }
                        // The inner message is shown whether or not the list was refreshed.
                        alert(dataJson.optString("message"));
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
         * 确认收货
         */
        private void onConFirm() {
            JSONObject sendJson = new JSONObject();
            try {
                sendJson.put("orderId", data.getOrderId());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            BaseHttp.getInstance().write(getActivity(), "member/order/confirmReceiving", sendJson, new HttpCallBack() {
                @Override
                public void onSuccess(JSONObject JsonObject) {
                    // Both branches show the server message. Only code 200 also posts
                    // ACTION_CONFIRMRECEIVING.
                    if (200 == JsonObject.optInt("code")) {
                        alert(JsonObject.optString("message"));
                        EventBusUtils.post(new EventMessage(EventCode.ACTION_CONFIRMRECEIVING));
                    } else {
                        alert(JsonObject.optString("message"));
                    }

                }

                @Override
                public void onFail() {
                    alert("服务器偷懒了失败了！");
                }
            });
        }

        /**
         * 删除订单
         */
        private void onDeletOrder() {
            JSONObject sendJson = new JSONObject();
            try {
                sendJson.put("orderId", data.getOrderId());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            BaseHttp.getInstance().write(getActivity(), "member/order/deleteOrder", sendJson, new HttpCallBack() {
                @Override
                public void onSuccess(JSONObject JsonObject) {
                    if (200 == JsonObject.optInt("code")) {
                        // The row is removed locally at the captured position before the event is
                        // posted, so this list updates without a reload.
                        getAdapter().removeItem(position);
                        EventBusUtils.post(new EventMessage(EventCode.ACTION_DELETEORDER));
                    } else {
                        // A non-200 reply leaves the row in place and shows the server message.
                        alert(JsonObject.optString("message"));
                    }

                }

                @Override
                public void onFail() {
                    // A network failure leaves the list unchanged.
                    alert("服务器偷懒了");
                }
            });
        }

        /**
         * 取消订单
         */
        private void onCancelOrder() {
            JSONObject sendJson = new JSONObject();
            try {
                sendJson.put("orderId", data.getOrderId());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            BaseHttp.getInstance().write(getActivity(), "member/order/cancelOrder", sendJson, new HttpCallBack() {
                @Override
                public void onSuccess(JSONObject JsonObject) {
                    // A cancelled order is not removed here; the row keeps its old status until
                    // something reacts to ACTION_CANCELORDER.
                    if (200 == JsonObject.optInt("code")) {
                        EventBusUtils.post(new EventMessage(EventCode.ACTION_CANCELORDER));
                    } else {
                        alert(JsonObject.optString("message"));
                    }
                }

                @Override
                public void onFail() {
                    alert("服务器偷懒了");
                }
            });
        }
    }


    @Override
    protected void bindItemData(final RecyclerViewHolder holder, final int position, final MineOrderShop data) {
        // Holds the order so that each listener and the child adapter receive the same object.
        final MineOrderShop model = data;
        holder.setText(R.id.shopname, data.getStoreName());
        // The count is the number of product lines, not the total quantity. For example, two lines
        // of three items each show "共2件商品 实付: ".
        holder.setText(R.id.count, String.format("共%1$s件商品 实付: ", "" + data.getOrderProductDetailList().size()));
        holder.setText(R.id.price, Util.doubleFormat(data.getPayAmount()));
        holder.setText(R.id.state, data.getOrderStatusName());
        // All three buttons are hidden first, because holders are reused and a previous order's
        // buttons would otherwise stay visible. The switch then shows only the buttons for this
        // status.
        holder.getView(R.id.buttonLeft).setVisibility(View.GONE);
        holder.getView(R.id.buttonCenter).setVisibility(View.GONE);
        holder.getView(R.id.buttonRight).setVisibility(View.GONE);
        // A status outside 0 to 5 leaves all three buttons hidden.
        switch (Integer.parseInt(data.getOrderStatus())) {
            // Waiting for payment: cancel or pay. Pay opens the order detail screen.
            case 0://待付款
                holder.getView(R.id.buttonCenter).setVisibility(View.VISIBLE);
                holder.setText(R.id.buttonCenter, "取消订单");
                holder.getView(R.id.buttonCenter).setOnClickListener(new SelectLogisticOnClick(SelectLogisticOnClick.CANCEL, model, position));
                holder.getView(R.id.buttonRight).setVisibility(View.VISIBLE);
                holder.setText(R.id.buttonRight, "去支付");
                holder.getView(R.id.buttonRight).setOnClickListener(new SelectLogisticOnClick(SelectLogisticOnClick.GO_PAY, model, position));
                break;
            // Waiting for shipment: refund or after-sales, and details.
            case 1://待发货
                holder.getView(R.id.buttonCenter).setVisibility(View.VISIBLE);
                holder.setText(R.id.buttonCenter, "申请退款");
                holder.getView(R.id.buttonCenter).setOnClickListener(new SelectLogisticOnClick(SelectLogisticOnClick.RETURN, model, position));
                holder.getView(R.id.buttonRight).setVisibility(View.VISIBLE);
                holder.setText(R.id.buttonRight, "查看详情");
                holder.getView(R.id.buttonRight).setOnClickListener(new SelectLogisticOnClick(SelectLogisticOnClick.ORDER_INFO, model, position));
                break;
            // Waiting for delivery: logistics only shows a message, and confirm receipt.
            case 2://待收货
                holder.getView(R.id.buttonCenter).setVisibility(View.VISIBLE);
                holder.setText(R.id.buttonCenter, "查看物流");
                holder.getView(R.id.buttonCenter).setOnClickListener(new SelectLogisticOnClick(SelectLogisticOnClick.SELECT_LOGISTIC, model, position));
                holder.getView(R.id.buttonRight).setVisibility(View.VISIBLE);
                holder.setText(R.id.buttonRight, "确认收货");
                holder.getView(R.id.buttonRight).setOnClickListener(new SelectLogisticOnClick(SelectLogisticOnClick.CONFIRM, model, position));
                break;
            // Completed orders offer reorder in the center button and a comment action in the
            // right button.
            case 3://已完成
                holder.getView(R.id.buttonCenter).setVisibility(View.VISIBLE);
                holder.setText(R.id.buttonCenter, "再次购买");
                holder.getView(R.id.buttonCenter).setOnClickListener(new SelectLogisticOnClick(SelectLogisticOnClick.AGAINBUY, model, position));
                // Only the label changes. Both labels open the same comment screen through COMMENT.
                if (!TextUtils.isEmpty(data.getCommentStatus())) {//添加评论
                    holder.setText(R.id.buttonRight, "添加评论");
                } else {//追加评论
                    holder.setText(R.id.buttonRight, "追加评论");
                }
                holder.getView(R.id.buttonRight).setVisibility(View.VISIBLE);
                holder.getView(R.id.buttonRight).setOnClickListener(new SelectLogisticOnClick(SelectLogisticOnClick.COMMENT, model, position));
                break;
            // Delete and reorder, with no comment button.
            case 4:
                holder.getView(R.id.buttonLeft).setVisibility(View.VISIBLE);
                holder.setText(R.id.buttonLeft, "删除订单");
                holder.getView(R.id.buttonLeft).setOnClickListener(new SelectLogisticOnClick(SelectLogisticOnClick.CANCEL_ORDER, model, position));
                holder.getView(R.id.buttonCenter).setVisibility(View.VISIBLE);
                holder.setText(R.id.buttonCenter, "再次购买");
                holder.getView(R.id.buttonCenter).setOnClickListener(new SelectLogisticOnClick(SelectLogisticOnClick.AGAINBUY, model, position));
                break;
            case 5://已取消
                // Repeats the reset above, so cancelled orders show no buttons.
                holder.getView(R.id.buttonLeft).setVisibility(View.GONE);
                holder.getView(R.id.buttonCenter).setVisibility(View.GONE);
                holder.getView(R.id.buttonRight).setVisibility(View.GONE);
                break;
        }
        // A new layout manager and adapter are made on every bind, so the child list always shows
        // the products of the order now bound to this holder.
        RecyclerView recyclerView = (RecyclerView) holder.getView(R.id.recyclerviewChild);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The child adapter gets the order and its position so that a product tap can open that
        // order's details.
        recyclerView.setAdapter(new BaseRecyclerAdapter(getActivity(), data.getOrderProductDetailList(), model, position));
    }

    /**
     * Lists the products of one order inside its row and sends taps on them to the order detail
     * screen.
     */
    class BaseRecyclerAdapter extends AbsRecyclerAdapter<MineOrderShop.OrderProductDetailListBean> {
        MineOrderShop model;
        /**
         * Stored but not read in bindData, which passes the product's own position to the
         * listener.
         */
        int itemPosition = 0;

        public BaseRecyclerAdapter(Context context, List<MineOrderShop.OrderProductDetailListBean> datas, MineOrderShop model, int itemPosition) {
            super(context, datas);
            this.model = model;
            this.itemPosition = itemPosition;
        }

        @Override
        public int getItemLayoutId(int position) {
            return R.layout.mall_item__order_infol;
        }

        @Override
        public void bindData(final RecyclerViewHolder holder, int position, MineOrderShop.OrderProductDetailListBean data) {
            holder.setText(R.id.goodsName, data.getProductName());
            // The three spec values are joined with no separator, so "红" + "XL" + "" shows "红XL".
            // A null spec adds the text "null", by Java string concatenation.
            holder.setText(R.id.goodsAttrs, data.getSp1() + data.getSp2() + data.getSp3());
            holder.setText(R.id.goodsMinPrice, Util.doubleFormat(data.getProductPrice()));
            // Quantity is shown with a leading x, for example x2.
            holder.setText(R.id.goodsNumber, "x" + data.getProductQuantity());
            ((SimpleDraweeView) holder.getView(R.id.goodsIcon)).setImageURI(data.getProductPic());
            // A tap on a product row opens the whole order's details (ORDER_INFO), not a product page.
            holder.setOnItemClickListener(new SelectLogisticOnClick(SelectLogisticOnClick.ORDER_INFO, this.model, position));
        }
    }


    @Override
    public void onDestroy() {
        // The parent's teardown runs before the stored requests are cleared.
        super.onDestroy();
        // The Delete has no where clause, so it removes every stored BaseHttpRequest row, not only
        // the ones started here.
        new Delete().from(BaseHttpRequest.class).execute();//清空后台正在请求反应放队列
    }

    @Override
    protected String setHttpPath() {
        // Relative path of the list request; its body comes from setHttpParams and its reply goes
        // to handleHttpData.
        return "member/order/getOrderList";
    }

}
