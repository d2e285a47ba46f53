package com.alroren.milking.model;

/**
 * 年度会员充值请求对象
 */
public class ChargeToDev {
    public String sign;
    public int isForever;        //0 按周期计费 1 永久会员
    /**
     * endTime and totalMl are boxed and stay null unless set; isForever defaults to 0.
     */
    public Long endTime;    //会员到期时间

    public String rechargeId; //充值订单号
    public int rechargeMl;    //充值mL数
    public Long totalMl;      //当前可用的mL数
}
