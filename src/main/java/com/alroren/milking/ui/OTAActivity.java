/*
 * Screen for a firmware update over Bluetooth LE. It shows the version reported by bleService
 * beside the one in OTAManager.otaInfo, and on a button tap it downloads the image on a worker
 * thread and calls OTAManager.startOta. The worker thread and the two onEvent methods reach the UI
 * only through handler messages: 3 resets the progress bar to the data length, 1 shows a failure
 * toast, and 2 opens the end dialog. Closing that dialog with its button or with back disconnects
 * bleService.
 */
package com.alroren.milking.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationSet;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.OptAnimationLoader;

import com.alroren.milking.MilkingApplication;
import com.alroren.milking.R;
import com.alroren.milking.ble.OTA.OTAManager;
import com.alroren.milking.model.eventpojo.OTAEndEvent;
import com.alroren.milking.model.eventpojo.OTAEvent;
import com.alroren.milking.ui.Base.BaseActivity;
import com.alroren.milking.utils.FontManager;

public class OTAActivity extends BaseActivity {

    TextView txt_softversion_milking_now;

    TextView txt_softversion_milking_new;

    TextView btn_ota;
    ProgressBar progressBar_ota;

    private Toolbar toolbar;

    TextView title_toolbar;

    public OTAEndDialog otaEndDialog;

    /**
     * The handler is built with the activity, on the main thread, so handleMessage runs there and
     * can touch views sent from the worker thread.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 3:
                    // The bar's maximum is the byte length of the downloaded data, and it starts
                    // at zero.
                    progressBar_ota.setMax(OTAManager.getOtaData().length);
                    progressBar_ota.setProgress(0);
                    break;
                case 1:
                    Toast.makeText(OTAActivity.this, "固件下载失败，请检查网络后重试。", Toast.LENGTH_SHORT).show();
                    break;
                case 2:
                    showOtaEndDialog();

                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ota);

        findViews();
        initView();
        // Fonts are applied after initView, so the texts it sets are already in place.
        FontManager.changeFonts(getRootView());
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void findViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        title_toolbar = (TextView) findViewById(R.id.toolbar_title);
        txt_softversion_milking_now = (TextView) findViewById(R.id.txt_softversion_milking_now);
        txt_softversion_milking_new = (TextView) findViewById(R.id.txt_softversion_milking_new);
        btn_ota = (TextView) findViewById(R.id.btn_ota);
        progressBar_ota = (ProgressBar) findViewById(R.id.prograssbar_ota);
    }

    private void initView() {
        //toolbar
        setSupportActionBar(toolbar);
        // The default title is hidden; title_toolbar shows the screen title instead.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        title_toolbar.setText("固件升级");
        title_toolbar.setTextColor(getResources().getColor(R.color.font_color_a));
        toolbar.setBackgroundColor(getResources().getColor(R.color.bg_color_1));
        toolbar.setNavigationIcon(R.mipmap.icon_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //OTA
        txt_softversion_milking_new.setText(OTAManager.otaInfo.softVersion);
        txt_softversion_milking_now.setText(MilkingApplication.getInstance().bleService.SoftWare_Version);
        btn_ota.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Starts the download with the URL and values held in OTAManager.otaInfo.
                ota(OTAManager.otaInfo.otaUrl, OTAManager.otaInfo.instructLength, OTAManager.otaInfo.addressOffset);
            }
        });

    }

    private void ota(final String otaUrl, final int size, final String addr) {
        new Thread() {
            public void run() {
                try {
                    // A download exception sends message 1 and returns, so startOta is never
                    // reached.
                    OTAManager.getOtaFromServer(otaUrl);
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(1);
                    return;
                }
                // Data that is still null after the download is treated as a failed download as
                // well.
                if (OTAManager.getOtaData() == null) {
                    handler.sendEmptyMessage(1);
                } else {
                    // Message 3 is queued before startOta so that the progress bar is reset to the
                    // data length.
                    handler.sendEmptyMessage(3);
                    OTAManager.startOta();
                }
            }

        }.start();
    }


    public void onEvent(OTAEvent mEvent) {
        switch (mEvent.state) {
            case 0:
                handler.sendEmptyMessage(0);
                break;
        }
    }

    /**
     * The end of the update is routed through the handler, so the dialog is built on the main
     * thread.
     */
    public void onEvent(OTAEndEvent mEvent) {
        handler.sendEmptyMessage(2);
    }

    private void showOtaEndDialog() {
        AnimationSet anim_dialog_in = (AnimationSet) OptAnimationLoader.loadAnimation(this, R.anim.dialog_in);
        View layout = getLayoutInflater().inflate(R.layout.dialog, null);
        TextView msgView = (TextView) layout.findViewById(R.id.tv);
        TextView btn0 = (TextView) layout.findViewById(R.id.btn_0);
        final TextView btn1 = (TextView) layout.findViewById(R.id.btn_1);
        msgView.setText("OTA升级结束，请重新连接Milking。");
        // Hiding btn_0 leaves a single confirm button.
        btn0.setVisibility(View.GONE);
        btn1.setText(getResources().getString(R.string.submit));
        btn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                otaEndDialog.dismiss();
                MilkingApplication.getInstance().bleService.disconnect();
            }
        });

        otaEndDialog = new OTAEndDialog(OTAActivity.this, R.style.NobackDialog);
        // Back does the same as the button (dismiss, then disconnect) and returns true so that the
        // key goes no further.
        otaEndDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    otaEndDialog.dismiss();
                    MilkingApplication.getInstance().bleService.disconnect();
                    return true;
                } else {
                    return false;
                }
            }
        });
        otaEndDialog.setCanceledOnTouchOutside(false);
        // The window content is set after show(), so the custom layout replaces the content that
        // AlertDialog installs while it is being shown.
        otaEndDialog.show();
        layout.startAnimation(anim_dialog_in);
        Window window = otaEndDialog.getWindow();
        window.setContentView(layout);
        window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        WindowManager.LayoutParams lp = otaEndDialog.getWindow().getAttributes();
        // Dims the screen behind the dialog to 0.55.
        lp.dimAmount = 0.55f;
        otaEndDialog.getWindow().setAttributes(lp);
        otaEndDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }


    /**
     * Plain AlertDialog subclass; showOtaEndDialog uses only the theme constructor.
     */
    private class OTAEndDialog extends AlertDialog{

        protected OTAEndDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
            super(context, cancelable, cancelListener);
        }

        protected OTAEndDialog(Context context, int themeResId) {
            super(context, themeResId);
        }

        protected OTAEndDialog(Context context) {
            super(context);
        }
    }


}
