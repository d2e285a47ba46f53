/*
 * Event payload carrying the latest recorded height, weight and head; the constructor sets all
 * three, and any of them may be null.
 */
package com.alroren.milking.model;

/**
 * 记录成长量变化事件消息
 */
public class GrowLastDataEvent {

    public Float lastHigh; //最后一次记录的身高(cm)
    public Float lastWeight;//最后一次记录的体重（kg）
    public Float lastHead; //最后一次记录的头围（cm）

    public GrowLastDataEvent(Float lastHigh, Float lastWeight, Float lastHead) {
        this.lastHigh = lastHigh;
        this.lastWeight = lastWeight;
        this.lastHead = lastHead;
    }
}
