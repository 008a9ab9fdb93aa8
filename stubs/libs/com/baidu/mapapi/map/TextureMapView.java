// Stand-in for the Baidu map SDK's TextureMapView (not served by any registry here): a View holding a BaiduMap; draws a
// blank map with the markers' icons placed around the status target (256*2^zoom dp per 360 degrees); a tap on an icon
// goes to BaiduMap.performMarkerClick.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.*;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.List;

public class TextureMapView extends View {
    private final BaiduMap map = new BaiduMap(this);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public TextureMapView(Context context, AttributeSet attrs) { super(context, attrs); }

    public BaiduMap getMap() { return map; }

    /** The screen rectangle of a marker's icon, its bottom centre on the marker's position. */
    private RectF iconRect(Marker m) {
        MapStatus s = map.getMapStatus();
        float d = getResources().getDisplayMetrics().density;
        double scale = 256 * Math.pow(2, s.zoom) / 360 * d;
        float x = (float) (getWidth() / 2f + (m.getPosition().longitude - s.target.longitude) * scale);
        float y = (float) (getHeight() / 2f - (m.getPosition().latitude - s.target.latitude) * scale);
        Bitmap b = m.getIcon() == null ? null : m.getIcon().getBitmap();
        float w = b != null ? b.getWidth() : 20 * d, h = b != null ? b.getHeight() : 20 * d;
        return new RectF(x - w / 2, y - h, x + w / 2, y);
    }

    @Override
    protected void onDraw(Canvas c) {
        c.drawColor(Color.rgb(237, 234, 226));
        paint.setColor(Color.RED);
        for (Marker m : map.getMarkers()) {
            RectF r = iconRect(m);
            Bitmap b = m.getIcon() == null ? null : m.getIcon().getBitmap();
            if (b != null && !b.isRecycled()) c.drawBitmap(b, r.left, r.top, null);
            else c.drawCircle(r.centerX(), r.centerY(), r.width() / 2, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        List<Marker> markers = map.getMarkers();
        for (int i = markers.size() - 1; e.getAction() == MotionEvent.ACTION_UP && i >= 0; i--) {
            if (iconRect(markers.get(i)).contains(e.getX(), e.getY())) return map.performMarkerClick(markers.get(i));
        }
        return true;
    }
}
