/*
 * Splits a flat list of floor content items into pages of verticalNum × horizontalNum cells and
 * builds every page up front in the constructor. Each item becomes a map with the keys "value",
 * "type", "path", "name" and "titleColor". Each page is an inflated layout whose GridView gets its
 * own FloorTypesGridViewAdapter over that page's maps. The pager callbacks afterwards only attach
 * and detach these prebuilt views; no page is rebuilt after construction.
 */
package com.garsario.lib_comn.adapter;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.garsario.lib_comn.R;
import com.garsario.lib_comn.model.FloorBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FloorTypesViewPagerAdapter extends PagerAdapter {

    /**
     * One prebuilt page view per chunk, filled once in the constructor and indexed by pager
     * position.
     */
    List<View> viewList;
    List<FloorBean.ItemInfoListBean.ItemContentListBean> datas;

    /**
     * verticalNum × horizontalNum must be nonzero, or the modulo and division throw
     * ArithmeticException. An empty datas list falls into the first branch and yields zero pages.
     */
    public FloorTypesViewPagerAdapter(Activity activityContext, List<FloorBean.ItemInfoListBean.ItemContentListBean> datas, int height, int verticalNum, int horizontalNum) {
        this.datas = datas;
        // When the item count is an exact multiple of the page size, every page is full; for
        // example, 16 items with 2 rows and 4 columns give 2 pages of 8.
        if (datas.size() % (verticalNum * horizontalNum) == 0) {
            viewList = new ArrayList<>(datas.size() / (verticalNum * horizontalNum));
            for (int i = 0; i < datas.size() / (verticalNum * horizontalNum); i++) {
                List list = new ArrayList();
                // Page i covers indices i·n through i·n + n − 1, where n is the page size.
                for (int j = i * (verticalNum * horizontalNum); j < i * (verticalNum * horizontalNum) + verticalNum * horizontalNum; j++) {
                    FloorBean.ItemInfoListBean.ItemContentListBean data = datas.get(j);
                    HashMap map = new HashMap();
                    map.put("value", data.clickValue);
                    map.put("type", data.clickType);
                    map.put("path", data.imageUrl);
                    map.put("name", data.title);
                    map.put("titleColor", data.color);
                    list.add(map);
                }

                View view = activityContext.getLayoutInflater().inflate(R.layout.comn_floor_item_vp_types, null);
                GridView gridView = view.findViewById(R.id.gridView);
                // horizontalNum fixes the column count, so the number of rows follows from how
                // many maps the page holds.
                gridView.setNumColumns(horizontalNum);
                gridView.getLayoutParams().height = height;

                FloorTypesGridViewAdapter floorTypesGridViewAdapter = new FloorTypesGridViewAdapter(activityContext,
                        list, R.layout.comn_floor_item_gr_vp,
                        new String[]{"name"}, new int[]{R.id.name}, height, verticalNum, horizontalNum, 0.6);
                gridView.setAdapter(floorTypesGridViewAdapter);

                viewList.add(view);
            }
        } else {
            // A partial last page adds one to the count; for example, 10 items with a page size of
            // 8 give 2 pages.
            int count = datas.size() / (verticalNum * horizontalNum) + 1;
            viewList = new ArrayList<>(count);
            for (int i = 0; i < count; i++) {
                List list = new ArrayList();
                int size = 0;
                // If more than a full page remains, the page stops at its end. Otherwise it runs
                // to the end of the list; with 10 items and n = 8, page 1 covers indices 8 and 9.
                if (datas.size() - i * (verticalNum * horizontalNum) > verticalNum * horizontalNum) {
                    size = i * (verticalNum * horizontalNum) + verticalNum * horizontalNum;
                } else {
                    size = datas.size();
                }
                for (int j = i * (verticalNum * horizontalNum); j < size; j++) {
                    FloorBean.ItemInfoListBean.ItemContentListBean data = datas.get(j);
                    HashMap map = new HashMap();
                    map.put("value", data.clickValue);
                    map.put("type", data.clickType);
                    map.put("path", data.imageUrl);
                    map.put("name", data.title);
                    map.put("titleColor", data.color);
                    list.add(map);
                }

                View view = activityContext.getLayoutInflater().inflate(R.layout.comn_floor_item_vp_types, null);
                GridView gridView = view.findViewById(R.id.gridView);
                gridView.setNumColumns(horizontalNum);
                gridView.getLayoutParams().height = height;

                FloorTypesGridViewAdapter floorTypesGridViewAdapter = new FloorTypesGridViewAdapter(activityContext,
                        list, R.layout.comn_floor_item_gr_vp,
                        new String[]{"name"}, new int[]{R.id.name}, height, verticalNum, horizontalNum, 0.6);
                gridView.setAdapter(floorTypesGridViewAdapter);

                viewList.add(view);
            }
        }
    }

    @Override
    public int getCount() {
        return viewList.size();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Only detaches the view; it stays in viewList, so the next instantiateItem for this
        // position reuses it.
        container.removeView(viewList.get(position));
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Returns the view itself as the page key, which is why isViewFromObject can compare by
        // identity.
        container.addView(viewList.get(position));
        return viewList.get(position);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
