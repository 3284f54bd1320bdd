package cn.aigestudio.datepicker.views;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import java.util.Collections;

import cn.aigestudio.datepicker.interfaces.OnDateSelected;

/**
 * Stand-in for the aigestudio DatePicker library's DatePicker: a plain replacement so the app's code runs; not the real library.
 * The platform date picker with an OK button; OK hands the picked date, as yyyy-M-d, to the OnDateSelected.
 */
public class DatePicker extends LinearLayout {
	private final android.widget.DatePicker picker;
	private final Button ok;
	private OnDateSelected onDateSelected;

	public DatePicker(Context context) {
		super(context);
		setOrientation(VERTICAL);
		picker = new android.widget.DatePicker(context);
		addView(picker);
		ok = new Button(context);
		ok.setText("确定");
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onDateSelected != null) {
					onDateSelected.selected(Collections.singletonList(
							picker.getYear() + "-" + (picker.getMonth() + 1) + "-" + picker.getDayOfMonth()));
				}
			}
		});
		addView(ok);
	}

	/** The platform picker has no lunar calendar; the flag changes nothing. */
	public void isLunarDisplay(boolean display) {
	}

	/** Colour of the OK button's text. */
	public void setColor(int color) {
		ok.setTextColor(color);
	}

	/** The stand-in always picks exactly one date; the flag changes nothing. */
	public void ischeckOne(boolean one) {
	}

	public void setOnDateSelected(OnDateSelected onDateSelected) {
		this.onDateSelected = onDateSelected;
	}
}
