package com.garsario.module_mall.model;

/**
 * 广告 (home/content 的 advertiseList). The constructor takes an ad as home/content gives it and
 * keeps what the banners show.
 */
public class Advertise {
    private String backgroundColor;
    private String pic;

    /**
     * The no-argument constructor leaves pic and backgroundColor null.
     */
    public Advertise() {
    }

    /**
     * Only backgroundColor and pic are kept; every other argument is dropped. The colour string is
     * stored as given, with no parsing here.
     */
    public Advertise(int id, String backgroundColor, int clickCount, String detailDesc, String name, String note,
                     int orderCount, String pic, int sort, int status, String url) {
        this.backgroundColor = backgroundColor;
        this.pic = pic;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getBackgroundColor() {
        return backgroundColor;
    }
}
