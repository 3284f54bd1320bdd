package cn.aigestudio.datepicker.interfaces;

import java.util.List;

/**
 * Stand-in for the aigestudio DatePicker library's OnDateSelected: a plain replacement so the app's code runs; not the real library.
 */
public interface OnDateSelected {
	/** The picked dates as text, yyyy-M-d. */
	void selected(List<String> date);
}
