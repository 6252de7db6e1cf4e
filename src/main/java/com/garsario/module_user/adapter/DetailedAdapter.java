/*
 * Binds income and expense records to the user_item_detailed layout, filling in title, time,
 * status and amount, and colouring the amount by its sign.
 */
package com.garsario.module_user.adapter;

import android.content.Context;
import android.widget.TextView;

import com.garsario.module_user.R;
import com.garsario.module_user.model.DetailedBean;
import com.telnevan.frame.widget.xrecyclerview.BaseRecyclerAdapter;
import com.telnevan.frame.widget.xrecyclerview.RecyclerViewHolder;

import java.util.List;

/**
 * 收支明细列表
 */
public class DetailedAdapter extends BaseRecyclerAdapter<DetailedBean> {

    public DetailedAdapter(Context context, List<DetailedBean> datas) {
        super(context, datas);
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.user_item_detailed;
    }

    @Override
    public void bindData(RecyclerViewHolder holder, int position, DetailedBean item) {
        holder.setText(R.id.title, item.getTitle());
        holder.setText(R.id.time, item.getCreateTime());
        holder.setText(R.id.status, item.getStatusName());
        TextView money = holder.getTextView(R.id.money);
        // The amount's own text picks its colour: one starting with a minus sign gets
        // user_text_dark, and anything else, a null amount included, gets user_head_bg.
        money.setText(item.getMoney());
        // 收入红色, 支出灰色
        money.setTextColor(mContext.getResources().getColor(item.getMoney() != null && item.getMoney().startsWith("-")
                ? R.color.user_text_dark : R.color.user_head_bg));
    }
}
