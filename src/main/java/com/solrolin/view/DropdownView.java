/*
 * The constructor reads the XML text colors and builds both arrows scaled by density. It then
 * calls check(false) to show the closed state. check() flips the state, and check(boolean) sets
 * it, recoloring the text and the arrow together.
 */
package com.solrolin.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Path;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.PathShape;
import android.util.AttributeSet;
import android.widget.TextView;

import com.solrolin.emeiju.R;

/**
 * 首页筛选下拉按钮。The text comes from XML. Closed it keeps the XML text color with a down
 * arrow on the right; open it turns orange with an up arrow.
 */
public class DropdownView extends TextView {

	private boolean checked = false;//是否展开
	private ColorStateList color_normal;
	private ColorStateList color_orange;
	private ShapeDrawable arrow_down, arrow_up;

	public DropdownView(Context context) {
		this(context, null);
	}

	public DropdownView(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.textViewStyle);
	}

	public DropdownView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		// Read before check changes the color, so it holds the color given in XML.
		color_normal = getTextColors();
		color_orange = context.getResources().getColorStateList(R.color.bg_but_orange_default);
		float density = context.getResources().getDisplayMetrics().density;
		arrow_down = arrow(false, density);
		arrow_up = arrow(true, density);
		// 4 dp gap between the text and the arrow.
		setCompoundDrawablePadding((int) (4 * density));
		check(false);
	}

	/**
	 * 切换展开/收起
	 */
	public void check() {
		check(!checked);
	}

	public void check(boolean checked) {
		this.checked = checked;
		ColorStateList color = checked ? color_orange : color_normal;
		setTextColor(color);
		ShapeDrawable arrow = checked ? arrow_up : arrow_down;
		// The arrow takes only the list's default color, so it does not follow pressed or disabled
		// states.
		arrow.getPaint().setColor(color.getDefaultColor());
		// setCompoundDrawables uses the bounds set in arrow(), with no intrinsic size.
		setCompoundDrawables(null, null, arrow, null);
	}

	/**
	 * 8dp x 5dp triangle pointing up or down.
	 */
	private ShapeDrawable arrow(boolean up, float density) {
		Path path = new Path();
		if (up) {
			// Apex at top centre (4,0), base along the bottom edge.
			path.moveTo(4, 0);
			path.lineTo(8, 5);
			path.lineTo(0, 5);
		} else {
			path.moveTo(0, 0);
			path.lineTo(8, 0);
			path.lineTo(4, 5);
		}
		path.close();
		// PathShape scales the 8x5 path units to the bounds, e.g. 16x10 px at density 2.
		ShapeDrawable arrow = new ShapeDrawable(new PathShape(path, 8, 5));
		arrow.setBounds(0, 0, (int) (8 * density), (int) (5 * density));
		return arrow;
	}
}
