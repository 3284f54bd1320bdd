/*
 * Fills a house list with 40 fixed sample entries from two identical loops of 20 and binds them
 * through HouseListAdapter. The title bar uses the search layout.
 */
package com.solrolin.fragment;

import android.widget.ListView;

import com.solrolin.adapter.HouseListAdapter;
import com.solrolin.emeiju.R;
import com.solrolin.framework.BaseFragment;
import com.solrolin.model.HouseListItem;

import java.util.ArrayList;
import java.util.List;

public class MainListFragment extends BaseFragment{
	private ListView listview;
	private List<HouseListItem> listdata = new ArrayList<HouseListItem>();
	@Override
	protected int getViewLayoutId() {
		return R.layout.fragment_fanglist;
	}

	@Override
	protected void initView() {
		listview = (ListView) this.getView(R.id.listview);
		// The index is appended to the text, not added, so i = 3 gives info ending "3", money
		// ending "3" and size "1253平".
		for(int i = 0 ; i<20;i++){
			HouseListItem item = new HouseListItem();
			item.img = "http://d.pic1.ajkimg.com/display/xinfang/c9471473bbb95e6b19bb969a824acfd3/190x130n.jpg";
			item.name = "广州中衡国际公寓";
			item.info = "2室1厅1卫" + i;
			item.address = "海珠区";
			item.money = "6200元/月" + i;
			item.size = "125" + i + "平";
			item.type = "整租";
			listdata.add(item);
		}
		// The second loop repeats the first, so indexes 0 to 19 each appear twice.
		for(int i = 0 ; i<20;i++){
			HouseListItem item = new HouseListItem();
			item.img = "http://d.pic1.ajkimg.com/display/xinfang/c9471473bbb95e6b19bb969a824acfd3/190x130n.jpg";
			item.name = "广州中衡国际公寓";
			item.info = "2室1厅1卫" + i;
			item.address = "海珠区";
			item.money = "6200元/月" + i;
			item.size = "125" + i + "平";
			item.type = "整租";
			listdata.add(item);
		}
		// The adapter is held only by the ListView, not by this fragment.
		HouseListAdapter adapter = new HouseListAdapter(listdata, baseactivity);
		listview.setAdapter(adapter);
	}
	@Override
	public int getTitleLayoutId() {
		// Replaces the default title bar with the search layout.
		return R.layout.view_search;
	}

}
