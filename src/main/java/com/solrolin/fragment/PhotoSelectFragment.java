/*
 * Shows the photos picked in PhotoListFragment in a grid. That fragment fills the static piclist
 * before adding this one. The adapter wraps that same list object, so notifyDataSetChanged in
 * onShow picks up any later refill. The click and item-click handlers do nothing.
 */
package com.solrolin.fragment;

import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.solrolin.adapter.ImageGridSelect;
import com.solrolin.emeiju.R;
import com.solrolin.framework.BaseFragment;
import com.solrolin.model.ImageItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 
* @ClassName: PhotoSelectFragment 
* @Description: 选中后图片
 */

public class PhotoSelectFragment extends BaseFragment implements AdapterView.OnItemClickListener,View.OnClickListener
{
	/**
	 * Shared across instances. The shown code only clears and refills this list and never replaces
	 * it, so the adapter's reference keeps seeing current contents.
	 */
	public static List<ImageItem> piclist = new ArrayList<ImageItem>();
	GridView gridView;
	ImageGridSelect adapter;
	@Override
	protected void initView()
	{
		this.gridView = (GridView) super.getView(R.id.gridview);
		adapter = new ImageGridSelect(piclist,baseactivity);
		gridView.setAdapter(adapter);
	}
	
	@Override
	protected int getViewLayoutId()
	{
		return R.layout.fragment_photo_select;
	}

	@Override
	public String getTitle() {
		return baseactivity.getResources().getString(R.string.title_uppic);
	}
	
	@Override
	public void onShow()
	{
		super.onShow();
		adapter.notifyDataSetChanged();
		baseactivity.setTarViewHidden(true);
	}

	@Override
	public void onClick(View view) {
		
	}

	@Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }
}
