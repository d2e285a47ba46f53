/*
 * A message with type, level, title, note, properties, picture, creation and read times, a show
 * flag and a status.
 */
package com.alroren.milking.model;

import java.util.Date;

public class Message {

    public Integer id;
    public Integer mesType;
    public Integer messageLevel;
    public String mesTitle;
    public String mesNote;
    public String mesProperties;
    public Date creatTime;
    public String mesPic;
    public Date readTime;
    public boolean show;
    public Integer status;
}
