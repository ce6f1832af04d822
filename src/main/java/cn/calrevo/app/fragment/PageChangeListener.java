/*
 * ViewPager listener that reacts only to page selection, passing the new position to HomeFragment
 * so its page indicator dots follow the pager; scroll events are ignored.
 */
package cn.calrevo.app.fragment;

import android.support.v4.view.ViewPager;

class PageChangeListener implements ViewPager.OnPageChangeListener {
    final HomeFragment fragment;

    PageChangeListener(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        fragment.updatePageDots(position);
    }
}
