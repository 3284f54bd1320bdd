/*
 * A three-column area picker inflated into a LinearLayout. The first column holds one fixed entry,
 * the second lists the towns of an AreaModel, and the third lists the streets of one town. A click
 * in any column stores its position in that adapter's check field, redraws the column and reports
 * through AreaSelectCallback; area2select passes the town position, which a caller can hand to
 * checkAreaStreet. initData must run before checkAreaStreet and the id getters, because it creates
 * a2 and a3. The chosen ids are read back by indexing the same AreaModel with a2.check and
 * a3.check.
 */
package com.solrolin.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.solrolin.adapter.HomeAreaOneAdapter;
import com.solrolin.adapter.HomeAreaThreeAdapter;
import com.solrolin.adapter.HomeAreaTwoAdapter;
import com.solrolin.emeiju.R;
import com.solrolin.util.AreaModel;
import com.solrolin.util.AreaModel.AreaStreet;
import com.solrolin.util.AreaModel.AreaTown;

import java.util.ArrayList;
import java.util.List;

public class HomeAreaSelectView extends LinearLayout {
	
	private HomeAreaOneAdapter a1;
	private HomeAreaTwoAdapter a2;
	private HomeAreaThreeAdapter a3;
	
	/**
	 * The street rows live in this one list, which is cleared and refilled in place. That lets
	 * checkAreaStreet and cleanCheck change the third column by notifying its adapter.
	 */
	private ArrayList<String> l3 = new ArrayList<String>();
	private ListView list1,list2,list3;
	private Context context;
	private AreaSelectCallback callback;

	/**
	 * The one- and two-argument constructors chain here, so every instance stores the context and
	 * inflates the layout once.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public HomeAreaSelectView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.context = context;
		initview(context);
	}

	public HomeAreaSelectView(Context context) {
		this(context, null);
	}

	public HomeAreaSelectView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	/**
	 * Inflating with this view as the root attaches the layout's children directly to it, so the
	 * three lists can be found on this view.
	 */
	private void initview(Context context) {
		View.inflate(context, R.layout.popwindow_quyu, this);
		list1 = (ListView) super.findViewById(R.id.list1);
		list2 = (ListView) super.findViewById(R.id.list2);
		list3 = (ListView) super.findViewById(R.id.list3);
		init();
	}

	/**
	 * The first column has one row. Single choice mode plus the adapter's check field mark the
	 * tapped row, and the callback gets no position.
	 */
	private void init() {
		List<String> l1 = new ArrayList<String>();
		l1.add("区域");
		a1 = new HomeAreaOneAdapter(l1, context);
		list1.setVerticalScrollBarEnabled(true);
		list1.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		list1.setAdapter(a1);
		list1.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				a1.check=position;
				a1.notifyDataSetChanged();
				if (callback!=null) {
					callback.area1select();
				}
			}
		});
	}
	
	/**
	 * Does nothing for a null model or one without towns, and then a2 and a3 stay null. Otherwise
	 * it builds the town column and shows the first town's streets. For example, with towns A and
	 * B the third column lists A's streets.
	 */
	public void initData(AreaModel areaModel) {
		if (areaModel != null&&areaModel.towns.size()!=0) {
			List<String> l2 = new ArrayList<String>();
			for (int i = 0; i < areaModel.towns.size(); i++) {
				AreaTown town = areaModel.towns.get(i);
				l2.add(town.name);
			}
			
			

			a2 = new HomeAreaTwoAdapter(l2, context);
			list2.setVerticalScrollBarEnabled(true);
			list2.setAdapter(a2);
			list2.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					a2.check=position;
					a2.notifyDataSetChanged();
					if (callback!=null) {
						callback.area2select(position);
					}
				}
			});
			
			checkArea3(areaModel, 0);
		}
	}
	
	/**
	 * Always returns true. It gives the street column a fresh adapter over the shared l3 list, and
	 * a town without children leaves that column empty.
	 */
	private boolean checkArea3(AreaModel areaModel,int position){
		AreaTown town1 = areaModel.towns.get(position);
		l3.clear();
		for (int i = 0; i < town1.child.size(); i++) {
			AreaStreet streetem = town1.child.get(i);
			l3.add(streetem.name);
		}
		
		a3 =new HomeAreaThreeAdapter(l3, context);
		list3.setAdapter(a3);
		list3.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				a3.check=position;
				a3.notifyDataSetChanged();
				if (callback!=null) {
					callback.area3select();
				}
			}
		});
		return true;
	}
	
	/**
	 * The street column is emptied first, so any false return leaves it blank. It is then refilled
	 * with the streets of towns[position], and row 0 is selected. Returns false for a null model,
	 * a null town or a town without streets. a3 must already exist.
	 */
	public boolean checkAreaStreet(AreaModel areaModel,int position){
		l3.clear();
		a3.notifyDataSetChanged();
		if (areaModel!=null) {
			AreaTown town1 =areaModel.towns.get(position);
			if (town1==null) {
				return false;
			}
			if (areaModel==null||town1.child.size()==0) {
				return false;
			}
			l3.clear();
			for (int i = 0; i < town1.child.size(); i++) {
				AreaStreet streetem = town1.child.get(i);
				l3.add(streetem.name);
			}
			a3.check=0;
			a3.notifyDataSetChanged();
			return true;
		}
		return false;
	}
	
	
	/**
	 * Builds all three columns from fixed data: three first-column labels, then 10 multiples of 3
	 * and 15 even numbers below 30. Clicks are handled the same way as in init and initData.
	 */
	private void initarea(){
		List<String> l1 = new ArrayList<String>();
		l1.add("区域");
		l1.add("地铁");
		l1.add("附近");
		List<String> l2 = new ArrayList<String>();
		List<String> l3 = new ArrayList<String>();
		for (int i = 0; i < 30; i++) {
			if (i%3==0) {
				l2.add("测试"+i);
			}
			if (i%2==0) {
				l3.add("测试"+i);
			}
		}
		a1 =new HomeAreaOneAdapter(l1,context);
		a2 = new HomeAreaTwoAdapter(l2, context);
		a3 = new HomeAreaThreeAdapter(l3, context);
		list1.setVerticalScrollBarEnabled(true);
		list2.setVerticalScrollBarEnabled(true);
		list3.setVerticalScrollBarEnabled(true);
		list1.setAdapter(a1);
		list2.setAdapter(a2);
		list3.setAdapter(a3);
		list1.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				a1.check=position;
				a1.notifyDataSetChanged();
				if (callback!=null) {
					callback.area1select();
				}
			}
		});
		list2.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				a2.check=position;
				a2.notifyDataSetChanged();
				if (callback!=null) {
					callback.area2select(position);
				}
			}
		});
		list3.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				a3.check=position;
				a3.notifyDataSetChanged();
				if (callback!=null) {
					callback.area3select();
				}
			}
		});
	}
	
	public void hideAllData(){
		
	}
	
	public void setcallback(AreaSelectCallback callback) {
		this.callback = callback;
	}
	
	/**
	 * Returns -1 before initData has built the town column. Otherwise it returns the position last
	 * stored by a click or by cleanCheck.
	 */
	public int getList2ClickIndex(){
		if (a2==null) {
			return -1;
		}else{
			return a2.check;
		}
	}
	
	public int getList3ClickIndex(){
		if (a3==null) {
			return -1;
		}else{
			return a3.check;
		}
	}
	
	
	/**
	 * Returns the id of the town at the selected second-column position, or -1 for a null model or
	 * a null entry. a2 must exist, and its check must be a valid index into towns.
	 */
	public int getAddressAreaId(AreaModel areaModel){
		if (areaModel!=null) {
			AreaTown town1 = areaModel.towns.get(a2.check);
			if (town1!=null) {
				System.out.println(town1.name);
				return town1.id;
			}
		}
		return -1;
	}
	
	
	/**
	 * Repeats the town lookup, then takes the street at a3.check within that town. Both selections
	 * must therefore index the same model that filled the columns.
	 */
	public int getAddressStreetId(AreaModel areaModel){
		if (areaModel!=null) {
			AreaTown town1 = areaModel.towns.get(a2.check);
			if (town1!=null) {
				AreaStreet to = town1.child.get(a3.check);
				if (to!=null) {
					System.out.println(to.name);
					return to.id;
				}
			}
		}
		return -1;
	}


/**
 * Resets both selections to row 0 and empties the street column; the town column keeps its rows.
 */
public void cleanCheck() {
	if (a2!=null) {
		a2.check=0;
		a2.notifyDataSetChanged();
	}
	if (a3!=null) {
		a3.check=0;
		l3.clear();
		a3.notifyDataSetChanged();
	}
}
	
	/**
	 * area1select and area3select carry no position; the selection can be read back through the
	 * getters.
	 */
	public interface AreaSelectCallback{
		public void area1select();
		public void area2select(int position);
		public void area3select();
	}
}
