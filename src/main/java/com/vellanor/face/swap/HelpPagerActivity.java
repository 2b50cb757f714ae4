/*
 * Shows the two help drawables as swipeable full-screen pages: onCreate builds a ViewPager in
 * code, makes it the whole content view, and gives it an adapter that creates one ImageView per
 * page when the pager asks for it.
 */
package com.vellanor.face.swap;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * Pages through the two help pictures.
 */
public class HelpPagerActivity extends Activity {
	static final int[] PAGES = { R.drawable.help_info_1, R.drawable.help_info_2 };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewPager pager = new ViewPager(this);
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return PAGES.length;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				ImageView page = new ImageView(HelpPagerActivity.this);
				page.setImageResource(PAGES[position]);
				// The adapter itself attaches each page; destroyItem removes that same view, and
				// isViewFromObject can compare by identity because the key returned here is the
				// view itself.
				container.addView(page);
				return page;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}
		});
		setContentView(pager);
	}
}
