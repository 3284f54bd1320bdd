/*
 * Shows each String in the list as the text of an item_searchlist row. The row's SearchHold holder
 * comes from getHold, and initView reads it back from the view tag.
 */
package com.solrolin.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.solrolin.emeiju.R;

import java.util.List;

public class SearchAdapter extends AdapterImpl<String> {

	public SearchAdapter(List<String> list, Context context) {
		super(list, context);
	}

	@Override
	public int getViewId(int position) {
		return R.layout.item_searchlist;
	}

	@Override
	public Object getHold() {
		return new SearchHold();
	}

	@Override
	public void initView(View view, int position) {
		SearchHold sh = (SearchHold) view.getTag();
		String area = list.get(position);
		sh.text.setText(area);
	}

	class SearchHold {
		TextView text;
	}
}
