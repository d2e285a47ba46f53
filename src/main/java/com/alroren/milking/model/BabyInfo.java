/*
 * A baby's profile; weight, head and height are boxed Floats that may be null, while sex, age and
 * groupid default to 0.
 */
package com.alroren.milking.model;

import java.util.Date;

//用户的宝宝信息
public class BabyInfo {
  public int id;
  public String name;
  public int sex;
  public String babyimage;
  public Date birthday;
  public Float weight;
  public Float head;
  public Float height;
  public int age;//年龄,月单位
  public int groupid;//所属组
}
