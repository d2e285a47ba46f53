/*
 * A prescription entry that extends Record with prescription and medicine names, amount, special
 * case, unit, rate and doctor id.
 */
package com.alroren.milking.model;

/**
 * 处方数据的Bean
 */
public class PrescriptionRecord extends Record {

    public String prescriptionName;
    public String  specialCase;
    public int unit;
    public int medicineRate;
    public int doctorId;
    public String medicineName;
    public String medicineAmount;
}
