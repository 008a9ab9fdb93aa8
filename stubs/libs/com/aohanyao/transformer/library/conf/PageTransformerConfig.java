// Stand-in for aohanyao ViewPagerCardTransformer's PageTransformerConfig (not served by any registry here):
// animation types and the side the stacked cards peek out from.
package com.aohanyao.transformer.library.conf;

import android.support.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class PageTransformerConfig {
    public static final int ROTATION = 98, ALPHA = 97;
    public static final int BOTTOM = 1, TOP = 2, LEFT = 3, RIGHT = 4;
    public static final int BOTTOM_LEFT = 11, BOTTOM_RIGHT = 12, TOP_LEFT = 21, TOP_RIGHT = 22;

    @IntDef({BOTTOM, TOP, LEFT, RIGHT, BOTTOM_LEFT, BOTTOM_RIGHT, TOP_LEFT, TOP_RIGHT})
    @Retention(RetentionPolicy.SOURCE)
    public @interface ViewType {
    }
}
