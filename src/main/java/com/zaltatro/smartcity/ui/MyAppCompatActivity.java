package com.zaltatro.smartcity.ui;

import android.support.v7.app.AppCompatActivity;

/** 需要 support Fragment 的界面的基类。 */
public class MyAppCompatActivity extends AppCompatActivity {
}
