/*
 * Shows NewProduct items as shop tiles: name, price, stock count and picture, plus a subtitle and
 * a VIP-price block that are hidden when their value is empty. Tapping a tile opens the
 * goods-details route with the product id. Two private helpers add or remove the product as a
 * favorite over HTTP. On code 200 they swap the heart icon and set the item's favorite flag
 * together, so the model matches the icon. Other codes and network failures end in a toast.
 */
package com.garsario.module_mall.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.facebook.drawee.view.SimpleDraweeView;
import com.garsario.module_mall.R;
import com.garsario.module_mall.model.NewProduct;
import com.telnevan.frame.comn.callback.HttpCallBack;
import com.telnevan.frame.core.HttpFrame.BaseHttp;
import com.telnevan.frame.util.AndroidUtil;
import com.telnevan.frame.util.Util;
import com.telnevan.frame.widget.toast.BaseToast;
import com.telnevan.frame.widget.xrecyclerview.BaseRecyclerAdapter;
import com.telnevan.frame.widget.xrecyclerview.RecyclerViewHolder;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class NewProductAdapter extends BaseRecyclerAdapter<NewProduct> {
    int imageWidth;

    public NewProductAdapter(Context context, List<NewProduct> datas) {
        super(context, datas);
        // The computation stays in floating point until the final cast. For example, (1080 - 90.0)
        // / 2.0 = 495.0, giving 495. This differs from MallV2Adapter, which truncates the margin
        // first.
        imageWidth = (int) ((AndroidUtil.getWindowWith() - mContext.getResources()
                .getDimension(R.dimen.dp_30)) / 2.0);
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.mall_item_shop;
    }

    @Override
    public void bindData(RecyclerViewHolder holder, int position, NewProduct item) {
        holder.setText(R.id.name, item.getName());
        holder.setText(R.id.priceX, "¥" + item.getPrice());
        // The sales view shows the item's stock value. The "" prefix turns it into a string.
        holder.setText(R.id.sales, "" + item.getStock());
        // With no picture the image is cleared, so a recycled holder never keeps the previous
        // item's image.
        if (!Util.isEmpty(item.getPic())) {
            ((SimpleDraweeView) holder.getView(R.id.image)).setImageURI(item.getPic());
        } else {
            ((SimpleDraweeView) holder.getView(R.id.image)).setImageURI((String) null);
        }

        // Visibility is set in both branches because holders are reused. Otherwise a subtitle
        // hidden for one item would stay hidden for the next.
        if(Util.isEmpty(item.getSubTitle())) {
            holder.getView(R.id.des).setVisibility(View.GONE);
        } else {
            holder.setText(R.id.des, item.getSubTitle());
            holder.getView(R.id.des).setVisibility(View.VISIBLE);
        }

        // Hides or shows the whole view_member block, not just the price text. Here the VIP price
        // gets a space after the currency sign, unlike the main price.
        if(Util.isEmpty(item.getVipPrice())) {
            holder.getView(R.id.view_member).setVisibility(View.GONE);
        } else {
            holder.setText(R.id.number_price, "¥ "+item.getVipPrice());
            holder.getView(R.id.view_member).setVisibility(View.VISIBLE);
        }

        // The item click uses the /mall/Goodsdetails route, not the route used by arouter below.
        holder.setOnItemClickListener(view -> ARouter.getInstance().build("/mall/Goodsdetails")
                .withString("productId", "" + item.getId())
                .navigation());
    }

    @Override
    public void onViewRecycled(RecyclerViewHolder holder) {
        super.onViewRecycled(holder);
    }

    /**
     * 跳转到商品详情页
     */
    private void arouter(String productId) {
        // The route path here is /store/MallGoodsIndex1UI. The id is concatenated, so a null
        // productId is passed as the text "null".
        ARouter.getInstance().build("/store/MallGoodsIndex1UI")
                .withString("productId", "" + productId)
                .navigation();
    }

    /**
     * 收藏
     */
    private void setCollection(String productId, ImageView imageView, NewProduct item) {
        // The product id goes in the JSON body. A JSONException is only logged, and the call still
        // proceeds.
        JSONObject json = new JSONObject();
        try {
            json.put("productId", productId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        BaseHttp.getInstance().query("member/collection/addProduct", json, new HttpCallBack() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                super.onSuccess(jsonObject);
                if (jsonObject.optInt("code") == 200) {
                    // The icon and the favorite flag change only on code 200, so a rejected call
                    // leaves both as they were.
                    imageView.setImageResource(R.drawable.mall_icon_check_heart);
                    item.setFavorite(true);
                } else {
                    BaseToast.getInstance().setMsg(jsonObject.optString("message")).show();
                }
            }

            @Override
            public void onFail() {
                super.onFail();
                // Uses a fixed literal message rather than a string resource.
                BaseToast.getInstance().setMsg("请检查您的网络").show();
            }
        });
    }

    /**
     * 取消收藏
     */
    private void setDeleteCollection(String productId, ImageView imageView, NewProduct item) {
        JSONObject json = new JSONObject();
        try {
            json.put("productId", productId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The product id is sent twice, appended to the path and in the JSON body.
        BaseHttp.getInstance().query("member/collection/deleteProduct/" + productId, json, new HttpCallBack() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                super.onSuccess(jsonObject);
                if (jsonObject.optInt("code") == 200) {
                    imageView.setImageResource(R.drawable.mall_icon_uncheck_heart);
                    // Clearing the flag keeps the model in line with the unchecked heart now
                    // shown.
                    item.setFavorite(false);
                } else {
                    BaseToast.getInstance().setMsg(jsonObject.optString("message")).show();
                }
            }

            @Override
            public void onFail() {
                super.onFail();
                BaseToast.getInstance().setMsg("请检查您的网络").show();
            }
        });
    }
}
