/*
 * Keeps the views of one image-select cell for reuse through the view tag.
 */
package com.solrolin.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

class ImageSelectHold {
		ImageView image;
		LinearLayout del_select;
		ProgressBar pb;
		LinearLayout ismain;

	}
