/*
 * Binds each store in an order's cart to one row: the store name, a message field, the shipping
 * cost or a fixed label, and a nested vertical list of that store's goods. The outer bindData
 * builds a fresh inner adapter over item.goodsCart on every bind, and that adapter fills one line
 * per goods entry. Typed messages are written straight into the msg field of the StoreList objects
 * from getDatas(), so code that later reads those same objects sees the text without any extra
 * save step.
 */
package com.garsario.module_mall.view.cart.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.garsario.lib_common_ui.itemDecoration.CommonItemDecoration;
import com.garsario.lib_comn.tools.Util;
import com.garsario.lib_comn.util.XLog;
import com.garsario.lib_comn.util.XScreenUtils;
import com.garsario.module_mall.R;
import com.garsario.module_mall.model.CartInfoGsonBean;
import com.telnevan.frame.core.ImageFrame.BaseImage;
import com.telnevan.frame.widget.xrecyclerview.AbsRecyclerAdapter;
import com.telnevan.frame.widget.xrecyclerview.AutoLinearLayoutManager;
import com.telnevan.frame.widget.xrecyclerview.RecyclerViewHolder;

import java.util.List;

public class MallCartOrderLocalInfoAdapter extends com.telnevan.frame.widget.xrecyclerview.BaseRecyclerAdapter<CartInfoGsonBean.Data.StoreList> implements View.OnClickListener {

	/**
	 * Kept so the nested goods adapter can resolve colors and strings and build its layout
	 * manager; the constructor sets it, so it is never null once the adapter exists.
	 */
	Activity activity;

    public MallCartOrderLocalInfoAdapter(Activity activity, List<CartInfoGsonBean.Data.StoreList> datas) {
        super(activity, datas);
		this.activity = activity;
    }

    @Override
    public List<CartInfoGsonBean.Data.StoreList> getDatas() {
        return super.getDatas();
    }


    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.mall_item_lv_cart_local_info;
    }

    @Override
    public void bindData(RecyclerViewHolder holder, int position, final CartInfoGsonBean.Data.StoreList item) {
        holder.setText(R.id.storeName,item.storeCart.store_name);


        //商家留言框
        EditText msg = holder.getEditText(R.id.msg);
		// The row position is stored on the EditText so the watcher writes into the store the view
		// currently shows, not the one it was first bound to; set before the text, whose watchers
		// would otherwise copy it into the store the view showed before.
		msg.setTag(R.id.tag_cart_info_position,position);
        holder.setText(R.id.msg,item.msg);
		msg.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

				// The index is read from the tag on each change, not captured at bind time, so
				// getDatas() must still hold a store at that index; the text is written into that
				// StoreList bean in place.
				getDatas().get((Integer) msg.getTag(R.id.tag_cart_info_position)).msg = s.toString();

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

        XLog.e(item.isPackageMail+"邮费："+item.express_trans_fee);

        //包邮
        if(item.isPackageMail.equals("yes")){
            ((TextView) holder.getView(R.id.expressPrice)).setText("包邮");
        }else{
            ((TextView) holder.getView(R.id.expressPrice)).setText(item.express_trans_fee+"");
        }

		//竖向间隙 (once per row view: a row bound again keeps its one gap)
		if (((RecyclerView) holder.getView(R.id.recyclerview)).getItemDecorationCount() == 0) {
			((RecyclerView) holder.getView(R.id.recyclerview)).addItemDecoration(
					new CommonItemDecoration(0,0,
							XScreenUtils.dip2px(mContext,1f),
							0,0,0));
		}
        ((RecyclerView) holder.getView(R.id.recyclerview)).setLayoutManager(new AutoLinearLayoutManager(activity));
        ((RecyclerView) holder.getView(R.id.recyclerview)).setAdapter(
				new BaseRecyclerAdapter(activity,item.goodsCart));

    }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		}
	}


	/**
	 * Non-static inner class so it can reach the outer activity for colors and strings; it renders
	 * one goods line per GoodsCart entry.
	 */
	class BaseRecyclerAdapter extends AbsRecyclerAdapter<CartInfoGsonBean.Data.StoreList.GoodsCart> {

		public BaseRecyclerAdapter(Context context, List<CartInfoGsonBean.Data.StoreList.GoodsCart> datas) {
			super(context, datas);
		}

		@Override
		public int getItemLayoutId(int viewType) {
			return R.layout.mall_item_rv_mine_order_detail;
		}

		@Override
		public void bindData(RecyclerViewHolder holder, int position, CartInfoGsonBean.Data.StoreList.GoodsCart item) {
			holder.setText(R.id.goodsName,item.goods_name);

			holder.setText(R.id.goodsAttrs,item.spec_info);
			((TextView)holder.getView(R.id.goodsMinPrice)).setTextColor(ContextCompat.getColor(activity,R.color.application_color));
			((TextView)holder.getView(R.id.goodsMinPrice)).setTextSize(14);
			holder.setText(R.id.goodsMinPrice,item.price+"");
			// The count is prefixed with "x", so a count of 3 shows as "x3".
			holder.setText(R.id.goodsNumber,"x"+item.count);

			BaseImage.getInstance().loadXY(item.path, ((SimpleDraweeView) holder.getView(R.id.goodsIcon)));

			// gift_d_coins is boxed and may be null; null, zero or a negative value hides the
			// line.
			if(item.gift_d_coins != null && item.gift_d_coins > 0){
				holder.getView(R.id.goodsMaxPrice).setVisibility(View.VISIBLE);
				holder.setText(R.id.goodsMaxPrice
						,activity.getString(R.string.mall_text_4) + Util.doubleFormat(item.gift_d_coins));
			}else{
				// INVISIBLE keeps the line's space in the layout, and the text is cleared so a
				// reused line never shows an earlier product's coins.
				holder.getView(R.id.goodsMaxPrice).setVisibility(View.INVISIBLE);
				holder.setText(R.id.goodsMaxPrice,"");
			}

		}
	}

}
