/*
 * Lets the user review every product of an order, then posts all reviews in one request.
 * onCreateBase parses the "json" intent extra into a list of CommentBean objects and hands that
 * same list to NativeAdapter. Each row's text field, good/neutral/poor choice and four five-icon
 * rating rows write straight into the bean at the row's position. Submit first clears focus so the
 * text being typed is saved. If every bean then has non-blank content, sendComment serializes the
 * whole list with Gson under "commentList" together with "orderId".
 */
package com.garsario.module_mall.view.comment;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.facebook.drawee.view.SimpleDraweeView;
import com.garsario.module_mall.R;
import com.google.gson.Gson;
import com.telnevan.frame.comn.callback.HttpCallBack;
import com.telnevan.frame.core.HttpFrame.BaseHttp;
import com.telnevan.frame.core.ImageFrame.BaseImage;
import com.telnevan.frame.ui.activity.BaseUI;
import com.telnevan.frame.util.Util;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The router opens this screen by this path; callers must pass the "json" and "orderId" extras.
 */
@Route(path = "/mall/StoreCommentUI")
public class MallCommentUI extends BaseUI {

	ListView xListView;
	Button submit;
	/**
	 * The adapter holds this same list instance, so edits made through the adapter's getList() are
	 * exactly what sendComment sends.
	 */
	private List<CommentBean> mCommentBeanList;

	/**
	 * 绑定View
	 */
	public void bindView(){
		setContentView(R.layout.mall_ui_comment_main);
		xListView = (ListView) findViewById(R.id.xListView);
		submit = (Button) findViewById(R.id.submit);
		getTitleView().setContent(getString(R.string.mall_text_128));
	}

	@Override
	protected void onCreateBase() {
		bindView();
		mCommentBeanList = new ArrayList<>();
		String json = getIntent().getStringExtra("json");
		// Nothing to review: the screen closes.
		if(TextUtils.isEmpty(json)){
			finish();
			return;
		}
		try {
			// A malformed string throws JSONException and reaches the catch below.
			JSONArray jsonArray = new JSONArray(json);
			if(jsonArray.length() == 0){
				finish();
			}
			JSONObject jo = null;
			String sp1 = "";
			String sp2 = "";
			String sp3 = "";
			// Empty sp values are skipped, so sp1 "red", sp2 "" and sp3 "L" give "red,L", while
			// sp1 "" and sp2 "M" give ",M".
			for(int i = 0;i<jsonArray.length();i++){
				jo = (JSONObject) jsonArray.get(i);
				sp1 = jo.optString("sp1");
				sp2 = jo.optString("sp2");
				sp3 = jo.optString("sp3");
				String attrs = "";
				if(!TextUtils.isEmpty(sp1))attrs += sp1;
				if(!TextUtils.isEmpty(sp2))attrs += "," +sp2;
				if(!TextUtils.isEmpty(sp3))attrs += "," +sp3;
				// optString yields an empty string and optInt yields 0 when a key is absent, so a
				// missing field never throws.
				mCommentBeanList.add(new CommentBean(jo.optString("productName")
						,jo.optString("productPic")
						,jo.optInt("productId")
						,attrs));
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// finish() does not return, so the adapter and submit setup below still run with
			// whatever beans were parsed before the error.
			alert("数据解析错误");
			finish();
		}

		xListView.setAdapter(new NativeAdapter(mCommentBeanList));
		submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The field being typed in saves its text when it loses focus.
				View focused = getWindow().getDecorView().findFocus();
				if (focused != null) {
					focused.clearFocus();
				}
				boolean commitAble = true;
				// Every bean is checked, and each blank one raises its own alert, so two
				// unreviewed products give two alerts.
				for(CommentBean commentBean:mCommentBeanList){
					if(commentBean.getContent() == null || commentBean.getContent().trim().length() <= 0){
						alert(getString(R.string.mall_text_129)+commentBean.productName+getString(R.string.mall_text_130));
						commitAble = false;
					}
				}
				if(commitAble){
					// Clickable works as an in-flight flag: it is cleared before sending and
					// restored in both HTTP callbacks, so a second tap during the request only
					// shows a notice.
					if(submit.isClickable()){
						submit.setClickable(false);
						sendComment();
					}else{
						alert(getString(R.string.mall_text_131));
					}

				}
			}
		});
	}

	/**
	 * Gson uses field names, not getters, so the public fields of CommentBean become the keys of
	 * each commentList entry; renaming a field changes the request body.
	 */
	public void sendComment(){
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("orderId",getIntent().getStringExtra("orderId"));
			jsonObject.put("commentList",new JSONArray(new Gson().toJson(mCommentBeanList)));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		BaseHttp.getInstance().query("member/order/comment", jsonObject, new HttpCallBack() {
			@Override
			public void onSuccess(JSONObject json) {
				submit.setClickable(true);
				// Codes 200 and 500 both close the screen, and the server's message is shown
				// whatever the code.
				if(200 == json.optInt("code") || 500 == json.optInt("code")){
					finish();
				}
				alert(json.optString("message"));
			}
			@Override
			public void onFail() {
				submit.setClickable(true);
				alert(getString(R.string.mall_text_74));
			}
		});
	}

	/**
	 * Rebuilds five 22dp icons with an 8dp left margin and lights the first count of them, so
	 * count 3 lights indices 0 to 2. A count of 0 lights none, and 5 or more lights all. Each
	 * icon's tag holds its index for onClickStar.
	 */
	public void createStar(LinearLayout linearLayout,int count){
		linearLayout.removeAllViews();
		for(int i =0;i<5;i++){
			LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(Util.dip2px(this,22),Util.dip2px(this,22));
			linearLayoutParams.leftMargin = Util.dip2px(this,8);
			ImageView imageView = new ImageView(this);
			imageView.setLayoutParams(linearLayoutParams);
			imageView.setAdjustViewBounds(true);
			if(i < count){
				imageView.setImageResource(R.mipmap.mall_ui_comment_main_good_up);
			}else{
				imageView.setImageResource(R.mipmap.mall_ui_comment_main_good_down);
			}
			imageView.setTag(i);
			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onClickStar(v);
				}
			});
			linearLayout.addView(imageView);
		}
	}

	/**
	 * The tapped icon's tag i lights indices 0 to i and stores i+1. Tapping the third icon (tag 2)
	 * therefore lights three icons and stores 3, which createStar later redraws as the same three.
	 */
	public void onClickStar(View view){
		LinearLayout linearLayout = (LinearLayout) view.getParent();
		linearLayout.removeAllViews();
		int count = (int) view.getTag();
		for(int i =0;i < 5;i++){
			LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(Util.dip2px(this,22),Util.dip2px(this,22));
			linearLayoutParams.leftMargin = Util.dip2px(this,8);
			ImageView imageView = new ImageView(this);
			imageView.setLayoutParams(linearLayoutParams);
			imageView.setAdjustViewBounds(true);
			if(i > count){
				imageView.setImageResource(R.mipmap.mall_ui_comment_main_good_down);
			}else{
				imageView.setImageResource(R.mipmap.mall_ui_comment_main_good_up);
			}
			imageView.setTag(i);
			linearLayout.addView(imageView);
			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onClickStar(v);
				}
			});
		}

		//处理评分事件
		int id = linearLayout.getId();
		if (id == R.id.good1) {
			mCommentBeanList.get((Integer) linearLayout.getTag()).setEvaluate_description(count+1);
		} else if (id == R.id.good2) {
			mCommentBeanList.get((Integer) linearLayout.getTag()).setEvaluate_shipments(count+1);
		} else if (id == R.id.good3) {
			mCommentBeanList.get((Integer) linearLayout.getTag()).setEvaluate_service(count+1);
		} else if (id == R.id.star) {
			mCommentBeanList.get((Integer) linearLayout.getTag()).star = count+1;
		}
	}

	/**
	 * Holds one row's views and is kept as the row view's tag, so a recycled row skips the
	 * findViewById calls.
	 */
	private class ViewCache{
		SimpleDraweeView icon;
		TextView name,attrs;
		EditText spit;
		LinearLayout good1,good2,good3,star;
		LinearLayout goodComment, inComment, poorComment;
	}

	/**
	 * Resets all three options found in the clicked view's parent to the unselected icon and grey
	 * text, then highlights the clicked one. It stores 1, 0 or -1 in the bean at the clicked
	 * view's tag position, so all three options must share one parent.
	 */
	class commentLevelOnClick implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			LinearLayout csParent = (LinearLayout) v.getParent();
			((ImageView) csParent.findViewById(R.id.goodCommentIcon))
					.setImageResource(R.mipmap.mall_ui_comment_main_1_down);
			((ImageView) csParent.findViewById(R.id.inCommentIcon))
					.setImageResource(R.mipmap.mall_ui_comment_main_1_down);
			((ImageView) csParent.findViewById(R.id.poorCommentIcon))
					.setImageResource(R.mipmap.mall_ui_comment_main_3_down);
			((TextView) csParent.findViewById(R.id.goodCommentContent)).setTextColor(Color.parseColor("#8a8a8a"));
			((TextView) csParent.findViewById(R.id.inCommentContent)).setTextColor(Color.parseColor("#8a8a8a"));
			((TextView) csParent.findViewById(R.id.poorCommentContent)).setTextColor(Color.parseColor("#8a8a8a"));
			int id = v.getId();
			if (id == R.id.goodComment) {
				((ImageView) v.findViewById(R.id.goodCommentIcon))
						.setImageResource(R.mipmap.mall_ui_comment_main_1_up);
				((TextView) v.findViewById(R.id.goodCommentContent)).setTextColor(Color.parseColor("#e74c3c"));
				((MallCommentUI.NativeAdapter) xListView.getAdapter()).getList().get((Integer) v.getTag()).setEvaluate_good(1);
			} else if (id == R.id.inComment) {
				((ImageView) v.findViewById(R.id.inCommentIcon))
						.setImageResource(R.mipmap.mall_ui_comment_main_2_up);
				((TextView) v.findViewById(R.id.inCommentContent)).setTextColor(Color.parseColor("#e74c3c"));
				((MallCommentUI.NativeAdapter) xListView.getAdapter()).getList().get((Integer) v.getTag()).setEvaluate_good(0);
			} else if (id == R.id.poorComment) {
				((ImageView) v.findViewById(R.id.poorCommentIcon))
						.setImageResource(R.mipmap.mall_ui_comment_main_3_up);
				((TextView) v.findViewById(R.id.poorCommentContent)).setTextColor(Color.parseColor("#e74c3c"));
				((MallCommentUI.NativeAdapter) xListView.getAdapter()).getList().get((Integer) v.getTag()).setEvaluate_good(-1);
			}
		}
	}

	public class NativeAdapter extends BaseAdapter{
		List<CommentBean> list;
		public NativeAdapter(List<CommentBean> list) {
			this.list = list;
		}

		public List<CommentBean> getList() {
			return list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, final ViewGroup parent) {
			// When the row is recycled, this fresh holder is replaced by the one stored in the
			// row's tag.
			ViewCache viewCache = new ViewCache();
			if(convertView == null){
				convertView = inflater.inflate(R.layout.mall_item_lv_comment,null);
				viewCache.name = (TextView) convertView.findViewById(R.id.name);
				viewCache.icon = (SimpleDraweeView) convertView.findViewById(R.id.icon);
				viewCache.spit = (EditText) convertView.findViewById(R.id.spit);
				viewCache.attrs = (TextView) convertView.findViewById(R.id.attrs);
				viewCache.goodComment = (LinearLayout) convertView.findViewById(R.id.goodComment);
				viewCache.inComment = (LinearLayout) convertView.findViewById(R.id.inComment);
				viewCache.poorComment = (LinearLayout) convertView.findViewById(R.id.poorComment);
				viewCache.star = (LinearLayout) convertView.findViewById(R.id.star);
				viewCache.good1 = (LinearLayout) convertView.findViewById(R.id.good1);
				viewCache.good2 = (LinearLayout) convertView.findViewById(R.id.good2);
				viewCache.good3 = (LinearLayout) convertView.findViewById(R.id.good3);
				convertView.setTag(viewCache);
			}else{
				viewCache = (ViewCache) convertView.getTag();
			}
			final CommentBean commentBean = list.get(position);
			BaseImage.getInstance().loadXY(commentBean.productPic, viewCache.icon);
			viewCache.name.setText(commentBean.productName);

			// Restores saved text on recycled views. The typed text is saved on focus loss (submit
			// clears the focus first).
			viewCache.spit.setText(getList().get(position).getContent());
			viewCache.attrs.setText(commentBean.productAttribute);
			// The tags must be set before the performClick below, because the click handler reads
			// them to find the bean.
			viewCache.goodComment.setTag(position);
			viewCache.inComment.setTag(position);
			viewCache.poorComment.setTag(position);

			viewCache.goodComment.setOnClickListener(new commentLevelOnClick());
			viewCache.inComment.setOnClickListener(new commentLevelOnClick());
			viewCache.poorComment.setOnClickListener(new commentLevelOnClick());
			// Replays the saved choice so a recycled row shows this bean's selection. The click
			// also writes the same value back into the bean, and any value outside 1, 0 and -1
			// leaves the row as it was.
			switch (commentBean.evaluate_good){
			case 1:
				viewCache.goodComment.performClick();
				break;
			case 0:
				viewCache.inComment.performClick();
				break;
			case -1:
				viewCache.poorComment.performClick();
				break;
			}

			// onClickStar later reads these parent tags to find the bean, so they must match this
			// row's position.
			viewCache.star.setTag(position);
			viewCache.good1.setTag(position);
			viewCache.good2.setTag(position);
			viewCache.good3.setTag(position);

			createStar(viewCache.star,commentBean.star);
			createStar(viewCache.good1,commentBean.getEvaluate_description());
			createStar(viewCache.good2,commentBean.getEvaluate_shipments());
			createStar(viewCache.good3,commentBean.getEvaluate_service());

			//失去焦点时保存留言
			viewCache.spit.setTag(position);
			viewCache.spit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if(!hasFocus){
						// Text is trimmed before saving, so text that is only spaces is stored as
						// empty and fails the submit check.
						list.get(((Integer) v.getTag())).setContent(((EditText) v).getText().toString().trim());
					}
				}
			});
			return convertView;
		}
	}

	/**
	 * The defaults (content empty, all four ratings 5, evaluate_good 1) mean a product the user
	 * never touches is sent with top scores, but it still blocks submit until text is entered.
	 */
	public class CommentBean{
		public CommentBean() {
		}
		public CommentBean(String productName, String productPic, int productId, String productAttribute) {
			this.productName = productName;
			this.productPic = productPic;
			this.productId = productId;
			this.productAttribute = productAttribute;
		}

		public String productAttribute = "";
		public String productName;
		/**
		 * getName/setName read and write productName, and getIcon/setIcon read and write pics, not
		 * productPic.
		 */
		public String getName() {
			return productName;
		}
		public void setName(String productName) {
			this.productName = productName;
		}
		public String content = "";
		public String pics = "";
		public String getIcon() {
			return pics;
		}
		public void setIcon(String pics) {
			this.pics = pics;
		}
		/**
		 * onClickStar stores values from 1 to 5 here, and createStar lights this many icons.
		 */
		public int star = 5;
		public String productPic = "";
		public int productId;//商品id
		public int getGoodsId() {
			return productId;
		}
		public void setGoodsId(int productId) {
			this.productId = productId;
		}
		public int evaluate_good = 1;//1：好评 ； 0 : 中评 ； -1 ： 差评
		public int getEvaluate_good() {
			return evaluate_good;
		}

		public void setEvaluate_good(int evaluate_good) {
			this.evaluate_good = evaluate_good;
		}

		public String getContent() {
			return content;
		}

		public void setContent(String content) {
			this.content = content;
		}
		public int evaluate_description = 5;//描述相符
		public int evaluate_shipments = 5;//发货速度
		public int evaluate_service = 5;//服务态度

		public int getEvaluate_description() {
			return evaluate_description;
		}

		public void setEvaluate_description(int evaluate_description) {
			this.evaluate_description = evaluate_description;
		}

		public int getEvaluate_shipments() {
			return evaluate_shipments;
		}

		public void setEvaluate_shipments(int evaluate_shipments) {
			this.evaluate_shipments = evaluate_shipments;
		}

		public int getEvaluate_service() {
			return evaluate_service;
		}

		public void setEvaluate_service(int evaluate_service) {
			this.evaluate_service = evaluate_service;
		}
	}


}
