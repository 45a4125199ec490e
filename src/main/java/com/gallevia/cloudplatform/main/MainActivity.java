/*
 * Hosts the app's five-tab main screen, a pager of five fragments kept in step with five radio
 * buttons, plus the startup work around it. On creation it reads push extras to open an order
 * detail screen and requests permissions; granting storage starts a version check. When a client
 * code is saved, it logs in again with the saved credentials. A successful login stores the user,
 * opens a WebSocket built from the user's client id, notifies the home and "my" fragments through
 * their handlers, and logs in to the video SDK. Socket messages and public tab-switch calls go
 * through mMainHandler so that UI work runs on the main thread.
 */
package com.gallevia.cloudplatform.main;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.RadioButton;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.gallevia.cloudplatform.Application;
import com.gallevia.cloudplatform.BaseFragmentActivity;
import com.gallevia.cloudplatform.R;
import com.gallevia.cloudplatform.common.callback.OnMainNewIntentCallback;
import com.gallevia.cloudplatform.common.callback.OnMainOrderNewIntentCallback;
import com.gallevia.cloudplatform.common.constant.ProjectConstant;
import com.gallevia.cloudplatform.common.log.ShowLogger;
import com.gallevia.cloudplatform.common.network.HttpCallBack;
import com.gallevia.cloudplatform.common.network.HttpTask;
import com.gallevia.cloudplatform.common.network.NetAvailable;
import com.gallevia.cloudplatform.common.network.ServerUrlEnum;
import com.gallevia.cloudplatform.common.util.ScreenUtils;
import com.gallevia.cloudplatform.common.util.UserSingleton;
import com.gallevia.cloudplatform.common.utility.JsonUtility;
import com.gallevia.cloudplatform.common.utility.SharedPreferencesUtil;
import com.gallevia.cloudplatform.common.utility.ToastUtility;
import com.gallevia.cloudplatform.doctor.bean.Therapy;
import com.gallevia.cloudplatform.location.LocationService;
import com.gallevia.cloudplatform.main.adapter.FragmentViewPagerAdapter;
import com.gallevia.cloudplatform.main.bean.SysUser;
import com.gallevia.cloudplatform.main.fragment.DoctorHomeFragment;
import com.gallevia.cloudplatform.main.fragment.HomeFragment;
import com.gallevia.cloudplatform.main.fragment.MyFragment;
import com.gallevia.cloudplatform.main.fragment.PersonalFragment;
import com.gallevia.cloudplatform.main.fragment.VideoFragment;
import com.gallevia.cloudplatform.meeting.tool.MD5Util;
import com.gallevia.cloudplatform.order.OrderDeatilActivity;
import com.gallevia.cloudplatform.pay.InnerUtils;
import com.gallevia.cloudplatform.update.bean.Version;
import com.gallevia.cloudplatform.view.CustomViewPager;
import com.qualerex.cloudroomvideosdk.QualerexVideoMgr;
import com.qualerex.cloudroomvideosdk.QualerexVideoSDK;
import com.qualerex.cloudroomvideosdk.model.LoginDat;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Permission;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import okio.ByteString;

import org.xwalk.core.XWalkActivityDelegate;
import org.xwalk.core.XWalkDialogManager;


public class MainActivity extends BaseFragmentActivity implements OnClickListener{

	/**
	 * Page indices 0 to 4 follow the order in which initView adds the fragments. TAB_FIRST and
	 * TAB_SECOND are also the message codes that mMainHandler turns into tab switches.
	 */
	public static final int TAB_FIRST = 0;
	public static final int TAB_SECOND = 1;
	public static final int TAB_THIRD = 2;
	public static final int TAB_FOURTH = 3;
	public static final int TAB_FIVE = 4;
	private CustomViewPager mViewPager;
	private FragmentViewPagerAdapter mPagerAdapter;
	private RadioButton rdoBtnFirst;
	private RadioButton rdoBtnSecond;
	private RadioButton rdoBtnThird;
	private RadioButton rdoBtnFourth;
	private RadioButton rdoBtnFive;
	private HomeFragment mHomeFragment;
	private PersonalFragment mPersonalFragment;
	private VideoFragment mVideoFragment;
	private MyFragment myFragment;
	private Handler mVersionHandler = null;
	private AlertDialog mVersionAlert;
	private Handler mMainHandler = null;
	/**
	 * Order id delivered through the launch intent's "ucode" extra. When it is non-empty, onCreate
	 * opens a detail screen for it.
	 */
	private String mUcode = null;
	/**
	 * Only the trimmed value "1" sends the pushed id straight to the medicine order screen. Any
	 * other value goes through the order lookup in getMeetingId.
	 */
	private String mHadZhongYao = null;
	/**
	 * Installed versionCode, read in onCreate. It stays 0 if the package lookup throws, and
	 * getVersion compares the server version against it.
	 */
	private int localVersion = 0;
	/**
	 * File name in the external storage root that update() hands to the package installer.
	 */
	public static final String DOWNLOAD_NAME = "bnytUpdate";
	/**
	 * Index of the selected tab, written only by resetFocus.
	 */
	private int currentPage = 0;

	private XWalkActivityDelegate mActivityDelegate;

	private OnMainNewIntentCallback onMainNewIntentCallback;

	private OnMainOrderNewIntentCallback onMainOrderNewIntentCallback;
	private DoctorHomeFragment mDoctorFragment = null;

	/**
	 * List order fixes the page index of each fragment: home 0, doctor 1, personal 2, video 3, my
	 * 4.
	 */
	public List<Fragment> fragments = new ArrayList<>();

	/**
	 * Set right after newWebSocket and set again in onOpen. closeWebSocket closes it when it is
	 * non-null.
	 */
	private WebSocket mLoginWebSocket = null;
	private EchoWebSocketListener mEchoListener = null;
	private OkHttpClient mOkClient = null;
	/**
	 * True once webSocketConnect has run. It is false again after initLogin or closeWebSocket.
	 */
	public boolean isLogin = false;

	public void setOnMainNewIntentCallback(OnMainNewIntentCallback onMainNewIntentCallback) {
		this.onMainNewIntentCallback = onMainNewIntentCallback;
	}

	public void setOnMainOrderNewIntentCallback(OnMainOrderNewIntentCallback onMainOrderNewIntentCallback) {
		this.onMainOrderNewIntentCallback = onMainOrderNewIntentCallback;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// These two runnables are the delegate's outcome hooks. Failure finishes the activity, and
		// success tells the fragments that the runtime is ready.
		Runnable cancelCommand = new Runnable() {
			@Override
			public void run() {
				onXWalkFailed();
			}
		};
		Runnable completeCommand = new Runnable() {
			@Override
			public void run() {
				onXWalkReady();
			}
		};

		mActivityDelegate = new XWalkActivityDelegate(this, cancelCommand, completeCommand);

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// The layout is set before super.onCreate. initView resolves every view with findViewById,
		// so it needs the layout in place.
		setContentView(R.layout.activity_main);
 		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		if (intent != null) {
			mUcode = intent.getStringExtra("ucode");
			mHadZhongYao = intent.getStringExtra("hadzhongyao");
		}
		// Registers this instance with the Application. Code holding the Application can then
		// reach this activity, for example to call webSocketConnect or the tab-switch methods.
		Application.getInstance().setMainActivity(MainActivity.this);

		// Created on the main thread, so messages posted from OkHttp's socket threads are handled
		// on the UI thread. Message 0 checks the second button and shows page 1. Message 1 checks
		// the third button and shows page 2. Message 3 runs processOtherPathLogin.
		mMainHandler = new Handler() {
			@Override
			public void handleMessage(Message message) {
				switch (message.what) {
				case TAB_FIRST:
					resetFocus(false, true, false, false, false);
					mViewPager.setCurrentItem(1);
					break;

				case TAB_SECOND:
					resetFocus(false, false, true, false, false);
					mViewPager.setCurrentItem(2);
					break;

				case 3:
					Application.getInstance().processOtherPathLogin();
					break;

				default:
					break;
				}
			}
		};

		// A pushed order id opens a detail screen at once, before the permission requests and the
		// login below.
		if (mUcode != null && mUcode.length() > 0) {
			Log.e("DDD", "推送来的id:" + mUcode);
			if (mHadZhongYao != null && mHadZhongYao.trim().equals("1")) {
				Intent intentInner = new Intent(this, XYY_MedicineOrderDetailActivity.class);
				intentInner.putExtra("id", mUcode);
				startActivity(intentInner);
			} else {
				getMeetingId(this, mUcode);
			}
		}

		// getVersion runs only from the storage grant callback, so the update check is skipped
		// when storage is denied. A denial opens the app settings prompt instead.
		AndPermission.with(this)
				.permission(Permission.Group.STORAGE)
				.onGranted(new Action() {
					@Override
					public void onAction(List<String> permissions) {
						getVersion();
					}
				})
				.onDenied(new Action() {
					@Override
					public void onAction(List<String> permissions) {
						InnerUtils.goAppDetailSettingIntent(MainActivity.this,
								"读写权限被拒绝，会影响功能的正常使用，请先设置",false);
					}
				})
				.start();

		// Camera, microphone and location are requested together. A grant needs no action, and a
		// denial sends the user to the app settings prompt.
		AndPermission.with(this)
				.permission(Permission.Group.CAMERA, Permission.Group.MICROPHONE, Permission.Group.LOCATION)
				.onGranted(new Action() {
					@Override
					public void onAction(List<String> permissions) {
					}
				})
				.onDenied(new Action() {
					@Override
					public void onAction(List<String> permissions) {
						InnerUtils.goAppDetailSettingIntent(MainActivity.this,
								"摄像头、录音或位置权限未被授权，会影响功能的正常使用，请先设置",false);
					}
				})
				.start();

		// Message 0 launches the installer through update(). Every other code is ignored.
		mVersionHandler = new Handler() {
			@Override
			public void handleMessage(Message message) {
				switch (message.what) {
				case 0:
					update();
					break;

				default:
					break;
				}
			}
		};

		// The installed versionCode becomes localVersion. A lookup failure is only printed, which
		// leaves localVersion at 0.
		try {
			PackageInfo info = getPackageManager().getPackageInfo(
					getPackageName(), 0);
			localVersion = info.versionCode;
		} catch (Exception e1) {
			e1.printStackTrace();
		}

        initLogin();

	}

	/**
	 * Resets the login flag and ScreenUtils.isActive, then logs in only when a non-empty "ucode"
	 * is saved. Without one, push is stopped; webSocketConnect resumes it after a later login.
	 */
	private void initLogin() {
		isLogin = false;
		ScreenUtils.isActive = 0;

		if (!TextUtils.isEmpty(SharedPreferencesUtil.get(mContext, "ucode"))) {
			login();
		}
		else{
			JPushInterface.stopPush(Application.getInstance().getApplicationContext());
		}
	}

	/**
	 * Only logs the coordinates of the given Location.
	 */
	private void getBaseLocation(Location location) {
		Log.e("DDD", "已存在经纬值 ： lat:" + location.getLatitude() + "  lon:" + location.getLongitude());
	}

	/**
	 * Posts the saved client id and token with the order id, then chooses the screen from the
	 * returned Therapy's type. Type "0" opens the order detail screen with orderId and type "0".
	 * Type "3" opens the medicine order screen with id. Any other type opens OrderDeatilActivity
	 * with id, type and the whole Therapy serialized under "push_order_detail". Parse errors are
	 * caught and printed.
	 */
	private void getMeetingId(final Context context, final String ucode) {
		map = new HashMap<>();
		map.put("clientId", SharedPreferencesUtil.get(context, "ucode"));
		map.put("token", SharedPreferencesUtil.get(context, "token"));
		map.put("orderId", ucode);
		httpTask.excutePosetRequest(ServerUrlEnum.GET_DOCTOR_ORDER_DEATIL, map, false, new HttpCallBack() {
			@Override
			public void callAll() {

			}

			@Override
			public void callSuccess(String result) {
				try {
					JSONObject json = JSON.parseObject(result);
					String data = json.getString("info");
					Therapy mTherapy = JsonUtility.fromBean(data, Therapy.class);
					if (mTherapy != null && mTherapy.getType() != null && mTherapy.getType().equals("0")) {
						Intent intent = new Intent(context, XYYZ_OrderDetailActivity.class);
						intent.putExtra("orderId", mTherapy.getOrderId());
						intent.putExtra("type", "0");
						context.startActivity(intent);
					} else if (mTherapy != null && mTherapy.getType() != null && mTherapy.getType().equals("3")) {
						Intent intent = new Intent(context, XYY_MedicineOrderDetailActivity.class);
						intent.putExtra("id", mTherapy.getOrderId());
						context.startActivity(intent);
					} else {
						Intent intent = new Intent(context, OrderDeatilActivity.class);
						intent.putExtra("id", mTherapy.getOrderId());
						intent.putExtra("type", mTherapy.getType());
						Bundle bundle = new Bundle();
						bundle.putSerializable("push_order_detail", mTherapy);
						intent.putExtras(bundle);
						context.startActivity(intent);

					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		Log.e("DDD","****************onNewIntent");
	}

	@Override
	protected void initView() {

		Log.e("DDD","****************initView");

		mViewPager = (CustomViewPager) findViewById(R.id.viewpager);
		mViewPager.setScanScroll(false);
		// The support ViewPager raises a limit below 1 to 1, so each neighbouring page is still
		// kept.
		mViewPager.setOffscreenPageLimit(0);
		rdoBtnFirst = (RadioButton) findViewById(R.id.rdoBtn_first);
		rdoBtnSecond = (RadioButton) findViewById(R.id.rdoBtn_second);
		rdoBtnThird = (RadioButton) findViewById(R.id.rdoBtn_third);
		rdoBtnFourth = (RadioButton) findViewById(R.id.rdoBtn_fourth);
		rdoBtnFive = (RadioButton) findViewById(R.id.rdoBtn_five);

		mHomeFragment = new HomeFragment();
		mDoctorFragment = new DoctorHomeFragment();
		mPersonalFragment = new PersonalFragment();
		mVideoFragment = new VideoFragment();
		myFragment = new MyFragment();
		fragments.add(mHomeFragment);
		fragments.add(mDoctorFragment);
		fragments.add(mPersonalFragment);
		fragments.add(mVideoFragment);
		fragments.add(myFragment);

		// The adapter receives the fragment list in page order, matching the button cases in
		// onClick and onPageSelected.
		mPagerAdapter = new FragmentViewPagerAdapter(getSupportFragmentManager(), mViewPager, fragments);

	}

	@Override
	protected void initInstance() {
	}

	@Override
	protected void initData() {
	}

	@Override
	protected void initListener() {
		rdoBtnFirst.setOnClickListener(MainActivity.this);
		rdoBtnSecond.setOnClickListener(MainActivity.this);
		rdoBtnThird.setOnClickListener(MainActivity.this);
		rdoBtnFourth.setOnClickListener(MainActivity.this);
		rdoBtnFive.setOnClickListener(MainActivity.this);

		// Keeps the buttons in sync when the page changes from code. Selecting page 0 also hides
		// the home fragment's pull header.
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int i, float v, int i2) {

			}

			@Override
			public void onPageSelected(int i) {
				switch (i) {
				case 0:
					resetFocus(true, false, false, false, false);
					if (mHomeFragment != null)
                        mHomeFragment.hiddenPullHead();
					break;
				case 1:
					resetFocus(false, true, false, false, false);
					break;
				case 2:
					resetFocus(false, false, true, false, false);
					break;
				case 3:
					resetFocus(false, false, false, true, false);
					break;
				case 4:
					resetFocus(false, false, false, false, true);
					break;
				default:
					break;
				}
			}

			@Override
			public void onPageScrollStateChanged(int i) {
			}
		});
	}


	/**
	 * Checks exactly the buttons whose flags are true. When several flags are true, the last true
	 * one decides currentPage; when all are false, currentPage keeps its old value. Every caller
	 * passes a single true flag.
	 */
	private void resetFocus(boolean first, boolean second, boolean third, boolean fourth, boolean five) {

		if (first) {
			currentPage = 0;
		}
		if (second) {
			currentPage = 1;
		}
		if (third) {
			currentPage = 2;
		}
		if (fourth) {
			currentPage = 3;
		}
		if (five) {
			currentPage = 4;
		}
		rdoBtnFirst.setChecked(first);
		rdoBtnSecond.setChecked(second);
		rdoBtnThird.setChecked(third);
		rdoBtnFourth.setChecked(fourth);
		rdoBtnFive.setChecked(five);
	}

	@Override
	public void onClick(View v) {
		// Each button checks itself, shows its page, and may refresh its fragment. For pages 2 and
		// 3, checkNetWork runs first. With no network it shows its dialog and returns false, and
		// the fragment gets setXWalkFailed instead of checkItems.
		switch (v.getId()) {
		case R.id.rdoBtn_first:
			resetFocus(true, false, false, false, false);
			mViewPager.setCurrentItem(0);
			break;
		case R.id.rdoBtn_second:
			resetFocus(false, true, false, false, false);
			mViewPager.setCurrentItem(1);
			if(mDoctorFragment != null)
				mDoctorFragment.checkItems();
			break;
		case R.id.rdoBtn_third:

			resetFocus(false, false, true, false, false);
			mViewPager.setCurrentItem(2);
			if(checkNetWork()) {
				if (mPersonalFragment != null)
					mPersonalFragment.checkItems();
			}
			else
				mPersonalFragment.setXWalkFailed();
			break;
		case R.id.rdoBtn_fourth:
			resetFocus(false, false, false, true, false);
			mViewPager.setCurrentItem(3);
			if(checkNetWork()) {
				if (mVideoFragment != null)
					mVideoFragment.checkItems();
			}
			else
				mVideoFragment.setXWalkFailed();
			break;
		case R.id.rdoBtn_five:
			resetFocus(false, false, false, false, true);
			mViewPager.setCurrentItem(4);
			break;
		default:
			break;
		}
	}


	/**
	 * Goes through mMainHandler, so it is safe to call from any thread. It selects page 1 with the
	 * second button checked.
	 */
	public void chouseDoctorHome(){
		mMainHandler.sendEmptyMessage(TAB_FIRST);
	}

	/**
	 * Same pattern as chouseDoctorHome, but it selects page 2 with the third button checked.
	 */
	public void chousePersionPuck(){
		mMainHandler.sendEmptyMessage(TAB_SECOND);
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back never reaches super. It only feeds the double-press exit in ToQuitTheApp, and false
		// is returned.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			ToQuitTheApp();
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * Set by the first back press and cleared by mHandler 3000 ms later.
	 */
	private boolean isExit = false;
	Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			isExit = false;
		}
	};

	/**
	 * The first press shows the exit tip and arms a 3-second window. For example, a second press 2
	 * s later closes the socket and quits, while a press after 4 s starts the window again.
	 */
	private void ToQuitTheApp(){
		if(isExit){
			closeWebSocket();
			quitApp();
		}else{
			isExit = true;
			ToastUtility.showToast(mContext, getString(R.string.exit_tips));
			mHandler.sendEmptyMessageDelayed(0, 3000);
		}
	}

	/**
	 * Posts the device and type fields and reads the "info" object as a Version. A blank
	 * sysVersioin is ignored, and an unparsable one leaves serverVersion at 0. For example,
	 * localVersion 12 against "13" with a non-blank sysUrl shows the alert, while "12" or "abc"
	 * shows nothing.
	 */
	private void getVersion() {

		HashMap<String, Object> requestParams = new HashMap<String, Object>();
		requestParams.put("dviceType", "android");
		requestParams.put("type", "3");
		httpTask.excutePosetRequest(ServerUrlEnum.GET_VERSION, requestParams,
				false, new HttpCallBack() {

					@Override
					public void callAll() {

					}

					@Override
					public void callSuccess(String result) {
						Log.e("DDD", "***versoin :" + result);
						int serverVersion = 0;
						JSONObject obj = JSON.parseObject(result);
						if (obj.get("info") != null) {
							Version mVersion = JsonUtility.fromBean(obj.getString("info"), Version.class);
							if (mVersion != null) {
								if (mVersion.getSysVersioin() != null
										&& mVersion.getSysVersioin().trim()
												.length() > 0) {
									try {
										serverVersion = Integer.parseInt(mVersion
												.getSysVersioin());
									} catch (Exception e) {
									}
									if (localVersion < serverVersion) {
										if (mVersion.getSysUrl() != null
												&& mVersion.getSysUrl().trim()
														.length() > 0) {

											String ur = mVersion.getSysUrl();
											showVersionAlert(ur, serverVersion);
										}

									}
								}
							}
						}
					}
				});

	}

	/**
	 * The dialog is kept in mVersionAlert from builder.show(). Both buttons can be pressed only
	 * after show returns, so they can dismiss it through the field. Update also opens the download
	 * URL.
	 */
	private void showVersionAlert(final String url, final int version) {
		AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
		builder.setTitle("温馨提示");
		View view = getLayoutInflater().inflate(R.layout.alert_version_update,
				null);
		View cancel = view.findViewById(R.id.version_cancel);
		View update = view.findViewById(R.id.version_update);
		builder.setView(view);
		update.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (mVersionAlert != null)
					mVersionAlert.dismiss();
				showVersionDownLoad(url);
			}
		});
		cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (mVersionAlert != null)
					mVersionAlert.dismiss();
			}

		});
		mVersionAlert = builder.show();

	}

	/**
	 * Hands the URL to any app that can view it, usually a browser. If no app can, the exception
	 * is caught and printed.
	 */
	private void showVersionDownLoad(String url) {

		try {
			Intent intent = new Intent();
			intent.setAction("android.intent.action.VIEW");
			Uri content_url = Uri.parse(url);
			intent.setData(content_url);
			startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Opens the file DOWNLOAD_NAME in the external storage root with the APK MIME type, so the
	 * system installer is offered.
	 */
	private void update() {

		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(Environment
				.getExternalStorageDirectory(), DOWNLOAD_NAME)),
				"application/vnd.android.package-archive");
		startActivity(intent);

	}

	@Override
	protected void onResume() {
		super.onResume();
		ShowLogger.e("HomeActivity", "onResume");
		// A saved "city" means a location was already stored, so no new fix is requested.
		// Otherwise, the shared location service starts with mListener registered.
		if (!TextUtils.isEmpty(SharedPreferencesUtil.get(mContext,"city"))) {
			SharedPreferencesUtil.get(mContext,"cityId");
		} else {
			locationService = Application.getInstance().locationService;
			locationService.registerListener(mListener);
			locationService.setLocationOption(locationService.getDefaultLocationClientOption());
			locationService.start();

		}
		// The delegate's onResume drives the Crosswalk runtime initialisation, which ends in
		// onXWalkReady or onXWalkFailed.
		mActivityDelegate.onResume();

		checkNetWork();

	}

	/**
	 * Returns false and shows an alert whose OK button only closes it when no internet is
	 * available. onResume and two tab clicks call it, so the alert can appear each time.
	 */
	private boolean checkNetWork() {

		if (!NetAvailable.isInternetAvailable(this)) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("温馨提示");
			builder.setMessage("当前网络不可用，请检查网络状态");
			builder.setPositiveButton("确定",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					});
			builder.show();
			return false;

		}
		return true;
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();

	}
	@Override
	public void finish() {
		super.finish();
		closeWebSocket();

	}

	/**
	 * Called by the delegate's complete runnable. Fragments not yet created are skipped.
	 */
	public void onXWalkReady() {

		if(mHomeFragment != null)
			mHomeFragment.processReadeyWalk();

		if(mPersonalFragment != null)
			mPersonalFragment.processReadeyWalk();

		if(mVideoFragment != null)
			mVideoFragment.processReadeyWalk();

	}

	public void onXWalkFailed() {
		finish();
	}

	protected XWalkDialogManager getDialogManager() {
		return mActivityDelegate.getDialogManager();
	}

	public boolean isXWalkReady() {
		return mActivityDelegate.isXWalkReady();
	}

	public boolean isSharedMode() {
		return mActivityDelegate.isSharedMode();
	}

	public boolean isDownloadMode() {
		return mActivityDelegate.isDownloadMode();
	}


	/**
	 * On grant, the home fragment starts its meeting through goMeeting. On denial, the settings
	 * prompt is shown.
	 */
	public void requestVidoPermission(){

		AndPermission.with(this)
				.permission(Permission.Group.CAMERA, Permission.Group.MICROPHONE)
				.onGranted(new Action() {
					@Override
					public void onAction(List<String> permissions) {
						mHomeFragment.goMeeting();
					}
				})
				.onDenied(new Action() {
					@Override
					public void onAction(List<String> permissions) {
						InnerUtils.goAppDetailSettingIntent(MainActivity.this,
								"音视频或录音权限被拒绝，会影响功能的正常使用，请先设置",false);
					}
				})
				.start();
	}

	private LocationService locationService;
	/**
	 * Acts only on a fix with a country. It stops the service after that first fix and saves the
	 * address fields, so a later onResume sees "city" and skips locating.
	 */
	private BDLocationListener mListener = new BDLocationListener() {
		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location.getCountry() != null) {
				if (location.getCountry() != null) {
					String province = location.getProvince();
					String city = location.getCity();
					String district = location.getDistrict();
					double lng = location.getLongitude();
					double lat = location.getLatitude();
					locationService.stop();
					saveAddress(province, city, district, lng, lat);
				} else {
					locationService.stop();
				}
			}
		}
	};

	@Override
	public void onPause() {
		// Unregisters and stops location while paused. onResume registers again if no city is
		// saved.
		if(locationService != null) {
			locationService.unregisterListener(mListener);
			locationService.stop();
		}
		super.onPause();
	}

	/**
	 * Stores the province, city, district and both coordinates as strings. The coordinates become
	 * decimal strings through String.valueOf.
	 */
	private void saveAddress(final String province, final String city, final String district, double lng, double lat) {
		Log.e("DDD","********定位结果:"+province+city+district+" log:"+lng+" lat:"+lat);
		SharedPreferencesUtil.save(mContext, "province", province);
		SharedPreferencesUtil.save(mContext, "city", city);
		SharedPreferencesUtil.save(mContext, "district", district);
		SharedPreferencesUtil.save(mContext, "lat", String.valueOf(lat));
		SharedPreferencesUtil.save(mContext, "lng", String.valueOf(lng));
	}

	/**
	 * Resumes push, opens the socket only for a non-blank clientId, and sets isLogin either way.
	 * It then tells MyFragment that login succeeded through a LOGIN_SUCCESS message on its
	 * handler.
	 */
	public void webSocketConnect(String clientId){
		JPushInterface.onResume(Application.getInstance().getApplicationContext());
		if(clientId != null && clientId.trim().length() > 0)
	        webSocketConnectTwo(clientId);
		isLogin = true;
		if(myFragment != null) {
			Message message = myFragment.handler.obtainMessage();
			message.what = ProjectConstant.LOGIN_SUCCESS;
			myFragment.handler.sendMessage(message);
		}
	}

	private void webSocketConnectTwo(String clientId){
		// the session host; the system property cloudplatform.socket (e.g. the stand-in server) replaces it
		String temURL = System.getProperty("cloudplatform.socket", "https://service.example:8443/webservice");
		String tempUrl = null;
		String startTemp = null;
		// Map the http(s) scheme of the host to the matching ws(s) scheme
		if (temURL.startsWith("http://")) {
			startTemp = "http://";
			tempUrl = "ws://"
					+ temURL.substring(temURL.indexOf(startTemp)
							+ startTemp.length());
			tempUrl += "/ScadaSocket/" + clientId ;
		} else if (temURL.startsWith("https://")) {
			startTemp = "https://";
			tempUrl = "wss://"
					+ temURL.substring(temURL.indexOf(startTemp)
							+ startTemp.length());
			tempUrl += "/ScadaSocket/" + clientId ;
		}

		if (tempUrl != null && tempUrl.trim().length() > 0) {

			Log.e("DDD", "WebSocket 链接地址:" + tempUrl);
			mEchoListener = new EchoWebSocketListener();

			Request request = new Request.Builder().url(tempUrl).build();

			// Each connect builds a new client.
			mOkClient = new OkHttpClient();
			mLoginWebSocket = mOkClient.newWebSocket(request, mEchoListener);

			// Shutting down the dispatcher's executor lets the already-submitted connect run but
			// refuses any later call on this client.
			mOkClient.dispatcher().executorService().shutdown();
		}
	}

	/**
	 * Sends close code 1000, the normal closure status in the WebSocket standard. Exceptions are
	 * caught and printed.
	 */
	public void closeWebSocket(){
		try {
			isLogin = false;
			if (mLoginWebSocket != null) {
				mLoginWebSocket.close(1000, "bye");
			}
			OkHttpClient mOkClient = this.mOkClient;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * User type "2" or "3" logs in with the saved "wxOpenId" or "qqOpenId" and returns early if
	 * that id is blank. Any other type posts the saved phone and password. Both paths save the
	 * user and token, connect the socket, notify the home fragment, and log in to the video SDK
	 * unless the Application reports that this already succeeded. A failure clears the saved user.
	 */
	private void login() {
		final String userType = SharedPreferencesUtil.get(mContext,"userType");
		if (userType != null &&  (userType.equals("2") || userType.equals("3"))) {
			HashMap<String, Object> map = new HashMap<>();
			if (userType.equals("2")) {
				String wxID = SharedPreferencesUtil.get(mContext, "userTypeWx");
				if (wxID == null || wxID.trim().length() <= 0) {
					return;
				}
				map.put("wxOpenId", wxID);
			}
			else{
				String qqID = SharedPreferencesUtil.get(mContext, "userTypeQQ");
				if (qqID == null || qqID.trim().length() <= 0) {
					return;
				}
				map.put("qqOpenId", qqID);
			}
			new HttpTask(mContext).excutePosetRequest(ServerUrlEnum.QUERY_WXQQ_LOGIN, map, false, new HttpCallBack() {

				@Override
				public void callAll() {

				}

				@Override
				public void callSuccess(String result) {
					if (result != null && result.length() > 0) {
						Log.e("DDD", "********LOGIN_result received");
						JSONObject object = JSON.parseObject(result);
						SysUser mUser = JsonUtility.fromBean(result, "info", SysUser.class);
						String token = JsonUtility.fromString(result, "token");
						// A response without a user object stops here, so nothing is saved and the
						// socket is not opened.
						if (mUser == null) {
							return;
						}
						// Copies the open id from the response into the matching ui field for the
						// login type.
						mUser.setUi_userType(userType);
						if(userType.equals("2")) {
							mUser.setUi_weixinOpenId(mUser.getWxOpenId());
						}
						if(userType.equals("3")) {
							mUser.setUi_qqOpenId(mUser.getQqOpenId());
						}
						UserSingleton.getInstance().saveUser(mContext, mUser, token);
						if(mUser != null && mUser.getClientId() != null){
							webSocketConnect(mUser.getClientId());
						}
						if(mHomeFragment != null){
							Message mess = mHomeFragment.handler.obtainMessage();
							mess.what = ProjectConstant.LOGIN_SUCCESS;
							mHomeFragment.handler.sendMessage(mess);
						}
						// eId is saved only when it is non-empty, so an earlier saved value
						// survives a response without one.
						if(mUser.geteId() != null && !mUser.geteId().equals(""))
							SharedPreferencesUtil.save(mContext, "eId", mUser.geteId());

						// The video SDK login uses the Application's temp user as both the
						// nickname and the private account, with an MD5 hash of the fixed
						// password.
						if(!Application.getInstance().getMSGLoginSuccess()) {
							QualerexVideoSDK.getInstance().setServerAddr("www.qualerex.com");
							LoginDat loginDat = new LoginDat();
							loginDat.nickName = Application.getInstance().getTempUser();
							loginDat.privAcnt = Application.getInstance().getTempUser();
							loginDat.authAcnt = "YOUR_QUALEREX_ACCOUNT";
							loginDat.authPswd =  MD5Util.MD5("YOUR_QUALEREX_PASSWORD");
							QualerexVideoMgr.getInstance().login(loginDat);
						}
					}
				}


				@Override
				public void callFiled(String result) {
					super.callFiled(result);
					UserSingleton.getInstance().clearUser(mContext);
				}
			});
		}
		else {
			HashMap<String, Object> map = new HashMap<>();
			map.put("phone", SharedPreferencesUtil.get(mContext, "userPhone"));
			map.put("password", SharedPreferencesUtil.get(mContext, "userPwd"));
			map.put("deviceType", "1");
			map.put("type", "0");

			new HttpTask(mContext).excutePosetRequest(ServerUrlEnum.USER_LOGIN, map, false, new HttpCallBack() {
				@Override
				public void callAll() {

				}

				@Override
				public void callFiled(String result) {
					super.callFiled(result);
					UserSingleton.getInstance().clearUser(mContext);
				}

				@Override
				public void callSuccess(String result) {
					SysUser mUser = JsonUtility.fromBean(result, "info", SysUser.class);
					String token = JsonUtility.fromString(result, "token");
					if (mUser == null) {
						return;
					}
					// The response holds no password, so the saved one is put back on the user
					// before it is stored, and the type is set to "1".
					mUser.setPassword(SharedPreferencesUtil.get(mContext,"userPwd"));
					mUser.setUi_userType("1");
					UserSingleton.getInstance().saveUser(mContext, mUser, token);
					if(mUser != null && mUser.getClientId() != null){
						webSocketConnect(mUser.getClientId());
					}

					if(mHomeFragment != null){
						Message mess = mHomeFragment.handler.obtainMessage();
						mess.what = ProjectConstant.LOGIN_SUCCESS;
						mHomeFragment.handler.sendMessage(mess);
					}

					if(!Application.getInstance().getMSGLoginSuccess()) {
						QualerexVideoSDK.getInstance().setServerAddr("www.qualerex.com");
						LoginDat loginDat = new LoginDat();
						loginDat.nickName = Application.getInstance().getTempUser();
						loginDat.privAcnt = Application.getInstance().getTempUser();
						loginDat.authAcnt = "YOUR_QUALEREX_ACCOUNT";
						loginDat.authPswd =  MD5Util.MD5("YOUR_QUALEREX_PASSWORD");
						QualerexVideoMgr.getInstance().login(loginDat);
					}

				}
			});
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * OkHttp calls these methods on its own threads, so UI work is posted through mMainHandler.
	 */
	private class EchoWebSocketListener extends WebSocketListener {
		@Override
		public void onOpen(WebSocket webSocket, Response response) {
			// Keeps the field pointing at the socket that actually opened.
			mLoginWebSocket = webSocket;
			Log.e("DDD","WebSocket onOpen 打开连接");
		}

		@Override
		public void onMessage(WebSocket webSocket, String text) {
			try {
				Log.e("DDD", "********:" + (text != null ? text : "text=null"));
				// Reads "status" as an integer. If it is missing or not numeric, the exception is
				// caught and printed. Status 4 asks the main thread to run processOtherPathLogin.
				if (text != null && text.trim().length() > 0) {
					JSONObject json = JSON.parseObject(text);
					int statusCode = json.getInteger("status");
					String status = String.valueOf(statusCode);
					if(status != null && status.equals("4")) {
						mMainHandler.sendEmptyMessage(3);
					}
					Log.e("DDD", "WebSocket onMessage: " + text);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onMessage(WebSocket webSocket, ByteString bytes) {
			Log.e("DDD","WebSocket onMessage byteString: " + bytes);
		}

		@Override
		public void onClosing(WebSocket webSocket, int code, String reason) {
			// Replying with close code 1000 completes the closing handshake that the server
			// started.
			webSocket.close(1000, "bye");
			Log.e("DDD","WebSocket onClosing: " + code + "/" + reason);
		}

		@Override
		public void onClosed(WebSocket webSocket, int code, String reason) {
			Log.e("DDD","WebSocket onClosed: " + code + "/" + reason);
		}

		@Override
		public void onFailure(WebSocket webSocket, Throwable t, Response response) {
			// Only logs. No reconnect is attempted, so the socket stays down until
			// webSocketConnect runs again.
			Log.e("DDD","WebSocket onFailure: " + t.getMessage());
		}
	}

}
