/*
 * Handles the reply to a baby-info update. On a reply that ResponseChecker accepts, it copies the
 * form's name, birthday and sex, plus the server's babyimage, into the logged-in user's cached
 * first baby and re-sets the login user. It then posts BabyInfoUpdateEvent on the default EventBus
 * and closes the screen. A network failure only shows a toast.
 */
package com.alroren.milking.ui;

import android.util.Log;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alroren.milking.MilkingApplication;
import com.alroren.milking.common.ResponseChecker;
import com.alroren.milking.model.BabyInfo;
import com.alroren.milking.model.HttpResult;
import com.alroren.milking.model.eventpojo.BabyInfoUpdateEvent;
import com.alroren.milking.utils.DateTimeUtils;
import com.loopj.android.http.AsyncHttpResponseHandler;

import de.greenrobot.event.EventBus;

import cz.msebera.android.httpclient.Header;

class SetBabyInfoUpdateHandler extends AsyncHttpResponseHandler{

    final SetBabyInfoActivity activity;

    SetBabyInfoUpdateHandler(SetBabyInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
        Toast.makeText(
                MilkingApplication.getInstance().getApplicationContext(),
                "网络请求失败，请检查您的网络...", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onSuccess(int i, Header[] headers, byte[] bytes) {
        Log.d(activity.TAG, "UpdateBaby : " + new String(bytes));
        HttpResult hr = JSON.parseObject(new String(bytes), HttpResult.class);
        if (ResponseChecker.parse(activity, hr)) {
            // The cached babyList must be non-empty, because its first entry is the object edited
            // in place below.
            BabyInfo baby = new BabyInfo();
            // 更新本地缓存
            baby = MilkingApplication.getInstance().getLoginUser().babyList
                    .get(0);
            baby.name = activity.edt_baby_name.getText().toString();
            // Parses the text that SetBabyInfoMessageHandler wrote, so that text must use the
            // yyyy-MM-dd HH:mm layout.
            baby.birthday = DateTimeUtils.getDatefromString(activity.edt_baby_birthday
                            .getText().toString(),
                    "yyyy-MM-dd HH:mm");
            baby.sex = activity.sex;
            // babyimage is taken from the reply rather than the form, since the server decides the
            // stored image value.
            baby.babyimage = hr.data.getString("babyimage");
            // Clearing and re-adding leaves the list holding only the edited baby; any entries
            // after the first are dropped.
            MilkingApplication.getInstance().getLoginUser().babyList.clear();
            MilkingApplication.getInstance().getLoginUser().babyList.add(baby);
            MilkingApplication.getInstance().setLoginUser(
                    MilkingApplication.getInstance().getLoginUser());

            // The event is posted only after the cache is updated, so subscribers that read the
            // login user see the new values.
            EventBus.getDefault().post(new BabyInfoUpdateEvent());

            activity.finish();
        }
    }
}
