/*
 * Shows a list of strings, one per row. Rows inflate view_contract_item, and each row's text view
 * is set to the string at its position.
 */
package com.solrolin.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.solrolin.emeiju.R;

import java.util.List;

public class ContractAdapter extends AdapterImpl<String>{

	private  List<String> listdataname = null;
	
	private Context context;
	
	
	public ContractAdapter(List<String> list, Context context) {
		super(list, context);
		
		// listdataname is the same List object as the inherited list, so both see the caller's
		// changes.
		this.listdataname = list;
		this.context = context;
	}
	@Override
	public int getViewId(int position) {
		return R.layout.view_contract_item;
	}

	@Override
	public Object getHold() {
		return new ContractHold();
	}

	@Override
	public void initView(View view, int position) {
		ContractHold holder=(ContractHold) view.getTag();
		
		String item=listdataname.get(position);	
		
		// text is filled by AdapterImpl matching the field name text to a tag or id in the layout.
		// If nothing matches, this line throws NullPointerException.
		holder.text.setText(item);
		
	

    }
	
	
	
	class ContractHold
	{
		public TextView text;
	}

	
}
