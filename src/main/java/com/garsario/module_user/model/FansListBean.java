/*
 * Holds one fan entry as strings, readable only through getters; the adapter shows the badge only
 * when vip is "1".
 */
package com.garsario.module_user.model;

/**
 * 我的粉丝: 用我的邀请码注册的会员(member/getMyGroup 的 data[])
 */
public class FansListBean {
    private String nickname;
    /** 已打码的手机号 */
    private String phone;
    /**
     * Used as the image URI for the avatar view.
     */
    private String headPicture;
    /** "1" 会员 */
    private String vip;
    /** 注册时间 */
    private String createTime;

    public String getNickname() {
        return nickname;
    }

    public String getPhone() {
        return phone;
    }

    public String getHeadPicture() {
        return headPicture;
    }

    public String getVip() {
        return vip;
    }

    public String getCreateTime() {
        return createTime;
    }
}
