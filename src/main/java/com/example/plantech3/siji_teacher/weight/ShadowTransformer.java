package com.example.plantech3.siji_teacher.weight;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.CardView;
import android.view.View;
import android.view.ViewParent;

import com.example.plantech3.siji_teacher.student.fragment.ServiceFragment;

/**
 * Page transformer for the service cards: the card in the middle is raised (up to
 * MAX_ELEVATION_FACTOR times the base elevation) and, with scaling enabled, drawn 10% larger; the
 * effect fades as a card moves away from the middle.
 */
public class ShadowTransformer implements ViewPager.PageTransformer {

    private static final float SCALE_GROWTH = 0.1f;

    private ServiceFragment.CardAdapter mAdapter;
    private boolean mScalingEnabled;

    /**
     * @param viewPager the pager this transformer is set on; it calls transformPage as it scrolls
     */
    public ShadowTransformer(ViewPager viewPager, ServiceFragment.CardAdapter adapter) {
        mAdapter = adapter;
    }

    public void enableScaling(boolean enable) {
        mScalingEnabled = enable;
    }

    /**
     * @param position 0 for the page in the middle, -1 and 1 for a page one width to the left or
     *                 right
     */
    @Override
    public void transformPage(View page, float position) {
        CardView card = findCard(page);
        // A page holding none of the adapter's cards is left as it is.
        if (card == null) {
            return;
        }
        // 1 for the middle page, 0 at one page width away or more, e.g. position 0.25 gives 0.75.
        float closeness = Math.max(0, 1 - Math.abs(position));
        float baseElevation = mAdapter.getBaseElevation();
        // Elevation runs from the base at closeness 0 to base times MAX_ELEVATION_FACTOR at
        // closeness 1, e.g. halfway between them at closeness 0.5.
        card.setCardElevation(baseElevation
                + baseElevation * (ServiceFragment.CardAdapter.MAX_ELEVATION_FACTOR - 1) * closeness);
        if (mScalingEnabled) {
            // From 1.0 away from the middle to 1.1 in it, e.g. closeness 0.75 gives 1.075.
            float scale = 1 + SCALE_GROWTH * closeness;
            card.setScaleX(scale);
            card.setScaleY(scale);
        }
    }

    /**
     * The adapter's card that is the page or lies inside it.
     */
    private CardView findCard(View page) {
        // Each call searches every card of the adapter; empty slots are skipped.
        for (int i = 0; i < mAdapter.getCount(); i++) {
            CardView card = mAdapter.getCardViewAt(i);
            if (card == null) {
                continue;
            }
            if (card == page) {
                return card;
            }
            // The card may sit inside the page's own layout, so its parents are walked up to the
            // page.
            for (ViewParent parent = card.getParent(); parent != null; parent = parent.getParent()) {
                if (parent == page) {
                    return card;
                }
            }
        }
        return null;
    }
}
