package com.zaldevo.imooc.logic.model;

/**
 * 某一题型的统计：题数和每题分数
 */
public class MCTestStatisticInfo {
    public int count;//题数
    public String score;//每题分数
}
