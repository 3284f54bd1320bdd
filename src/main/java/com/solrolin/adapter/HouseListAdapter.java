package com.solrolin.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrolin.emeiju.R;
import com.solrolin.model.HouseListItem;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class HouseListAdapter extends AdapterImpl<HouseListItem>{

	private final ImageLoader imageLoader = ImageLoader.getInstance();
	public HouseListAdapter(List<HouseListItem> list, Context context) {
		super(list, context);
		
	}

	@Override
	public int getViewId(int position) {
		return R.layout.item_fang_small;
	}

	@Override
	public Object getHold() {
		return new ViewHolder();
	}

	@Override
	public void initView(View view, int position) {
		ViewHolder holder = (ViewHolder) view.getTag();
		HouseListItem item = list.get(position);
		
		/***************************************图片加载部分*********************************/
		holder.img.setImageResource(R.drawable.demoimg01);				
		// A null or empty img leaves the placeholder in place.
		if (item.img != null && !item.img.isEmpty()) {
			String[] imglist = item.img.split(",");
			if (imglist.length!=0) {
				if (imglist[0].startsWith("http:")) {	
					
					// The tag stores the whole img string, not the single URL that is loaded.
					holder.img.setTag(item.img);
					imageLoader.displayImage(imglist[0], holder.img);			
				}
				else {
					holder.img.setTag(item.img);			
					System.out.println("Load image 重新加载图片:http://"+imglist[0]);				
					imageLoader.displayImage("http://"+imglist[0], holder.img);				
				}
			}			
		}
		/***************************************图片加载结束*********************************/
	
		holder.name.setText(item.name);
		holder.info.setText(item.info);
		holder.size.setText(item.size);
		holder.type.setText(item.type);
		holder.address.setText(item.address);
		holder.money.setText(item.money);
	}
	@Override
	public void getViewCallBack(int position, View view,ViewGroup parent) {
		
	}

	class ViewHolder{
		TextView name;
		TextView info;
		TextView size;
		TextView type;
		TextView address;
		TextView money;
		ImageView img;
		
	}
}
