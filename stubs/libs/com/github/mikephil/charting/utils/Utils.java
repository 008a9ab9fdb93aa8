// Stand-in for MPAndroidChart's Utils (not served by any registry here): dp conversion and drawing of one x-axis label.
package com.github.mikephil.charting.utils;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;

public abstract class Utils {
    public static float convertDpToPixel(float dp) {
        return dp * Resources.getSystem().getDisplayMetrics().density;
    }

    /** Draws text so that anchor (fractions of its width and height) lies on (x, y), turned by angleDegrees about that point. */
    public static void drawXAxisValue(Canvas c, String text, float x, float y, Paint paint, MPPointF anchor, float angleDegrees) {
        if (text == null) return;
        Paint.Align align = paint.getTextAlign();
        paint.setTextAlign(Paint.Align.LEFT);
        Paint.FontMetrics fm = paint.getFontMetrics();
        float w = paint.measureText(text), h = fm.descent - fm.ascent;
        float dx = -w * anchor.x, dy = -h * anchor.y - fm.ascent;
        if (angleDegrees != 0f) {
            c.save();
            c.rotate(angleDegrees, x, y);
            c.drawText(text, x + dx, y + dy, paint);
            c.restore();
        } else {
            c.drawText(text, x + dx, y + dy, paint);
        }
        paint.setTextAlign(align);
    }
}
