// Stand-in for aohanyao ViewPagerCardTransformer's OnPageTransformerListener (not served by any registry here):
// told of every page the transformer lays out.
package com.aohanyao.transformer.library.conf;

import android.view.View;

public interface OnPageTransformerListener {
    void onPageTransformerListener(View page, float position);
}
