/*
 * Adapts recommended-goods entries to recycler rows of one layout, sizing both the row and its
 * logo from the screen width on each bind. The logo URL and title come from each entry.
 */
package com.garsario.status.view.community.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.garsario.lib_comn.util.NumberUtils;
import com.garsario.lib_comn.util.ViewSizeUtils;
import com.garsario.lib_comn.util.XScreenUtils;
import com.garsario.status.R;
import com.garsario.status.model.RecommendGoodsBean;
import com.telnevan.frame.widget.xrecyclerview.BaseRecyclerAdapter;
import com.telnevan.frame.widget.xrecyclerview.RecyclerViewHolder;

import java.util.List;

public class RecommendGoodsAdapter extends BaseRecyclerAdapter<RecommendGoodsBean.DataBean> {

  public static final int VIEW_DEFAULT = 0xFF01;

  // 视图集合
  private SparseArray<Integer> layouts;
  /**
   * Width basis for the logo: screen width minus 32 dp and 30 dp. Example: 1080 px at density 3
   * gives 1080 − 96 − 90 = 894.
   */
  int w = XScreenUtils.getScreenWidth(mContext) - XScreenUtils.dip2px(mContext, 32)
      - XScreenUtils.dip2px(mContext, 30);
  /**
   * Same arithmetic as w, kept separately as the basis for the row view's own size.
   */
  int viewW = XScreenUtils.getScreenWidth(mContext) - XScreenUtils.dip2px(mContext, 32)
      - XScreenUtils.dip2px(mContext, 30);

  public RecommendGoodsAdapter(Context context, List<RecommendGoodsBean.DataBean> data) {
    super(context, data);
    if (layouts == null) {
      layouts = new SparseArray<>();
    }
    layouts.put(VIEW_DEFAULT, R.layout.home_item_recommend_goods);
  }

  @Override
  public int getItemLayoutId(int viewType) {
    // Only VIEW_DEFAULT is registered. Any other key would make get return null and the unboxing
    // throw NullPointerException.
    return layouts.get(viewType);
  }

  @Override
  public void bindData(RecyclerViewHolder holder, int position, RecommendGoodsBean.DataBean item) {
    bindDefault(holder, item, position);
  }

  private void bindDefault(RecyclerViewHolder holder, RecommendGoodsBean.DataBean item,
      int position) {
    // The row's size is set on every bind, so recycled views keep a consistent size.
    ViewSizeUtils.setSize(holder.itemView, 0, -1, (int) NumberUtils.getMapHeight(viewW, 4, 1));
    SimpleDraweeView logo = (SimpleDraweeView) holder.getView(R.id.image);
    // The logo gets the same computed value for both dimensions, derived from w.
    ViewSizeUtils.setSize(logo, 0,
        (int) NumberUtils.getMapHeight(w, 4, 1),
        (int) NumberUtils.getMapHeight(w, 4, 1));
    logo.setImageURI(item.getLogo());
    ((TextView) holder.getView(R.id.name)).setText(item.getTitle());
  }

  @Override
  public int setItemChildViewType(int position) {
    return VIEW_DEFAULT;
  }
}
