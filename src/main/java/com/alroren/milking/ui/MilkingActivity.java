/*
 * Declares an empty activity whose behaviour all comes from HomeBleActivity.
 */
package com.alroren.milking.ui;

import com.alroren.milking.ui.Base.HomeBleActivity;

public class MilkingActivity extends HomeBleActivity {


}
