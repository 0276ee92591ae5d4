/*
 * Runs the three-page guide in a ViewPager and keeps each page's animation in step with the page
 * shown. The pages array is the shared state: onCreate swaps in fragments the FragmentManager
 * restored, the lifecycle callback starts the current page once its animators exist, and the page
 * listener stops the other pages on each switch.
 */
package com.ralsario.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.ralsario.R;
import com.ralsario.baseactivity.RalsaRioBaseFragmentActivity;
import com.ralsario.baseactivity.RalsarioActivityGroup;
import com.ralsario.fragment.BaseGuideFragment;
import com.ralsario.fragment.Guide1Fragment;
import com.ralsario.fragment.Guide2Fragment;
import com.ralsario.fragment.Guide3Fragment;

/**
 * 引导页：RalsaRioApp 在第一次启动时打开，翻过三页后进入首页 RalsarioActivityGroup。
 */
public class GuideActivity extends RalsaRioBaseFragmentActivity {

    private final BaseGuideFragment[] pages = {new Guide1Fragment(), new Guide2Fragment(), new Guide3Fragment()};
    private ViewPager mViewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        mViewPager = (ViewPager) findViewById(R.id.guide_viewpager);
        // After recreation the pager's pages are restored by the FragmentManager; use those instances.
        for (int i = 0; i < pages.length; i++) {
            Fragment restored = getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.guide_viewpager + ":" + i);
            if (restored instanceof BaseGuideFragment) {
                pages[i] = (BaseGuideFragment) restored;
            }
        }
        // A page's animators exist only after its onActivityCreated: the shown page starts there.
        getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentActivityCreated(FragmentManager fm, Fragment f, Bundle savedInstanceState) {
                // Each page passes through here once created; only the page at the current item
                // starts, and the others wait for onPageSelected.
                if (f == pages[mViewPager.getCurrentItem()]) {
                    pages[mViewPager.getCurrentItem()].startAnimation();
                }
            }
        }, false);
        // A limit of two keeps all three pages alive, so their views, once created, are not torn
        // down while swiping.
        mViewPager.setOffscreenPageLimit(pages.length - 1);
        mViewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return pages[position];
            }

            @Override
            public int getCount() {
                return pages.length;
            }
        });
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                for (int i = 0; i < pages.length; i++) {
                    if (i != position && pages[i].getView() != null) {
                        pages[i].stopAnimation();
                        pages[i].hideViews();
                    }
                }
                // A selected page with no view yet is started later by the lifecycle callback.
                if (pages[position].getView() != null) {
                    pages[position].startAnimation();
                }
            }
        });
    }

    /**
     * 引导结束（第三页“立即体验”），进入首页。
     */
    public void goToMain() {
        Intent intent = new Intent(this, RalsarioActivityGroup.class);
        // CLEAR_TOP drops any activities above an existing RalsarioActivityGroup in the task, and
        // finish() removes the guide so Back cannot return to it.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
        overridePendingTransition(R.anim.alphain, R.anim.alphaout);
    }
}
