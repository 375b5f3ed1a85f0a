package com.quadevel.callrecorderfive;

import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.quadevel.callrecorderfive.adapter.PagerAdapter;

/**
 * Pages between the inbox (position 0) and the saved recordings (position 1). The pager and its
 * adapter are static so the fragments can rebuild the pages.
 */
public class MainActivity extends BaseActivity {

	public static ViewPager viewPager;
	public static PagerAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		adapter = new PagerAdapter(getSupportFragmentManager(), 2);
		viewPager.setAdapter(adapter);
	}
}
