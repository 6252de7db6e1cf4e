/*
 * Contract between a community-goods view and its presenter: the presenter fetches recommended
 * goods and pages of daily picks, then passes each result to the view, either replacing its list
 * or appending to it.
 */
package com.garsario.status.view.community.contract;

import com.garsario.lib_comn.mvpBase.inter.IPresenter;
import com.garsario.lib_comn.mvpBase.inter.IView;
import com.garsario.status.model.GoodsListBean;
import com.garsario.status.model.RecommendGoodsBean;

import java.util.List;

/**
 * 社区商品接口设计
 */

public interface CommodityImp {

    /**
     * The set methods replace what is shown and addChoosedGoods appends a later page. CommunityP
     * passes null to the daily-pick methods when a request fails.
     */
    interface View extends IView {
        /**
         * 设置推荐商品数据
         */
        void setRecommendGoods(List<RecommendGoodsBean.DataBean> data);

        /**
         * 设置今日精选数据
         */
        void setChoosedGoods(List<GoodsListBean.DataBean> data);

        /**
         * 追加今日精选数据
         */
        void addChoosedGoods(List<GoodsListBean.DataBean> data);
    }

    interface Presenter extends IPresenter<View> {

        /**
         * 获取推荐商品
         */
        void getRecommendGoods();

        /**
         * 获取今日精选
         */
        void getChoosedGoods(int page);
    }
}
