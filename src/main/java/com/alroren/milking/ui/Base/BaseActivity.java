/*
 * Base screen for the app's activities. It connects each activity to push startup, page analytics
 * and an EventBus subscription. It also supplies animated, dimmed pop-ups (alerts, loading
 * spinners, a milking progress animation and date/time pickers), which subclasses open with the
 * show methods and close with the dismiss methods or the dialog fields. For device discovery,
 * scanMilking checks the location permission and starts a scan through the application's
 * bleService. Each device handed to updateScanMilkings is merged into devList, then the list
 * dialog opens, and a countdown thread ticks a main-thread Handler that connects when exactly one
 * device is listed. isActive is set on resume and cleared on pause, so only the screen in front
 * reacts to events.
 */
package com.alroren.milking.ui.Base;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationSet;
import android.view.animation.AnticipateOvershootInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.OptAnimationLoader;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alroren.milking.AboutChunyu.AskingPage;
import com.alroren.milking.Common;
import com.alroren.milking.MilkingApplication;
import com.alroren.milking.R;
import com.alroren.milking.ble.IMDev;
import com.alroren.milking.model.HttpResult;
import com.alroren.milking.model.Machine;
import com.alroren.milking.model.eventpojo.ChargeSuccessEvent;
import com.alroren.milking.model.eventpojo.OTAForceEvent;
import com.alroren.milking.net.HttpResultParse;
import com.alroren.milking.net.HttpUtil;
import com.alroren.milking.ui.Adapter.HomeMilkingListAdapter;
import com.alroren.milking.ui.DataActivity;
import com.alroren.milking.ui.GroupActivity;
import com.alroren.milking.ui.HomePage;
import com.alroren.milking.ui.MilkingADActivity;
import com.alroren.milking.ui.MilkingNewActivity;
import com.alroren.milking.ui.MilkingSettingActivity;
import com.alroren.milking.ui.SettingActivity;
import com.alroren.milking.ui.SuishoujiCreatActivity;
import com.alroren.milking.utils.BindPhoneHintUtils;
import com.alroren.milking.utils.DateTimeUtils;
import com.alroren.milking.utils.FontManager;
import com.alroren.milking.utils.Network;
import com.alroren.milking.utils.ScreenUtils;
import com.alroren.milking.utils.Utils;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Superclass holding the shared dialog fields and the scan state, so every subclass reuses one set
 * of pop-up builders and one device list.
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * Simple class name of the running subclass, set in onCreate, so each subclass logs under its
     * own name.
     */
    public String TAG;
    /**
     * True between onResume and onPause. The OTA and charge event handlers check it, so only the
     * foreground activity opens a screen or an alert when a posted event reaches every registered
     * activity.
     */
    public boolean isActive;
    /**
     * Image loader settings built in initImageOptions. circleoptions is the same set plus a
     * rounded displayer.
     */
    public DisplayImageOptions options;
    public DisplayImageOptions circleoptions;

    /**
     * Created once on the first showMilkingLoading call and reused after that, so a later call
     * shows new content in the same dialog object.
     */
    Dialog MilkingLoadingDialog;
    /**
     * Shared by all three showAlertDailog overloads. Each call replaces it, so click handlers that
     * call mDialog.dismiss() close whichever alert was opened last.
     */
    public AlertDialog mDialog;
    /**
     * Set by both showDailogwithPic overloads. A new dialog is built on every call.
     */
    public AlertDialog PicDialog;
    public AlertDialog DateTimePickerDialog;
    public Dialog MilkingListDialog;

    /**
     * Devices found in the current scan, at most one entry per name. The list adapter holds this
     * same list, so changes appear once notifyDataSetChanged runs. The countdown thread reads its
     * size from a background thread.
     */
    public List<IMDev> devList = new ArrayList<IMDev>();
    public TextView txt_auto_connect_tip;
    /**
     * When true, the next device reported to updateScanMilkings opens the list dialog. The flag is
     * cleared there, so the dialog opens only once per request.
     */
    public boolean scanClicked = false;
    public int bindedDevNum; //记录绑定设备的数量

    /**
     * Request code passed to requestPermissions and matched in onRequestPermissionsResult to
     * restart the scan once the location permission is granted.
     */
    private static final int REQUEST_CODE_ACCESS_COARSE_LOCATION = 121;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Push agent start hook, run for every activity that extends this class.
        PushAgent.getInstance(this).onAppStart();
        // Read from the runtime class, so a subclass such as HomePage gets its own name rather
        // than "BaseActivity".
        TAG = this.getClass().getSimpleName();
        //注册eventbus
        EventBus.getDefault().register(this);
        initImageOptions();
        // Applies the app fonts to whatever is already under the content frame at this point (see
        // getRootView).
        FontManager.changeFonts((ViewGroup) this.getRootView());

    }

    @Override
    protected void onResume() {
        // Set before super.onResume so events delivered during resume already see the activity as
        // active.
        isActive = true;
        super.onResume();
        //MobclickAgent用于完成页面SESSION的统计
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        // Cleared first so no event handler opens a dialog or starts an activity while this one is
        // leaving the foreground.
        isActive = false;
        super.onPause();
        //MobclickAgent用于完成页面SESSION的统计
        MobclickAgent.onPause(this);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Unregistering here stops the bus from holding a reference to the destroyed activity.
        // Interrupting the countdown thread below stops it from posting ticks that would try to
        // connect after the screen is gone.
        EventBus.getDefault().unregister(this);
        if (scanAutoConnectThread != null && scanAutoConnectThread.isAlive())
            scanAutoConnectThread.interrupt();
        super.onDestroy();
    }



    /**
     * 屏幕点击事件
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Passes every touch straight through. Subclasses can override it to react to touches on
        // the whole screen.
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Same check as isNetworkNoToast, but it also shows a short toast when there is no connection,
     * so callers only need to test the result before a request.
     */
    public boolean isNetwork() {
        boolean result = true;
        if (!Network.isNetworkAvailable(this)) {
            Toast.makeText(this, "无网络访问！", Toast.LENGTH_SHORT).show();
            result = false;
        }
        return result;
    }

    /**
     * 网络低或无网络返回false 并不弹窗
     */
    public boolean isNetworkNoToast() {
        // Returns the raw result of Network.isNetworkAvailable, without any toast.
        if (Network.isNetworkAvailable(this)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * One-button variant of the picture dialog: btn_0 is hidden, and the single label and listener
     * go to btn_1. The caller's listener must dismiss PicDialog itself, because outside touches do
     * not close it.
     */
    public void showDailogwithPic(int drawable, String title, String msg, String btn_1, View.OnClickListener y) {
        AnimationSet anim_dialog_in = (AnimationSet) OptAnimationLoader.loadAnimation(this, R.anim.dialog_in);
        View layout = getLayoutInflater().inflate(R.layout.dialog_withpic, null);
        FontManager.changeFonts((LinearLayout) layout);

        ImageView img = (ImageView) layout.findViewById(R.id.img);
        TextView tv_title = (TextView) layout.findViewById(R.id.title);
        TextView tv = (TextView) layout.findViewById(R.id.tv);
        TextView btn_0 = (TextView) layout.findViewById(R.id.btn_0);
        TextView btn_1_txt = (TextView) layout.findViewById(R.id.btn_1);

        img.setImageResource(drawable);
        tv_title.setText(title);
        tv.setText(msg);
        // GONE rather than INVISIBLE, so the remaining button takes the freed space in the layout.
        btn_0.setVisibility(View.GONE);
        btn_1_txt.setText(btn_1);
        btn_1_txt.setOnClickListener(y);

        FontManager.changeFonts((LinearLayout) layout);
        // NobackDialog style and WRAP_CONTENT below let the inflated layout set the dialog's look
        // and size instead of the AlertDialog frame.
        PicDialog = new AlertDialog.Builder(this, R.style.NobackDialog).create();
        PicDialog.setCanceledOnTouchOutside(false);
        Window window = PicDialog.getWindow();
        // The dialog is shown before its window gets the custom view, because AlertDialog installs
        // its own layout the first time it is shown and would replace a view set earlier.
        PicDialog.show();
        layout.startAnimation(anim_dialog_in);
        window.setContentView(layout);
        window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        WindowManager.LayoutParams lp = PicDialog.getWindow().getAttributes();
        // With FLAG_DIM_BEHIND added below, the activity behind the dialog is darkened to 55
        // percent.
        lp.dimAmount = 0.55f;
        PicDialog.getWindow().setAttributes(lp);
        PicDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

    /**
     * Two-button picture dialog: the first label and listener go to btn_0, the second to btn_1.
     * Both listeners are responsible for dismissing PicDialog.
     */
    public void showDailogwithPic(int drawable, String title, String msg, String btn_1_txt, String btn_2_txt, View.OnClickListener y,View.OnClickListener n) {
        AnimationSet anim_dialog_in = (AnimationSet) OptAnimationLoader.loadAnimation(this, R.anim.dialog_in);
        View layout = getLayoutInflater().inflate(R.layout.dialog_withpic, null);
        FontManager.changeFonts((LinearLayout) layout);

        ImageView img = (ImageView) layout.findViewById(R.id.img);
        TextView tv_title = (TextView) layout.findViewById(R.id.title);
        TextView tv = (TextView) layout.findViewById(R.id.tv);
        TextView btn_0 = (TextView) layout.findViewById(R.id.btn_0);
        TextView btn_1 = (TextView) layout.findViewById(R.id.btn_1);

        img.setImageResource(drawable);
        tv_title.setText(title);
        tv.setText(msg);
        btn_0.setText(btn_1_txt);
        btn_0.setOnClickListener(y);
        btn_1.setText(btn_2_txt);
        btn_1.setOnClickListener(n);

        FontManager.changeFonts((LinearLayout) layout);
        PicDialog = new AlertDialog.Builder(this,R.style.NobackDialog).create();
        PicDialog.setCanceledOnTouchOutside(false);
        Window window = PicDialog.getWindow();
        PicDialog.show();
        layout.startAnimation(anim_dialog_in);
        window.setContentView(layout);
        window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        WindowManager.LayoutParams lp = PicDialog.getWindow().getAttributes();
        lp.dimAmount = 0.55f;
        PicDialog.getWindow().setAttributes(lp);
        PicDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }
    /**
     * Two-button alert without a title argument, so the title view keeps whatever text the dialog
     * layout gives it. The result is stored in mDialog, replacing any earlier alert reference.
     */
    public void showAlertDailog(String msg, String btn_0, String btn_1,
                                View.OnClickListener y,View.OnClickListener n) {
        AnimationSet anim_dialog_in = (AnimationSet) OptAnimationLoader.loadAnimation(
                this, R.anim.dialog_in);
        View layout = getLayoutInflater().inflate(R.layout.dialog, null);
        FontManager.changeFonts((LinearLayout)layout);

        TextView tv = (TextView) layout.findViewById(R.id.tv);
        TextView btn_0_txt = (TextView) layout.findViewById(R.id.btn_0);
        TextView btn_1_txt = (TextView) layout.findViewById(R.id.btn_1);

        tv.setText(msg);
        btn_0_txt.setText(btn_0);
        btn_0_txt.setOnClickListener(y);
        btn_1_txt.setText(btn_1);
        btn_1_txt.setOnClickListener(n);

        FontManager.changeFonts((LinearLayout) layout);
        mDialog = new AlertDialog.Builder(this,R.style.NobackDialog).create();
        mDialog.setCanceledOnTouchOutside(false);
        Window window = mDialog.getWindow();
        mDialog.show();
        layout.startAnimation(anim_dialog_in);
        window.setContentView(layout);
        window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        WindowManager.LayoutParams lp = mDialog.getWindow().getAttributes();
        lp.dimAmount = 0.55f;
        mDialog.getWindow().setAttributes(lp);
        mDialog.getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_DIM_BEHIND);

    }

    /**
     * Two-button alert with a title: y is wired to btn_0 and n to btn_1, in that order.
     */
    public void showAlertDailog(String title ,String msg, String btn_0, String btn_1,
                                View.OnClickListener y,View.OnClickListener n) {
        AnimationSet anim_dialog_in = (AnimationSet) OptAnimationLoader.loadAnimation(
                this, R.anim.dialog_in);
        View layout = getLayoutInflater().inflate(R.layout.dialog, null);
        FontManager.changeFonts((LinearLayout) layout);

        TextView tv_title = (TextView)layout.findViewById(R.id.title);
        TextView tv = (TextView) layout.findViewById(R.id.tv);
        TextView btn_0_txt = (TextView) layout.findViewById(R.id.btn_0);
        TextView btn_1_txt = (TextView) layout.findViewById(R.id.btn_1);

        tv_title.setText(title);
        tv.setText(msg);
        btn_0_txt.setText(btn_0);
        btn_0_txt.setOnClickListener(y);
        btn_1_txt.setText(btn_1);
        btn_1_txt.setOnClickListener(n);

        FontManager.changeFonts((LinearLayout) layout);
        mDialog = new AlertDialog.Builder(this, R.style.NobackDialog).create();
        mDialog.setCanceledOnTouchOutside(false);
        Window window = mDialog.getWindow();
        mDialog.show();
        layout.startAnimation(anim_dialog_in);
        window.setContentView(layout);
        window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        WindowManager.LayoutParams lp = mDialog.getWindow().getAttributes();
        lp.dimAmount = 0.55f;
        mDialog.getWindow().setAttributes(lp);
        mDialog.getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_DIM_BEHIND);

    }

    /**
     * Single-button alert: btn_0 is hidden and the one label and listener go to btn_1.
     * onEvent(ChargeSuccessEvent) and the permission prompt in scanMilking use this overload.
     */
    public void showAlertDailog(String title , String msg ,String btn,
                                View.OnClickListener y) {
        AnimationSet anim_dialog_in = (AnimationSet) OptAnimationLoader.loadAnimation(
                this, R.anim.dialog_in);
        View layout = getLayoutInflater().inflate(R.layout.dialog, null);
        FontManager.changeFonts((LinearLayout) layout);

        TextView tv_title = (TextView) layout.findViewById(R.id.title);
        TextView tv = (TextView) layout.findViewById(R.id.tv);
        TextView btn_0_txt = (TextView) layout.findViewById(R.id.btn_0);
        TextView btn_1_txt = (TextView) layout.findViewById(R.id.btn_1);

        tv_title.setText(title);
        tv.setText(msg);
        // Hiding btn_0 keeps the layout the same as the two-button dialogs while showing only one
        // action.
        btn_0_txt.setVisibility(View.GONE);
        btn_1_txt.setText(btn);
        btn_1_txt.setOnClickListener(y);

        FontManager.changeFonts((LinearLayout) layout);
        mDialog = new AlertDialog.Builder(this, R.style.NobackDialog).create();
        mDialog.setCanceledOnTouchOutside(false);
        Window window = mDialog.getWindow();
        mDialog.show();
        layout.startAnimation(anim_dialog_in);
        window.setContentView(layout);
        window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        WindowManager.LayoutParams lp = mDialog.getWindow().getAttributes();
        lp.dimAmount = 0.55f;
        mDialog.getWindow().setAttributes(lp);
        mDialog.getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_DIM_BEHIND);

    }

    /**
     * 加载宝宝头像imageloader
     */
    public void initImageOptions() {
        // Plain avatar options: the same placeholder covers loading, an empty URI and a failed
        // load. Images are cached in memory and on disk, and RGB_565 uses two bytes per pixel
        // instead of four and drops alpha.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.babyhead_normal)
                .showImageForEmptyUri(R.mipmap.babyhead_normal)
                .showImageOnFail(R.mipmap.babyhead_normal)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .bitmapConfig(Bitmap.Config.RGB_565).build();

        // Same settings as options plus RoundedBitmapDisplayer with radius 360 px, which rounds
        // the image corners for circular avatars.
        circleoptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.babyhead_normal)
                .showImageForEmptyUri(R.mipmap.babyhead_normal)
                .showImageOnFail(R.mipmap.babyhead_normal)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new RoundedBitmapDisplayer(360)).build();

    }

    /**
     * Single loading dialog created on first use and reused by every showLoading call.
     * dismissLoading closes it.
     */
    AlertDialog prograssDialog;

    /**
     * Shows a spinner with the given text, or "正在加载..." when the text is null or empty. Calling it
     * again while one is showing first closes the old one, so only one loading dialog is ever on
     * screen from this method.
     */
    public void showLoading(String txt) {
        // Closes any visible loading dialog before it is shown again with new content below.
        dismissLoading(0);
        AnimationSet anim_dialog_in = (AnimationSet) OptAnimationLoader.loadAnimation(
                this, R.anim.dialog_in);
        AnimationSet anim_rotate = (AnimationSet) OptAnimationLoader.loadAnimation(this, R.anim.rotate);
        anim_rotate.setInterpolator(new LinearInterpolator());

        View layout = getLayoutInflater().inflate(R.layout.dialog_loading, null);
        FontManager.changeFonts((LinearLayout)layout);

        final ImageView img_loading = (ImageView) layout.findViewById(R.id.img_loading);
        TextView txt_loading = (TextView) layout.findViewById(R.id.tv);
        // TextUtils.isEmpty treats null and "" alike, so both fall back to the default text.
        txt_loading.setText(TextUtils.isEmpty(txt) ? "正在加载..." : txt);

        if (prograssDialog == null) {
            prograssDialog = new AlertDialog.Builder(this, R.style.NobackDialog).create();
        }
        prograssDialog.setCanceledOnTouchOutside(false);
        Window window = prograssDialog.getWindow();
        prograssDialog.show();
        layout.startAnimation(anim_dialog_in);
        // The rotate animation uses a LinearInterpolator set above, so the spinner turns at a
        // steady speed without easing at each loop.
        img_loading.startAnimation(anim_rotate);
        window.setContentView(layout);
        window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        WindowManager.LayoutParams lp = prograssDialog.getWindow().getAttributes();
        lp.dimAmount = 0.55f;
        prograssDialog.getWindow().setAttributes(lp);
        prograssDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

    }

    /**
     * Closes the loading dialog only when it exists and is showing, so extra calls do nothing. Any
     * exception from dismiss is printed and swallowed.
     */
    public void dismissLoading(final int type) {

        // The isShowing check makes dismissLoading safe to call from showLoading before any
        // loading dialog exists.
        if (prograssDialog != null && prograssDialog.isShowing()) {
            try {
                prograssDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Plays a five-second filling animation in a reused dialog. When it ends, or is cancelled by
     * the close icon or the back key, the dialog closes and the bind-phone hint is shown.
     */
    public void showMilkingLoading() {
        AnimationSet anim_dialog_in = (AnimationSet) OptAnimationLoader.loadAnimation(
                this, R.anim.dialog_in);
        LayoutInflater inflater = getLayoutInflater();
        View layout = inflater.inflate(R.layout.dialog_milkingloading, null);

        final TextView txt1;
        final TextView txt2;
        final TextView txt3;
        txt1 = (TextView)layout.findViewById(R.id.txt1);
        txt2 = (TextView)layout.findViewById(R.id.txt2);
        txt3 = (TextView)layout.findViewById(R.id.txt3);
        final ImageView img_bottle_bg = (ImageView)layout.findViewById(R.id.bottle_anim);
        final ImageView img_milking = (ImageView) layout.findViewById(R.id.milking_anim);
        ImageView img_close = (ImageView)layout.findViewById(R.id.img_close);
        final AnimatorSet animatorSet = new AnimatorSet();
        // The dialog object is reused, but the layout, the animators and the key listener below
        // are new on every call.
        if(MilkingLoadingDialog == null) {
            MilkingLoadingDialog = new AlertDialog.Builder(this, R.style.NobackDialog).create();
        }
        // This key listener is attached on each call so it cancels the current animation. keyCode 4 is
        // KEYCODE_BACK, and returning false leaves normal back handling to the dialog.
        MilkingLoadingDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                //返回键取消动画
                if(keyCode == 4)
                    animatorSet.cancel();
                return false;
            }
        });
        MilkingLoadingDialog.setCanceledOnTouchOutside(false);
        Window window = MilkingLoadingDialog.getWindow();
        MilkingLoadingDialog.show();
        layout.startAnimation(anim_dialog_in);
        window.setContentView(layout);
        FontManager.changeFont(txt1);
        FontManager.changeFont(txt2);
        FontManager.changeFont(txt3);
        window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        WindowManager.LayoutParams lp = MilkingLoadingDialog.getWindow().getAttributes();
        lp.dimAmount = 0.55f;
        MilkingLoadingDialog.getWindow().setAttributes(lp);
        MilkingLoadingDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        // Worked example: if dip2px returns 192 for 64 dp, then l is 192 and every target below is
        // measured from it.
        int l = ScreenUtils.dip2px(this, 64); //图片1 2 的高度为64dp
        int l_txt = ScreenUtils.dip2px(this, 20);

        // Seconds 0 to 1.5: the milking image grows from height 0 to l, using a linear
        // interpolator so the growth is even.
        ValueAnimator milkinganim1 = ValueAnimator.ofInt(0, l);
        milkinganim1.setInterpolator(new LinearInterpolator());
        milkinganim1.setDuration(1500);
        milkinganim1.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                img_milking.getLayoutParams().height = (Integer) valueAnimator.getAnimatedValue();
                img_milking.requestLayout();
            }
        });

        // Seconds 1.5 to 4.5: the bottle background grows to l/3*2 + 1. Integer division applies
        // first, so with l = 192 the target is 64*2 + 1 = 129.
        ValueAnimator milkinganim2 = ValueAnimator.ofInt(0, l/3*2 + 1);
        milkinganim2.setInterpolator(new LinearInterpolator());
        milkinganim2.setDuration(3000);
        milkinganim2.setStartDelay(1500);
        milkinganim2.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                img_bottle_bg.getLayoutParams().height = (Integer) valueAnimator.getAnimatedValue();
                img_bottle_bg.requestLayout();
            }
        });

        // Seconds 4 to 4.5: the milking image slides down by l/3 + 1, which is 65 for l = 192. It
        // overlaps the end of the bottle fill.
        ValueAnimator milkinganim3 = ValueAnimator.ofFloat(0, l/3+1);
        milkinganim3.setInterpolator(new LinearInterpolator());
        milkinganim3.setDuration(500);
        milkinganim3.setStartDelay(4000);
        milkinganim3.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                img_milking.setTranslationY((Float) valueAnimator.getAnimatedValue());
            }
        });


        // Seconds 1 to 2: txt1 and txt2 move up by l_txt. The anticipate-overshoot interpolator
        // dips back, passes the target and then settles on it.
        ValueAnimator milkinganim4 = ValueAnimator.ofFloat(0,l_txt);
        milkinganim4.setInterpolator(new AnticipateOvershootInterpolator());
        milkinganim4.setDuration(1000);
        milkinganim4.setStartDelay(1000);
        milkinganim4.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                // The value is negated because a negative translationY moves a view up.
                txt1.setTranslationY(0 - (Float) valueAnimator.getAnimatedValue());
                txt2.setTranslationY(0 - (Float)valueAnimator.getAnimatedValue());
            }
        });

        // Seconds 4 to 5: txt2 and txt3 move up by another l_txt, from l_txt to 2*l_txt. The whole
        // set therefore runs 5 seconds, with this as the last animator.
        ValueAnimator milkinganim5 = ValueAnimator.ofFloat(l_txt, l_txt*2);
        milkinganim5.setInterpolator(new AnticipateOvershootInterpolator());
        milkinganim5.setDuration(1000);
        milkinganim5.setStartDelay(4000);
        milkinganim5.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                txt2.setTranslationY(0 - (Float)valueAnimator.getAnimatedValue());
                txt3.setTranslationY(0 - (Float)valueAnimator.getAnimatedValue());
            }
        });


        // All five start together; their start delays, not play order, set the timeline.
        animatorSet.play(milkinganim1).with(milkinganim2).with(milkinganim3).with(milkinganim4).with(milkinganim5);
        animatorSet.start();
        // The listener is added after start(), so start callbacks for this run are missed, but end
        // and cancel still arrive. The first of them closes the dialog and goes on to the bind phone hint.
        final boolean[] finished = {false};
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // AnimatorSet.cancel reports onAnimationCancel and then onAnimationEnd. The flag
                // set in the cancel callback makes this second call return, so the dialog is
                // dismissed and the hint shown only once.
                if (finished[0]) return;
                MilkingLoadingDialog.dismiss();
                BindPhoneHintUtils.showHintActivityForMilking(BaseActivity.this);
            }

            @Override
            public void onAnimationCancel(Animator animator) {
                // Marks the run as handled before dismissing, so the end callback that follows the
                // cancel does nothing.
                finished[0] = true;
                MilkingLoadingDialog.dismiss();
                BindPhoneHintUtils.showHintActivityForMilking(BaseActivity.this);
            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });

        img_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancelling, not dismissing directly, sends the close through onAnimationCancel,
                // which also shows the bind-phone hint.
                animatorSet.cancel();
            }
        });


    }

    Dialog DatePickerDialog;
    public NumberPicker picker_year_date, picker_month_date, picker_day_date;
    /**
     * Date picker with year, month and day wheels that starts on the given date, or on now when
     * date is null. The submit listener y reads picker_year_date, picker_month_date and
     * picker_day_date, which stay set after this call.
     */
    public void showDatePickerDailog(Date date, View.OnClickListener y) {
        AnimationSet anim_dialog_in = (AnimationSet) OptAnimationLoader.loadAnimation(
                this, R.anim.dialog_in);
        LayoutInflater inflater = getLayoutInflater();
        View layout = inflater.inflate(R.layout.dialog_datepicker, null);

        ImageView img_close = (ImageView)layout.findViewById(R.id.img_close);
        // A null date becomes the current date, so the parsing below always has a value to format.
        if(date == null)
            date = new Date();
        // Each field is formatted with a date pattern and parsed back to an int. For example, "MM"
        // gives "03", which parses to 3.
        final int year = Integer.parseInt(DateTimeUtils.getDateTime(date, "yyyy"));
        final int month = Integer.parseInt(DateTimeUtils.getDateTime(date, "MM"));
        final int day = Integer.parseInt(DateTimeUtils.getDateTime(date, "dd"));

        picker_year_date = (NumberPicker) layout.findViewById(R.id.picker_year);
        picker_month_date = (NumberPicker) layout.findViewById(R.id.picker_month);
        picker_day_date = (NumberPicker) layout.findViewById(R.id.picker_day);

        img_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissDatePickerDialog();
            }
        });

        picker_year_date.setMaxValue(Calendar.getInstance().get(Calendar.YEAR));
        picker_year_date.setMinValue(2010);
        // The picker shows the years from 2010 to this year; other dates open on 2015 while month
        // and day still come from the date.
        if(year <= Calendar.getInstance().get(Calendar.YEAR) && year >= 2010)
            picker_year_date.setValue(year);
        else
            picker_year_date.setValue(2015);

        // timeFormatter pads values below 10, so March shows as "03" while the stored value stays
        // 3.
        picker_month_date.setFormatter(new timeFormatter());
        picker_month_date.setMaxValue(12);
        picker_month_date.setMinValue(1);
        picker_month_date.setValue(month);
        picker_month_date.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker numberPicker, int oldVal, int newVal) {
                // A max below the current day pulls the day down, e.g. 31 becomes 30 when
                // switching to a 30-day month. The year used is the one currently picked.
                picker_day_date.setMaxValue(DateTimeUtils.getMaxDaysofMonth(picker_year_date.getValue(), numberPicker.getValue()));
            }
        });

        picker_day_date.setFormatter(new timeFormatter());
        // The initial day range comes from the given date's own year and month. The month listener
        // above changes it only after the user moves the month wheel.
        picker_day_date.setMaxValue(DateTimeUtils.getMaxDaysofMonth(year, month));
        picker_day_date.setMinValue(1);
        picker_day_date.setValue(day);

        ImageView img_submit = (ImageView)layout.findViewById(R.id.submit);
        img_submit.setOnClickListener(y);

        //设置NumberPicker尺寸
        int screen_width = ScreenUtils.getScreenWidth(this);
        int margin = ScreenUtils.dip2px(this, 100); //设定左右margin各50dp
        // Worked example: with a 1080 px screen and a 300 px margin, (1080 - 300) / 5 = 156, minus
        // 30 gives 126 px per wheel. The text size is 126 / 5 * 2 = 50, because integer division
        // runs before the result becomes a float.
        int picker_width = (screen_width - margin) / 5 - 30; //设定3个barrel之间的间距等于barrel的宽度
        float text_size = picker_width / 5 * 2; //文字大小为宽度的2/5
        Utils.resizeNumberPicker(picker_day_date, picker_width);
        Utils.setChildTextSize(picker_day_date, text_size);
        Utils.resizeNumberPicker(picker_month_date, picker_width);
        Utils.setChildTextSize(picker_month_date, text_size);
        Utils.resizeNumberPicker(picker_year_date, picker_width);
        Utils.setChildTextSize(picker_year_date, text_size);


        // Created only once. Later calls reuse the dialog and give its window a new layout.
        if(DatePickerDialog == null) DatePickerDialog = new AlertDialog.Builder(this, R.style.NobackDialog).create();

        DatePickerDialog.setCanceledOnTouchOutside(false);
        Window window = DatePickerDialog.getWindow();
        DatePickerDialog.show();
        layout.startAnimation(anim_dialog_in);
        window.setContentView(layout);
        window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        WindowManager.LayoutParams lp = DatePickerDialog.getWindow().getAttributes();
        lp.dimAmount = 0.55f;
        DatePickerDialog.getWindow().setAttributes(lp);
        DatePickerDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

    /**
     * Closes the date picker. If showDatePickerDailog has never run, the field is null, and the
     * resulting exception is caught and printed.
     */
    public void dismissDatePickerDialog() {
        try {
            DatePickerDialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    Dialog TimePickerDialog;
    public NumberPicker picker_hour_time, picker_minute_time;
    /**
     * Hour and minute picker with ranges 0-23 and 0-59, both zero-padded. The submit listener y
     * reads picker_hour_time and picker_minute_time.
     */
    public void showTimePickerDailog(int hour, int minute, View.OnClickListener y) {
        AnimationSet anim_dialog_in = (AnimationSet) OptAnimationLoader.loadAnimation(
                this, R.anim.dialog_in);
        LayoutInflater inflater = getLayoutInflater();
        View layout = inflater.inflate(R.layout.dialog_timepicker, null);

        ImageView img_submit = (ImageView) layout.findViewById(R.id.submit);
        img_submit.setOnClickListener(y);
        ImageView img_close = (ImageView) layout.findViewById(R.id.img_close);
        img_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissTimePickerDialog();
            }
        });

        picker_hour_time = (NumberPicker) layout.findViewById(R.id.picker_hour);
        picker_minute_time = (NumberPicker) layout.findViewById(R.id.picker_minute);

        picker_hour_time.setFormatter(new timeFormatter());
        picker_hour_time.setMaxValue(23);
        picker_hour_time.setMinValue(0);
        // setValue clamps a value outside the 0-23 range set just above, so the order of max, min
        // and value matters.
        picker_hour_time.setValue(hour);

        picker_minute_time.setFormatter(new timeFormatter());
        picker_minute_time.setMaxValue(59);
        picker_minute_time.setMinValue(0);
        picker_minute_time.setValue(minute);

        //设置NumberPicker尺寸
        int screen_width = ScreenUtils.getScreenWidth(this);
        int margin = ScreenUtils.dip2px(this, 100); //设定左右margin各50dp
        int picker_width = (screen_width - margin) / 5 - 30; //设定3个barrel之间的间距等于barrel的宽度
        float text_size = picker_width / 5 * 2; //文字大小为宽度的2/5
        Utils.resizeNumberPicker(picker_hour_time, picker_width);
        Utils.setChildTextSize(picker_hour_time, text_size);
        Utils.resizeNumberPicker(picker_minute_time, picker_width);
        Utils.setChildTextSize(picker_minute_time, text_size);


        if(TimePickerDialog == null) TimePickerDialog = new AlertDialog.Builder(this, R.style.NobackDialog).create();

        TimePickerDialog.setCanceledOnTouchOutside(false);
        Window window = TimePickerDialog.getWindow();
        TimePickerDialog.show();
        layout.startAnimation(anim_dialog_in);
        window.setContentView(layout);
        window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        WindowManager.LayoutParams lp = TimePickerDialog.getWindow().getAttributes();
        lp.dimAmount = 0.55f;
        TimePickerDialog.getWindow().setAttributes(lp);
        TimePickerDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

    public void dismissTimePickerDialog() {
        try {
            TimePickerDialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public NumberPicker picker_year, picker_month, picker_day, picker_hour, picker_minute;
    /**
     * Five-wheel date and time picker. The given date fills every wheel, and the year falls back
     * to 2015 outside 2010 up to this year. The listener y reads picker_year through
     * picker_minute.
     */
    public void showDateTimePickerDailog(Date date, View.OnClickListener y) {
        AnimationSet anim_dialog_in = (AnimationSet) OptAnimationLoader.loadAnimation(
                this, R.anim.dialog_in);
        LayoutInflater inflater = getLayoutInflater();
        View layout = inflater.inflate(R.layout.dialog_datetimepicker, null);

        ImageView img_close = (ImageView)layout.findViewById(R.id.img_close);
        // The date is formatted five times with different patterns, so hour "HH" is on the 0-23
        // scale matching the hour wheel.
        final int year = Integer.parseInt(DateTimeUtils.getDateTime(date, "yyyy"));
        final int month = Integer.parseInt(DateTimeUtils.getDateTime(date, "MM"));
        final int day = Integer.parseInt(DateTimeUtils.getDateTime(date, "dd"));
        final int hour = Integer.parseInt(DateTimeUtils.getDateTime(date, "HH"));
        final int minute = Integer.parseInt(DateTimeUtils.getDateTime(date, "mm"));

        picker_year = (NumberPicker) layout.findViewById(R.id.picker_year);
        picker_month = (NumberPicker) layout.findViewById(R.id.picker_month);
        picker_day = (NumberPicker) layout.findViewById(R.id.picker_day);
        picker_hour = (NumberPicker) layout.findViewById(R.id.picker_hour);
        picker_minute = (NumberPicker) layout.findViewById(R.id.picker_minute);

        // The upper limit is the current calendar year, so future years cannot be picked.
        picker_year.setMaxValue(Calendar.getInstance().get(Calendar.YEAR));
        picker_year.setMinValue(2010);
        if(year <= Calendar.getInstance().get(Calendar.YEAR) && year >= 2010)
            picker_year.setValue(year);
        else
            picker_year.setValue(2015);

        img_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissDateTimePickerDialog();
            }
        });

        picker_month.setFormatter(new timeFormatter());
        picker_month.setMaxValue(12);
        picker_month.setMinValue(1);
        picker_month.setValue(month);
        picker_month.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker numberPicker, int oldVal, int newVal) {
                // Recomputes the day limit from the currently selected year and the new month.
                // NumberPicker pulls a higher current day down to the new maximum.
                picker_day.setMaxValue(DateTimeUtils.getMaxDaysofMonth(picker_year.getValue(), numberPicker.getValue()));
            }
        });

        picker_day.setFormatter(new timeFormatter());
        picker_day.setMaxValue(DateTimeUtils.getMaxDaysofMonth(year, month));
        picker_day.setMinValue(1);
        picker_day.setValue(day);

        picker_hour.setFormatter(new timeFormatter());
        picker_hour.setMaxValue(23);
        picker_hour.setMinValue(0);
        picker_hour.setValue(hour);

        picker_minute.setFormatter(new timeFormatter());
        picker_minute.setMaxValue(59);
        picker_minute.setMinValue(0);
        picker_minute.setValue(minute);

        ImageView img_submit = (ImageView)layout.findViewById(R.id.submit);
        img_submit.setOnClickListener(y);

        //设置NumberPicker尺寸
        int screen_width = ScreenUtils.getScreenWidth(this);
        int margin = ScreenUtils.dip2px(this, 100); //设定左右margin各50dp
        int picker_width = (screen_width - margin) / 5 - 30; //设定3个barrel之间的间距等于barrel的宽度
        float text_size = picker_width / 5 * 2; //文字大小为宽度的2/5
        // All five wheels get the same width and text size, computed with the formula worked
        // through in showDatePickerDailog.
        Utils.resizeNumberPicker(picker_day, picker_width);
        Utils.setChildTextSize(picker_day, text_size);
        Utils.resizeNumberPicker(picker_minute, picker_width);
        Utils.setChildTextSize(picker_minute, text_size);
        Utils.resizeNumberPicker(picker_month, picker_width);
        Utils.setChildTextSize(picker_month, text_size);
        Utils.resizeNumberPicker(picker_hour, picker_width);
        Utils.setChildTextSize(picker_hour, text_size);
        Utils.resizeNumberPicker(picker_year, picker_width);
        Utils.setChildTextSize(picker_year, text_size);


        // Reused across calls, like the date and time picker dialogs.
        if(DateTimePickerDialog == null) DateTimePickerDialog = new AlertDialog.Builder(this, R.style.NobackDialog).create();

        DateTimePickerDialog.setCanceledOnTouchOutside(false);
        Window window = DateTimePickerDialog.getWindow();
        DateTimePickerDialog.show();
        layout.startAnimation(anim_dialog_in);
        window.setContentView(layout);
        window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        WindowManager.LayoutParams lp = DateTimePickerDialog.getWindow().getAttributes();
        lp.dimAmount = 0.55f;
        DateTimePickerDialog.getWindow().setAttributes(lp);
        DateTimePickerDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

    /**
     * Closes the date-time picker. An exception, including a null field before the first show, is
     * caught and printed.
     */
    public void dismissDateTimePickerDialog() {
        try {
            DateTimePickerDialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Formatter shared by the month, day, hour and minute wheels: values 0 to 9 get a leading
     * zero, e.g. 7 becomes "07", while 12 stays "12".
     */
    class timeFormatter implements NumberPicker.Formatter {
        @Override
        public String format(int value) {
            String tmpStr = String.valueOf(value);
            // Only single-digit values are padded; negative values never occur because every wheel
            // using this formatter has a minimum of 0 or 1.
            if (value < 10) {
                tmpStr = "0" + tmpStr;
            }
            return tmpStr;
        }
    }

    /**
     * On the top-level screens listed below, back calls exitNoclear on the application and returns
     * true, so the key is consumed. Every other screen and key takes the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = true;
        // Only the back key is intercepted; all other keys go to the superclass below.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (this instanceof MilkingNewActivity)
                MilkingApplication.getInstance().exitNoclear();
            else if (this instanceof MilkingADActivity)
                MilkingApplication.getInstance().exitNoclear();
            else if (this instanceof HomePage)
                MilkingApplication.getInstance().exitNoclear();
            else if (this instanceof DataActivity)
                MilkingApplication.getInstance().exitNoclear();
            else if (this instanceof SuishoujiCreatActivity)
                MilkingApplication.getInstance().exitNoclear();
            else if (this instanceof GroupActivity)
                MilkingApplication.getInstance().exitNoclear();
            else if (this instanceof SettingActivity)
                MilkingApplication.getInstance().exitNoclear();
            else if (this instanceof AskingPage)
                MilkingApplication.getInstance().exitNoclear();
            else
                result = super.onKeyDown(keyCode, event);
        } else {
            // Non-back keys keep their normal behavior, and the superclass result is returned as
            // is.
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    //eventbus通用事件回调，空实现
    public void onEvent(Object o){ }


    /**
     * Opens the settings screen with "isForce" set to true. Only the active activity does this, so
     * each posted event starts the screen at most once from the foreground.
     */
    public void onEvent(OTAForceEvent event){
        if(isActive) {
            Intent intent = new Intent(this, MilkingSettingActivity.class);
            intent.putExtra("isForce", true);
            startActivity(intent);
        }
    }

    /**
     * Builds a charge summary from bleService's fields and shows it in a single-button alert, only
     * on the active activity.
     */
    public void onEvent(ChargeSuccessEvent event) {

        if(isActive) {
            // Stays "未知" when chargeTotalMl is null. Otherwise the balance is total minus used,
            // e.g. 1000 and 250 give "750".
            String rest_ml = "未知";
            if (MilkingApplication.getInstance().bleService.chargeTotalMl != null)
                rest_ml = "" + (MilkingApplication.getInstance().bleService.chargeTotalMl -
                        MilkingApplication.getInstance().bleService.chargeUsedMl);
            // chargeDueTime is multiplied by 1000 before building a Date, so it is read as seconds
            // and converted to the milliseconds Date expects.
            String msg = "本次充值：" +  MilkingApplication.getInstance().bleService.rechargeMl + "ml\n余量：" +
                    rest_ml + "ml\n到期时间：" + DateTimeUtils.getDateTime(
                    new Date(MilkingApplication.getInstance().bleService.chargeDueTime.longValue() * 1000L), "yyyy-MM-dd");
            // The button handler dismisses mDialog, which this showAlertDailog call has just set
            // to this alert.
            showAlertDailog("充值成功.", msg, getResources().getString(R.string.submit), new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mDialog.dismiss();
                }
            });
        }
    }

    /**
     * Background countdown thread started by showMilkingListDialog. It is interrupted on device
     * click, on handler decisions and in onDestroy.
     */
    Thread scanAutoConnectThread;
    /**
     * Receives the countdown ticks on the main thread: msg.what holds the seconds left. The
     * handler updates the tip text and, at 0, connects to the only listed device.
     */
    Handler scanAutoConnectHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Ticks that arrive after the list dialog has closed, or before the tip view exists,
            // are ignored.
            if (MilkingListDialog != null && MilkingListDialog.isShowing() && txt_auto_connect_tip != null) {
                // The countdown applies only when exactly one device is listed. A second device
                // arriving during the count hides the tip and stops the thread.
                if (devList != null && devList.size() == 1) {
                    txt_auto_connect_tip.setVisibility(View.VISIBLE);
                    txt_auto_connect_tip.setText((msg.what) + "秒后自动连接");
                    // Worked example: the thread posts 5, 4, 3, 2, 1, 0 one second apart. The tick
                    // with 0 connects to devList.get(0), closes the dialog and stops the thread.
                    if (msg.what <= 0 && MilkingListDialog.isShowing()) {
                        connectMilking(devList.get(0));
                        MilkingListDialog.dismiss();
                        scanAutoConnectThread.interrupt();
                    }
                } else {
                    // INVISIBLE keeps the tip's space, so the dialog size does not jump when the
                    // tip hides.
                    txt_auto_connect_tip.setVisibility(View.INVISIBLE);
                    scanAutoConnectThread.interrupt();
                }
            }
        }
    };

    /**
     * Starts a device scan, asking for coarse location first on API 23 and later, where BLE
     * scanning needs it. Granted or older devices go straight to the spinner and the scan.
     */
    public void scanMilking()
    {
        //Android 6.0及以上需先判断是否已授权定位权限
        if(Build.VERSION.SDK_INT>=23&&ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // Shows a long toast and then the system permission prompt immediately.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_COARSE_LOCATION)) {
                Toast.makeText(this, getResources().getString(R.string.permission_ble_location), Toast.LENGTH_LONG).show();
                ActivityCompat.requestPermissions(BaseActivity.this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, REQUEST_CODE_ACCESS_COARSE_LOCATION);
            } else if (!shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_COARSE_LOCATION)) {
                showAlertDailog("",
                        getResources().getString(R.string.permission_ble_location),
                        getResources().getString(R.string.ok),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ActivityCompat.requestPermissions(BaseActivity.this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, REQUEST_CODE_ACCESS_COARSE_LOCATION);
                                mDialog.dismiss();
                            }
                        });
            } else {
                ActivityCompat.requestPermissions(BaseActivity.this,
                        new String[]{Manifest.permission.ACCESS_COARSE_LOCATION},
                        REQUEST_CODE_ACCESS_COARSE_LOCATION);
            }
        }else{
            showLoading("正在扫描Milking...");
            // A scan already running is not restarted, and devList and bindedDevNum are kept, so
            // results from that scan keep collecting.
            if (!MilkingApplication.getInstance().bleService.isScannig) {
                bindedDevNum = 0;
                devList.clear();
                MilkingApplication.getInstance().bleService.scanLeDevice();
            }
        }
    }

    /**
     * Only the location request code is handled. A grant repeats the scanMilking start path, and a
     * denial or an empty result shows a warning toast.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode){
            case REQUEST_CODE_ACCESS_COARSE_LOCATION:
                // An empty grantResults array, such as from an interrupted request, counts as a
                // denial.
                if(grantResults.length>0&&grantResults[0]== PackageManager.PERMISSION_GRANTED){
                    showLoading("正在扫描Milking...");
                    if (!MilkingApplication.getInstance().bleService.isScannig) {
                        bindedDevNum = 0;
                        devList.clear();
                        MilkingApplication.getInstance().bleService.scanLeDevice();
                    }
                }else{
                    Toast.makeText(BaseActivity.this,
                            "拒绝开放权限，可能无法正常搜索蓝牙设备！",
                            Toast.LENGTH_LONG).show();
                }
                break;
        }
    }

    /**
     * Merges one scan result into devList. A known name only gets its signal strength refreshed. A
     * new device is marked bound if it matches a machine on the account, otherwise its alias is
     * fetched from the server. It then opens the list dialog once if requested, or refreshes the
     * adapter.
     */
    public void updateScanMilkings(IMDev dev) {
        boolean addflag = false;
        // Devices are matched by name; dev.name must not be null for equals to work.
        for (IMDev milkings : devList) {
            if (dev.name.equals(milkings.name)) {
                milkings.rssi = dev.rssi;
                addflag = true;
                break;
            }
        }
        if (!addflag) {
            // The account's machine list is matched by machineName when set, and by MAC address
            // only when the name is empty. The first match sets binded, copies a non-empty alias
            // and adds one to bindedDevNum.
            for(Machine machine : MilkingApplication.getInstance().machineList) {
                if(!TextUtils.isEmpty(machine.machineName)) {
                    if (machine.machineName.equals(dev.name)) {
                        dev.binded = true;
                        if (!TextUtils.isEmpty(machine.machineAlias))
                            dev.machineAlias = machine.machineAlias;
                        bindedDevNum++;
                        break;
                    }
                }
                else if(!TextUtils.isEmpty(machine.mac)) { //machineName为空时按mac匹配
                    // The MAC match compares against the device's adress field.
                    if (machine.mac.equals(dev.adress)) {
                        dev.binded = true;
                        if (!TextUtils.isEmpty(machine.machineAlias))
                            dev.machineAlias = machine.machineAlias;
                        bindedDevNum++;
                        break;
                    }
                }
            }
            // The alias request runs asynchronously. The device is added to the list at once and
            // shows its alias when the reply arrives.
            if(!dev.binded) getMachineAlias(dev);
            devList.add(dev);
        }

        // A scan request opens the dialog on the first device found. Later devices only refresh
        // the adapter while the dialog is open.
        if (scanClicked && (MilkingListDialog == null || !MilkingListDialog.isShowing())) {
            scanClicked = false;
            showMilkingListDialog();
        } else if(homeMilkingListAdapter != null){
            homeMilkingListAdapter.notifyDataSetChanged();
        }

    }

    /**
     * Posts the logged-in user's group and user tokens plus the device name as a UTF-8 JSON body,
     * and on an accepted reply stores the returned machineAlias on the same IMDev object held in
     * devList.
     */
    private void getMachineAlias(final IMDev dev) {
        JSONObject param = new JSONObject();
        param.put("groupId", MilkingApplication.getInstance().getLoginUser().groupId);
        param.put("groupToken", MilkingApplication.getInstance().getLoginUser().groupToken);
        param.put("userId", MilkingApplication.getInstance().getLoginUser().id);
        param.put("userToken", MilkingApplication.getInstance().getLoginUser().userToken);
        param.put("machineName", dev.name);
        // The common URL parameters are appended to the query string, and the JSON travels as the
        // request body.
        HttpUtil.post(
                this,
                "https://service.example/if/machine/getMachineAlias.htm?" + Common.getCommonUrlParam(),
                new StringEntity(JSON.toJSONString(param), "utf-8"),
                new AsyncHttpResponseHandler() {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          byte[] responseBody) {
                        String resMsg = new String(responseBody);
                        Log.d("getMachineAlias", "getCode : " + new String(responseBody));
                        HttpResult result = JSON.parseObject(resMsg, HttpResult.class);
                        // HttpResultParse decides whether the reply counts as success, and the
                        // alias is read only when it does.
                        if(HttpResultParse.parse(BaseActivity.this, result)){
                            // The IMDev instance is the one already in devList, so setting the
                            // alias here and notifying the adapter updates the visible row.
                            dev.machineAlias = result.data.getString("machineAlias");
                            if(homeMilkingListAdapter != null)
                                homeMilkingListAdapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          byte[] responseBody, Throwable error) {
                        // The application context is used for the toast.
                        Toast.makeText(
                                MilkingApplication.getInstance().getApplicationContext(),
                                getResources().getString(R.string.net_error),
                                Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Adapter for the device list dialog. It wraps devList itself and is refreshed by
     * updateScanMilkings and getMachineAlias.
     */
    HomeMilkingListAdapter homeMilkingListAdapter;
    /**
     * Builds a new device list dialog each time, wires close, rescan and row-click actions, then
     * starts the five-second auto-connect countdown unless one is already running.
     */
    public void showMilkingListDialog() {
        AnimationSet anim_dialog_in = (AnimationSet) OptAnimationLoader.loadAnimation(
                this, R.anim.dialog_in);
        View layout = getLayoutInflater().inflate(R.layout.dialog_home_milkings, null);

        FontManager.changeFonts((LinearLayout) layout);
        ListView listView = (ListView) layout.findViewById(R.id.listview);
        ImageView img_close = (ImageView) layout.findViewById(R.id.img_close);
        ImageView img_refresh = (ImageView) layout.findViewById(R.id.img_refresh);
        // Stored in a field so the countdown handler can update it from the main thread.
        txt_auto_connect_tip = (TextView) layout.findViewById(R.id.txt_auto_connect_tip);

        img_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MilkingListDialog.dismiss();
            }
        });

        img_refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rescans without clearing devList, so devices already found stay listed and new
                // ones are appended through updateScanMilkings.
                MilkingApplication.getInstance().bleService.scanLeDevice();
            }
        });

        // The adapter gets the live devList rather than a copy, so the list follows scan updates.
        homeMilkingListAdapter = new HomeMilkingListAdapter(this, devList);
        listView.setAdapter(homeMilkingListAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A manual choice connects at once and stops the countdown, so the auto-connect
                // cannot fire afterwards.
                connectMilking(homeMilkingListAdapter.getItem(position));
                MilkingListDialog.dismiss();
                if (scanAutoConnectThread != null && scanAutoConnectThread.isAlive())
                    scanAutoConnectThread.interrupt();
            }
        });

        // Unlike the picker and loading dialogs, this one is created anew on every call, replacing
        // the previous MilkingListDialog reference.
        MilkingListDialog = new AlertDialog.Builder(this, R.style.NobackDialog).create();
        MilkingListDialog.setCanceledOnTouchOutside(false);
        Window window = MilkingListDialog.getWindow();
        MilkingListDialog.show();
        layout.startAnimation(anim_dialog_in);
        window.setContentView(layout);
        window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        WindowManager.LayoutParams lp = MilkingListDialog.getWindow().getAttributes();
        lp.dimAmount = 0.55f;
        MilkingListDialog.getWindow().setAttributes(lp);
        MilkingListDialog.getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        //只扫描到一台设备时倒计时5秒后自动连接
        if (scanAutoConnectThread == null || !scanAutoConnectThread.isAlive()) {
            scanAutoConnectThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    // Countdown start in seconds. Each value is posted to scanAutoConnectHandler
                    // before a one-second sleep.
                    int i = 5;
                    // The loop watches the interrupt flag of the thread stored in the field.
                    // Interrupts come from this loop, the handler, a row click or onDestroy.
                    while (!scanAutoConnectThread.isInterrupted()) {
                        if (devList != null && devList.size() == 1) {
                            scanAutoConnectHandler.sendEmptyMessage(i);
                            try {
                                Thread.sleep(1000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                                // Catching InterruptedException clears the flag, so it is set
                                // again here; otherwise the while check would not see the
                                // interrupt and the loop would go on.
                                Thread.currentThread().interrupt();
                            }
                            // After the tick for 0 and its sleep, i drops to -1 and the thread
                            // stops itself.
                            if (--i < 0) scanAutoConnectThread.interrupt();
                        } else {
                            // With zero or several devices, one tick is still posted, so the
                            // handler can hide the tip, and then the thread stops.
                            scanAutoConnectHandler.sendEmptyMessage(i);
                            scanAutoConnectThread.interrupt();
                        }
                    }
                }
            });
            scanAutoConnectThread.start();
        }
    }

    /**
     * Shows the connecting spinner and hands the device to bleService. The spinner is closed
     * through dismissLoading, which is not called here.
     */
    public void connectMilking(IMDev dev) {
        showLoading("正在连接Milking...");
        MilkingApplication.getInstance().bleService.sn = dev.name;
        MilkingApplication.getInstance().bleService.name = dev.name;
        // Connects by the device address, with sn and name set to the device name first so
        // bleService has them while the connection runs.
        MilkingApplication.getInstance().bleService.connect(dev.adress, true);
    }

    /**
     * Returns the platform's content frame, the parent of whatever setContentView installs.
     * onCreate passes it to FontManager.
     */
    public ViewGroup getRootView() {
        return (ViewGroup) this.findViewById(android.R.id.content);
    }
}
