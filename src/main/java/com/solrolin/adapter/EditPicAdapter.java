package com.solrolin.adapter;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.solrolin.emeiju.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class EditPicAdapter extends AdapterImpl<String>{

	/**
	 * One instance serves every row; the position comes from the clicked button's tag, not from
	 * the listener's position field.
	 */
	lvButtonListener listener = new lvButtonListener();
	private EditPicCallBack callBack;	
	ImageLoader imageLoader = null;
	public EditPicAdapter(List<String> list, Context context) {
		super(list, context);
		imageLoader = ImageLoader.getInstance();
	}

	@Override
	public int getViewId(int position) {
		return R.layout.view_editpic_item;
	}

	@Override
	public Object getHold() {
		return new EditPicHold();
	}

	@Override
	public void initView(View view, int position) {
		System.out.println("创建adapter："+position);
		EditPicHold holder=(EditPicHold) view.getTag();
		String pic=list.get(position);
		// Resetting to the placeholder first stops a recycled row from showing the previous
		// picture while the new one loads.
		holder.img.setImageResource(R.drawable.demoimg01);
		System.out.println("加载图片路径:" + pic);
		if (pic.startsWith("http://")) {
			holder.img.setTag(pic);
			imageLoader.displayImage(pic, holder.img);
		}
		else if (pic.startsWith("file://")) {
			holder.img.setTag(pic);
			imageLoader.displayImage(pic, holder.img);
		}else{
			if (pic.startsWith("bitmap://")) {
				
			}else {
				holder.img.setTag(pic);
				System.out.println("Load image 重新加载图片:http://"+pic);
				imageLoader.displayImage("http://"+pic, holder.img);
			}
			
		}
		if (pic.startsWith("file://")) {
			holder.delete_but.setText("上传");
		}
		else {
			holder.delete_but.setText("删除");
		}
		// The tag is refreshed on every bind so that a recycled button reports its current
		// position.
		holder.delete_but.setTag(position);
		holder.delete_but.setOnClickListener(listener);
		

	}

	
	public void setCallBack(EditPicCallBack callBack)
	{
		this.callBack = callBack;
	}
	
 
	class lvButtonListener implements View.OnClickListener 
	{
		// 自定义按钮监听器
		private int position;
		lvButtonListener() {
		}
		lvButtonListener(int pos) {
			position = pos;
		}
	 
		@Override
		public void onClick(View v) {
			if (callBack !=null)
			{
				// The tag is the Integer set in initView; it is turned into a string and parsed
				// back. Clicks do nothing until setCallBack supplies a callback.
				callBack.detelePic(Integer.valueOf(v.getTag()+""));
			}
		}
	}
	
	public interface EditPicCallBack{
		public void detelePic(int id);
		
	}
	
	class EditPicHold
	{
		 public ImageView img;
		 public Button delete_but; 
	}
	
}
