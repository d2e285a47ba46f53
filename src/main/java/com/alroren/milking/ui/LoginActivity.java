/*
 * Runs the app's first login screen. On creation it asks the update endpoint for the latest
 * version. If a newer APK exists it offers a download; otherwise it goes straight to the home page
 * when a logged-in user with babies is already present. The WeChat, QQ and Weibo buttons run a
 * two-step Umeng flow: first authorize, then fetch the profile, then pass the platform id,
 * nickname and avatar to LoginService. The server's User reply is stored on MilkingApplication and
 * decides between HomePage and the second registration page. Background work reports back through
 * the shared handler, whose message codes tie checkUpdate, the update dialog and the download
 * thread together.
 */
package com.alroren.milking.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alroren.milking.Common;
import com.alroren.milking.MilkingApplication;
import com.alroren.milking.R;
import com.alroren.milking.model.HttpResult;
import com.alroren.milking.model.UpdateInfo;
import com.alroren.milking.model.User;
import com.alroren.milking.model.eventpojo.LoginEvent;
import com.alroren.milking.model.eventpojo.RegistEvent;
import com.alroren.milking.net.HttpResultParse;
import com.alroren.milking.net.HttpUtil;
import com.alroren.milking.service.LoginService;
import com.alroren.milking.ui.Base.BaseActivity;
import com.alroren.milking.utils.FontManager;
import com.alroren.milking.utils.Network;
import com.alroren.milking.utils.SharedPrefs;
import com.alroren.milking.utils.Utils;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.UmengRegistrar;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import cz.msebera.android.httpclient.Header;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * Extends BaseActivity, which supplies showLoading, dismissLoading, showAlertDailog, mDialog, TAG
 * and getRootView as used here.
 */
public class LoginActivity extends BaseActivity {
	/**
	 * Social-login buttons; initView binds each one to its own Umeng platform.
	 */
	ImageView img_login_wx, img_login_wb, img_login_qq;
	TextView txt_tologin;
	Button btn_regist;
	LinearLayout ll_sns, ll_sns_login;
	/**
	 * Umeng entry point. It is set in onCreate after initView, which works because the listeners
	 * only read it when clicked.
	 */
	UMShareAPI mShareAPI;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		// initView must run after setContentView, since it looks up every view by id and would get
		// null before the layout exists.
		initView();
		// Applies the app font to the whole view tree once all views exist.
		FontManager.changeFonts(getRootView());
		if (SharedPrefs.getBoolean("isFirst", true)) {
			checkUpdate();
		} else {
			checkUpdate();
		}

		mShareAPI = UMShareAPI.get(this);
		// Stores the push registration id globally; every loginwithsns call in this screen sends
		// it along.
		MilkingApplication.deviceToken = UmengRegistrar.getRegistrationId(this);
	}

	/**
	 * Latest server version info. checkUpdate replaces it, the 101 dialog reads its tip and forced
	 * flag, and the download thread reads its URL, so all three depend on the same request having
	 * finished.
	 */
	UpdateInfo updateInfo;

	/**
	 * Created on the main thread, so handleMessage runs there; this is how the network callback
	 * and the download thread get UI work done. Code 101 opens the update dialog, 102 tries to
	 * enter the home page, and 104 reports a failed download.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 101) {
				showAlertDailog("是否更新新版本？\n" + updateInfo.android_tip, getResources().getString(R.string.cancel), getResources().getString(R.string.submit), new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// An android_forced of 0 lets the user dismiss the dialog and stay. Any
						// other value kills the process, so a forced update cannot be skipped.
						if (updateInfo.android_forced == 0) {
							mDialog.dismiss();
						} else {
							try {
								android.os.Process.killProcess(android.os.Process.myPid());
							} catch (Exception e) {
							}
						}

					}
				}, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Confirming starts the download.
						downLoadApk();
					}
				});

			} else if (msg.what == 102) {
				// Only a user already held by MilkingApplication with at least one baby skips
				// login. Otherwise, for example with a null user or an empty babyList, the login
				// screen simply stays.
				if (MilkingApplication.getInstance().getLoginUser() != null && MilkingApplication.getInstance().getLoginUser().babyList != null && MilkingApplication.getInstance().getLoginUser().babyList.size() > 0) {
					Intent intent = new Intent(LoginActivity.this, HomePage.class);
					startActivity(intent);
					finish();
				}
			} else if (msg.what == 103) {

			} else if (msg.what == 104) {
				Toast.makeText(LoginActivity.this, "下载安装包失败，请联系客服", Toast.LENGTH_SHORT).show();
			}
		}

		;
	};

	/**
	 * Without network the check is skipped and 102 is sent at once. Otherwise it posts to
	 * Common.URL_update and shows a loading indicator that onFinish closes. It sends 101 when the
	 * server's version is newer and 102 when it is not. If HttpResultParse.parse rejects the
	 * reply, no message is sent and the screen stays put. A request failure shows the
	 * network-error toast and still sends 102.
	 */
	public void checkUpdate() {
		if (!Network.isNetworkAvailable(getApplicationContext())) {
			handler.sendEmptyMessage(102);
		} else {
			showLoading("检测版本...");
			// Replaced before the request so a value from an earlier check is not reused.
			updateInfo = new UpdateInfo();
			HttpUtil.post(Common.URL_update, new AsyncHttpResponseHandler() {

				@Override
				public void onSuccess(int i, Header[] headers, byte[] bytes) {
					String obj = new String(bytes);
					Log.d(TAG, "getUpdateInfo, obj=" + obj);
					if (obj != null) {
						// 解析返回的数据
						HttpResult result = JSON.parseObject(obj, HttpResult.class);
						if (HttpResultParse.parse(LoginActivity.this, result)) {
							// The data payload is serialized back to JSON and parsed again to map
							// it onto UpdateInfo.
							updateInfo = JSON.parseObject(result.data.toJSONString(), UpdateInfo.class);
							if (isNewVersion(updateInfo.android_version)) {
								handler.sendEmptyMessage(101);
							} else {
								handler.sendEmptyMessage(102);
							}
						}
					}
				}

				@Override
				public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
					Toast.makeText(MilkingApplication.getInstance().getApplicationContext(), MilkingApplication.getInstance().getResources().getString(R.string.net_error), Toast.LENGTH_SHORT).show();
					handler.sendEmptyMessage(102);
				}

				@Override
				public void onFinish() {
					dismissLoading(0);
				}
			});
		}
	}

	/**
	 * Compares the first three dot-separated numbers, major then minor then patch, against
	 * MilkingApplication.curVersion, and returns true only when the server's version is strictly
	 * higher. For example, "2.1.0" against "2.0.9" has equal majors and minor 1 > 0, so it is
	 * true. "2.0.9" against "2.1.0" is false, and equal versions give false. Both strings need at
	 * least three numeric parts, or the indexing or parseInt throws. Parts beyond the third are
	 * ignored.
	 */
	private boolean isNewVersion(String newVersion) {
		// split takes a regex, so the dot must be escaped; a plain "." would match every
		// character.
		String version_new_array[] = newVersion.split("\\.");
		String version_now_array[] = MilkingApplication.getInstance().curVersion.split("\\.");
		if (Integer.parseInt(version_new_array[0]) > Integer.parseInt(version_now_array[0])
				|| (Integer.parseInt(version_new_array[0]) == Integer.parseInt(version_now_array[0])
				&& (Integer.parseInt(version_new_array[1]) > Integer.parseInt(version_now_array[1])
				|| (Integer.parseInt(version_new_array[1]) == Integer.parseInt(version_now_array[1])
				&& Integer.parseInt(version_new_array[2]) > Integer.parseInt(version_now_array[2]))))) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Streams the file at path into Common.RootDir/updata.apk, replacing any earlier copy, and
	 * feeds the byte count to the progress dialog. Returns null when external storage is not
	 * mounted. It blocks the caller's thread, which is why downLoadApk calls it from a worker
	 * thread.
	 */
	public File getFileFromServer(String path, ProgressDialog pd) throws Exception {
		// 如果相等的话表示当前的sdcard挂载在手机上并且是可用的
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			URL url = new URL(path);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			InputStream is = null;
			FileOutputStream fos = null;
			try {
				conn.setConnectTimeout(5000);
				// 获取到文件的大小
				pd.setMax(conn.getContentLength());
				is = conn.getInputStream();
				// Creates the target directory first; otherwise FileOutputStream fails when the
				// directory is missing.
				new File(Common.RootDir).mkdirs();
				File file = new File(Common.RootDir, "updata.apk");
				fos = new FileOutputStream(file);
				BufferedInputStream bis = new BufferedInputStream(is);
				byte[] buffer = new byte[1024];
				int len;
				int total = 0;
				// Copies in chunks of up to 1024 bytes and adds each chunk's length to total, so
				// progress grows from 0 up to the content length.
				while ((len = bis.read(buffer)) != -1) {
					fos.write(buffer, 0, len);
					total += len;
					// 获取当前下载量
					pd.setProgress(total);
				}
				return file;
			} finally {
				try {
					if (fos != null) {
						fos.close();
					}
				} finally {
					try {
						if (is != null) {
							is.close();
						}
					} finally {
						conn.disconnect();
					}
				}
			}
		} else {
			return null;
		}
	}

	/**
	 * Shows a horizontal progress dialog, then downloads and installs on a new thread so the UI
	 * thread stays free. Any exception dismisses the dialog and sends 104, so the failure toast
	 * appears on the UI thread.
	 */
	protected void downLoadApk() {
		final ProgressDialog pd;    //进度条对话框
		pd = new ProgressDialog(this);
		pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		pd.setMessage("正在下载更新");
		pd.show();
		new Thread() {
			@Override
			public void run() {
				try {
					File file = getFileFromServer(updateInfo.android_url, pd);
					// Waits three seconds after the download finishes before launching the
					// installer.
					sleep(3000);
					installApk(file);
					pd.dismiss(); //结束掉进度条对话框
				} catch (Exception e) {
					pd.dismiss();
					handler.sendEmptyMessage(104);
					e.printStackTrace();
				}
			}
		}.start();
	}

	//安装apk
	protected void installApk(File file) {
		// Hands the file to the system package installer through an ACTION_VIEW intent with the
		// APK MIME type.
		Intent intent = new Intent();
		//执行动作
		intent.setAction(Intent.ACTION_VIEW);
		//执行的数据类型
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		startActivity(intent);
	}

	// 初始化视图
	public void initView() {
		// Each social button follows the same pattern. It logs an analytics event, shows loading
		// and authorizes with doOauthVerify. On success it requests the profile with
		// getPlatformInfo and passes it to the matching login method. An error or cancel at either
		// step only closes the loading indicator.
		img_login_wx = (ImageView) findViewById(R.id.loginwithwx);
		img_login_wx.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Analytics failures are caught and printed so they never block the login that
				// follows.
				try {
					MobclickAgent.onEvent(LoginActivity.this, "login_wx");
				} catch (Exception e) {
					e.printStackTrace();
				}
				showLoading("正在登陆...");
				final SHARE_MEDIA platform = SHARE_MEDIA.WEIXIN;
				mShareAPI.doOauthVerify(LoginActivity.this, platform, new UMAuthListener() {
					@Override
					public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
						//         获取资料
						mShareAPI.getPlatformInfo(LoginActivity.this, platform, new UMAuthListener() {
							@Override
							public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
								// The WeChat profile keys are openid, nickname and headimgurl, and
								// the nickname goes through Utils.removeNonBmpUnicode before it is
								// sent. A missing key makes toString throw on null.
								loginwx(map.get("openid").toString(),
										Utils.removeNonBmpUnicode(map.get("nickname").toString()),
										map.get("headimgurl").toString());
							}

							@Override
							public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
								dismissLoading(1);
							}

							@Override
							public void onCancel(SHARE_MEDIA share_media, int i) {
								dismissLoading(1);
							}
						});
					}

					@Override
					public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
						dismissLoading(1);
					}

					@Override
					public void onCancel(SHARE_MEDIA share_media, int i) {
						dismissLoading(1);
					}
				});
			}
		});

		img_login_qq = (ImageView) findViewById(R.id.loginwithqq);
		img_login_qq.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					MobclickAgent.onEvent(LoginActivity.this, "login_qq");
				} catch (Exception e) {
					e.printStackTrace();
				}
				showLoading("正在登陆...");
				final SHARE_MEDIA platform = SHARE_MEDIA.QQ;
				mShareAPI.doOauthVerify(LoginActivity.this, platform, new UMAuthListener() {
					@Override
					public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
						//         获取资料
						mShareAPI.getPlatformInfo(LoginActivity.this, platform, new UMAuthListener() {
							@Override
							public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
								// QQ uses openid with screen_name and profile_image_url.
								loginqq(map.get("openid").toString(),
										Utils.removeNonBmpUnicode(map.get("screen_name").toString()),
										map.get("profile_image_url").toString());
							}

							@Override
							public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
								dismissLoading(1);
							}

							@Override
							public void onCancel(SHARE_MEDIA share_media, int i) {
								dismissLoading(1);
							}
						});
					}

					@Override
					public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
						dismissLoading(1);
					}

					@Override
					public void onCancel(SHARE_MEDIA share_media, int i) {
						dismissLoading(1);
					}
				});
			}
		});

		img_login_wb = (ImageView) findViewById(R.id.loginwithwb);
		img_login_wb.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					MobclickAgent.onEvent(LoginActivity.this, "login_wb");
				} catch (Exception e) {
					e.printStackTrace();
				}
				showLoading("正在登陆...");
				final SHARE_MEDIA platform = SHARE_MEDIA.SINA;
				mShareAPI.doOauthVerify(LoginActivity.this, platform, new UMAuthListener() {
					@Override
					public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
						//         获取资料
						mShareAPI.getPlatformInfo(LoginActivity.this, platform, new UMAuthListener() {
							@Override
							public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
								// Weibo's identifier comes from uid rather than openid, paired
								// with screen_name and profile_image_url.
								loginwb(map.get("uid").toString(),
										Utils.removeNonBmpUnicode(map.get("screen_name").toString()),
										map.get("profile_image_url").toString());
							}

							@Override
							public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
								dismissLoading(1);
							}

							@Override
							public void onCancel(SHARE_MEDIA share_media, int i) {
								dismissLoading(1);
							}
						});
					}

					@Override
					public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
						dismissLoading(1);
					}

					@Override
					public void onCancel(SHARE_MEDIA share_media, int i) {
						dismissLoading(1);
					}
				});
			}
		});


		txt_tologin = (TextView) findViewById(R.id.tologin);
		txt_tologin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					MobclickAgent.onEvent(LoginActivity.this, "login_name");
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Opens the account-name login screen without finishing this one, so back returns
				// here.
				Intent intent = new Intent(LoginActivity.this, Login2Activity.class);
				startActivity(intent);
			}
		});
		btn_regist = (Button) findViewById(R.id.btn_regist);
		btn_regist.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					MobclickAgent.onEvent(LoginActivity.this, "register");
				} catch (Exception e) {
					e.printStackTrace();
				}
				Intent intent = new Intent(LoginActivity.this, RegistActivity.class);
				startActivity(intent);
			}
		});

		ll_sns_login = (LinearLayout) findViewById(R.id.ll_sns_login);
		ll_sns = (LinearLayout) findViewById(R.id.ll_sns);
		// Tapping the SNS entry reveals the social-button panel; this listener only shows it and
		// never hides it.
		ll_sns_login.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				ll_sns.setVisibility(View.VISIBLE);
			}
		});
	}

	/**
	 * Finishes this screen when a LoginEvent is delivered, so it is not left behind a completed
	 * login.
	 */
	public void onEvent(LoginEvent event) {
		finish();
	}

	/**
	 * Finishes this screen in the same way when a RegistEvent is delivered.
	 */
	public void onEvent(RegistEvent event) {
		finish();
	}

	// 微信登录成功后调用
	void loginwx(String openid, String nickname, String picurl) {
		// Sends platform code 1 for WeChat, with the device token; the sibling methods send 2 for
		// Weibo and 3 for QQ. On an accepted reply the User is stored globally. A user with at
		// least one baby goes to HomePage and this screen finishes; otherwise Regist2Activity
		// opens on top of this screen.
		LoginService loginService = new LoginService(this);
		loginService.loginwithsns(openid, 1, nickname, picurl, MilkingApplication.deviceToken, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int i, Header[] headers, byte[] bytes) {
				Log.d(TAG, "loginUser : " + i);
				HttpResult result = JSON.parseObject(new String(bytes), HttpResult.class);
				// HttpResultParse.parse decides whether the reply is usable; when it returns false
				// nothing else happens here.
				if (HttpResultParse.parse(LoginActivity.this, result)) {
					// 保存个人信息
					User loginUser = JSON.parseObject(result.data.toJSONString(), User.class);
					if (loginUser != null) {
						MilkingApplication.getInstance().setLoginUser(loginUser);

						// 跳转到HomePage
						if (MilkingApplication.getInstance().getLoginUser().babyList != null && MilkingApplication.getInstance().getLoginUser().babyList.size() > 0) {
							MilkingApplication.getInstance().setLoginUser(loginUser);
							Intent intent = new Intent(LoginActivity.this, HomePage.class);
							startActivity(intent);
							finish();
						} else {
							// 跳转到注册第二页
							Intent intent = new Intent(LoginActivity.this, Regist2Activity.class);
							startActivity(intent);
						}
					}
				}
			}

			@Override
			public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
				Toast.makeText(MilkingApplication.getInstance().getApplicationContext(), MilkingApplication.getInstance().getResources().getString(R.string.net_error), Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onFinish() {
				dismissLoading(1);
				// onFinish runs after either success or failure, so the WeChat authorization is
				// removed after every attempt.
				logout(SHARE_MEDIA.WEIXIN);
			}
		});
	}

	// 微博登录成功后调用
	void loginwb(String openid, String nickname, String picurl) {
		// Follows the same flow as loginwx with platform code 2; its onFinish only closes the
		// loading indicator.
		LoginService loginService = new LoginService(this);
		loginService.loginwithsns(openid, 2, nickname, picurl, MilkingApplication.deviceToken, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int i, Header[] headers, byte[] bytes) {
				Log.d(TAG, "loginUser : " + i);
				HttpResult result = JSON.parseObject(new String(bytes), HttpResult.class);
				if (HttpResultParse.parse(LoginActivity.this, result)) {
					// 保存个人信息
					User loginUser = JSON.parseObject(result.data.toJSONString(), User.class);
					if (loginUser != null) {
						MilkingApplication.getInstance().setLoginUser(loginUser);
						// 跳转到HomePage
						if (MilkingApplication.getInstance().getLoginUser().babyList != null && MilkingApplication.getInstance().getLoginUser().babyList.size() > 0) {
							MilkingApplication.getInstance().setLoginUser(loginUser);
							Intent intent = new Intent(LoginActivity.this, HomePage.class);
							startActivity(intent);
							finish();
						} else {
							// 跳转到注册第二页
							Intent intent = new Intent(LoginActivity.this, Regist2Activity.class);
							startActivity(intent);
						}
					}
				}
			}

			@Override
			public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
				Toast.makeText(MilkingApplication.getInstance().getApplicationContext(), MilkingApplication.getInstance().getResources().getString(R.string.net_error), Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onFinish() {
				dismissLoading(1);
			}
		});
	}

	// QQ登录成功后调用
	void loginqq(String openid, String nickname, String picurl) {
		// Follows the same flow with platform code 3, and like WeChat it removes the QQ
		// authorization when the request ends.
		LoginService loginService = new LoginService(this);
		loginService.loginwithsns(openid, 3, nickname, picurl, MilkingApplication.deviceToken, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int i, Header[] headers, byte[] bytes) {
				Log.d(TAG, "loginUser : " + i);
				HttpResult result = JSON.parseObject(new String(bytes), HttpResult.class);
				if (HttpResultParse.parse(LoginActivity.this, result)) {
					// 保存个人信息
					User loginUser = JSON.parseObject(result.data.toJSONString(), User.class);
					if (loginUser != null) {
						MilkingApplication.getInstance().setLoginUser(loginUser);
						// 跳转到HomePage
						if (MilkingApplication.getInstance().getLoginUser().babyList != null && MilkingApplication.getInstance().getLoginUser().babyList.size() > 0) {
							MilkingApplication.getInstance().setLoginUser(loginUser);
							Intent intent = new Intent(LoginActivity.this, HomePage.class);
							startActivity(intent);
							finish();
						} else {
							// 跳转到注册第二页
							Intent intent = new Intent(LoginActivity.this, Regist2Activity.class);
							startActivity(intent);
						}
					}
				}
			}

			@Override
			public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
				Toast.makeText(MilkingApplication.getInstance().getApplicationContext(), MilkingApplication.getInstance().getResources().getString(R.string.net_error), Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onFinish() {
				dismissLoading(1);
				logout(SHARE_MEDIA.QQ);
			}
		});
	}

	/**
	 * Deletes the stored Umeng authorization for the given platform. All three result callbacks
	 * are empty, so the outcome is not checked.
	 */
	void logout(SHARE_MEDIA platform) {
		mShareAPI.deleteOauth(this, platform, new UMAuthListener() {
			@Override
			public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {

			}

			@Override
			public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {

			}

			@Override
			public void onCancel(SHARE_MEDIA share_media, int i) {

			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwards activity results to UMShareAPI, which needs them to complete the authorization
		// screens it launched.
		mShareAPI.onActivityResult(requestCode, resultCode, data);
	}
}
