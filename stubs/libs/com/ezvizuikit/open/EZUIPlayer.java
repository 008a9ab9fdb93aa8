// Stand-in for EZVIZ's EZUIPlayer (not served by any registry here): a black RelativeLayout that plays nothing real.
// setUrl with an access token (EZUIKit.setAccessToken) and an "ezopen://" URL prepares it and calls onPrepared at once;
// without a token it fails with "UE104", with another URL with "UE102". startPlay moves a prepared player to
// STATUS_PLAY (onPlaySuccess, the loading view is hidden), stopPlay to STATUS_STOP.
package com.ezvizuikit.open;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.Calendar;

public class EZUIPlayer extends RelativeLayout {
    public static final int STATUS_INIT = 0, STATUS_STOP = 2, STATUS_PLAY = 3;

    public interface EZUIPlayerCallBack {
        void onPlaySuccess();
        void onPlayFail(EZUIError error);
        void onVideoSizeChange(int width, int height);
        void onPrepared();
        void onPlayTime(Calendar calendar);
        void onPlayFinish();
    }

    private EZUIPlayerCallBack callBack;
    private View loadingView;
    private boolean prepared;
    private int status = STATUS_INIT;

    public EZUIPlayer(Context context, AttributeSet attrs) { super(context, attrs); setBackgroundColor(Color.BLACK); }

    public void setLoadingView(View view) {
        if (loadingView != null) removeView(loadingView);
        loadingView = view;
        if (view != null) addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setCallBack(EZUIPlayerCallBack callBack) { this.callBack = callBack; }

    public void setUrl(String url) {
        String token = EZUIKit.getAccessToken();
        status = STATUS_INIT;
        prepared = token != null && !token.isEmpty() && url != null && url.startsWith("ezopen://");
        if (callBack == null) return;
        if (prepared) callBack.onPrepared();
        else callBack.onPlayFail(token == null || token.isEmpty() ? new EZUIError("UE104") : new EZUIError("UE102"));
    }

    public void startPlay() {
        if (!prepared || status == STATUS_PLAY) return;
        status = STATUS_PLAY;
        if (loadingView != null) loadingView.setVisibility(GONE);
        if (callBack != null) callBack.onPlaySuccess();
    }

    public void stopPlay() { if (prepared) status = STATUS_STOP; }
    public int getStatus() { return status; }
    public void releasePlayer() { prepared = false; status = STATUS_INIT; }

    /** Height 0 means 16:9 of the width. */
    public void setSurfaceSize(int width, int height) {
        if (getLayoutParams() == null) return;
        getLayoutParams().width = width;
        getLayoutParams().height = height == 0 ? width * 9 / 16 : height;
        requestLayout();
    }
}
