/*
 * Static accessor for the k_2 instance obtained from e_2.df().
 */
package com.baidu.location.h;

public final class l_2 {
	public static k_2 a(){
		return e_2.df();
	}
}
