/*
 * A price filter that combines two input boxes with a list of preset ranges and reports the chosen
 * range through SearchMoneyCallback. The button applies typed bounds through useEditMoney, and
 * list taps are handled by the item listener set in init. Both paths update search_text and the
 * adapter's check field, and a typed range clears the list selection. cleanCheck returns the view
 * to the no-limit label with no row selected.
 */
package com.solrolin.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.solrolin.adapter.MoneyScopeAdapter;
import com.solrolin.emeiju.R;
import com.solrolin.util.SearchMoneyBean;

import java.util.ArrayList;
import java.util.List;

public class HomeSearchMoneyView extends LinearLayout implements View.OnClickListener {

	private EditText edit_start_money, edit_end_money;
	private ListView moneySelect;
	private Button select_money_scope;
	private TextView search_text;
	
	/**
	 * Type codes passed to searchmoney: NOLIMIT when no bound applies, USELIMIT for typed bounds
	 * and MODELLIMIT for a preset row.
	 */
	public static final int NOLIMIT  =0,USELIMIT=1,MODELLIMIT=2;

	private SearchMoneyCallback callback;

	
	private  MoneyScopeAdapter moneyScopeAdapter;
	private List<SearchMoneyBean> moneyScopeData=null;

	private Context context;
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public HomeSearchMoneyView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.context=context;
		init(context);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		case R.id.select_money_scope:
			useEditMoney();
			break;
		}
	}

	/**
	 * When both boxes are empty it reports (0, 0, NOLIMIT). Otherwise a blank box counts as 0, and
	 * a toast rejects the range unless the start is below the end. For example, 0 to 3000 passes,
	 * while 3000 to 3000 and 5000 to blank fail. On success the boxes are cleared and the list
	 * selection is removed.
	 */
	private void useEditMoney() {
				String s = edit_start_money.getText().toString();
				String e = edit_end_money.getText().toString();
				if (s.isEmpty()&&e.isEmpty()) {
					
					if (callback!=null) {
						callback.searchmoney(0, 0,NOLIMIT);
					}
					search_text.setText("不限");
					return;
				}
				int si=0,ei=0;
				if(!s.isEmpty()){
					si=Integer.valueOf(s);
				}
				if (!e.isEmpty()) {
					ei=Integer.valueOf(e);
				}
				if (si==0&&ei==0) {
					System.out.println("1111111111111");
					Toast.makeText(context, context.getResources().getString(R.string.home_select_error_money), Toast.LENGTH_SHORT).show();
					return;
				}
				
				if (si>=ei) {
					System.out.println("22222222222");
					Toast.makeText(context, context.getResources().getString(R.string.home_select_error_money), Toast.LENGTH_SHORT).show();
					return;
				}
				settext(""+si, ""+ei);
				moneyScopeAdapter.check=-1;
				moneyScopeAdapter.notifyDataSetChanged();
				edit_start_money.setText("");
				edit_end_money.setText("");
				if (callback!=null) {
					callback.searchmoney(si, ei,USELIMIT);
				}
	}
	
	private void settext(String si,String ei){
		search_text.setText(si+"-"+ei);
	}

	public HomeSearchMoneyView(Context context) {
		this(context,null);
	}

	public HomeSearchMoneyView(Context context, AttributeSet attrs) {
		this(context,attrs,0);
	}
	
	/**
	 * Builds seven preset rows. id -1 is the no-limit row, ids 0 to 4 are closed ranges from 1000
	 * up to 10000, and id -2 is the open range starting at 10000.
	 */
	private void init(Context context){
		View.inflate(context, R.layout.item_money_select, this);
		edit_end_money = (EditText) findViewById(R.id.edit_end_money);
		edit_start_money = (EditText) findViewById(R.id.edit_start_money);
		select_money_scope = (Button) findViewById(R.id.select_money_scope);
		search_text = (TextView) findViewById(R.id.search_text);
		moneySelect = (ListView) findViewById(R.id.moneySelect);
		moneyScopeData = new ArrayList<SearchMoneyBean>();
		select_money_scope.setOnClickListener(this);
		SearchMoneyBean t=new SearchMoneyBean();
		t.id=-1;
		moneyScopeData.add(t);
		SearchMoneyBean item = new SearchMoneyBean();
		item.start_money = 1000;
		item.end_money = 2000;
		item.id = 0;
		moneyScopeData.add(item);
		SearchMoneyBean item1 = new SearchMoneyBean();
		item1.start_money = 2000;
		item1.end_money = 3000;
		item1.id = 1;
		moneyScopeData.add(item1);
		SearchMoneyBean item2 = new SearchMoneyBean();
		item2.start_money = 3000;
		item2.end_money = 5000;
		item2.id = 2;
		moneyScopeData.add(item2);
		SearchMoneyBean item3 = new SearchMoneyBean();
		item3.start_money = 5000;
		item3.end_money = 7000;
		item3.id = 3;
		moneyScopeData.add(item3);
		SearchMoneyBean item4 = new SearchMoneyBean();
		item4.start_money = 7000;
		item4.end_money = 10000;
		item4.id = 4;
		moneyScopeData.add(item4);
		SearchMoneyBean item5 = new SearchMoneyBean();
		item5.start_money = 10000;
		item5.end_money = 0;
		item5.id=-2;
		moneyScopeData.add(item5);
		moneyScopeAdapter = new MoneyScopeAdapter(context, moneyScopeData);
		moneySelect.setAdapter(moneyScopeAdapter);
		// The row id decides what is reported. -1 sends (0, 0, NOLIMIT); -2 sends its start with
		// -1 as the end, as in (10000, -1, MODELLIMIT); any other id sends both bounds, as in
		// (3000, 5000, MODELLIMIT). check is set before the callback runs, but the list redraws
		// only after it.
		moneySelect.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				moneyScopeAdapter.check = position;
				SearchMoneyBean item=moneyScopeData.get(position);
				String s="0",e="0";
				int type=NOLIMIT;
				if (item.id==-1) {
					search_text.setText("不限");
					type=NOLIMIT;
				}else if(item.id==-2){
					s=""+item.start_money;
					e="-1";
					settext(""+s, "以上");
					type=MODELLIMIT;
				}else{
					s=""+item.start_money;
					e=""+item.end_money;
					settext(s,e);
					type=MODELLIMIT;
				}
				if (callback!=null) {
					callback.searchmoney(Integer.valueOf(s), Integer.valueOf(e),type);
				}
				moneyScopeAdapter.notifyDataSetChanged();
			}
		});
	}
	
	public void setcallback(SearchMoneyCallback callback) {
		this.callback = callback;
	}
	
	/**
	 * Resets the label and the list selection without firing the callback.
	 */
	public void cleanCheck(){
		if (moneyScopeAdapter!=null) {
			search_text.setText("不限");
			moneyScopeAdapter.check=-1;
			moneyScopeAdapter.notifyDataSetChanged();
		}
	}
	
	public interface SearchMoneyCallback{
		public void searchmoney(int startMoney,int endMoney,int type);
	}
	
}
