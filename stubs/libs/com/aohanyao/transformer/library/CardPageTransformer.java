// Stand-in for aohanyao ViewPagerCardTransformer's CardPageTransformer (not served by any registry here): built from
// its Build's values. Pages at position <= 0 turn (ROTATION) and fade (ALPHA) as they leave; later pages are stacked
// behind, each scaleOffset dp smaller and translationOffset dp further towards the view type's side; pages past the
// pager's offscreen limit - 1 are hidden. The listener hears of every page.
package com.aohanyao.transformer.library;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.aohanyao.transformer.library.conf.OnPageTransformerListener;
import com.aohanyao.transformer.library.conf.PageTransformerConfig;

import java.util.HashSet;
import java.util.Set;

public class CardPageTransformer implements ViewPager.PageTransformer {
    private final Build b;
    private final int maxShowPage;

    private CardPageTransformer(Build b, int maxShowPage) { this.b = b; this.maxShowPage = maxShowPage; }

    public static Build getBuild() { return new Build(); }

    @Override
    public void transformPage(View page, float position) {
        float w = page.getWidth(), d = page.getResources().getDisplayMetrics().density;
        boolean front = position <= 0f;
        int v = b.viewType > 10 ? b.viewType / 10 : b.viewType <= PageTransformerConfig.TOP ? b.viewType : 0; // 1 bottom, 2 top
        int h = b.viewType > 10 ? b.viewType % 10 : b.viewType >= PageTransformerConfig.LEFT ? b.viewType - 2 : 0; // 1 left, 2 right
        float shift = front ? 0f : b.translationOffset * d * position;
        float scale = front || w <= 0 ? 1f : Math.max(0f, (w - b.scaleOffset * d * position) / w);
        page.setTranslationX(front ? 0f : -w * position + (h == 1 ? -shift : h == 2 ? shift : 0f));
        page.setTranslationY(v == 1 ? shift : v == 2 ? -shift : 0f);
        page.setScaleX(scale);
        page.setScaleY(scale);
        page.setRotation(front && b.types.contains(PageTransformerConfig.ROTATION) ? -position * b.rotation : 0f);
        page.setAlpha(front ? (b.types.contains(PageTransformerConfig.ALPHA) ? Math.max(0f, 1f + position) : 1f)
                : maxShowPage > 0 && position > maxShowPage ? 0f : 1f);
        if (b.listener != null) b.listener.onPageTransformerListener(page, position);
    }

    public static class Build {
        private final Set<Integer> types = new HashSet<>();
        private int rotation, viewType = PageTransformerConfig.BOTTOM, translationOffset, scaleOffset;
        private OnPageTransformerListener listener;

        public Build addAnimationType(int... types) {
            for (int t : types) this.types.add(t);
            return this;
        }

        public Build setRotation(int rotation) { this.rotation = rotation; return this; }
        public Build setViewType(@PageTransformerConfig.ViewType int viewType) { this.viewType = viewType; return this; }
        public Build setOnPageTransformerListener(OnPageTransformerListener l) { listener = l; return this; }
        public Build setTranslationOffset(int dp) { translationOffset = dp; return this; }
        public Build setScaleOffset(int dp) { scaleOffset = dp; return this; }
        public CardPageTransformer create(ViewPager pager) { return new CardPageTransformer(this, pager.getOffscreenPageLimit() - 1); }
    }
}
