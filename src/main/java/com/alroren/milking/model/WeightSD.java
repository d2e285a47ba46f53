/*
 * Holds seven float reference values for one weight row, from _3SD through SD3.
 */
package com.alroren.milking.model;

public class WeightSD {
	public float _3SD;
	public float _2SD;
	public float _1SD;
	public float SD;
	public float SD1;
	public float SD2;
	public float SD3;

	/**
	 * Callers pass values in the listed parameter order, and each value lands in the field of the
	 * same name.
	 */
	public WeightSD(float _3SD, float _2SD, float _1SD, float SD, float SD1,
			float SD2, float SD3) {
		super();
		this._1SD = _1SD;
		this._2SD = _2SD;
		this._3SD = _3SD;
		this.SD = SD;
		this.SD1 = SD1;
		this.SD2 = SD2;
		this.SD3 = SD3;
	}

}
