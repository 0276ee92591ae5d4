// Stand-in for FlycoTabLayout's SlidingTabLayout: hands on to the design library's TabLayout, whose tabs
// follow the ViewPager's page titles.
package com.flyco.tablayout;

import android.content.Context;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

import com.flyco.tablayout.listener.OnTabSelectListener;

/**
 * Every selection here, by click, page swipe or setCurrentTab, calls onTabSelect; FlycoTabLayout
 * calls it only for clicks, not for setCurrentTab or swipes.
 */
public class SlidingTabLayout extends TabLayout {
    private OnTabSelectListener listener;

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        addOnTabSelectedListener(new OnTabSelectedListener() {
            @Override
            public void onTabSelected(Tab tab) {
                if (listener != null) listener.onTabSelect(tab.getPosition());
            }

            @Override
            public void onTabUnselected(Tab tab) {
            }

            @Override
            public void onTabReselected(Tab tab) {
                if (listener != null) listener.onTabReselect(tab.getPosition());
            }
        });
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        this.listener = listener;
    }

    public void setViewPager(ViewPager viewPager) {
        setupWithViewPager(viewPager);
    }

    public void setCurrentTab(int position) {
        Tab tab = getTabAt(position);
        if (tab != null) tab.select();
    }
}
