/*
 * A growth entry that extends Record with nullable height, weight and head.
 */
package com.alroren.milking.model;

public class GrowRecord extends Record {
    public Float height;
    public Float weight;
    public Float head;
}
