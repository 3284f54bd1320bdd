package com.solrolin.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.TextView;

import com.solrolin.emeiju.R;

public class ColorTextView extends TextView{

	private int color1 = DEFAULT_BORDER_COLOR;
	private int color2 = DEFAULT_BORDER_COLOR;
	private final static int DEFAULT_BORDER_COLOR = Color.BLACK;
	

	public ColorTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Only ctv_color is read, into color2. It falls back to black when the
		// attribute is absent, and color1 stays black.
		TypedArray typedArray = context.obtainStyledAttributes(attrs,R.styleable.ColorTextView, 0, 0);
		color2 = typedArray.getColor(R.styleable.ColorTextView_ctv_color,DEFAULT_BORDER_COLOR);
		typedArray.recycle();
	}

}
