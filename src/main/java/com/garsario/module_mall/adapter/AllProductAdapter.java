/*
 * Binds each product bean into the shared shop-row layout, showing its name, its price behind a
 * yuan sign, its stock count, its image, an optional subtitle and an optional member price. A tap
 * on the row opens the goods-detail route with the product id. Rows are reused, so every optional
 * part is set in both branches and a recycled row never shows the previous product's values.
 */
package com.garsario.module_mall.adapter;

import android.content.Context;
import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;
import com.facebook.drawee.view.SimpleDraweeView;
import com.garsario.module_mall.R;
import com.garsario.module_mall.model.AllProductBean;
import com.telnevan.frame.util.AndroidUtil;
import com.telnevan.frame.util.Util;
import com.telnevan.frame.widget.xrecyclerview.BaseRecyclerAdapter;
import com.telnevan.frame.widget.xrecyclerview.RecyclerViewHolder;

import java.util.List;

/**
 * 商品
 */
public class AllProductAdapter extends BaseRecyclerAdapter<AllProductBean> {

    /**
     * Half of the window width after subtracting the dp_30 dimension, worked out once in the
     * constructor; for example, a 1080 px window with dp_30 at 90 px gives (1080 - 90) / 2 = 495.
     */
    int imageWidth;

    public AllProductAdapter(Context context, List<AllProductBean> list) {
        super(context, list);
        imageWidth = (int) ((AndroidUtil.getWindowWith()-mContext.getResources().getDimension(R.dimen.dp_30))/2);
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.mall_item_shop;
    }

    @Override
    public void bindData(RecyclerViewHolder holder, int position, AllProductBean item) {
        holder.setText(R.id.name,item.getName());
        holder.setText(R.id.priceX,"¥"+item.getPrice());
        // The field with id sales is filled from the stock count; string concatenation turns the
        // number into text.
        holder.setText(R.id.sales,""+item.getStock());
        // An empty URL explicitly clears the image so that a reused row does not keep the previous
        // picture.
        if(!Util.isEmpty(item.getPic())){
            SimpleDraweeView sdv_item_fresco_content = (SimpleDraweeView) holder.getView(R.id.image);
            sdv_item_fresco_content.setImageURI(item.getPic());
        }else{
            ((SimpleDraweeView) holder.getView(R.id.image)).setImageURI((String) null);
        }
            // Visibility is set in both branches because a recycled holder may have been hidden or
            // shown by an earlier item.
            if(Util.isEmpty(item.getSubTitle())){
                holder.getView(R.id.des).setVisibility(View.GONE);
            }else{
                holder.setText(R.id.des,item.getSubTitle());
                holder.getView(R.id.des).setVisibility(View.VISIBLE);
            }
            // With no member price, the whole view_member block is hidden, not only its price
            // text.
            if(Util.isEmpty(item.getVipPrice()))
            {
                holder.getView(R.id.view_member).setVisibility(View.GONE);
            }else {
                holder.setText(R.id.number_price,"¥ "+item.getVipPrice());
                holder.getView(R.id.view_member).setVisibility(View.VISIBLE);
            }
        holder.setOnItemClickListener(new RecyclerViewHolder.OnItemClickListener() {
            @Override
            public void onItemClick(View view) {
                // The id is concatenated to a string because the detail route reads productId as a
                // string extra.
                ARouter.getInstance().build("/mall/Goodsdetails")
                        .withString("productId",item.getId()+"")
                        .navigation();
            }
        });

    }


    @Override
    public void onViewRecycled(RecyclerViewHolder holder) {
        super.onViewRecycled(holder);
    }
}
