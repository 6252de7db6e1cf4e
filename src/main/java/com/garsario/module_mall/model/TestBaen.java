/*
 * Builds fixed sample data for the mall screens without any network call. Each static method
 * creates a new list on every call, so callers may change what they get back without affecting
 * later calls. The banner, tab and product-list methods return in-memory objects, while
 * JsonDetails returns raw JSON text for a single product that the caller must parse itself.
 */
package com.garsario.module_mall.model;

import com.garsario.module_mall.R;

import java.util.ArrayList;
import java.util.List;

public class TestBaen {

    /**
     * Returns the same four image addresses in a fixed order, so a banner built from it always
     * shows four slides.
     */
    public static List<String> BannerImg() {
        List<String> list = new ArrayList<>();
        list.add("https://ss1.bdstatic.com/70cFvXSh_Q1YnxGkpoWK1HF6hhy/it/u=1089399937,1684001946&fm=23&gp=0.jpg");
        list.add("https://ss0.bdstatic.com/70cFuHSh_Q1YnxGkpoWK1HF6hhy/it/u=787324823,4149955059&fm=23&gp=0.jpg");
        list.add("https://ss0.bdstatic.com/70cFuHSh_Q1YnxGkpoWK1HF6hhy/it/u=3514483810,1208920576&fm=23&gp=0.jpg");
        list.add("https://ss1.bdstatic.com/70cFuXSh_Q1YnxGkpoWK1HF6hhy/it/u=1917280427,3920336884&fm=23&gp=0.jpg");
        return list;
    }

    /**
     * Returns ten tabs in a fixed order; each uses the same icon resource, and only the label
     * differs between them.
     */
    public static List<TabBean> TabsbyLocal() {
        List<TabBean> list = new ArrayList<>();
        list.add(new TabBean(R.mipmap.icon_tab_protect, "防护"));
        list.add(new TabBean(R.mipmap.icon_tab_protect, "美妆"));
        list.add(new TabBean(R.mipmap.icon_tab_protect, "女装"));
        list.add(new TabBean(R.mipmap.icon_tab_protect, "男装"));
        list.add(new TabBean(R.mipmap.icon_tab_protect, "水果"));
        list.add(new TabBean(R.mipmap.icon_tab_protect, "特产"));
        list.add(new TabBean(R.mipmap.icon_tab_protect, "数码"));
        list.add(new TabBean(R.mipmap.icon_tab_protect, "饰品"));
        list.add(new TabBean(R.mipmap.icon_tab_protect, "家具"));
        list.add(new TabBean(R.mipmap.icon_tab_protect, "汽车"));
        return list;
    }

    /**
     * Returns twenty separate ShopListBean objects; the loop runs for i from 0 to 19, and each
     * bean is empty because the class has no fields.
     */
    public static List<ShopListBean> ShopList() {
        List<ShopListBean> list = new ArrayList<>();
        for (int i = 0; i < 20; i++) {
            ShopListBean bean = new ShopListBean();
            list.add(bean);
        }
        return list;
    }

    /**
     * Returns one product as a JSON object string. Nested quotes in the HTML detail are written as
     * \\\" in the Java source, which becomes \" inside the JSON text, so the HTML stays within one
     * string value. The price value has text after the number, so parsing it directly as a number
     * would fail, whereas originalPrice and stock are plain numeric strings.
     */
    public static String JsonDetails() {
        // Each specChildList entry points to a specList entry through pid: of the seven children,
        // three have pid 3 (ids 87, 23 and 45), two have pid 4 (56 and 85), and two have pid 5 (95
        // and 99), matching the three specs with ids 3, 4 and 5.
        String json = "{\"productId\":\"32\",\"name\":\"\u5bbe\u7235\u5168\u91d1\u5973\u8868\",\"picture\":\"http://img.mall.example/1582210097379.png\",\"productSn\":\"\",\"sale\":\"3\",\"price\":\"679.00 \u5143\",\"subTitle\":\"\u5bbe\u7235\uff08BEGEEL\uff09\u624b\u8868 \u938f\u91d1\u7cfb\u5217\u8fdb\u53e3\u77f3\u82f1\u5973\u58eb\u624b\u8868\u771f\u94bb\u77f3\u82f1\u8868\u94a2\u5e26\u91d1\u8272\u5973\u8868\u9540\u91d1\u65f6\u5c1a\u6f6e\u6d41\u8155\u8868B939L\",\"originalPrice\":\"4390.00\",\"usePointLimit\":\"0\",\"stock\":\"99\",\"serviceIds\":\"\",\"detailMobileHtml\":\"<p><img class=\\\"wscnph\\\" style=\\\"max-width: 100%;\\\" src=\\\"http://img.mall.example/1582210319263.jpg\\\" /><img class=\\\"wscnph\\\" style=\\\"max-width: 100%;\\\" src=\\\"http://img.mall.example/1582210321154.jpg\\\" /><img class=\\\"wscnph\\\" style=\\\"max-width: 100%;\\\" src=\\\"http://img.mall.example/1582210324896.jpg\\\" /><img class=\\\"wscnph\\\" style=\\\"max-width: 100%;\\\" src=\\\"http://img.mall.example/1582210328799.jpg\\\" /><img class=\\\"wscnph\\\" style=\\\"max-width: 100%;\\\" src=\\\"http://img.mall.example/1582210336077.jpg\\\" /><img class=\\\"wscnph\\\" style=\\\"max-width: 100%;\\\" src=\\\"http://img.mall.example/1582210342171.jpg\\\" /><img class=\\\"wscnph\\\" style=\\\"max-width: 100%;\\\" src=\\\"http://img.mall.example/1582210344949.jpg\\\" /><img class=\\\"wscnph\\\" style=\\\"max-width: 100%;\\\" src=\\\"http://img.mall.example/1582210349090.jpg\\\" /><img class=\\\"wscnph\\\" style=\\\"max-width: 100%;\\\" src=\\\"http://img.mall.example/1582210353454.jpg\\\" /><img class=\\\"wscnph\\\" style=\\\"max-width: 100%;\\\" src=\\\"http://img.mall.example/1582210358417.jpg\\\" /><img class=\\\"wscnph\\\" style=\\\"max-width: 100%;\\\" src=\\\"http://img.mall.example/1582210361823.jpg\\\" /><img class=\\\"wscnph\\\" style=\\\"max-width: 100%;\\\" src=\\\"http://img.mall.example/1582210365768.jpg\\\" /><img class=\\\"wscnph\\\" style=\\\"max-width: 100%;\\\" src=\\\"http://img.mall.example/1582210370599.jpg\\\" /><img class=\\\"wscnph\\\" style=\\\"max-width: 100%;\\\" src=\\\"http://img.mall.example/1582210377116.jpg\\\" /><img class=\\\"wscnph\\\" style=\\\"max-width: 100%;\\\" src=\\\"http://img.mall.example/1582210379923.jpg\\\" /><img class=\\\"wscnph\\\" style=\\\"max-width: 100%;\\\" src=\\\"http://img.mall.example/1582210384356.jpg\\\" /></p>\",\"collectionStatus\":\"\",\"specList\":[{\"id\":\"3\",\"pid\":\"3\",\"name\":\"\u89c4\u683c\"},{\"id\":\"4\",\"pid\":\"4\",\"name\":\"\u5c3a\u5bf8\"},{\"id\":\"5\",\"pid\":\"5\",\"name\":\"\u989c\u8272\"}],\"specChildList\":[{\"id\":\"87\",\"pid\":\"3\",\"name\":\"\u5168\u91d1\u5973\u88680\"},{\"id\":\"23\",\"pid\":\"3\",\"name\":\"\u5168\u91d1\u5973\u8868\"},{\"id\":\"45\",\"pid\":\"3\",\"name\":\"\u5168\u91d1\u5973\u88684\"},{\"id\":\"56\",\"pid\":\"4\",\"name\":\"\u5168\u91d1\u5973\u88681\"},{\"id\":\"85\",\"pid\":\"4\",\"name\":\"\u5168\u91d1\u5973\u88687\"},{\"id\":\"95\",\"pid\":\"5\",\"name\":\"\u5168\u91d1\u5973\u88682\"},{\"id\":\"99\",\"pid\":\"5\",\"name\":\"\u5168\u91d1\u5973\u88682\"}],\"listAlbumPics\":[\"http://img.mall.example/1582210121249.png\",\"http://img.mall.example/1582210128031.png\",\"http://img.mall.example/1582210158616.png\",\"http://img.mall.example/1582210165523.png\"]}";
        return json;
    }


}
