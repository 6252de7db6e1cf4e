/*
 * Binds each hot-product bean into the shop-row layout with its name, its price, its stock count,
 * its image, an optional subtitle and an optional member price. A tap on the row opens the
 * goods-detail route with the product id as a string. Because holders are reused, every optional
 * field is set or hidden in both branches.
 */
package com.garsario.module_mall.adapter;

import android.content.Context;
import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;
import com.facebook.drawee.view.SimpleDraweeView;
import com.garsario.module_mall.R;
import com.garsario.module_mall.model.HotProduct;
import com.telnevan.frame.util.Util;
import com.telnevan.frame.widget.xrecyclerview.BaseRecyclerAdapter;
import com.telnevan.frame.widget.xrecyclerview.RecyclerViewHolder;

import java.util.List;

public class HotProductAdapter extends BaseRecyclerAdapter<HotProduct> {

    public HotProductAdapter(Context context, List<HotProduct> list) {
        super(context, list);
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.mall_item_shop;
    }

    @Override
    public void bindData(RecyclerViewHolder holder, int position, HotProduct item) {
        holder.setText(R.id.name,item.getName());
        holder.setText(R.id.priceX,"¥"+item.getPrice());
        // The field with id sales is filled from the stock count, turned into text by
        // concatenation.
        holder.setText(R.id.sales,""+item.getStock());
        // A row without a URL clears the image, so a reused row never keeps the old one.
        if(!Util.isEmpty(item.getPic())){
            SimpleDraweeView sdv_item_fresco_content = (SimpleDraweeView) holder.getView(R.id.image);
            sdv_item_fresco_content.setImageURI(item.getPic());
        }else{
            ((SimpleDraweeView) holder.getView(R.id.image)).setImageURI((String) null);
        }
        // The subtitle view is hidden when the subtitle is empty and shown again otherwise, so a
        // recycled row never keeps the wrong visibility.
        if(Util.isEmpty(item.getSubTitle())){
            holder.getView(R.id.des).setVisibility(View.GONE);
        }else{
            holder.setText(R.id.des,item.getSubTitle());
            holder.getView(R.id.des).setVisibility(View.VISIBLE);
        }
        // With no member price, the whole view_member block is hidden, not only its price text.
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
                // The product id is passed as a string extra under productId on the goods-detail
                // route.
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
