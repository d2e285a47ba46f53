/*
 * Applies the typeface held by MilkingApplication to text views: changeFont sets a single view,
 * while changeFonts walks a view tree and sets every TextView, Button or EditText it finds.
 */
package com.alroren.milking.utils;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alroren.milking.MilkingApplication;

public class FontManager {
	public static void changeFont(View v){
		if(v instanceof TextView){
			((TextView) v).setTypeface(MilkingApplication.getInstance().getTf_font()); 
		}else if(v instanceof Button){
			((Button) v).setTypeface(MilkingApplication.getInstance().getTf_font());
		}else if(v instanceof EditText){
			((EditText) v).setTypeface(MilkingApplication.getInstance().getTf_font());
		}
	}
	/**
	 * Only descendants are changed, not root itself; a child that is a ViewGroup but none of the
	 * text types is searched recursively.
	 */
	public static void changeFonts(ViewGroup root){	
	    View v;
		for (int i = 0; i < root.getChildCount(); i++) {
	        v = root.getChildAt(i);

	        if (v instanceof TextView) {
	            ((TextView) v).setTypeface(MilkingApplication.getInstance().getTf_font());
	        } else if (v instanceof Button) {
	            ((Button) v).setTypeface(MilkingApplication.getInstance().getTf_font());
	        }else if(v instanceof EditText){
				((EditText) v).setTypeface(MilkingApplication.getInstance().getTf_font());
			} else if (v instanceof ViewGroup) {
	            changeFonts((ViewGroup) v);
	        }
	    }
	}
}
