/*
 * Six public string fields with no logic; callers read and write them directly.
 */
package com.alroren.milking.AboutChunyu;

public class Doctor {
    public String id;
    public String name;
    public String hospital;
    public String title;
    public String clinic;
    public String image;
}
