/*
 * Fragment whose whole view is one ImageView with the image_default drawable as its background.
 */
package com.solrolin.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.solrolin.emeiju.R;

public class ImageFragment extends Fragment implements View.OnClickListener{
	/**
	 * Nothing in this class changes it, so each instance shows the same drawable.
	 */
	private int imageid = R.drawable.image_default;
	public ImageView img = null;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// A new ImageView is built on every onCreateView call and replaces img.
		img = new ImageView(getActivity());
		img.setBackgroundResource(imageid);
		return img;
	}

	@Override
	public void onClick(View v) {
	}
}
