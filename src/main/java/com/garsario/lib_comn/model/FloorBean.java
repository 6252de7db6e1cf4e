/*
 * Models a list-of-floors response with public fields for the code, count, message and list of
 * floor items. Each floor carries a type, a module and its own list of content entries, whose
 * fields are all kept as strings.
 */
package com.garsario.lib_comn.model;

import java.util.List;

public class FloorBean {

    public String code;
    public int count;
    public String msg;
    public List<ItemInfoListBean> data;

    public static class ItemInfoListBean {

        public String itemType;
        public String module;
        public List<ItemContentListBean> itemContentList;

        /**
         * Gives 2 spans only when itemType is exactly "recommended_ware" and 4 otherwise. Because
         * equals is called on the literal, a null itemType gets 4 and does not throw.
         */
        public int getSpanSize() {
            if ("recommended_ware".equals(itemType)) {
                return 2;
            } else {
                return 4;
            }
        }

        public static class ItemContentListBean {

            public String bgImageUrl;
            public String browseNumber;
            public String buyNumber;
            public String clickType;
            public String clickValue;
            public String color;
            public String imageUrl;
            public String number;
            public String oldPrice;
            public String price;
            public String stockNumber;
            public String subColor;
            public String subImageUrl;
            public String subPrice;
            public String subTime;
            public String subTitle;
            public String time;
            public String title;
            public String usePointLimit;
        }
    }
}
