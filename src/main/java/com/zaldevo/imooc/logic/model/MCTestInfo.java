/*
 * Holds per-question-type statistics in a LinkedHashMap, so iteration follows insertion order.
 */
package com.zaldevo.imooc.logic.model;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 试卷信息：按题型（DANXUAN、PANDUAN、DUOXUAN）的统计
 */
public class MCTestInfo {
    public Map<String, MCTestStatisticInfo> statisticInfo = new LinkedHashMap<String, MCTestStatisticInfo>();
}
