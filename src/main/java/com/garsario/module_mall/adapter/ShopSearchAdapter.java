/*
 * Shows MallSearchUI.ShopSearchDetail search results as rows with name, price and picture. Tapping
 * a row opens the goods-details route for that product. The base adapter supplies the layout and
 * bind hooks. The constructor also computes a half-width value in the same way as
 * NewProductAdapter.
 */
package com.garsario.module_mall.adapter;

import android.content.Context;

import com.alibaba.android.arouter.launcher.ARouter;
import com.facebook.drawee.view.SimpleDraweeView;
import com.garsario.lib_comn.util.BaseImage;
import com.garsario.module_mall.R;
import com.garsario.module_mall.view.search.MallSearchUI;
import com.telnevan.frame.util.AndroidUtil;
import com.telnevan.frame.widget.xrecyclerview.BaseRecyclerAdapter;
import com.telnevan.frame.widget.xrecyclerview.RecyclerViewHolder;

import java.util.List;

public class ShopSearchAdapter extends BaseRecyclerAdapter<MallSearchUI.ShopSearchDetail> {
    /**
     * Half of the window width minus the dp_30 dimension, truncated to whole pixels.
     */
    int imageWidth;

    public ShopSearchAdapter(Context context, List<MallSearchUI.ShopSearchDetail> datas) {
        super(context, datas);
        imageWidth = (int) ((AndroidUtil.getWindowWith() - mContext.getResources()
                .getDimension(R.dimen.dp_30)) / 2.0);
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.mall_item_shop_search;
    }

    @Override
    public void bindData(RecyclerViewHolder holder, int position, MallSearchUI.ShopSearchDetail item) {
        holder.setText(R.id.title, item.getName());
        // Only the name, price and picture are bound, and the price is prefixed with the currency
        // sign.
        holder.setText(R.id.number, "¥" + item.getPrice());
        // Uses the BaseImage from lib_comn, not the one in telnevan.frame.
        BaseImage.setImg((SimpleDraweeView) holder.getView(R.id.icon), item.getPicture());

        // This row routes with getProductId, where the other adapters use getId, so the detail
        // page gets the search result's product id.
        holder.setOnItemClickListener(view -> ARouter.getInstance().build("/mall/Goodsdetails")
                .withString("productId", "" + item.getProductId())
                .navigation());
    }

    @Override
    public void onViewRecycled(RecyclerViewHolder holder) {
        super.onViewRecycled(holder);
    }
}
