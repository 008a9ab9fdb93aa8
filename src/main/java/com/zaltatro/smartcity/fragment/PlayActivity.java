/*
 * Plays a live camera stream in the EZUIKit player for the device whose serial number arrives in
 * the "serialNumber" extra. onCreate builds an ezopen URL, attaches a custom loading view and
 * calls preparePlay. preparePlay fetches an access token on a pool thread, then, back on the main
 * thread through a Handler, initializes the SDK and hands the player its URL. The player calls
 * onPrepared, which starts playback, and onPlaySuccess then hides the loading overlay. The button
 * stops or restarts playback according to the player's status; onStop stops the player and
 * remembers in isResumePlay whether it was running, and onResume restarts it. A missing token or
 * any play failure closes the activity.
 */
package com.zaltatro.smartcity.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.ezvizuikit.open.EZUIError;
import com.ezvizuikit.open.EZUIKit;
import com.ezvizuikit.open.EZUIPlayer;
import com.zaltatro.smartcity.MyApplication;
import com.zaltatro.smartcity.R;
import com.zaltatro.smartcity.serverUtil.ServerUtil;

import java.util.Calendar;

public class PlayActivity extends Activity implements View.OnClickListener, EZUIPlayer.EZUIPlayerCallBack {
    private ImageView back;
    private Button mBtnPlay;
    private EZUIPlayer mEZUIPlayer;
    /**
     * Set in onStop when the player was not already stopped, and consumed once by onResume.
     */
    private boolean isResumePlay = false;

    //播放URL
    private String playUrl;
    private static final String TAG = "PlayActivity";
    private MyOrientationDetector mOrientationDetector;
    /**
     * Filled by the worker thread in preparePlay; null there means the token could not be
     * obtained, and the activity then closes.
     */
    private String accesstoken = null;

    private View loading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play);
        Intent intent = getIntent();
        if (intent.getStringExtra("serialNumber") == null) {
            finish();
        }
        String serialNumber = intent.getStringExtra("serialNumber");
        playUrl = "ezopen://open.ys7.com/" + serialNumber + "/1.hd.live";

        back = (ImageView) findViewById(R.id.back);
        loading = findViewById(R.id.loading);
        mBtnPlay = (Button) findViewById(R.id.btn_play);
        mEZUIPlayer = (EZUIPlayer) findViewById(R.id.player_ui);
        // The custom loading view is attached before any URL is set, so it covers the player while
        // the stream is being prepared.
        mEZUIPlayer.setLoadingView(initProgressBar());

        back.setOnClickListener(this);
        mBtnPlay.setOnClickListener(this);
        // The button starts with the label that onPlaySuccess also sets, because playback begins
        // on its own after onPrepared without a tap.
        mBtnPlay.setText("暂停");
        preparePlay();
    }

    private View initProgressBar() {
        // Builds a black full-size RelativeLayout with an indeterminate ProgressBar centred in it,
        // drawn with R.drawable.my.
        RelativeLayout relativeLayout = new RelativeLayout(this);
        relativeLayout.setBackgroundColor(Color.parseColor("#000000"));
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        relativeLayout.setLayoutParams(lp);

        RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        rlp.addRule(RelativeLayout.CENTER_IN_PARENT);
        ProgressBar mProgressBar = new ProgressBar(this);
        mProgressBar.setIndeterminateDrawable(getResources().getDrawable(R.drawable.my));
        relativeLayout.addView(mProgressBar, rlp);

        return relativeLayout;
    }

    private void preparePlay() {//获取accessToken后初始化播放器
        // Created on the main thread in onCreate, so handleMessage runs there and may use the
        // player.
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // The token can arrive after onDestroy has already released the player; setting up
                // a released player is skipped.
                if (isDestroyed()) {//已离开页面，播放器已释放
                    return;
                }
                if (accesstoken == null) {
                    Toast.makeText(PlayActivity.this, "初始化失败", Toast.LENGTH_LONG).show();
                    finish();
                    return;
                }
                // The callback is registered before setUrl so that preparation results reach
                // onPrepared and onPlayFail in this activity.
                EZUIKit.setDebug(false);
                EZUIKit.initWithAppKey(getApplication(), getResources().getString(R.string.ys_appKey));
                EZUIKit.setAccessToken(accesstoken);
                mEZUIPlayer.setCallBack(PlayActivity.this);
                mEZUIPlayer.setUrl(playUrl);
            }
        };
        MyApplication.ThreadPoolProxyFactory.getNormalThreadPoolProxy().execute(new Runnable() {
            @Override
            public void run() {
                accesstoken = ServerUtil.getYsAccessToken();
                // The message content is unused; handleMessage reacts to any message by checking
                // accesstoken.
                handler.sendMessage(new Message());
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isResumePlay) {
            isResumePlay = false;
            mBtnPlay.setText("停止");
            mEZUIPlayer.startPlay();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The status is read before stopPlay, because afterwards it would always report stopped.
        if (mEZUIPlayer.getStatus() != EZUIPlayer.STATUS_STOP) {
            isResumePlay = true;
        }
        mEZUIPlayer.stopPlay();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releasing here is why the handler checks isDestroyed before touching the player.
        mEZUIPlayer.releasePlayer();
    }

    @Override
    public void onPlaySuccess() {
        mBtnPlay.setText("暂停");
        loading.setVisibility(View.GONE);
    }

    @Override
    public void onPlayFail(EZUIError error) {
        if (error.getErrorString().equals("UE104")) {
        } else if (error.getErrorString().equalsIgnoreCase("UE108")) {
        }
        // Every failure, whatever its error string, ends with a toast and closes the activity.
        Toast.makeText(this, "播放失败", Toast.LENGTH_LONG).show();
        finish();
    }

    @Override
    public void onVideoSizeChange(int width, int height) {
        Log.d(TAG, "onVideoSizeChange  width = " + width + "   height = " + height);
    }

    @Override
    public void onPrepared() {
        Log.d(TAG, "onPrepared");
        // Playback starts as soon as the player is prepared; no user action is needed.
        mEZUIPlayer.startPlay();
    }

    @Override
    public void onPlayTime(Calendar calendar) {

        Log.d(TAG, "onPlayTime");
        if (calendar != null) {
            Log.d(TAG, "onPlayTime calendar = " + calendar.getTime().toString());
        }
    }

    @Override
    public void onPlayFinish() {

        Log.d(TAG, "onPlayFinish");
    }

    @Override
    public void onClick(View v) {
        // Only the PLAY and STOP statuses toggle anything; a tap in any other status, such as
        // while preparing, does nothing.
        if (v == mBtnPlay) {
            if (mEZUIPlayer.getStatus() == EZUIPlayer.STATUS_PLAY) {
                mBtnPlay.setText("开始");
                mEZUIPlayer.stopPlay();
            } else if (mEZUIPlayer.getStatus() == EZUIPlayer.STATUS_STOP) {
                mBtnPlay.setText("暂停");
                mEZUIPlayer.startPlay();
            }

        } else if (v == back) {
            finish();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Log.d(TAG, "onConfigurationChanged");
    }

    /**
     * When the screen is not wide, the full display width is passed with a height of 0; when it is
     * wide, both display dimensions are passed.
     */
    private void setSurfaceSize() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        boolean isWideScrren = mOrientationDetector.isWideScrren();

        if (!isWideScrren) {
            mEZUIPlayer.setSurfaceSize(dm.widthPixels, 0);
        } else {
            mEZUIPlayer.setSurfaceSize(dm.widthPixels, dm.heightPixels);
        }
    }

    //屏幕旋转时，把固定的横/竖屏方向改为跟随传感器
    public class MyOrientationDetector extends OrientationEventListener {

        private WindowManager mWindowManager;
        /**
         * Holds the last angle bucket (0, 90, 180 or 270); it starts at 0, so readings in the 0
         * bucket cause no action until another bucket has been seen.
         */
        private int mLastOrientation = 0;

        public MyOrientationDetector(Context context) {
            super(context);
            mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        }

        /**
         * Compares the default display's current size, for example 1920x1080 gives true, while
         * 1080x1920 or a square display gives false.
         */
        public boolean isWideScrren() {
            Display d = mWindowManager.getDefaultDisplay();
            Point size = new Point();
            d.getSize(size);
            int width = size.x;
            int height = size.y;

            if (width > height) {
                return true;
            }
            return false;
        }

        @Override
        public void onOrientationChanged(int orientation) {
            int currentOrientation = getCurentOrientationEx(orientation);

            // Acts only when the bucket changes; a fixed LANDSCAPE or PORTRAIT request is then
            // switched to SENSOR, and every other requested orientation is left as it is.
            if (currentOrientation != mLastOrientation) {
                mLastOrientation = currentOrientation;
                int requestedOrientation = getRequestedOrientation();
                switch (requestedOrientation) {

                    case ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT:
                        break;
                    case ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE:
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                        break;
                    case ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE:
                        break;
                    case ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT:
                        break;
                    case ActivityInfo.SCREEN_ORIENTATION_PORTRAIT:
                    case ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE:
                        // REVERSE_LANDSCAPE shares this case, but this check lets only PORTRAIT
                        // switch to SENSOR.
                        if (requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                        }
                        break;
                    case ActivityInfo.SCREEN_ORIENTATION_SENSOR:
                        break;
                    default:
                        break;
                }
            }
        }

        /**
         * Maps a sensor angle to the nearest quarter turn: for example 100 gives 90, 200 gives
         * 180, 300 gives 270, 330 gives 0, and ORIENTATION_UNKNOWN (-1) gives 0.
         */
        private int getCurentOrientationEx(int origin) {
            int result = 0;
            if (origin == ORIENTATION_UNKNOWN) {
                result = 0;
            } else if (origin < 45 || origin >= 315) {
                result = 0;
            } else if (origin >= 45 && origin < 135) {
                result = 90;
            } else if (origin >= 135 && origin < 225) {
                result = 180;
            } else if (origin >= 225 && origin < 315) {
                result = 270;
            }
            return result;
        }
    }
}
