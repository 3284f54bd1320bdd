/*
 * Lets the user pick photos from the device albums in a grid and passes the chosen ones to
 * PhotoSelectFragment. initView flattens the images of every non-empty album bucket from
 * AlbumHelper into one list for the grid adapter. The adapter tracks which items are checked, and
 * each tap updates the button label with the running count. Pressing the button copies the checked
 * items into the static checkpiclist and into PhotoSelectFragment.piclist, then opens that
 * fragment through the host.
 */
package com.solrolin.fragment;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.Toast;

import com.solrolin.adapter.ImageGridAdapter;
import com.solrolin.emeiju.R;
import com.solrolin.framework.BaseFragment;
import com.solrolin.model.ImageBucket;
import com.solrolin.model.ImageItem;
import com.solrolin.util.AlbumHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * @ClassName: PhotoListFragment
 * @Description: 选择图片
 */

public class PhotoListFragment extends BaseFragment implements
		AdapterView.OnItemClickListener, View.OnClickListener
{
	GridView gridView;
	AlbumHelper helper;
	List<ImageBucket> dataList;
	List<ImageItem> piclist;
	ImageGridAdapter adapter;

	public static Bitmap bimap;
	Button selectpic;
	public static final String EXTRA_IMAGE_LIST = "imagelist";

	@Override
	protected void initView()
	{
		this.gridView = (GridView) getView(R.id.gridview);
		this.dataList = new ArrayList<ImageBucket>();
		this.piclist = new ArrayList<ImageItem>();
		helper = AlbumHelper.getHelper();
		// The helper is initialised with the application before it is asked for the bucket list.
		helper.init(getBaseApplication());
		dataList = helper.getImagesBucketList(true);

		for (int i = 0; i < dataList.size(); i++)
		{
			// Buckets with a null or empty image list are skipped. The others are appended bucket
			// by bucket, in the order the helper returns them.
			if ((dataList.get(i).imageList != null)
					&& (dataList.get(i).imageList.size() > 0))
			{
				this.piclist.addAll(dataList.get(i).imageList);
			}
		}
		this.selectpic =(Button) getView(R.id.selectpic);
		// The static bitmap is decoded again on every initView, replacing the value the last
		// instance stored.
		bimap = BitmapFactory.decodeResource(getResources(),R.drawable.icon_addpic_unfocused);
		adapter = new ImageGridAdapter(piclist,baseactivity);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(this);
		// getTitleLayoutId below returns 0, and the title view is hidden here as well.
		super.setTitleViewHidden(true);
		selectpic.setOnClickListener(this);
	}

	@Override
	protected int getViewLayoutId()
	{
		return R.layout.fragment_photo;
	}
	
	@Override
	public void onShow()
	{
		super.onShow();
	}
	public static List<ImageItem> checkpiclist = new ArrayList<ImageItem>();
	@Override
	public int getTitleLayoutId()
	{
		return 0;
	}
	
	@Override
    public void onItemClick(AdapterView<?> adapter, View view, int position, long id) 
	{
		// checkItem toggles the tapped cell and returns the number now checked. For example, a
		// third checked photo sets the label to "完成(3)".
		int checked = this.adapter.checkItem(view, position);
		this.selectpic.setText("完成("+checked+")");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.selectpic:
			selectpic();
			break;

		default:
			break;
		}
	}
	private void selectpic()
	{
		// Both static lists are cleared before being filled, so pressing the button again replaces
		// the selection instead of appending to it.
		checkpiclist.clear();
		checkpiclist.addAll(this.adapter.getchecked());
		Toast.makeText(baseactivity, "选择图片:"+checkpiclist.size(), Toast.LENGTH_SHORT).show();
		// The target list must be filled before add, because PhotoSelectFragment builds its
		// adapter from this list.
		PhotoSelectFragment.piclist.clear();
		PhotoSelectFragment.piclist.addAll(checkpiclist);
		baseactivity.add(PhotoSelectFragment.class);
	}
}
