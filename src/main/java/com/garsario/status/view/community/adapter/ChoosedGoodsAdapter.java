/*
 * Adapts a list of goods entries to recycler rows of a single layout. Each row gets a
 * size-adjusted image, text fields, an optional struck-through original price and a click that
 * opens a goods detail route. The row width basis w is computed once per adapter from the screen
 * width.
 */
package com.garsario.status.view.community.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.android.arouter.launcher.ARouter;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.garsario.lib_comn.util.NumberUtils;
import com.garsario.lib_comn.util.ViewSizeUtils;
import com.garsario.lib_comn.util.XScreenUtils;
import com.garsario.status.R;
import com.garsario.status.model.GoodsListBean;
import com.telnevan.frame.widget.xrecyclerview.BaseRecyclerAdapter;
import com.telnevan.frame.widget.xrecyclerview.RecyclerViewHolder;

import java.util.List;

public class ChoosedGoodsAdapter extends BaseRecyclerAdapter<GoodsListBean.DataBean> {

  /**
   * Sole view type key. setItemChildViewType always returns it, and it is the only key registered
   * in layouts.
   */
  public static final int VIEW_DEFAULT = 0xFF01;

  // 视图集合
  private SparseArray<Integer> layouts;
  /**
   * Field initializers run after super(context, data) returns, so this reads mContext as left by
   * the superclass constructor. Example: 1080 px screen at density 3 gives 1080 − 108 − 30 = 942.
   */
  int w = XScreenUtils.getScreenWidth(mContext) - XScreenUtils.dip2px(mContext, 36)
      - XScreenUtils.dip2px(mContext, 10);

  public ChoosedGoodsAdapter(Context context, List<GoodsListBean.DataBean> data) {
    super(context, data);
    if (layouts == null) {
      layouts = new SparseArray<>();
    }
    layouts.put(VIEW_DEFAULT, R.layout.home_item_choose_goods);
  }

  @Override
  public int getItemLayoutId(int viewType) {
    // SparseArray.get returns null for an unregistered key, and unboxing that null to int would
    // throw NullPointerException. Only VIEW_DEFAULT can arrive here, because of
    // setItemChildViewType.
    return layouts.get(viewType);
  }

  @Override
  public void bindData(RecyclerViewHolder holder, int position, GoodsListBean.DataBean item) {
    bindDefault(holder, item, position);
  }

  private void bindDefault(RecyclerViewHolder holder, GoodsListBean.DataBean item, int position) {
    SimpleDraweeView image = (SimpleDraweeView) holder.getView(R.id.mould_item_goods_img);

    // Image size is recomputed on every bind from w, so recycled rows all get the same dimensions.
    ViewSizeUtils.setSize(image, 0, (int) NumberUtils.getMapHeight(w, 2, 1), -1);
    image.setImageURI(item.getPicture());

    //调整显示图片的样式
    GenericDraweeHierarchyBuilder builder = new GenericDraweeHierarchyBuilder(mContext.getResources())
        .setActualImageScaleType(ScalingUtils.ScaleType.FOCUS_CROP);

    ((TextView) holder.itemView.findViewById(R.id.mould_item_goods_title)).setText(item.getName());
    ((TextView) holder.itemView.findViewById(R.id.mould_item_dec)).setText(item.getSubTitle());
    ((TextView) holder.itemView.findViewById(R.id.mould_item_goods_label)).setText(item.getLabel());
    ((TextView) holder.itemView.findViewById(R.id.mould_item_money)).setText(item.getPrice());

    TextView oldMoney = (TextView) holder.itemView.findViewById(R.id.mould_item_goods_old_money);
    // An original price is shown as "¥" plus the value with strike-through. setFlags replaces all
    // paint flags with anti-alias and strike-through.
    if (!TextUtils.isEmpty(item.getOriginalPrice())) {
      oldMoney.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG | Paint.STRIKE_THRU_TEXT_FLAG);
      oldMoney.setText("¥" + item.getOriginalPrice());
      oldMoney.setVisibility(View.VISIBLE);
    } else {
      // Without an original price the text is cleared but the view stays visible, so a recycled
      // row cannot show a stale price and the layout keeps its space.
      oldMoney.setText("");
      oldMoney.setVisibility(View.VISIBLE);
    }

    // The listener is replaced on each bind and captures this item, so a recycled row navigates
    // for its current entry. An empty or null productId shows a toast and does not navigate.
    holder.itemView.setOnClickListener(v -> {
      if (!TextUtils.isEmpty(item.getProductId())) {
        ARouter.getInstance().build("/mall/Goodsdetails")
            .withString("productId", item.getProductId())
            .navigation();
      } else {
        Toast.makeText(mContext, "参数错误!", Toast.LENGTH_SHORT).show();
      }
    });
  }

  @Override
  public int setItemChildViewType(int position) {
    return VIEW_DEFAULT;
  }
}
