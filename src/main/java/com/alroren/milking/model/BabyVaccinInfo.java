/*
 * Two vaccine counters for one baby, both defaulting to zero.
 */
package com.alroren.milking.model;

/**
 * 宝宝疫苗信息
 */
public class BabyVaccinInfo {
    public int vaccain_count;   //宝宝的所有疫苗数
    public int injected_count;  //已接种的疫苗数
}
