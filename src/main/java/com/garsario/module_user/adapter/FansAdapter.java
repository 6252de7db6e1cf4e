/*
 * Binds each fan to the user_item_fans layout: an avatar loaded by URI into a SimpleDraweeView,
 * plus nickname, phone, registration time and a vip badge.
 */
package com.garsario.module_user.adapter;

import android.content.Context;
import android.view.View;

import com.facebook.drawee.view.SimpleDraweeView;
import com.garsario.module_user.R;
import com.garsario.module_user.model.FansListBean;
import com.telnevan.frame.widget.xrecyclerview.BaseRecyclerAdapter;
import com.telnevan.frame.widget.xrecyclerview.RecyclerViewHolder;

import java.util.List;

/**
 * 我的粉丝列表
 */
public class FansAdapter extends BaseRecyclerAdapter<FansListBean> {

    public FansAdapter(Context context, List<FansListBean> datas) {
        super(context, datas);
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.user_item_fans;
    }

    @Override
    public void bindData(RecyclerViewHolder holder, int position, FansListBean item) {
        ((SimpleDraweeView) holder.getView(R.id.head)).setImageURI(item.getHeadPicture() + "");
        holder.setText(R.id.name, item.getNickname());
        holder.setText(R.id.phone, item.getPhone());
        holder.setText(R.id.time, item.getCreateTime());
        // Only the exact string "1" shows the badge; any other value, null included, hides it with
        // GONE so it takes no space in the row.
        holder.getView(R.id.vip).setVisibility("1".equals(item.getVip()) ? View.VISIBLE : View.GONE);
    }
}
