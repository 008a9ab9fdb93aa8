// Stand-in for the Baidu map SDK's BitmapDescriptorFactory (not served by any registry here): wraps a copy of a bitmap
// (the caller's may be a drawing cache that is recycled later).
package com.baidu.mapapi.map;

import android.graphics.Bitmap;

public class BitmapDescriptorFactory {
    public static BitmapDescriptor fromBitmap(Bitmap image) {
        Bitmap copy = image == null || image.isRecycled() ? null : image.copy(Bitmap.Config.ARGB_8888, false);
        return new BitmapDescriptor(copy != null ? copy : image);
    }
}
