/*
 * Bundles a baby's records into one list per kind, and each list holds a Record subclass. No list
 * is created here, so every field is null until it is assigned.
 */
package com.alroren.milking.model;

import java.util.List;

/**
 * 宝宝的记录数据
 */
public class BabyData {
    public List<FeedBreastRecord> feedBreastTimeList;   //左右乳喂养的时间
    public List<FeedBreastRecord> feedBreastList;       //亲喂的乳房数据
    /**
     * Uses the same FeedMilkRecord type as feedMilkingList below; only the list a record sits in
     * keeps the two apart.
     */
    public List<FeedMilkRecord> feedMilkList;
    public List<FeedFoodRecord> feedFoodList;           //辅食数据
    public List<FeedMilkRecord> feedMilkingList;        //吸奶器的奶量
    public List<MedicineRecord> medicineList;           //用药历史记录
    public List<WCRecord> wcList;                              //所便
    public List<SleepRecord> sleepList;                           //睡眠记录
    public List<WalkRecord> sportList;                          //散步
    public List<FeverRecord> feverList;                         //体温
    public List<BatheRecord> waterList;                         //洗浴
    public List<VaccineRecord> babyVaccineList;         //宝宝的接种的疫苗记录

    /**
     * The three growth lists share the GrowRecord type, which carries height, weight and head
     * together.
     */
    public List<GrowRecord> heightList;
    public List<GrowRecord> weightList;
    public List<GrowRecord> headList;
}
