/*
 * Lists saved rental search conditions (DingBean) and turns each condition's raw string fields
 * into display text: duration, price range, room count, renting method and area. Each row is
 * inflated once, and its views are cached in a MatchHouseHold stored as the view's tag. The
 * adapter is itself the click and long-click listener for every row's edit view and the click
 * listener for its match view. It forwards each event to the CustomizationClickListener given at
 * construction. The view's tag, "e" or "p" followed by the condition id, identifies both the
 * action and the condition.
 */
package com.solrolin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solrolin.emeiju.R;
import com.solrolin.util.DingBean;

import java.util.List;

public class CustomizationAdapter extends BaseAdapter implements View.OnClickListener,View.OnLongClickListener{

	private Context context;
	private List<DingBean> data;
	/**
	 * Must be non-null, because onClick and onLongClick call it without a check.
	 */
	private  CustomizationClickListener listener;
	private final String ding_one_week;
	private final String ding_two_week;
	private final String ding_three_week;
	private final String ding_one_month;
	@Override
	public void onClick(View view) {
		listener.click(view);
	}
	@Override
	public boolean onLongClick(View view) {
		listener.longClick(view);
		// Returning true consumes the long press, so the edit view does not also report a click
		// for it.
		return true;
	}
	public CustomizationAdapter(Context context, List<DingBean> data,CustomizationClickListener listener) {
		super();
		this.context = context;
		this.data = data;
		this.listener = listener;
		// The four duration labels are read once here rather than on every bind.
		ding_one_week = context.getResources().getString(R.string.ding_one_week);
		ding_two_week = context.getResources().getString(R.string.ding_two_week);
		ding_three_week = context.getResources().getString(R.string.ding_three_week);
		ding_one_month = context.getResources().getString(R.string.ding_one_month);
	}
	@Override
	public long getItemId(int position) {
		return position;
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
	public View getView(int position, View view, ViewGroup parent) {
		DingBean bean = data.get(position);
		MatchHouseHold hold;
		if(view==null){
			hold = new MatchHouseHold();
			view = LayoutInflater.from(context).inflate(R.layout.item_made_list, null);
			hold.detail_addr = (TextView) view.findViewById(R.id.detail_addr);
			hold.end_time = (TextView) view.findViewById(R.id.end_time);
			hold.price = (TextView) view.findViewById(R.id.price);
			hold.type = (TextView) view.findViewById(R.id.type);
			hold.renting_method = (TextView) view.findViewById(R.id.renting_method);
			hold.area = (TextView) view.findViewById(R.id.area);
			hold.edit = (RelativeLayout) view.findViewById(R.id.edit);
			hold.match = (LinearLayout) view.findViewById(R.id.match);
			view.setTag(hold);
		}else{
			hold = (MatchHouseHold) view.getTag();
		}
		hold.detail_addr.setText(bean.street);
		int time;
		try {
		// end_time is a count of seconds: 604800 = 7×24×3600, one week, so 1209600 gives the
		// two-week label. A null or non-numeric value throws and is caught, and it shows the
		// one-month label, as does any unmatched number.
		time = Integer.valueOf(bean.end_time);
		if(time == 604800)
			hold.end_time.setText(ding_one_week);
		else if(time == 604800*2)
			hold.end_time.setText(ding_two_week);
		else if(time == 604800*3)
			hold.end_time.setText(ding_three_week);
		else if(time == 604800*4)
			hold.end_time.setText(ding_one_month);
		else
			hold.end_time.setText(ding_one_month);
		}catch (Exception e) {
			hold.end_time.setText(ding_one_month);
		}
		// A null or literal "null" minimum shows "不限". If there is a minimum but no maximum, it
		// shows the minimum plus "以上". Otherwise it shows a range, so 1000 and 3000 give
		// "1000-3000元/月".
		if(bean.price_min==null||(bean.price_min!=null&&bean.price_min.equals("null")))					
			hold.price.setText("不限");
		else
			if(bean.price_max==null||(bean.price_max!=null&&bean.price_max.equals("null")))				
				hold.price.setText(bean.price_min+"以上");			
			else{
				hold.price.setText(bean.price_min+"-"+bean.price_max+"元/月");				
			}
		// Types "1" to "4" pick a room-count label, with "4" shown as "四居+". Any other value,
		// including null, shows "不限".
		if("4".equals(bean.type))
			hold.type.setText("四居+");
		else if("3".equals(bean.type))
			hold.type.setText("三居");
		else if("2".equals(bean.type))
			hold.type.setText("二居");
		else if("1".equals(bean.type))
			hold.type.setText("一居");
		else hold.type.setText("不限");
		hold.renting_method.setText(bean.renting_method);
		// A null or "null" maximum shows the minimum plus "以上"; otherwise the range is shown in ㎡.
		if(bean.area_max==null||(bean.area_max!=null&&bean.area_max.equals("null"))){
			hold.area.setText(bean.area_min + "以上");
		}else{
			hold.area.setText(bean.area_min + "-" + bean.area_max + "㎡");
		}
		// Listeners and tags are set on every bind, because a recycled view still carries the tags
		// of the condition it showed before.
		hold.edit.setOnClickListener(this);
		hold.edit.setOnLongClickListener(this);
		hold.match.setOnClickListener(this);
		// The different prefixes let one listener tell the edit view from the match view and
		// recover the condition id from the tag.
		hold.edit.setTag("e" + bean.condition_id);
		hold.match.setTag("p" + bean.condition_id);
		return view;
	}
	/**
	 * Receives clicks and long clicks from each row's edit view and clicks from its match view.
	 */
	public interface CustomizationClickListener{
		public void click(View view);
		public void longClick(View view);
	}
}
