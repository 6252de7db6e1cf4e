/*
 * Holds the recommended category list reply; each entry in data carries a logo and a title as
 * strings.
 */
package com.garsario.status.model;

import java.util.List;

/**
 * 推荐分类列表（home/getAppClassifyOpenList 的整个返回）
 */
public class RecommendGoodsBean {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String logo;
        private String title;

        public String getLogo() {
            return logo;
        }

        public String getTitle() {
            return title;
        }
    }
}
