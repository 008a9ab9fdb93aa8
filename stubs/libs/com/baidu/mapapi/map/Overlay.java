// Stand-in for the Baidu map SDK's Overlay (not served by any registry here): something drawn on the map, with extra info.
package com.baidu.mapapi.map;

import android.os.Bundle;

public abstract class Overlay {
    private Bundle extraInfo;

    public void setExtraInfo(Bundle info) { extraInfo = info; }
    public Bundle getExtraInfo() { return extraInfo; }
}
