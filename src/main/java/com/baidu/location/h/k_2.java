/*
 * Abstract base with default methods that return false, null or -1 or do nothing, for subclasses
 * to override.
 */
package com.baidu.location.h;

import android.text.TextUtils;

import java.util.List;
import java.util.regex.Pattern;

public abstract class k_2{
	
	public boolean D(String text)
	  {
	    if (TextUtils.isEmpty(text)) {
	      return false;
	    }
	    // Flag 2 is Pattern.CASE_INSENSITIVE, so any occurrence of "wpa" or "wep", such as in
	    // "[WPA2-PSK]", returns true.
	    return Pattern.compile("wpa|wep", 2).matcher(text).find();
	  }
	
	public f_2 do__2(List results) {
		     
		    // A null list yields null instead of an empty f_2; a non-null list is wrapped with 0L
		    // as the second argument.
		    if (results != null)
		      return new f_2(results, 0L);
		    return null;
		  }
	
	public boolean c0()
	  {
	    return false;
	  }

	  public boolean c1()
	  {
	    return false;
	  }

	  public void c2()
	  {
	  }

	  public f_2 c3()
	  {
	    return null;
	  }

	  public boolean c4()
	  {
	    return false;
	  }

	  public synchronized void c5()
	  {
	  }

	  public String c6()
	  {
	    return null;
	  }

	  public f_2 c7()
	  {
	    return null;
	  }

	  public String c8()
	  {
	    return null;
	  }

	  public boolean c9()
	  {
	    return false;
	  }

	  public boolean cZ()
	  {
	    return false;
	  }

	  public boolean da()
	  {
	    return false;
	  }

	  public int db()
	  {
	    return -1;
	  }

	  public synchronized void dc()
	  {
	  }

	  public f_2 dd()
	  {
	    return null;
	  }

}
