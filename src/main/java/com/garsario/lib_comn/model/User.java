/*
 * An ActiveAndroid model whose @Column fields are the columns of the "User" table. The setters
 * return this, so fields can be set in one chained expression. Nothing changes in the database
 * until Model's save() is called.
 */
package com.garsario.lib_comn.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

/**
 * The logged-in member, as member/login's memberInfoVo and member/getMemberInfo give it.
 */
@Table(name = "User")
public class User extends Model {
    /**
     * Each column name is given explicitly, so renaming a Java field leaves its stored column
     * unchanged.
     */
    @Column(name = "memberId")
    private String memberId;
    @Column(name = "nickname")
    private String nickname;
    @Column(name = "phone")
    private String phone;
    /**
     * vip is kept as the reply's String, not parsed into a boolean or a number.
     */
    @Column(name = "vip")
    private String vip;
    @Column(name = "inviteCode")
    private String inviteCode;
    @Column(name = "headPicture")
    private String headPicture;
    @Column(name = "balance")
    private String balance;
    @Column(name = "freeze")
    private String freeze;
    @Column(name = "token")
    private String token;
    @Column(name = "password")
    private String password;

    /**
     * memberId is a plain column beside the Id that Model keeps; nothing here makes it unique, so
     * saving two User objects with the same memberId gives two rows.
     */
    public String getMemberId() {
        return memberId;
    }

    /**
     * Setters only change the object, e.g. new User().setMemberId(id).setToken(t) still needs
     * save() to be stored.
     */
    public User setMemberId(String memberId) {
        this.memberId = memberId;
        return this;
    }

    public String getNickname() {
        return nickname;
    }

    public User setNickname(String nickname) {
        this.nickname = nickname;
        return this;
    }

    public String getPhone() {
        return phone;
    }

    public User setPhone(String phone) {
        this.phone = phone;
        return this;
    }

    public String getVip() {
        return vip;
    }

    public User setVip(String vip) {
        this.vip = vip;
        return this;
    }

    public String getInviteCode() {
        return inviteCode;
    }

    public User setInviteCode(String inviteCode) {
        this.inviteCode = inviteCode;
        return this;
    }

    public String getHeadPicture() {
        return headPicture;
    }

    public User setHeadPicture(String headPicture) {
        this.headPicture = headPicture;
        return this;
    }

    public User setBalance(String balance) {
        this.balance = balance;
        return this;
    }

    public User setFreeze(String freeze) {
        this.freeze = freeze;
        return this;
    }

    public String getToken() {
        return token;
    }

    public User setToken(String token) {
        this.token = token;
        return this;
    }

    public User setPassword(String password) {
        this.password = password;
        return this;
    }
}
