/*
 * Fills a guide pager page or other image slot, choosing its content from the arguments. With no
 * arguments it inflates the guide layout, whose button opens MainActivity and finishes the current
 * activity. Type "urlpath" shows a compressed image from a path, "base" decodes a string,
 * "webpath" loads via Universal Image Loader, and any other type shows the drawable id under
 * IMGID. Each built ImageView is cached and returned by later onCreateView calls, and the listener
 * given to setOnClickListener is attached to it.
 */
package com.solrolin.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.solrolin.activity.MainActivity;
import com.solrolin.emeiju.R;
import com.solrolin.util.HttpUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 引导页或其他填充界面
 */
public class LeadFragment extends Fragment implements View.OnClickListener{
	/**
	 * 传递需要显示的布局图片Key 的ID
	 */
	public static final String IMGID = "imgid";
	/**
	 * Used only in the fallback branch, where it is overwritten by the IMGID argument.
	 */
	private int imageid = R.drawable.demoimg01;
	private ImageView imageView = null;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	/**
	 * onClickListener
	 */
	private View.OnClickListener listener = null;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View img;
		// A cached view is returned as-is, so later arguments or a later listener are not applied
		// to it.
		if(imageView != null)
			return imageView;
		if(getArguments() == null){
			// The guide layout is not cached (imageView stays null), so it is inflated again on
			// each call.
			img = inflater.inflate(R.layout.framgment_lead, null);
			Button but = (Button) img.findViewById(R.id.lead_but);
			but.setOnClickListener(this);
		}else if("urlpath".equals(getArguments().getString("type"))){
			img = new ImageView(getActivity());
			ImageView v = (ImageView)img;
			v.setScaleType(ImageView.ScaleType.FIT_XY);
			// FIT_XY stretches the compressed bitmap from the "path" argument to fill the view.
			Bitmap b = HttpUtil.compressImage(getArguments().getString("path"));
			v.setImageBitmap(b);
			imageView = v;
			img.setClickable(true);
			if(listener != null)img.setOnClickListener(listener);
			
		}else if("base".equals(getArguments().getString("type"))){
			img = new ImageView(getActivity());
			ImageView v = (ImageView)img;
			v.setScaleType(ImageView.ScaleType.FIT_CENTER);
			// The "data" argument is a string turned into a bitmap, shown with FIT_CENTER to keep
			// its aspect ratio.
			Bitmap b = HttpUtil.stringtoBitmap(getArguments().getString("data"));
			v.setImageBitmap(b);
			imageView = v;
			img.setClickable(true);
			if(listener != null)img.setOnClickListener(listener);
		}else if("webpath".equals(getArguments().getString("type"))){
			System.out.println("显示网络图片");
			img = new ImageView(getActivity());
			ImageView iv = (ImageView)img;
			//根据图片大小进行缩放
			ViewGroup.LayoutParams p = new ViewGroup.LayoutParams(
						                        ViewGroup.LayoutParams.MATCH_PARENT,
						                        ViewGroup.LayoutParams.MATCH_PARENT);
			img.setLayoutParams(p);
			iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
			String path = getArguments().getString("path");
			// Loads asynchronously, so the view may show nothing until the download completes.
			ImageLoader.getInstance().displayImage(path, iv);
			imageView = iv;
			img.setClickable(true);
			if(listener != null)img.setOnClickListener(listener);
		}
		else{
			// Bundle.getInt gives 0 when IMGID is missing, and a background resource of 0 leaves
			// no background.
			imageid = getArguments().getInt(IMGID);
			img = new ImageView(getActivity());
			ImageView iv = (ImageView)img;
			iv.setBackgroundResource(imageid);
			imageView = iv;
			img.setClickable(true);
			if(listener != null)img.setOnClickListener(listener);
		}
		
		return img;
	}
	
	public void setOnClickListener(View.OnClickListener l){
		listener = l;
	}
	
	public ImageView getImageView(){
		return imageView;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(getActivity(), MainActivity.class);
		getActivity().startActivity(intent);
		getActivity().finish();
	}
	
	@Override
	public void onDestroy() {
		System.out.println("LeadFragment_onDestroy");
		super.onDestroy();
	}
}
