package com.garsario.module_user.model;

/**
 * 收支明细的一条记录(financial/getUserAccountInfo 的 data.content[])
 */
public class DetailedBean {
    /** 标题, 如 "提现申请" */
    private String title;
    /** 带符号的金额, 如 "+6.95" / "-10.00" */
    private String money;
    /** 状态, 如 "已到账" / "审核中" */
    private String statusName;
    /**
     * Shown as sent; the adapter does no date parsing or formatting.
     */
    private String createTime;

    public String getTitle() {
        return title;
    }

    /**
     * The adapter picks the colour by a leading '-', so the sign must stay in the string.
     */
    public String getMoney() {
        return money;
    }

    public String getStatusName() {
        return statusName;
    }

    public String getCreateTime() {
        return createTime;
    }
}
