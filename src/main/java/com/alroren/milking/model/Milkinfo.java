/*
 * A milk product record whose brand, level and series start as the app's localized unknown
 * strings. Its ratio milk, ratio water and water temperature start at the Common defaults, so a
 * new instance already carries usable display values.
 */
package com.alroren.milking.model;

import com.alroren.milking.Common;
import com.alroren.milking.MilkingApplication;
import com.alroren.milking.R;

public class Milkinfo {
    public Long id;
    public String barCode;
    /**
     * Resolved from the application resources each time a Milkinfo is constructed, not once for
     * the class.
     */
    public String brand = MilkingApplication.getInstance().getResources().getString(R.string.milk_brand_unknow);
    public String level = MilkingApplication.getInstance().getResources().getString(R.string.milk_level_unknow);
    public String series = MilkingApplication.getInstance().getResources().getString(R.string.milk_series_unknow);
    public Integer energy;
    public String weight;
    public Integer price;
    public Integer status;
    public Integer milkRatioId; //暂时用于记录是否为历史标服,0:当前标服,>0:保存历史标服时自增id,供界面获取历史标服列表时使用,其余界面不变
    /**
     * Copied from Common constants at construction; userRatio below is a separate object and
     * starts null.
     */
    public Float ratioMilk = Common.DEFAULT_MILK;  //奶量
    public Integer ratioWater = Common.DEFAULT_WATER;    //水量
    public Integer waterTemp = Common.DEFAULT_TEMPERATURE;

    public MilkRatio userRatio;
    public Integer uploadFlag;
    public Integer syncFlag;
}
