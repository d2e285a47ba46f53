/*
 * Alarm data as public boxed fields, which stay null until they are assigned.
 */
package com.alroren.milking.model;

public class Alarm {
    public Integer id;
    public Long time;
    public Long againtime;
    public boolean again;
    public Integer userid;
    public Integer type;
}
