/*
 * Event tags; USER_LOGIN_OR_LOGOUT keys UserTools' RxBus login-state events.
 */
package com.garsario.lib_comn.tools;

public class ComnConstants {
    public static final String USER_LOGIN_OR_LOGOUT = "USER_LOGIN_OR_LOGOUT";

    public static final String OIM_SCAN_GROUP_ADD = "OIM_SCAN_GROUP_ADD";
}
