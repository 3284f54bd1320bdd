/*
 * Shows price ranges from SearchMoneyBean entries in item_money_scope rows and highlights the row
 * whose index is stored in check. getView recycles rows through the MoneyScopeHodl holder.
 * initview sets both the background and the label on every bind, so a recycled row never keeps an
 * old highlight.
 */
package com.solrolin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solrolin.emeiju.R;
import com.solrolin.util.SearchMoneyBean;

import java.util.List;

public class MoneyScopeAdapter extends BaseAdapter {

	public static final String START_MONEY = "START_MONEY";
	public static final String END_MONEY = "END_MONEY";
	/**
	 * The value -1 matches no position, so no row is highlighted until a caller sets this field.
	 */
	public int check = -1;
	private List<SearchMoneyBean> data = null;
	private Context context;

	public MoneyScopeAdapter(Context context, List<SearchMoneyBean> data) {
		super();
		this.data = data;
		this.context = context;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		MoneyScopeHodl hold = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_money_scope, null);
			hold = new MoneyScopeHodl();
			hold.money = (TextView) convertView.findViewById(R.id.money);
			convertView.setTag(hold);
		} else {
			hold = (MoneyScopeHodl) convertView.getTag();
		}
		initview(convertView, hold, position);
		return convertView;
	}

	private void initview(View convertView, MoneyScopeHodl hold, int position) {

		// 是否选中
		if (check == position) {
			convertView.setBackgroundResource(R.color.color_eeeeee);
		} else {
			convertView.setBackgroundResource(R.drawable.bg_but_huise);
		}
		// An id of -1 gives the unlimited label, and -2 gives an open range such as "3000以上". Any
		// other id gives a closed range: for example, start 1000 and end 2000 produce "1000 - 2000
		// 元 ".
		if (data.get(position).id == -1) {
			hold.money.setText("不限");
		} else if (data.get(position).id == -2) {
			String tem = data.get(position).start_money + "以上";
			hold.money.setText(tem);
		} else {
			String tem = data.get(position).start_money + " - "
					+ data.get(position).end_money + " 元 ";
			hold.money.setText(tem);
		}
	}

	class MoneyScopeHodl {
		TextView money;
	}
}
