// Stands in for ConvenientBanner, a library that no registry here serves.
package com.bigkoo.convenientbanner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows one page per item at a time, with a row of dots that marks the shown page, and can turn
 * the pages on a timer.
 */
public class ConvenientBanner<T> extends RelativeLayout {

    public enum PageIndicatorAlign {
        /**
         * Only the right-hand rule exists in this stub, unlike the library, which also offers left
         * and centered alignment.
         */
        ALIGN_PARENT_RIGHT(RelativeLayout.ALIGN_PARENT_RIGHT);

        final int rule;

        PageIndicatorAlign(int rule) {
            this.rule = rule;
        }
    }

    private final List<View> pages = new ArrayList<>();
    private final LinearLayout indicator;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private int[] indicatorIds;
    private int current;
    private long interval;

    private final Runnable turn = new Runnable() {
        @Override
        public void run() {
            show((current + 1) % pages.size());
            handler.postDelayed(this, interval);
        }
    };

    public ConvenientBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        indicator = new LinearLayout(context);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(ALIGN_PARENT_BOTTOM);
        addView(indicator, params);
    }

    public ConvenientBanner setPages(CBViewHolderCreator<? extends Holder<T>> creator, List<T> datas) {
        for (int i = 0; i < datas.size(); i++) {
            Holder<T> holder = creator.createHolder();
            View page = holder.createView(getContext());
            holder.UpdateUI(getContext(), i, datas.get(i));
            pages.add(page);
            addView(page, i, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        show(0);
        return this;
    }

    public ConvenientBanner setPageIndicator(int[] ids) {
        indicatorIds = ids;
        for (int i = 0; i < pages.size(); i++) {
            indicator.addView(new ImageView(getContext()));
        }
        show(current);
        return this;
    }

    public ConvenientBanner setPageIndicatorAlign(PageIndicatorAlign align) {
        LayoutParams params = (LayoutParams) indicator.getLayoutParams();
        params.addRule(align.rule);
        indicator.setLayoutParams(params);
        return this;
    }

    public ConvenientBanner startTurning(long ms) {
        interval = ms;
        handler.removeCallbacks(turn);
        if (!pages.isEmpty()) {
            handler.postDelayed(turn, ms);
        }
        return this;
    }

    public void stopTurning() {
        handler.removeCallbacks(turn);
    }

    /**
     * This stub switches pages by visibility, so there is no swiping and no slide between pages,
     * unlike the library, which holds the pages in a ViewPager.
     */
    private void show(int position) {
        current = position;
        for (int i = 0; i < pages.size(); i++) {
            pages.get(i).setVisibility(i == position ? VISIBLE : GONE);
        }
        for (int i = 0; indicatorIds != null && i < indicator.getChildCount(); i++) {
            ((ImageView) indicator.getChildAt(i)).setImageResource(indicatorIds[i == position ? 1 : 0]);
        }
    }
}
