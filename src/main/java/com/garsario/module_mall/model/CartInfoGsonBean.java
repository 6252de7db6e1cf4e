/*
 * Mirrors cart data as nested public fields: a top-level result and a Data block with a code, a
 * message and a list of stores. Each StoreList pairs one StoreCart summary with its GoodsCart
 * items, plus shipping fields. All fields use boxed or object types, so any field that is never
 * assigned stays null rather than zero.
 */
package com.garsario.module_mall.model;

import java.util.List;

public class CartInfoGsonBean {

    public Integer result;
    public Data data;


    public static class Data {
        public Integer code;
        public String msg;
        public List<StoreList> storeList;


        public static class StoreList {
            public String isPackageMail;//包邮
            public String expressName;
            public Double express_trans_fee;


            /**
             * Starts as an empty string, so it is never null unless something assigns null to it.
             */
            public String msg="";

            public StoreCart storeCart;

            public List<GoodsCart> goodsCart;

            public static class StoreCart {
                public Double total_price;
                public String store_name;
                public String store_telephone;
                public String store_id;
                public Double gift_d_coins;
                public Integer outline;
                public String id;
            }

            public static class GoodsCart {
                public Integer use_integral_value;
                public String path;
                public Double price;
                public Integer use_integral_set;
                public Double gift_d_coins;
                public String id;
                public String goods_name;
                public Integer count;
                public String spec_info;
                public String cartId;
                public Integer good_area;
            }
        }
    }
}
