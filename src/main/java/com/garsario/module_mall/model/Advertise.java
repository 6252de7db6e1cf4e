package com.garsario.module_mall.model;

/**
 * 广告 (home/content 的 advertiseList)
 */
public class Advertise {
    private int id;
    private String backgroundColor;
    private int clickCount;
    private String detailDesc;
    private String name;
    private String note;
    private int orderCount;
    private String pic;
    private int sort;
    private int status;
    private String url;

    public Advertise() {
    }

    public Advertise(int id, String backgroundColor, int clickCount, String detailDesc, String name, String note,
                     int orderCount, String pic, int sort, int status, String url) {
        this.id = id;
        this.backgroundColor = backgroundColor;
        this.clickCount = clickCount;
        this.detailDesc = detailDesc;
        this.name = name;
        this.note = note;
        this.orderCount = orderCount;
        this.pic = pic;
        this.sort = sort;
        this.status = status;
        this.url = url;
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
