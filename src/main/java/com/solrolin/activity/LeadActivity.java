/*
 * Builds a swipeable guide: a ViewPager is filled with LeadFragment pages, one per drawable in
 * imglist, plus a trailing page created without arguments. onCreate finds the pager in init before
 * initData runs, because initData builds the fragments and the adapter and needs the pager already
 * set.
 */
package com.solrolin.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.solrolin.emeiju.R;
import com.solrolin.fragment.LeadFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 引导界面
 */
public class LeadActivity extends FragmentActivity {

	private List<LeadFragment> leadlist = null;
	private ViewPager viewPager;
	
	private int imglist[] = {
			R.drawable.guide1_bg,R.drawable.guide2_bg,R.drawable.guide3_bg
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.activity_lead);
		init();
        initData();
		initEvent();
	}
	
	private void init(){
		viewPager = (ViewPager) super.findViewById(R.id.viewpager);
	}
	
	private void initEvent(){
	}
	
    private void initData(){
    	leadlist = new ArrayList<LeadFragment>();
    	for(int i = 0;i<imglist.length;i++){
    		LeadFragment t = new LeadFragment();
    		// 传入引导图片的资源id
            Bundle args = new Bundle();
            args.putInt("imgid", imglist[i]);
            t.setArguments(args);
    		leadlist.add(t);
    	}
    	// An extra page with no "imgid" argument, so the pager shows imglist.length + 1 pages,
    	// here 4.
    	LeadFragment t = new LeadFragment();
    	leadlist.add(t);
    	// Hands out the prebuilt fragments by position; the count follows the list size.
    	FragmentPagerAdapter fpa = new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				return leadlist.get(position);
			}
			@Override
			public int getCount() {
				return leadlist.size();
			}
		};
		viewPager.setAdapter(fpa);
	}
    


}
