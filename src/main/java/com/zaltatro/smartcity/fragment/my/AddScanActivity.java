/*
 * Collects a new device's details in a form and registers it with the server in two background
 * steps: first a serial-number duplicate check, then the add request. Five spinners turn the shown
 * labels into the codes kept in productName, sysType and cameraType. Building, area, creator and
 * the timestamp string are read from Preferences once, when the activity instance is built. The
 * confirm button calls addDevice, which installs a new Handler; worker threads store replies in
 * resultDto2 and resultDto and post message 2 or 1, and the main-thread handler reads those
 * fields, calling addPost only after a 200 from the check.
 */
package com.zaltatro.smartcity.fragment.my;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.zaltatro.smartcity.Cache;
import com.zaltatro.smartcity.MainActivity;
import com.zaltatro.smartcity.MyApplication;
import com.zaltatro.smartcity.R;
import com.zaltatro.smartcity.adapter.DevListSpinAdapter;
import com.zaltatro.smartcity.config.Preferences;
import com.zaltatro.smartcity.entity.ResultDto;
import com.zaltatro.smartcity.entity.ResultListDto;
import com.zaltatro.smartcity.entity.User;
import com.zaltatro.smartcity.serverUtil.ServerMain;
import com.zaltatro.smartcity.ui.MyAlert;
import com.zaltatro.smartcity.utils.Transform;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class AddScanActivity extends Activity implements View.OnClickListener {

	private TextView title;
	private ImageView back;
	private EditText serial_number, model_number, repair_company, sim_num, phone, video_url, remarks;

	/**
	 * Written on pool threads and read in handleMessage on the main thread: resultDto2 holds the
	 * duplicate-check reply and resultDto holds the add reply.
	 */
	ResultDto resultDto, resultDto2;
	/**
	 * Replaced on every addDevice call, so workers started later post to the newest handler.
	 */
	Handler handler;
	private Spinner spinner1, spinner2, spinner3, spinner4, spinner5;
	AlertDialog.Builder Builder;

	private String productName,sysType,cameraType;

	/**
	 * Fixed values sent unchanged with every add request; no code in this class changes them.
	 */
	private String del_flag = "0"; /*默认*/
	private String device_status = "03";/*默认*/
	private String on_off = "1";/*默认*/

	/**
	 * These field initialisers read Preferences when the activity object is constructed, so
	 * changes made there afterwards are not seen until a new instance is created.
	 */
	private String buildName = Preferences.getBuild();
	private String garrisonArea = Preferences.getGarrisonArea();
	private String build_name,garrison_area,buildId = Preferences.getBuildId();
	private String AreaId = Preferences.getAreaId();

	/**
	 * Creator is the company and user name joined with no separator.
	 */
	private String create_by = Preferences.getCompany() + Preferences.getUserName();
	SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	ParsePosition pos = new ParsePosition(0);
	/**
	 * Formatting and then parsing back truncates the current time to whole seconds. String.valueOf
	 * then renders the Date in Date.toString form, not in the formatter's pattern. The value is
	 * fixed once per activity instance, so every device added in one session gets the same string.
	 */
	private String create_date = String.valueOf(formatter.parse(formatter.format(new Date()), pos));


	private ResultListDto<User> userDto;
	/**
	 * Display labels for spinner1; Spinner1ClickListener maps each of these exact strings to a
	 * product code, so a label added here needs a matching branch there.
	 */
	List<String> array1 = Arrays.asList("物联网关",
			"烟雾感应器",
			"温度感应器",
			"压力传感器",
			"燃气传感器",
			"CO传感器",
			"门磁传感器",
			"手动报警器",
			"水浸传感器",
			"用电安全设备",
			"开关",
			"液位传感器",
			"网络摄像机");
	List<String> array2 = Arrays.asList("火灾报警监测",
			"消防水喷淋",
			"燃气水浸",
			"用电安全监测",
			"消防设施巡检",
			"网关");
	/**
	 * One-element lists built from the Preferences values. array6 and array7 are index-aligned
	 * with array3 and array4, so position n in a spinner looks up the id at index n.
	 */
	List<String> array3 = Arrays.asList(buildName);
	List<String> array4 = Arrays.asList(garrisonArea);

	/**
	 * Position 0 means none chosen and maps to cameraType "-1".
	 */
	List<String> array5 = Arrays.asList("未选择","普通视频监控","生命通道监测");

	List<String> array6 = Arrays.asList(buildId);
	List<String> array7 = Arrays.asList(AreaId);

	/*输入监听*/
	private TextWatcher textWatcher = new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

		}

		@Override
		public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

		}

		// The same watcher is attached to six fields, but only the serial number decides the
		// result: any edit re-checks it, and the button is clickable with the active background
		// only while the trimmed text is non-empty.
		@Override
		public void afterTextChanged(Editable editable) {
			String etSerialNumber = serial_number.getText().toString().trim();

			if (etSerialNumber.length() != 0) {
				sure.setClickable(true);
				sure.setBackgroundResource(R.drawable.logout_bg);
			} else {
				sure.setClickable(false);
				sure.setBackgroundResource(R.drawable.unavailability_bg);
			}
		}
	};
	private Button sure;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_device_form);

		title = (TextView) findViewById(R.id.title);
		back = (ImageView) findViewById(R.id.back);

		back.setOnClickListener(this);

		serial_number = (EditText) findViewById(R.id.serial_number);
		model_number = (EditText) findViewById(R.id.model_number);
		repair_company = (EditText) findViewById(R.id.repair_company);
		sim_num = (EditText) findViewById(R.id.sim_num);
		phone = (EditText) findViewById(R.id.phone);
		video_url = (EditText) findViewById(R.id.video_url);
		remarks = (EditText) findViewById(R.id.remarks);

		spinner1 = (Spinner) findViewById(R.id.product_name);
		spinner2 = (Spinner) findViewById(R.id.sys_type);
		spinner3 = (Spinner) findViewById(R.id.building);
		spinner4 = (Spinner) findViewById(R.id.garrison_area);
		spinner5 = (Spinner) findViewById(R.id.camera_type);

		// Adapters must be set before the listeners, which read getSelectedItem from them.
		spinnerContent();

		spinner1.setOnItemSelectedListener(new Spinner1ClickListener());
		spinner2.setOnItemSelectedListener(new Spinner2ClickListener());
		spinner3.setOnItemSelectedListener(new Spinner3ClickListener());
		spinner4.setOnItemSelectedListener(new Spinner4ClickListener());
		spinner5.setOnItemSelectedListener(new Spinner5ClickListener());

		serial_number.addTextChangedListener(textWatcher);
		model_number.addTextChangedListener(textWatcher);
		repair_company.addTextChangedListener(textWatcher);
		sim_num.addTextChangedListener(textWatcher);
		phone.addTextChangedListener(textWatcher);
		video_url.addTextChangedListener(textWatcher);


		sure = (Button) findViewById(R.id.sure);
		sure.setOnClickListener(this);
		// The button starts disabled because the serial number is empty until the user types.
		sure.setClickable(false);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.back:
				finish();
				break;

			case R.id.sure:
				/*添加设备*/
				addDevice();
				// This runs right after addDevice returns, before either network call has
				// finished, so it only logs the Preferences values.
				Log.i("sysout", "Preferences：" + Preferences.getProductName() + Preferences.getSysType()
						+ Preferences.getBuild() + Preferences.getGarrisonArea()+Preferences.getCameraType()+" "
						+Preferences.getBuildId()+" "+Preferences.getAreaId());
				break;

		}
	}

	/*上传扫描的信息到服务器*/
	public void addDevice() {
		// The video URL is required only when the selected product code is "video"; on failure the
		// method returns before any handler or network work is set up.
		String etSerialNumber = serial_number.getText().toString().trim();
		String etVideoUrl = video_url.getText().toString().trim();

		if (productName.equals("video")) {
			if (etVideoUrl.length() == 0) {
				Toast.makeText(getApplicationContext(), "必填项内容为空！", Toast.LENGTH_LONG).show();
				return;
			}
		}

		Log.i("sysout", "Preferences：" + Preferences.getProductName() + Preferences.getSysType() + Preferences.getBuild()
						+ Preferences.getGarrisonArea() + Preferences.getCameraType() + Preferences.getServerUrl()
						+ productName + etSerialNumber + create_date + System.currentTimeMillis()

		);

		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Message 2 carries the duplicate-check reply, message 1 the add reply, and -1
				// means a request threw.
				switch (msg.what) {
					case 1:
						// A null reply or a null status is treated as a generic error and shows
						// the errorMsg string resource.
						if (resultDto != null && resultDto.getStatus() != null) {
							if (resultDto.getStatus() == 200) {
								Toast.makeText(getApplicationContext(), "" + resultDto.getMsg(), Toast.LENGTH_LONG).show();
								AlertDialog.Builder builder = new AlertDialog.Builder(AddScanActivity.this);
								builder.setTitle(resultDto.getMsg());
								builder.setPositiveButton("确认", null);
								builder.show();

								// After a successful add, all seven text fields are cleared.
								// Clearing the serial number fires the watcher, which disables the
								// button again.
								serial_number.setText("");
								model_number.setText("");
								repair_company.setText("");
								sim_num.setText("");
								phone.setText("");
								video_url.setText("");
								remarks.setText("");
							} else {
								// When the server's message converts to an empty string, the
								// errorMsg resource is shown instead.
								Toast.makeText(Cache.getContext().getApplicationContext(), Transform.null2String(resultDto.getMsg()).equals("") ? getResources().getString(R.string.errorMsg) : Transform.null2String(resultDto.getMsg()), Toast.LENGTH_LONG).show();
							}
						} else {
							Toast.makeText(Cache.getContext().getApplicationContext(), getResources().getString(R.string.errorMsg), Toast.LENGTH_LONG).show();
						}
						break;
					/*查重*/
					case 2:
						if (resultDto2 != null && resultDto2.getStatus() != null) {
							// Only a 200 from the duplicate check goes on to addPost; any other
							// status shows the server message and stops there.
							if (resultDto2.getStatus() == 200) {
								addPost();
							} else {
								Toast.makeText(getApplicationContext(), "" + resultDto2.getMsg(), Toast.LENGTH_LONG).show();
							}
						} else {
							Toast.makeText(Cache.getContext().getApplicationContext(), getResources().getString(R.string.errorMsg), Toast.LENGTH_LONG).show();
						}
						break;
					case -1:
						Toast.makeText(Cache.getContext().getApplicationContext(), getResources().getString(R.string.errorMsg), Toast.LENGTH_LONG).show();
						break;
				}
			}
		};

		MyApplication.ThreadPoolProxyFactory.getNormalThreadPoolProxy().execute(new Runnable() {
			@Override
			public void run() {
				try {
					// The serial number is read again on the worker thread rather than from
					// etSerialNumber above.
					List<BasicNameValuePair> Params2 = new ArrayList<BasicNameValuePair>();
					Params2.add(new BasicNameValuePair("serial_number", serial_number.getText().toString().trim()));
					/*查重设备*/
					resultDto2 = ServerMain.selectSerialNumb("get", "/app/device/selectSerialNumb", Params2);
					Log.i("sysout", "设备查重结果：" + resultDto2);
					handler.sendEmptyMessage(2);
				} catch (Exception e) {
					handler.sendEmptyMessage(-1);
					e.printStackTrace();
				}
			}
		});
		// This message has what 0, and the handler's switch has no case for 0.
		handler.sendMessage(new Message());
	}

	public void spinnerContent() {
		Log.i("sysout", "设备类型：" + array1);
		DevListSpinAdapter adapter = new DevListSpinAdapter(this, array1, R.layout.dev_spin_item2);
		spinner1.setAdapter(adapter);

		Log.i("sysout", "系统类型：" + array2);
		DevListSpinAdapter adapter2 = new DevListSpinAdapter(this, array2, R.layout.dev_spin_item2);
		spinner2.setAdapter(adapter2);

		Log.i("sysout", "所属建筑：" + array3);
		// Spinners 3, 4 and 5 use separate item layouts, while spinners 1 and 2 share one.
		DevListSpinAdapter adapter3 = new DevListSpinAdapter(this, array3, R.layout.dev_spin_item3);
		spinner3.setAdapter(adapter3);

		Log.i("sysout", "所属防区：" + array4);
		DevListSpinAdapter adapter4 = new DevListSpinAdapter(this, array4, R.layout.dev_spin_item4);
		spinner4.setAdapter(adapter4);

		Log.i("sysout","摄像类型："+array5);
		DevListSpinAdapter adapter5 = new DevListSpinAdapter(this, array5, R.layout.dev_spin_item5);
		spinner5.setAdapter(adapter5);
	}

	public void addPost() {
		MyApplication.ThreadPoolProxyFactory.getNormalThreadPoolProxy().execute(new Runnable() {
			@Override
			public void run() {
				try {
					List<BasicNameValuePair> Params2 = new ArrayList<BasicNameValuePair>();

					// 获取当前时间
					long currentTimeMillis = System.currentTimeMillis();
					// 将设备号作为数据标识
					String ID = serial_number.getText().toString().trim() + currentTimeMillis;
					Params2.add(new BasicNameValuePair("id", ID));
					Params2.add(new BasicNameValuePair("serial_number",serial_number.getText().toString().trim()));
					Params2.add(new BasicNameValuePair("model_number",model_number.getText().toString().trim()));
					Params2.add(new BasicNameValuePair("product_name", productName));
					Params2.add(new BasicNameValuePair("sys_type", sysType));
					// The building and area parameters come from the buildId and AreaId
					// Preferences values, not from what spinners 3 and 4 assign to build_name and
					// garrison_area.
					Params2.add(new BasicNameValuePair("building", buildId));
					Params2.add(new BasicNameValuePair("garrison_area", AreaId));
					Params2.add(new BasicNameValuePair("repair_company", repair_company.getText().toString().trim()));
					Params2.add(new BasicNameValuePair("phone", phone.getText().toString().trim()));
					Params2.add(new BasicNameValuePair("create_by", create_by));
					Params2.add(new BasicNameValuePair("del_flag", del_flag));
					Params2.add(new BasicNameValuePair("sim_num", sim_num.getText().toString().trim()));
					Params2.add(new BasicNameValuePair("video_url", video_url.getText().toString().trim()));
					Params2.add(new BasicNameValuePair("camera_type",cameraType));
					Params2.add(new BasicNameValuePair("device_status", device_status));
					Params2.add(new BasicNameValuePair("on_off", on_off));
					// The creation timestamp string is appended directly after the user's remarks,
					// with no separator.
					Params2.add(new BasicNameValuePair("remarks", remarks.getText().toString().trim() + create_date));
					resultDto = ServerMain.addDevice("post", "/app/device/addDevice", Params2);
					Log.i("sysout", "添加设备结果：" + resultDto+create_date);
					// Any exception from building the parameters or from the call sends -1
					// instead, so the main thread always gets one message per attempt.
					handler.sendEmptyMessage(1);
				} catch (Exception e) {
					handler.sendEmptyMessage(-1);
					e.printStackTrace();
				}
			}
		});
	}

	//信息添加成功提示弹框
	private void showTip() {
		// The dialog is attached to MainActivity.instance rather than to this activity, and both
		// buttons only dismiss it.
		final MyAlert myAlert = new MyAlert(MainActivity.instance,R.layout.logout_alert, "添加成功！", "是否继续添加？", "取消", "确认");
		myAlert.setCancelable(true);
		myAlert.show();
		myAlert.setClicklistener(new MyAlert.ClickListenerInterface() {
			@Override
			public void doLeft() {
				myAlert.dismiss();
			}

			@Override
			public void doRight() {
				myAlert.dismiss();
			}
		});
	}

	//设备类型
	public class Spinner1ClickListener implements AdapterView.OnItemSelectedListener{

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			// productName is first set to the raw label, so a label with no branch below is sent
			// as-is; all thirteen labels in array1 currently match a branch.
			String getItem = spinner1.getSelectedItem().toString();
			productName = getItem;
			// Codes are not in list order: for example the temperature sensor label maps to
			// "fire", and the switch and liquid-level labels map to "onOff" and "waterLevel".
			if (getItem.equals("物联网关")){
				productName="gateway";
			}else if (getItem.equals("烟雾感应器")){
				productName="smoke";
			}else if (getItem.equals("温度感应器")){
				productName="fire";
			}else if (getItem.equals("压力传感器")){
				productName="pressure";
			}else if (getItem.equals("燃气传感器")){
				productName="gas";
			}else if (getItem.equals("CO传感器")){
				productName="co";
			}else if (getItem.equals("门磁传感器")) {
				productName = "door";
			}else if (getItem.equals("手动报警器")) {
				productName = "hand";
			}else if (getItem.equals("水浸传感器")) {
				productName = "water";
			}else if (getItem.equals("液位传感器")) {
				productName = "waterLevel";
			}else if (getItem.equals("开关")) {
				productName = "onOff";
			}else if (getItem.equals("用电安全设备")) {
				productName = "electric";
			}else if (getItem.equals("网络摄像机")) {
				productName = "video";
			}
			Log.i("sysout", "productName：" + getItem + productName);
		}
		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	}

	//系统类型
	public class Spinner2ClickListener implements AdapterView.OnItemSelectedListener{

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

			// Labels map to "1" to "6" in the same order as array2, e.g. position 3 gives "4". A
			// label with no branch leaves the previous sysType in place.
			String getItem = spinner2.getSelectedItem().toString();
			if (getItem.equals("火灾报警监测")){
				sysType="1";
			}else if (getItem.equals("消防水喷淋")){
				sysType="2";
			}else if (getItem.equals("燃气水浸")){
				sysType="3";
			}else if (getItem.equals("用电安全监测")){
				sysType="4";
			}else if (getItem.equals("消防设施巡检")){
				sysType="5";
			}else if (getItem.equals("网关")){
				sysType="6";
			}
			Log.i("sysout","sysType："+getItem+sysType);
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {

		}
	}

	//所属建筑
	public class Spinner3ClickListener implements AdapterView.OnItemSelectedListener{

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

			String getItem = spinner3.getSelectedItem().toString();
			// This compares references, so it relies on the adapter returning the same String
			// object held in array3.
			if(getItem == array3.get(position)){
				build_name=array6.get(position);
			}
			Log.i("sysout","buildName："+getItem+buildName);
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {

		}
	}

	//所属防区
	public class Spinner4ClickListener implements AdapterView.OnItemSelectedListener{

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			// Same index-aligned lookup as the building spinner, taking the area id from array7.
			String getItem = spinner4.getSelectedItem().toString();
			if (getItem == array4.get(position)){
				garrison_area=array7.get(position);
			}
			Log.i("sysout","garrisonArea："+getItem+garrisonArea);
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {

		}
	}

	public class Spinner5ClickListener implements AdapterView.OnItemSelectedListener{

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			// Codes do not follow list order: position 1 gives "1" and position 2 gives "0".
			String getItem = spinner5.getSelectedItem().toString();
			if (getItem.equals("未选择")){
				cameraType="-1";
			}else if (getItem.equals("生命通道监测")){
				cameraType="0";
			}else if (getItem.equals("普通视频监控")){
				cameraType="1";
			}
			Log.i("sysout","cameraType："+getItem+cameraType);
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {

		}
	}

}
