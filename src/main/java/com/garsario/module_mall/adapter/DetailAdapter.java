/*
 * Lists the products of one category, each with a name, a price, an icon and an add-to-cart
 * button. A tap on the row opens the goods-detail route. The button instead calls addCart, which
 * posts one unit of the row's SKU to the cart/add endpoint and reports the result with a toast. On
 * success it also bumps the locally tracked cart count.
 */
package com.garsario.module_mall.adapter;

import android.content.Context;
import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;
import com.facebook.drawee.view.SimpleDraweeView;
import com.garsario.lib_comn.tools.UserTools;
import com.garsario.lib_comn.util.BaseImage;
import com.garsario.module_mall.R;
import com.telnevan.frame.comn.callback.HttpCallBack;
import com.telnevan.frame.core.HttpFrame.BaseHttp;
import com.telnevan.frame.widget.toast.BaseToast;
import com.telnevan.frame.widget.xrecyclerview.BaseRecyclerAdapter;
import com.telnevan.frame.widget.xrecyclerview.RecyclerViewHolder;
import com.telnevan.frame.widget.xtoast.XToastImageText;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DetailAdapter extends BaseRecyclerAdapter<ClassifyDetails> {

    public DetailAdapter(Context context, List<ClassifyDetails> list) {
        super(context, list);
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.mall_item_rv_type_detail;
    }

    @Override
    public void bindData(RecyclerViewHolder holder, int position, final ClassifyDetails item) {
        holder.setText(R.id.title,item.getName());
        holder.setText(R.id.number,"¥"+item.getPrice());
        // The picture string goes through BaseImage.setImg rather than being set on the view
        // directly.
        BaseImage.setImg((SimpleDraweeView) holder.getView(R.id.icon),""+item.getPic());
        holder.setOnItemClickListener(new RecyclerViewHolder.OnItemClickListener() {
            @Override
            public void onItemClick(View view) {
                ARouter.getInstance().build("/mall/Goodsdetails")
                        .withString("productId",item.getId()+"")
                        .navigation();
            }
        });


        // The add-to-cart button has its own click listener, separate from the row click, so
        // pressing it adds to the cart without opening the detail page.
        holder.getView(R.id.addcard).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addCart(item.getSkuId());
            }
        });

    }




    /**
     * Sends {quantity: 1, skuId} through BaseHttp.write to cart/add. The callback distinguishes a
     * transport failure (onFail) from a server reply, and a reply counts as success only when its
     * code field is 200.
     */
    private void addCart(int skuId) {
        //接口参数
        JSONObject jsonParam = new JSONObject();
        // If a put throws, the error is only printed and the request is still sent with whatever
        // fields were set before it.
        try {
            jsonParam.put("quantity", 1);
            jsonParam.put("skuId", skuId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        BaseHttp.getInstance().write("cart/add", jsonParam
                , new HttpCallBack() {
                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        // A reply with any code other than 200 is treated as a rejection, and the
                        // server's message text is shown as it arrives.
                        if (jsonObject.optInt("code") == 200) {
                            XToastImageText.makeContent(mContext, R.mipmap.base_open_white,
                                    mContext.getResources().getString(R.string.mall_text_211)).show();
                            // The local cart count goes up by 1 to match the fixed quantity of 1
                            // sent in the request; the cart is not fetched again.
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
