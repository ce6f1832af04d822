/*
 * Shows five welcome pages in a ViewPager with a row of indicator dots, one per page. The dots
 * come from indicatorLayout's existing children rather than being created here. The current page's
 * dot is the one set to disabled, so the drawable can style it differently. initViews must run
 * before initDots because the dot array is sized from pageViews.
 */
package cn.calrevo.app;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.calrevo.app.adapter.GuidePagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 欢迎界面
 * 
 * 
 */
public class GuideActivity extends BaseActivity implements ViewPager.OnPageChangeListener {
	private LinearLayout indicatorLayout;
	private ViewPager viewPager;
	/**
	 * Holds the inflated page views, in display order. Its size sets the number of dots and the
	 * valid page positions.
	 */
	private List pageViews;
	private ImageView[] dots;
	/**
	 * Index of the dot currently disabled, which is the page shown. It starts at 0 in initDots.
	 */
	private int currentIndex;
	private GuidePagerAdapter pagerAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.guide);

		initViews();
		initDots();

	}

	private void initViews() {
		LayoutInflater inflater = LayoutInflater.from(this);
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		indicatorLayout = (LinearLayout) findViewById(R.id.ll);
		pageViews = new ArrayList();
		pageViews.add(inflater.inflate(R.layout.what_new_one, null));
		pageViews.add(inflater.inflate(R.layout.what_new_two, null));
		pageViews.add(inflater.inflate(R.layout.what_new_three, null));
		pageViews.add(inflater.inflate(R.layout.what_new_four, null));
		pageViews.add(inflater.inflate(R.layout.what_new_five, null));
		pagerAdapter = new GuidePagerAdapter(pageViews, this);
		viewPager.setAdapter(pagerAdapter);
		viewPager.setOnPageChangeListener(this);
	}

	private void initDots() {
		dots = new ImageView[pageViews.size()];

		for (int i = 0; i < pageViews.size(); i++) {
			// This assumes the indicator layout has at least as many ImageView children as there
			// are pages, five here. Fewer children leaves a null entry, and the next line then
			// throws.
			dots[i] = (ImageView) indicatorLayout.getChildAt(i);
			dots[i].setEnabled(true);
		}

		currentIndex = 0;
		dots[currentIndex].setEnabled(false);
	}

	private void selectDot(int position) {
		// Positions outside 0..size-1 and re-selecting the current page are ignored. Without the
		// equality check, the second call below would re-enable the dot just disabled.
		if (position < 0 || position > pageViews.size() - 1 || currentIndex == position) {
			return;
		}
		dots[position].setEnabled(false);
		dots[currentIndex].setEnabled(true);

		currentIndex = position;
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		selectDot(position);
	}
}
