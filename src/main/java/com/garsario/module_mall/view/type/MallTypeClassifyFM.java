/*
 * Shows one top-level category's children as a selectable list on the left, each row backed by its
 * own detail fragment in the shared fl_content container. newInstance stores the category in the
 * arguments under "info". onCreateBase then runs initView and initData: initData turns each child
 * into a row map, creates one MallTypeClassifyDetailsFM per row in the same order and shows the
 * first. A tap in FListViewAdapter records the new index and swaps to the fragment at that index
 * through switchFrament. A second path requests product lists over HTTP, caches them by position
 * and fills the recycler adapter.
 */
package com.garsario.module_mall.view.type;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.garsario.lib_comn.util.BaseImage;
import com.garsario.lib_comn.util.HttpGet;
import com.garsario.module_mall.R;
import com.garsario.module_mall.model.CateListBean;
import com.garsario.module_mall.model.ShopDetailBean;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telnevan.frame.comn.callback.HttpCallBack;
import com.telnevan.frame.ui.fragment.BaseFM;
import com.telnevan.frame.widget.xrecyclerview.BaseRecyclerAdapter;
import com.telnevan.frame.widget.xrecyclerview.RecyclerViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MallTypeClassifyFM extends BaseFM {

    /**
     * One map per child, with keys id, name, level, icon, pid and resIcon; row i here always
     * matches fragment i in fragments.
     */
    private List<HashMap<String, Object>> fList;
    private ListView fListView;
    private FListViewAdapter fListViewAdapter;
    /**
     * The fragment currently shown in fl_content; it is null until the first switch, so that
     * switch hides nothing.
     */
    private Fragment mFragment;
    /**
     * Indexed like fList, which showFragment relies on when it maps a tapped row to its fragment.
     */
    private List<Fragment> fragments = new ArrayList<>();
    private CateListBean bean;

    /**
     * A null bean leaves the bundle without "info", which initData then treats as an empty
     * category.
     */
    public static MallTypeClassifyFM newInstance(CateListBean bean) {
        Bundle args = new Bundle();
        if (bean != null) {
            args.putSerializable("info", bean);
        }
        MallTypeClassifyFM mallTypeClassifyFM = new MallTypeClassifyFM();
        mallTypeClassifyFM.setArguments(args);
        return mallTypeClassifyFM;
    }

    @Override
    protected void onCreateBase() {
        // initView must run before initData, because initData sets the adapter on fListView.
        setContentView(R.layout.mall_fm_classify_type);
        initView();
        initData();
    }

    private void initData() {
        // Each of the three guards (no arguments, no bean, no children) shows the empty background
        // and returns, so the code below only runs with at least one child.
        if (getArguments() == null) {
            showEmpty();
            return;
        } else {
            bean = (CateListBean) getArguments().getSerializable("info");
            if (bean == null) {
                showEmpty();
                return;
            } else {
                if (bean.getChildren() == null || bean.getChildren().size() == 0) {
                    showEmpty();
                    return;
                }
            }
        }
        //加载左边列表
        if (bean.getChildren() != null && bean.getChildren().size() > 0) {
            if (fList != null)
                fList.clear();
            // A new list is built on each call; the clear above empties the old list, which the
            // previous adapter still references.
            fList = new ArrayList<>();
            for (int i = 0; i < bean.getChildren().size(); i++) {
                HashMap<String, Object> map = new HashMap<String, Object>();
                map.put("id", bean.getChildren().get(i).getId());
                map.put("name", bean.getChildren().get(i).getName());
                map.put("level", bean.getChildren().get(i).getLevel());
                // Concatenating with "" turns a null into the string "null" rather than storing
                // null.
                map.put("icon", bean.getChildren().get(i).getIcon() + "");
                map.put("pid", bean.getChildren().get(i).getPid() + "");
                // Stored unconverted: getView shows an icon only when this value is an Integer,
                // such as the drawable MallTypeFM adds to its extra entry.
                map.put("resIcon", bean.getChildren().get(i).getResIcon());
                fList.add(map);
            }
            // SimpleAdapter binds only "name" into R.id.content; the other keys are read back
            // through getItem.
            fListView.setAdapter(fListViewAdapter = new FListViewAdapter(getContext(), fList, R.layout.mall_item_lv_area_f,
                    new String[]{"name"}, new int[]{R.id.content}));
            //加载数据
            initFragmnets();
            // mFragment is still null here, so the first fragment is added without hiding
            // anything; the adapter's starting index 0 matches it.
            switchFrament(mFragment, fragments.get(0));
            showContent();
        } else {
            showEmpty();
        }
    }

    private void initFragmnets() {
        if (fragments != null && fragments.size() > 0)
            fragments.clear();
        if (fList != null && fList.size() > 0) {
            for (int i = 0; i < fList.size(); i++) {
                // The (int) cast unboxes an Object, so "id" must hold an Integer or this throws
                // ClassCastException; each detail fragment receives its child's category id.
                fragments.add(MallTypeClassifyDetailsFM.newInstance((int) fList.get(i).get("id")));
            }
        }
    }

    /**
     * Product lists keyed by list position; only successful, non-empty responses are stored.
     */
    private HashMap<Integer, List<ShopDetailBean>> classifyDetails;
    /**
     * A cached non-empty list for the position goes straight to the adapter; anything else
     * triggers a request. For example, position 2 cached with 5 items shows those 5 with no
     * network call.
     */
    private void loadData(int position, HashMap<String, Object> map) {
        //显示界面
        if (classifyDetails != null && classifyDetails.size() >= 0) {
            if (classifyDetails.get(position) != null) {
                if (classifyDetails.get(position) != null && classifyDetails.get(position).size() > 0) {
                    detailAdapter.setDatas(classifyDetails.get(position));
                } else {
                    LoadNetDetail(position, map);
                }
            } else {
                LoadNetDetail(position, map);
            }
        } else {
            LoadNetDetail(position, map);
        }
    }

    /**
     * Requests the first page of 20 products for the row's "id". A JSONException is only printed,
     * and the request is still sent with whatever fields were put.
     */
    private void LoadNetDetail(int position, HashMap<String, Object> map) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("pageNum", 1);
            jsonObject.put("pageSize", 20);
            jsonObject.put("categoryId", map.get("id"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpGet.getInstance().getHttp("home/getProductList", jsonObject, new HttpCallBack() {
            @Override
            public void onSuccess(JSONObject object) {
                super.onSuccess(object);
                JSONArray array = object.optJSONArray("data");
                if (object.optInt("code") == 200) {
                    Gson gson = new Gson();
                    List<ShopDetailBean> list = gson.fromJson(array.toString(),
                            new TypeToken<List<ShopDetailBean>>() {
                            }.getType());
                    // Only non-empty results are cached, so an empty category is requested again
                    // on its next load.
                    if (list != null && list.size() > 0) {
                        if (classifyDetails == null)
                            classifyDetails = new HashMap<>();
                        classifyDetails.put(position, list);
                        detailAdapter.setDatas(list);
                    } else {
                        showDetailsEmpty();
                    }
                } else {
                    showDetailsEmpty();
                }
            }

            @Override
            public void onFailure() {
                super.onFailure();
                showDetailsFailCall();
            }
        });
    }

    private void showDetailsFailCall() {
    }

    private void showDetailsEmpty() {
    }

    private DetailAdapter detailAdapter;
    private RecyclerView recyclerView;
    private List<ShopDetailBean> detailBeans;
    private void initView() {
        // fl_content is the container that switchFrament adds the detail fragments to.
        findViewById(R.id.fl_content).setBackgroundResource(R.color.white);

        fListView = findViewById(R.id.fListView);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter starts with detailBeans, which nothing here assigns; rows arrive later
        // through setDatas.
        recyclerView.setAdapter(detailAdapter = new DetailAdapter(getContext(), detailBeans));
    }

    /**
     * showEmpty and showContent toggle R.id.content and recyclerViewBg in opposite directions.
     */
    private void showEmpty() {
        findViewById(R.id.content).setVisibility(View.GONE);
        findViewById(R.id.recyclerViewBg).setVisibility(View.VISIBLE);
    }

    private void showContent() {
        findViewById(R.id.recyclerViewBg).setVisibility(View.GONE);
        findViewById(R.id.content).setVisibility(View.VISIBLE);
    }

    //切换Fragment
    private void showFragment(int position) {
        // position comes from the adapter's click handler and must be within fragments.
        switchFrament(mFragment, fragments.get(position));
    }

    /**
     * Fragments are hidden, never removed, so each detail fragment keeps its state across
     * switches. The first visit adds the target to fl_content; later visits only show it.
     * mFragment is updated before the commit. to must be non-null, because isAdded is called on it
     * before the null checks.
     */
    private void switchFrament(Fragment from, Fragment to) {
        if (from == to) {
            return;
        }
        mFragment = to;
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        if (!to.isAdded()) { // 先判断是否被add过
            // 隐藏当前的fragment，把下一个显示出来
            if (from != null) {
                ft.hide(from);
            }
            if (to != null) {
                ft.add(R.id.fl_content, to).show(to).commit(); // add显示出来
            }
        } else {//隐藏当前的，显示下一个
            if (from != null) {
                ft.hide(from);
            }
            if (to != null) {
                ft.show(to).commit(); // 显示出来
            }
        }
    }


    @Override
    public boolean setTitleIsShow() {
        return false;
    }

    /**
     * One row per product: name, price prefixed with ¥, and the image loaded by BaseImage from
     * pic.
     */
    private class DetailAdapter extends BaseRecyclerAdapter<ShopDetailBean> {

        public DetailAdapter(Context context, List<ShopDetailBean> datas) {
            super(context, datas);
        }

        @Override
        public int getItemLayoutId(int viewType) {
            return R.layout.mall_item_rv_type_detail;
        }

        @Override
        public void bindData(RecyclerViewHolder holder, int position, ShopDetailBean item) {
            holder.setText(R.id.title, item.getName());
            holder.setText(R.id.number, "¥" + item.getPrice());
            BaseImage.setImg((SimpleDraweeView) holder.getView(R.id.icon), item.getPic());
        }
    }

    /**
     * Highlights the row at index; the starting value 0 matches the first fragment shown by
     * initData.
     */
    private class FListViewAdapter extends SimpleAdapter {
        private int index = 0;// 选中项索引  
        public int getPosition() {
            return index;
        }
        public FListViewAdapter(Context context, List<? extends Map<String, ?>> data, int resource, String[] from, int[] to) {
            super(context, data, resource, from, to);
        }
        public View getView(final int position, View convertView, ViewGroup parent) {
            View view = super.getView(position, convertView, parent);
            TextView title = (TextView) view.findViewById(R.id.content);
            View select = view.findViewById(R.id.select);
            // The selected row gets a white background, the application colour and a visible
            // marker; other rows get base_bg, gray text and an INVISIBLE marker, which keeps its
            // layout space.
            if (position == index) {
                //当前选中的Item改变背景颜色  
                view.setBackgroundColor(getResources().getColor(R.color.white));
                title.setTextColor(getResources().getColor(R.color.application_color));
                select.setVisibility(View.VISIBLE);
            } else {
                view.setBackgroundColor(getResources().getColor(R.color.base_bg));
                title.setTextColor(getContext().getResources().getColor(R.color.gray));
                select.setVisibility(View.INVISIBLE);
            }

            // getItem returns the map from fList at this position, so the cast holds.
            HashMap<String, Object> data = (HashMap<String, Object>)getItem(position);
            //判断是否有图标
            if(data.get("resIcon") == null || !(data.get("resIcon") instanceof Integer)){
                view.findViewById(R.id.icon).setVisibility(View.GONE);
            }else {
                view.findViewById(R.id.icon).setVisibility(View.VISIBLE);
                ((SimpleDraweeView)view.findViewById(R.id.icon)).setImageResource((int) data.get("resIcon"));
            }

            // A fresh listener is set on each bind and captures this position. A tap on the
            // selected row does nothing; otherwise the index moves, all rows are redrawn so the
            // highlight follows, and the fragment with the same index is shown.
            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (index == position) {
                        return;
                    }
                    index = position;
                    notifyDataSetChanged();
                    showFragment(index);
                }
            });
            return view;
        }
    }
}
