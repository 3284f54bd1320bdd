/*
 * Lists saved houses in a ListView built from ten sample HouseListItem entries created in
 * initView. Tapping any row opens HouseDetialActivity without saying which row was tapped. onShow
 * hides the host's tab bar and installs a back-style image as the title's left view. Taps on that
 * image arrive in onClick as LEFTID and call keyBlack on the host.
 */
package com.solrolin.fragment;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.solrolin.activity.HouseDetialActivity;
import com.solrolin.adapter.HouseListAdapter;
import com.solrolin.emeiju.R;
import com.solrolin.framework.BaseFragment;
import com.solrolin.framework.TitleLayoutView;
import com.solrolin.model.HouseListItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * @ClassName: MyCollectionFragment
 * @Description: 我的收藏
 */

public class MyCollectionFragment extends BaseFragment implements View.OnClickListener
{

	private ListView listView;
	private HouseListAdapter adapter;
	private List<HouseListItem> data;
	@Override
	protected void initView()
	{
		this.listView = (ListView) super.getView(R.id.listview);
		data = new ArrayList<HouseListItem>();
		// All ten items share the same image, name and address. The index i is appended to info,
		// money and size. For example, i=3 gives "2室1厅1卫3", "6200元/月3" and "12535平".
		for (int i = 0; i < 10; i++)
		{
			HouseListItem h = new HouseListItem();
			h.img = "http://d.pic1.ajkimg.com/display/xinfang/c9471473bbb95e6b19bb969a824acfd3/190x130n.jpg";
			h.name = "广州中衡国际公寓";
			h.info = "2室1厅1卫" + i;
			h.address = "海珠区";
			h.money = "6200元/月" + i;
			h.size = "125" + i + "平";
			h.type = "整租";
			data.add(h);
		}
		adapter = new HouseListAdapter(data, baseactivity);
		this.listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// The tapped position is ignored and the intent carries no extras, so every row
				// opens the same detail screen.
				baseactivity.startActivity(new Intent(baseactivity,HouseDetialActivity.class));
			}
		});
	}
	@Override
	protected int getViewLayoutId()
	{
		return R.layout.fragment_mycollection;
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case TitleLayoutView.LEFTID: // 标题栏左侧按钮
			baseactivity.keyBlack();
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onShow()
	{
		super.onShow();
		baseactivity.setTarViewHidden(true);
		// Converts 30dp to pixels and rounds. At density 1.5, 30*1.5+0.5 = 45.5 truncates to 45.
		// At density 3, it gives 90.
		float density = getActivity().getResources().getDisplayMetrics().density;
		int heightPixels = (int) (30*density + 0.5f);
		int widthPixels = (int) (30*density + 0.5f);
		// A new ImageView is created and installed every time the fragment is shown.
		ImageView  left= new ImageView(baseactivity);
		left.setScaleType(ImageView.ScaleType.CENTER);
		left.setLayoutParams(new ViewGroup.LayoutParams(widthPixels,heightPixels));
		left.setBackgroundResource(R.drawable.fabu_left);
		setLeftCustomView(left, this);
	}
	
	@Override
	public String getTitle()
	{
		return baseactivity.getResources().getString(R.string.me_mycollection);
	}
	

}
