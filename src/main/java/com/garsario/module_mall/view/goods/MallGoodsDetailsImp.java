/*
 * Contract between the goods detail screen and its presenter: the presenter loads product details
 * or collects a product, and reports each result back through the View callbacks.
 */
package com.garsario.module_mall.view.goods;

import com.garsario.lib_comn.mvpBase.inter.IPresenter;
import com.garsario.lib_comn.mvpBase.inter.IView;
import com.garsario.module_mall.model.GoodsDetailsBean;

public interface MallGoodsDetailsImp {
    interface View extends IView {
        void onCollectSuccess();
        void onCollectError();
        void setGoodsDetail(GoodsDetailsBean info);
        void onFailure();
    }

    interface Presenter extends IPresenter<View> {
        void getGoodsDetails(String productId);
        void getGoodsDetails(String productId,String... selectAttribute);
        void addCollect(String productId);
    }
}
