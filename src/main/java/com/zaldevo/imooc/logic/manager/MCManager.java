/*
 * Keeps one process-wide map from a bottom-bar index to its unread count.
 */
package com.zaldevo.imooc.logic.manager;

import java.util.HashMap;
import java.util.Map;

/**
 * 全局的未读消息数（底部栏序号 -> 数量），退出登录时清空
 */
public class MCManager {

	public static Map<Integer, Integer> mUnReadMsgNum = new HashMap<Integer, Integer>();
}
