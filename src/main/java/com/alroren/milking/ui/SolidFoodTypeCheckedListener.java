/*
 * Reacts to the food-type radio group on AddSolidFoodRecordActivity by setting the unit label and
 * the activity's foodName for the chosen button.
 */
package com.alroren.milking.ui;

import android.widget.RadioGroup;

import com.alroren.milking.R;

class SolidFoodTypeCheckedListener implements RadioGroup.OnCheckedChangeListener {
    final AddSolidFoodRecordActivity activity;

    SolidFoodTypeCheckedListener(AddSolidFoodRecordActivity addSolidFoodRecordActivity) {
        activity = addSolidFoodRecordActivity;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // rb_shui, rb_niunai and rb_guozhi set the ml unit, and the other six ids set g. An id
        // matching none of the nine buttons leaves both the label and foodName unchanged.
        if (checkedId == R.id.rb_shui) {
            activity.txt_unit.setText("单位：ml");
            activity.foodName = "水";
        }
        if (checkedId == R.id.rb_niunai) {
            activity.txt_unit.setText("单位：ml");
            activity.foodName = "牛奶";
        }
        if (checkedId == R.id.rb_guozhi) {
            activity.txt_unit.setText("单位：ml");
            activity.foodName = "果汁";
        }
        // The ids are tested with separate ifs rather than else-if, but resource ids are distinct,
        // so at most one branch runs per call.
        if (checkedId == R.id.rb_maiquan) {
            activity.txt_unit.setText("单位：g");
            activity.foodName = "麦圈";
        }
        if (checkedId == R.id.rb_shouzhi) {
            activity.txt_unit.setText("单位：g");
            activity.foodName = "手指食物";
        }
        if (checkedId == R.id.rb_shucai) {
            activity.txt_unit.setText("单位：g");
            activity.foodName = "蔬菜";
        }
        if (checkedId == R.id.rb_shuiguo) {
            activity.txt_unit.setText("单位：g");
            activity.foodName = "水果";
        }
        if (checkedId == R.id.rb_roulei) {
            activity.txt_unit.setText("单位：g");
            activity.foodName = "肉类";
        }
        if (checkedId == R.id.rb_weishengsu) {
            activity.txt_unit.setText("单位：g");
            activity.foodName = "维生素";
        }
    }
}
