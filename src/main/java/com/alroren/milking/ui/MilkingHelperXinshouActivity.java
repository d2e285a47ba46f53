/*
 * Provides a help screen for new users. It has four tabs, and each one selects an installation
 * video and a preview image. It also has contact actions: copy an account id, save a bundled QR
 * image to storage, or open the dialer. A further entry opens KaijizhidaoActivity. The field
 * url_video is shared state: tabCheck writes it, and onClick reads it when the preview image is
 * tapped to start VideoPlayerActivity. Since initView preselects the Shuixiang tab, url_video
 * already holds a video address before the user can tap anything. ButterKnife.bind must run before
 * initView, because every @BindView field is null until then.
 */
package com.alroren.milking.ui;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alroren.milking.Common;
import com.alroren.milking.R;
import com.alroren.milking.model.eventpojo.MilkingWelcomeEvent;
import com.alroren.milking.ui.Base.BaseActivity;
import com.alroren.milking.utils.FontManager;
import com.umeng.analytics.MobclickAgent;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 新手帮助
 */
public class MilkingHelperXinshouActivity extends BaseActivity{
    /**
     * Holds the most recently built contact dialog. The dialog's close button dismisses whatever
     * this field refers to at the moment of the click.
     */
    private Dialog WXDialog;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.toolbar_title)
    TextView toolbarTitle;
    @BindView(R.id.img_wx_kefu)
    ImageView imgWxKefu;
    @BindView(R.id.img_tel_kefu)
    ImageView imgTelKefu;
    @BindView(R.id.img_shuixiang)
    ImageView imgShuixiang;
    @BindView(R.id.txt_shuixiang)
    TextView txtShuixiang;
    @BindView(R.id.ll_shuixiang)
    LinearLayout llShuixiang;
    @BindView(R.id.txt_fentong)
    TextView txtFentong;
    @BindView(R.id.img_fentong)
    ImageView imgFentong;
    @BindView(R.id.ll_fentong)
    LinearLayout llFentong;
    @BindView(R.id.txt_hunhecang)
    TextView txtHunhecang;
    @BindView(R.id.img_hunhecang)
    ImageView imgHunhecang;
    @BindView(R.id.ll_hunhecang)
    LinearLayout llHunhecang;
    @BindView(R.id.txt_mianban)
    TextView txtMianban;
    @BindView(R.id.img_mianban)
    ImageView imgMianban;
    @BindView(R.id.ll_mianban)
    LinearLayout llMianban;
    @BindView(R.id.img_anzhuang)
    ImageView imgAnzhuang;
    @BindView(R.id.txt_meizhoubizuo)
    TextView txtMeizhoubizuo;
    @BindView(R.id.ll_kaijizhidao)
    LinearLayout llKaijizhidao;
    @BindView(R.id.imageView2)
    ImageView imageView2;

    /**
     * The video address for the currently selected tab. It is overwritten on every tabCheck call
     * with index 0 to 3, and sent as the "url" extra when the preview image is tapped.
     */
    String url_video;
    /**
     * Each video address is built once per activity instance. The host comes from the "video.host"
     * system property or the built-in default, and the four addresses differ only in file name.
     */
    final String video_fentong="http://" + System.getProperty("video.host", "203.0.113.10:8080") + "/anzhuang-fentong.MP4";
    final String video_hunhecang="http://" + System.getProperty("video.host", "203.0.113.10:8080") + "/anzhuang-hunhecang.MP4";
    final String video_shuixiang="http://" + System.getProperty("video.host", "203.0.113.10:8080") + "/anzhuang-shuixiang.MP4";
    final String video_mianban="http://" + System.getProperty("video.host", "203.0.113.10:8080") + "/anzhuang-mianban.MP4";

    /**
     * Tab indices compared in tabCheck. An index outside 0 to 3 resets all four tabs to the plain
     * style and leaves url_video and imgAnzhuang unchanged.
     */
    private final int Shuixiang_Checked=0;
    private final int Fentong_Checked=1;
    private final int Hunhecang_Checked=2;
    private final int Mianban_Checked=3;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_helper_xinshou);
        ButterKnife.bind(this);
        initView();

        FontManager.changeFonts(getRootView());
    }

    private void initView() {
        setSupportActionBar(toolbar);
        // getSupportActionBar returns the toolbar just installed by setSupportActionBar. Its own
        // title is hidden so that toolbarTitle shows the text instead.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbarTitle.setText(getResources().getString(R.string.helper_title_new1));
        toolbarTitle.setTextColor(getResources().getColor(R.color.font_color_b));
        toolbar.setBackgroundColor(getResources().getColor(R.color.bg_color_1));
        toolbar.setNavigationIcon(R.mipmap.icon_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Selecting a tab here means url_video and the preview image are set before the first
        // click arrives.
        tabCheck(Shuixiang_Checked);

        // Html.fromHtml turns markup in the string resource into styled text, so tags are rendered
        // rather than shown literally.
        txtMeizhoubizuo.setText(Html.fromHtml(getResources().getString(R.string.richangweihu_hint4)));
    }

    /**
     * Each of the four blocks independently highlights or resets its own tab, so an index from 0
     * to 3 leaves exactly one tab highlighted. For example, tabCheck(2) resets Shuixiang, Fentong
     * and Mianban. It then highlights Hunhecang, sets url_video to video_hunhecang and shows
     * live_hunhecang in imgAnzhuang.
     */
    private void tabCheck(int checked_index){
        if(checked_index==Shuixiang_Checked){//水箱被选中
            url_video = video_shuixiang;
            llShuixiang.setBackgroundResource(R.drawable.tab_button_checked);
            imgShuixiang.setImageResource(R.mipmap.icon_anzhuang_shuixiang_checked);
            txtShuixiang.setTextColor(getResources().getColor(R.color.font_color_a));
            imgAnzhuang.setImageResource(R.mipmap.live_shuixiang);
        }else{
            llShuixiang.setBackgroundResource(R.drawable.tab_button);
            imgShuixiang.setImageResource(R.mipmap.icon_anzhuang_shuixiang);
            txtShuixiang.setTextColor(getResources().getColor(R.color.font_color_4));
        }
        if(checked_index==Fentong_Checked){//奶塔被选中
            url_video = video_fentong;
            llFentong.setBackgroundResource(R.drawable.tab_button_checked);
            imgFentong.setImageResource(R.mipmap.icon_anzhuang_fentong_checked);
            txtFentong.setTextColor(getResources().getColor(R.color.font_color_a));
            imgAnzhuang.setImageResource(R.mipmap.live_fentong);
        }else{
            llFentong.setBackgroundResource(R.drawable.tab_button);
            imgFentong.setImageResource(R.mipmap.icon_anzhuang_fentong);
            txtFentong.setTextColor(getResources().getColor(R.color.font_color_4));
        }
        if(checked_index==Hunhecang_Checked){//混合舱被选中
            url_video = video_hunhecang;
            llHunhecang.setBackgroundResource(R.drawable.tab_button_checked);
            imgHunhecang.setImageResource(R.mipmap.icon_anzhuang_hunhecang_checked);
            txtHunhecang.setTextColor(getResources().getColor(R.color.font_color_a));
            imgAnzhuang.setImageResource(R.mipmap.live_hunhecang);
        }else{
            llHunhecang.setBackgroundResource(R.drawable.tab_button);
            imgHunhecang.setImageResource(R.mipmap.icon_anzhuang_hunhecang);
            txtHunhecang.setTextColor(getResources().getColor(R.color.font_color_4));
        }
        if(checked_index==Mianban_Checked){//面板被选中
            url_video = video_mianban;
            llMianban.setBackgroundResource(R.drawable.tab_button_checked);
            imgMianban.setImageResource(R.mipmap.icon_anzhuang_mianban_checked);
            txtMianban.setTextColor(getResources().getColor(R.color.font_color_a));
            imgAnzhuang.setImageResource(R.mipmap.live_mianban);
        }else{
            llMianban.setBackgroundResource(R.drawable.tab_button);
            imgMianban.setImageResource(R.mipmap.icon_anzhuang_mianban);
            txtMianban.setTextColor(getResources().getColor(R.color.font_color_4));
        }
    }

    /**
     * ButterKnife sends clicks on every listed id to this method. For each tab, its container,
     * icon and label all call tabCheck with the same index, so a tap anywhere on the tab selects
     * it.
     */
    @OnClick({R.id.img_wx_kefu, R.id.img_tel_kefu,R.id.ll_shuixiang,
            R.id.img_shuixiang, R.id.txt_shuixiang, R.id.ll_fentong, R.id.img_fentong, R.id.txt_fentong,
            R.id.ll_hunhecang, R.id.img_hunhecang, R.id.txt_hunhecang, R.id.ll_mianban, R.id.img_mianban,
            R.id.txt_mianban, R.id.img_anzhuang,R.id.ll_kaijizhidao})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_wx_kefu:
                //微信
                try {
                    MobclickAgent.onEvent(this, "event_109");
                }catch (Exception e){
                    e.printStackTrace();
                }
                showWXDialog();
                break;
            case R.id.img_tel_kefu:
                //电话
                try {
                    MobclickAgent.onEvent(this, "event_112");
                }catch (Exception e){
                    e.printStackTrace();
                }
                // The first listener only closes the confirm dialog. The second closes it and then
                // opens the dialer with the number filled in.
                showAlertDailog("要拨打示例客服热线么？", "400-0000-000",
                        getResources().getString(R.string.cancel), getResources().getString(R.string.submit),
                        new View.OnClickListener(){
                            @Override
                            public void onClick(View v) {
                                mDialog.dismiss();
                            }
                        },
                        new View.OnClickListener(){
                            @Override
                            public void onClick(View v) {
                                mDialog.dismiss();
                                // ACTION_DIAL only opens the dialer with the number entered; the
                                // user still has to place the call, so no call permission is
                                // involved.
                                Intent intent_tel=new Intent(Intent.ACTION_DIAL);
                                Uri data=Uri.parse("tel:"+"4000000000");
                                intent_tel.setData(data);
                                startActivity(intent_tel);
                            }
                        });
                break;
            case R.id.img_shuixiang://选水箱
                tabCheck(Shuixiang_Checked);
                break;
            case R.id.txt_shuixiang://选水箱
                tabCheck(Shuixiang_Checked);
                break;
            case R.id.ll_shuixiang:
                tabCheck(Shuixiang_Checked);
                break;
            case R.id.img_fentong://选奶塔
                tabCheck(Fentong_Checked);
                break;
            case R.id.txt_fentong://选奶塔
                tabCheck(Fentong_Checked);
                break;
            case R.id.ll_fentong:
                tabCheck(Fentong_Checked);
                break;
            case R.id.img_hunhecang:
                tabCheck(Hunhecang_Checked);
                break;
            case R.id.txt_hunhecang:
                tabCheck(Hunhecang_Checked);
                break;
            case R.id.ll_hunhecang:
                tabCheck(Hunhecang_Checked);
                break;
            case R.id.img_mianban:
                tabCheck(Mianban_Checked);
                break;
            case R.id.txt_mianban:
                tabCheck(Mianban_Checked);
                break;
            case R.id.ll_mianban:
                tabCheck(Mianban_Checked);
                break;
            // Starts the player with whatever video the last tabCheck selected.
            case R.id.img_anzhuang:
                Intent intent_video = new Intent(this, VideoPlayerActivity.class);
                intent_video.putExtra("url",url_video);
                startActivity(intent_video);
                break;
            case R.id.ll_kaijizhidao:
                try {
                    MobclickAgent.onEvent(this, "event_108");
                }catch (Exception e){
                    e.printStackTrace();
                }
                Intent intent1=new Intent(this,KaijizhidaoActivity.class);
                // Passes isClicked=true as an extra for the receiving screen to read.
                intent1.putExtra("isClicked",true);
                startActivity(intent1);
                break;


        }
    }

    /**
     * Inflates a fresh dialog_wx layout on every call and wires its copy, save and close controls.
     * It then builds an AlertDialog that a touch outside cannot cancel, shows it, and sizes and
     * dims its window.
     */
    private void showWXDialog() {
        View layout = getLayoutInflater().inflate(R.layout.dialog_wx, null);
        Button btn_fuzhi= (Button)layout.findViewById(R.id.btn_fuzhi);
        Button btn_fuzhi1= (Button)layout.findViewById(R.id.btn_fuzhi1);

        ImageView img_close= (ImageView)layout.findViewById(R.id.img_close);
        btn_fuzhi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //复制微信号
                try {
                    MobclickAgent.onEvent(MilkingHelperXinshouActivity.this, "event_110");
                }catch (Exception e){
                    e.printStackTrace();
                }
                ClipboardManager myClipboard;
                myClipboard = (ClipboardManager)getSystemService(CLIPBOARD_SERVICE);
                String text;
                // Copies a fixed account id as plain text labelled "text", replacing the current
                // primary clip.
                text = "example_wx_01";
                ClipData myClip;
                myClip = ClipData.newPlainText("text", text);
                myClipboard.setPrimaryClip(myClip);
                Toast.makeText(MilkingHelperXinshouActivity.this, "复制成功！", Toast.LENGTH_LONG).show();

            }
        });
        btn_fuzhi1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    MobclickAgent.onEvent(MilkingHelperXinshouActivity.this, "event_111");
                }catch (Exception e){
                    e.printStackTrace();
                }
                // Saving the QR image happens on the UI thread inside this click handler.
                wxerweimatoLocal();//保存二维码到本地
            }
        });


        img_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WXDialog.dismiss();
            }
        });
        FontManager.changeFonts((LinearLayout)layout);
        // NobackDialog is the theme passed to the builder, and it supplies the dialog window's
        // styling.
        WXDialog = new AlertDialog.Builder(this, R.style.NobackDialog).create();
        WXDialog.setCanceledOnTouchOutside(false);
        Window window = WXDialog.getWindow();
        WXDialog.show();
        // AlertDialog installs its own content when it is first shown, so the custom layout is set
        // after show() to replace it rather than be replaced by it.
        window.setContentView(layout);
        // 设置窗口的大小
        window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        WindowManager.LayoutParams lp = WXDialog.getWindow().getAttributes();
        // With FLAG_DIM_BEHIND set, 0.55 darkens the screen behind the dialog to roughly half
        // brightness. The value must lie between 0 (no dim) and 1 (black).
        lp.dimAmount=0.55f;
        WXDialog.getWindow().setAttributes(lp);
        WXDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

    /**
     * 保存二维码到本地
     */
    public void wxerweimatoLocal() {
        // Writes the bundled erweima_wx image to alrorenWX.jpg under Common.RootDir as an
        // 80-quality JPEG, then toasts success or failure. The cast requires the resource to
        // decode as a BitmapDrawable.
        BitmapDrawable d = (BitmapDrawable) getResources().getDrawable(R.mipmap.erweima_wx);
        Bitmap bitmap = d.getBitmap();//从图片得到一个Bitmap.baitmap就是可以存图片的
        if (bitmap != null) {
            File file = new File(Common.RootDir);
            // mkdirs also creates any missing parent folders of RootDir.
            if (!file.exists()) {
                try {
                    file.mkdirs();
                } catch (Exception e) {
                    Toast.makeText(this, "保存失败！", Toast.LENGTH_LONG).show();
                }
            }
            // The file name is fixed and FileOutputStream truncates an existing file, so each save
            // overwrites the previous copy.
            File myCaptureFile = new File(Common.RootDir+"/alrorenWX.jpg");//在RootDir路径下创建ingmengWX.jpg文件
            if (!myCaptureFile.exists()) {
                try {
                    myCaptureFile.createNewFile();
                } catch (Exception e) {
                    Toast.makeText(this, "保存失败！", Toast.LENGTH_LONG).show();
                }
            }
            BufferedOutputStream bos = null;
            try {
                bos = new BufferedOutputStream(new FileOutputStream(myCaptureFile));
                // Quality ranges from 0 to 100, and 80 trades some detail for a smaller file.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, bos);//压缩图片并保存
                bos.flush();
                bos.close();
                Toast.makeText(this, "保存成功！", Toast.LENGTH_LONG).show();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                Toast.makeText(this, "保存失败！", Toast.LENGTH_LONG).show();
            } catch (IOException e) {
                e.printStackTrace();
                Toast.makeText(this, "保存失败！", Toast.LENGTH_LONG).show();
            } finally {
                // Runs whether or not the try block finished, so the stream is also closed when
                // compress or flush throws before the close inside the try.
                if (bos != null) {
                    try {
                        bos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Finishes this screen whenever it is invoked with a MilkingWelcomeEvent. The event's contents
     * are ignored.
     */
    public void onEvent(MilkingWelcomeEvent event) {//关闭页面
        finish();
    }

}
