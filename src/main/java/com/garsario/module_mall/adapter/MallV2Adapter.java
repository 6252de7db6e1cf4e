/*
 * Shows each ClassifyDetails item as a goods tile: title, regular and VIP price, an image sized to
 * the column width, and a tap that opens the goods-details route with the item id. Both
 * constructors compute the column width once, and every bind reuses it. A public flag, when set,
 * makes each bind show the hint view only at position 1. A private helper adds one unit of a SKU
 * to the cart over HTTP and reports the result with a toast.
 */
package com.garsario.module_mall.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;
import com.facebook.drawee.view.SimpleDraweeView;
import com.garsario.lib_comn.tools.UserTools;
import com.garsario.module_mall.R;
import com.telnevan.frame.comn.callback.HttpCallBack;
import com.telnevan.frame.core.HttpFrame.BaseHttp;
import com.telnevan.frame.core.ImageFrame.BaseImage;
import com.telnevan.frame.util.AndroidUtil;
import com.telnevan.frame.widget.toast.BaseToast;
import com.telnevan.frame.widget.xrecyclerview.BaseRecyclerAdapter;
import com.telnevan.frame.widget.xrecyclerview.RecyclerViewHolder;
import com.telnevan.frame.widget.xtoast.XToastImageText;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MallV2Adapter extends BaseRecyclerAdapter<ClassifyDetails> {
    private int recyclerViewHeight;
    /**
     * While false, bindData never touches item_hint, so that view keeps whatever visibility it
     * already had.
     */
    public boolean isShowHint = false;
    /**
     * Half of the window width minus a 30dp margin, in pixels. For example, a 1080px window at
     * density 3 gives 30dp = 90px, so (1080 - 90) / 2 = 495.
     */
    int imageWidth;
    private  RecyclerView recyclerView;
    private boolean isSetHeight;

    public MallV2Adapter(Context context, List<ClassifyDetails> datas) {
        super(context, datas);

        // The dp-to-pixel value is cast to int before the subtraction, and the integer division
        // then drops any odd pixel.
        int w = AndroidUtil.getWindowWith() - (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30,
                mContext.getResources().getDisplayMetrics());
        imageWidth = w / 2;
    }

    /**
     * Also keeps the given RecyclerView and isSetHeight flag, and computes the column width the
     * same way as the first constructor.
     */
    public MallV2Adapter(Context context, List<ClassifyDetails> datas, RecyclerView recyclerView, boolean isSetHeight) {
        super(context, datas);
        this.recyclerView = recyclerView;
        this.isSetHeight = isSetHeight;
        int w = AndroidUtil.getWindowWith() - (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30,
                mContext.getResources().getDisplayMetrics());
        imageWidth = w / 2;
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.mall_item_home_tab_goods;
    }

    @Override
    public void bindData(RecyclerViewHolder holder, int position, ClassifyDetails item) {
        // Both branches set visibility, so a recycled holder does not carry the hint into another
        // row. Position 1 is the second item.
        if (isShowHint) {
            if (position == 1) {
                holder.getView(R.id.item_hint).setVisibility(View.VISIBLE);
            } else {
                holder.getView(R.id.item_hint).setVisibility(View.GONE);
            }
        }

        holder.setText(R.id.title, item.getName());
        holder.setText(R.id.price, "¥" + item.getPrice());
        holder.setText(R.id.pricevip, "¥" + item.getVipPrice());
        holder.setText(R.id.hintvip, "会员价");

        // Passes the precomputed column width so every tile's image is laid out against the same
        // width.
        BaseImage.getInstance().loadAutoHeight((SimpleDraweeView) holder.getView(R.id.image),
                item.getPic(), imageWidth);
        // A new listener is attached on each bind and captures the current item, so a reused
        // holder opens the right product. The id becomes a string by concatenation.
        holder.setOnItemClickListener(view -> ARouter.getInstance().build("/mall/Goodsdetails")
                .withString("productId", "" + item.getId())
                .navigation());
    }

    /**
     * Sends quantity 1 for the given SKU. A JSONException is only logged, and the request is still
     * sent with whatever fields were put.
     */
    private void addCart(int skuId) {
        JSONObject json = new JSONObject();
        try {
            json.put("quantity", 1);
            json.put("skuId", skuId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        BaseHttp.getInstance().write("cart/add", json, new HttpCallBack() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                if (jsonObject.optInt("code") == 200) {
                    XToastImageText.makeContent(mContext, R.mipmap.base_open_white
                            , mContext.getResources().getString(R.string.mall_text_211))
                            .show();
                    // The local cart count goes up only when the response code is 200. Any other
                    // code shows the server's message instead.
                    UserTools.getInstance().addCartSize(1);
                } else {
                    BaseToast.getInstance().setMsg(jsonObject.optString("message")).show();
                }
            }

            @Override
            public void onFail() {
                BaseToast.getInstance().setMsg(mContext.getResources().getString(R.string.mall_text_212)).show();
            }
        });
    }

    @Override
    public void onViewRecycled(RecyclerViewHolder holder) {
        super.onViewRecycled(holder);
    }
}
