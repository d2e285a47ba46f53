/*
 * Holds a single alarm date; the field is null until assigned.
 */
package com.alroren.milking.model;

import java.util.Date;

public class VaccineAlarm {
	public Date datetime;
}
