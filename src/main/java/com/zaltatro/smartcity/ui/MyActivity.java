package com.zaltatro.smartcity.ui;

import android.app.Activity;

/** 普通界面的基类。 */
public class MyActivity extends Activity {
}
