/*
 * Runs the account page: it builds the view, routes six clickable items through one onClick, and
 * loads the user's profile on a pool thread. The worker reports back to a main-thread Handler with
 * message 1 (a response arrived) or -1 (the request threw). On a 200 status the handler fills the
 * name and company, caches profile fields in Preferences and compares the server version with the
 * stored local version to offer an update. Every update path goes through
 * methodRequiresPermission: with storage permission it starts DownloadInstaller at once, otherwise
 * it requests permission under code 10087 and onPermissionsGranted starts the same download.
 * newVersion is shared by the handler, the update dialogs and the download, and is only filled
 * after a successful profile load.
 */
package com.zaltatro.smartcity.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.zaltatro.smartcity.Cache;
import com.zaltatro.smartcity.MainActivity;
import com.zaltatro.smartcity.MyApplication;
import com.zaltatro.smartcity.R;
import com.zaltatro.smartcity.config.Preferences;
import com.zaltatro.smartcity.entity.ResultDto;
import com.zaltatro.smartcity.entity.ResultObjectDto;
import com.zaltatro.smartcity.entity.User;
import com.zaltatro.smartcity.fragment.my.AboutActivity;
import com.zaltatro.smartcity.fragment.my.AddDeviceActivity;
import com.zaltatro.smartcity.fragment.my.AddScanActivity;
import com.zaltatro.smartcity.fragment.my.ModifyPasswordActivity;
import com.zaltatro.smartcity.login.LoginActivity;
import com.zaltatro.smartcity.serverUtil.ServerMain;
import com.zaltatro.smartcity.ui.MyAlert;
import com.zaltatro.smartcity.utils.DownloadInstaller;
import com.zaltatro.smartcity.utils.Transform;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

@SuppressLint("NewApi")
public class MyFragment2 extends MyFragment implements View.OnClickListener,EasyPermissions.PermissionCallbacks{

	private int REQUEST_CODE_SCAN = 0x0000;// 扫一扫
	/**
	 * Created in init; initUserInfo posts to it from a worker thread, so init must run first.
	 */
	private Handler handler;
	/**
	 * Written on the worker thread and read in handler case 1; a null response is handled there as
	 * a generic error.
	 */
	private ResultObjectDto<User> userDto;
	private Button loginoutBtn;
	private View modifyPasswordView, aboutView,updateView;
	private TextView name, company, appVersion;
	/**
	 * Set only in handler case 1 on status 200; until then it is null, and String.equals(null) is
	 * false, so the update check treats the versions as different.
	 */
	private String newVersion;
	private View addDeviceView;
	private TextView phone;
	private EditText video_url;
	private View addScan;
	private String serial_number;
	private String productName;
	private String del_flag = "0";
	private String device_status = "03";
	private String on_off = "1";
	SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");// 装换日期格式
	ParsePosition pos = new ParsePosition(8);
	private String create_date = formatter.format(new Date());
	{
		create_date = formatter.parse(create_date, pos) + "";
	}
	
	ResultDto resultDto,resultDto2;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// init must precede initUserInfo because the worker posts its result to the handler that
		// init creates.
		View view = inflater.inflate(R.layout.fragment_my2, container, false);
		init(view);
		initUserInfo();
		return view;
	}

	private void init(View view) {
		loginoutBtn = (Button) view.findViewById(R.id.loginout_btn);
		modifyPasswordView = view.findViewById(R.id.modify_password_view);
		aboutView = view.findViewById(R.id.about_view);
		updateView = view.findViewById(R.id.update_view);
		name = (TextView) view.findViewById(R.id.my_name);
		company = (TextView) view.findViewById(R.id.my_company);
		appVersion = (TextView) view.findViewById(R.id.appVersion);
		addDeviceView = view.findViewById(R.id.add_device_view);
		addScan = view.findViewById(R.id.add_scan);
		
		
		loginoutBtn.setOnClickListener(this);
		modifyPasswordView.setOnClickListener(this);
		aboutView.setOnClickListener(this);
		updateView.setOnClickListener(this);
		addDeviceView.setOnClickListener(this);
		addScan.setOnClickListener(this);
		
		// A Handler built without a Looper binds to the calling thread; init runs on the main
		// thread, so handleMessage may touch views.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// The response can arrive after the fragment is detached, when getResources would
				// throw IllegalStateException and the views no longer belong to a screen.
				if (!isAdded()) {//已离开页面
					return;
				}
				switch (msg.what) {
				case 1:
					if (userDto == null || userDto.getStatus() ==null) {
						Toast.makeText(Cache.getContext().getApplicationContext(), getResources().getString(R.string.errorMsg), Toast.LENGTH_LONG).show();
					}else if (userDto.getStatus() == 200) {
						User user = userDto.getData();
						name.setText(user.getName());
						company.setText(user.getCompany());
						// The version is turned into text so it can be compared with the stored
						// local version string.
						newVersion =String.valueOf(user.getVersion());
						String localVersion = Preferences.getLocalVersion();
						// Any textual difference triggers the prompt, not only a higher number;
						// for example local "1.11" against server "1.112" shows the dialog, and
						// equal strings leave the label blank.
						if (!localVersion.equals(newVersion)) {
							appVersion.setText(newVersion+"版本");
							//弹出更新提示框
							AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.instance);
							builder.setIcon(R.mipmap.ic_launcher);
							builder.setTitle("更新通知");
							builder.setMessage("\t\t新版本："+newVersion+"\n\n"+"这次是完善优化更新，更新版本1.112。\n1.登陆页面更新\n2.“实时警情”模块更新");
							builder.setPositiveButton("开始更新", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									methodRequiresPermission();
								}
							});
							// A null listener makes the neutral button simply dismiss the dialog.
							builder.setNeutralButton("暂不更新",null);
							builder.create().show();
						}else {
							appVersion.setText("");
						}
						// The profile fields are cached on every successful load, whatever the
						// version comparison decided.
						Preferences.saveCompany(user.getCompany());
						Preferences.saveBuild(user.getBuild());
						Preferences.saveGarrisonArea(user.getGarrisonArea());
						Preferences.saveBuildId(user.getBuildId());
						Preferences.saveAreaId(user.getAreaId());
						Log.i("sysout", "appVersion："+newVersion+"=>"+newVersion+Preferences.getLocalVersion());
					} else {
						// For any non-200 status the server's message is shown, falling back to
						// the generic error text when null2String yields an empty string.
						Toast.makeText(Cache.getContext()
								.getApplicationContext(), Transform.null2String(
								userDto.getMsg()).equals("") ? getResources()
								.getString(R.string.errorMsg) : Transform
								.null2String(userDto.getMsg()),
								Toast.LENGTH_LONG).show();
					}
					break;
					
				// Sent only when the request threw, so no server message is available.
				case -1:
					Toast.makeText(Cache.getContext().getApplicationContext(), getResources().getString(R.string.errorMsg), Toast.LENGTH_LONG).show();
					break;

				default:
					break;
				}
			}
		};

	}

	@Override
	void initUserInfo() {
		MyApplication.ThreadPoolProxyFactory.getNormalThreadPoolProxy().execute(new Runnable() {
			@Override
			public void run() {
				try {
					// A null response still posts message 1; only a thrown exception becomes
					// message -1.
					userDto = ServerMain.getUserInfo("post", getResources().getString(R.string.getUserInfo), null);
					Log.i("sysout", "用户信息："+String.valueOf(userDto));//响应报文
					handler.sendEmptyMessage(1);
				} catch (Exception e) {
					handler.sendEmptyMessage(-1);
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Each view registered in init is matched here by its id.
		switch (v.getId()) {
		case R.id.loginout_btn:
			showTip();
			break;
		case R.id.modify_password_view:
			startActivity(new Intent(Cache.getContext(), ModifyPasswordActivity.class));
			break;
		case R.id.about_view:
			startActivity(new Intent(Cache.getContext(),AboutActivity.class));
			break;
		case R.id.add_device_view:
			startActivity(new Intent(Cache.getContext(), AddDeviceActivity.class));
			break;
		case R.id.add_scan:
			startActivity(new Intent(Cache.getContext(), AddScanActivity.class));
			break;

		case R.id.update_view:
			String localVersion = Preferences.getLocalVersion();
			// Reuses the newVersion captured by the last successful profile load instead of asking
			// the server again.
			if(!localVersion.equals(newVersion)){
				AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.instance);
				builder.setIcon(R.mipmap.ic_launcher);
				builder.setTitle("更新通知");
				// Unlike the automatic prompt in the handler, this dialog takes its text from
				// Preferences.getUpdateMsg.
				builder.setMessage(Preferences.getUpdateMsg());
				builder.setPositiveButton("开始更新", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						methodRequiresPermission();
					}
				});
				builder.setNeutralButton("暂不更新",null);
				builder.create().show();
			}else{
				// When the versions already match, confirm only dismisses and the neutral button
				// downloads the same version again.
				AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.instance);
				builder.setIcon(R.mipmap.ic_launcher);
				builder.setTitle(" 已是最新版本");
				builder.setMessage("本机版本：SmartCity.Apk.V"+localVersion);
				builder.setPositiveButton("确认",null);
				builder.setNeutralButton("重新下载", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						methodRequiresPermission();
					}
				});
				builder.create().show();
			}
			break;

		default:
			break;
		}

	}

	@Override
	void AppUpdate() {
		// Runs on a pool thread, opens the download URL with ACTION_VIEW, and then saves
		// newVersion as the local version so that later comparisons treat the app as current;
		// exceptions are only printed.
		MyApplication.ThreadPoolProxyFactory.getNormalThreadPoolProxy().execute(new Runnable() {
			@Override
			public void run() {
				try {
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.ApkDownloadUrl)));
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);  
					startActivity(intent);
					Preferences.saveLocalVersion(newVersion);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	 /**
     * 调用卸载应用
     */
    @Override
	public void uninstallApp() {
       // 通过Intent action + data 卸载程序
       Intent uninstall_intent = new Intent();
       // ACTION_DELETE with a package: data URI asks the system to show its uninstall prompt for
       // that package; the user still has to confirm.
       uninstall_intent.setAction(Intent.ACTION_DELETE);
       uninstall_intent.setData(Uri.parse("package:com.zaltatro.smartcity.v2"));
       startActivity(uninstall_intent);
    }
    
	/**
	 * The left button (cancel) only closes the dialog; the right button (confirm) logs out.
	 */
	private void showTip() {
		final MyAlert myAlert = new MyAlert(MainActivity.instance,
				R.layout.logout_alert, "", "是否确认退出当前登录？", "取消", "确认");
		myAlert.setCancelable(true);
		myAlert.show();

		myAlert.setClicklistener(new MyAlert.ClickListenerInterface() {

			@Override
			public void doLeft() {
				myAlert.dismiss();
			}

			@Override
			public void doRight() {
				// The token is cleared first, then NEW_TASK together with CLEAR_TASK wipes the
				// current task, so Back from the login screen cannot return to logged-in screens.
				Preferences.saveToken(null);
				Intent intent = new Intent();
				intent.setClass(Cache.getContext(), LoginActivity.class)
				.setFlags(
						Intent.FLAG_ACTIVITY_NEW_TASK
								| Intent.FLAG_ACTIVITY_CLEAR_TASK);
				Cache.getContext().startActivity(intent);
				myAlert.dismiss();
			}
		});
	}

	//申请权限、实现下载并安装apk
	private void methodRequiresPermission(){
		// Only external storage write permission is checked; when it is already held, the download
		// starts immediately with the current newVersion.
		final String[] perms ={Manifest.permission.WRITE_EXTERNAL_STORAGE};
		if (EasyPermissions.hasPermissions(MainActivity.instance, perms)) {
			new DownloadInstaller(MainActivity.instance,getResources().getString(R.string.ApkDownloadUrl), newVersion).start();

		}else {
			// Request code 10087 must match the check in onPermissionsGranted, which starts the
			// download after the user grants it.
			EasyPermissions.requestPermissions(MainActivity.instance, "App 升级需要储存权限",10087,perms);
			// A posted Runnable bypasses handleMessage, so the isAdded guard there does not apply
			// to this delayed recheck.
			handler.postDelayed(new Runnable(){
				@Override
				public void run(){
					methodRequiresPermission2();
				}
			}, 5000);
		}
	}
	//5秒后再次检查权限并提示（授予后由 onPermissionsGranted 下载并安装apk）
	private void methodRequiresPermission2() {
		String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
		if (EasyPermissions.hasPermissions(MainActivity.instance, perms)) {

			Toast.makeText(Cache.getContext().getApplicationContext(),"已授予安装权限",Toast.LENGTH_SHORT).show();

		}else {
			Toast.makeText(Cache.getContext().getApplicationContext(),"未授予安装权限",Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
		// Grants for any other request code are ignored.
		if (requestCode == 10087) {//用户授予存储权限后下载并安装apk
			new DownloadInstaller(MainActivity.instance, getResources().getString(R.string.ApkDownloadUrl), newVersion).start();
		}
	}
	/**
	 * A denial starts no download; the delayed toast from methodRequiresPermission2 is the only
	 * feedback.
	 */
	@Override
	public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {

	}



}
