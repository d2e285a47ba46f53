/*
 * Empty marker interface with no methods or constants.
 */
package com.alroren.milking.ui.Base;

public interface FaceInterFace {
	
}
