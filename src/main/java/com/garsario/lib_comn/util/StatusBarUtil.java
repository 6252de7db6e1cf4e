package com.garsario.lib_comn.util;

/**
 * 状态栏工具, 同框架的 StatusBarUtil
 */
public class StatusBarUtil extends com.telnevan.frame.util.StatusBarUtil {
}
