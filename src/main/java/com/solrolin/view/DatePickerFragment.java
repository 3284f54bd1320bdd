/*
 * The fragment is the dialog's listener, so a confirmed date goes straight into the TextView given
 * to the constructor.
 */
package com.solrolin.view;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.DatePicker;
import android.widget.TextView;

import java.util.Calendar;

/**
 * 日期选择窗口。Opens on today's date and writes the picked date into the given view as
 * year-month-day without zero padding, e.g. 2015-7-9.
 */
@SuppressLint("ValidFragment")
public class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {

	private TextView dateView;//显示日期的控件

	public DatePickerFragment(TextView dateView) {
		super();
		this.dateView = dateView;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Calendar c = Calendar.getInstance();
		// Calendar.MONTH is zero-based, which is what DatePickerDialog takes.
		return new DatePickerDialog(getActivity(), this, c.get(Calendar.YEAR), c.get(Calendar.MONTH),
				c.get(Calendar.DAY_OF_MONTH));
	}

	@Override
	public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
		// monthOfYear is zero-based, so July arrives as 6 and is shown as 7.
		dateView.setText(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
	}
}
