package com.alroren.milking.model;

/**
 * Filled by findWeightSD and findWeightSDByHeight; neither sets moonage, so it stays 0.
 */
public class GrowupWeightSD {
    public int moonage; //月龄
    public float H1SD; //高1SD
    public float H2SD; //高2SD
    public float H3SD; //高3SD
    public float L1SD; //低1SD
    public float L2SD; //低2SD
    public float L3SD; //低3SD
    public float N; //标准
}
