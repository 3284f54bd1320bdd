/*
 * Base list adapter that inflates each row layout once, fills a holder object by reflection, and
 * leaves per-position binding to subclasses. getView asks getViewId for the layout. Only when no
 * recycled view is given does it inflate that layout, create a holder with getHold, fill the
 * holder's fields from matching views, store it as the view's tag and call getViewCallBack.
 * initView then runs for every position, whether the row is new or recycled. The list is kept by
 * reference, so changes the caller makes to it are what later calls read.
 */
package com.solrolin.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.lang.reflect.Field;
import java.util.List;

public abstract class AdapterImpl<T> extends BaseAdapter{
	protected List<T> list;
	protected Context context;
	protected Activity baseActivity;
	public AdapterImpl(List<T> list, Context context) {
		super();
		this.list = list;
		this.context=context;
		// This cast throws ClassCastException unless the context is an Activity, so callers must
		// pass one.
		baseActivity=(Activity) context;
	}
	
	@Override
	public int getCount() {
		return list.size();
	}
	public void setT(T t){		
	}
	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		int id=getViewId(position);
		if(convertView==null){			
			LayoutInflater inflater = LayoutInflater.from(context);			
			convertView=inflater.inflate(id,null);
			try {
				Object hold=getHold();
				// Reflection errors are only printed. The holder is still stored as the tag,
				// possibly with some fields left null.
				getViewFromLayout(hold, convertView);					
				convertView.setTag(hold);			
			} catch (IllegalAccessException e) {				
				e.printStackTrace();
			} catch (IllegalArgumentException e) {				
				e.printStackTrace();
			}
			// Runs only for freshly inflated rows and never for recycled ones, so per-row setup
			// that must repeat belongs in initView.
			getViewCallBack(position, convertView, parent);
		}
		initView(convertView, position);
		return convertView;
	}
	/**
	 * Only the holder's own declared fields are scanned, not inherited ones. A view whose tag
	 * equals the field name wins; otherwise a view with an id resource of that name is used. For
	 * example, a field text binds to the view with id text. A field with no matching view keeps
	 * its current value.
	 */
	public void getViewFromLayout(Object hold,View itemView) throws IllegalAccessException, IllegalArgumentException{
    	Class c = hold.getClass();    	
        Field field[] = c.getDeclaredFields();
         
        for (Field f : field) {
            f.setAccessible(true);
            View view=itemView.findViewWithTag(f.getName());            
            if (view!=null) {            	
                f.set(hold,view);
            }else{
            	view=itemView.findViewById(context.getResources().getIdentifier(f.getName(),"id",context.getPackageName()));
            	if (view!=null) {            	
                    f.set(hold,view);
                }
            }
        }
	}
	public void getViewCallBack(int position, View view,ViewGroup parent){
		
	}
	public abstract int getViewId(int position);
	public abstract Object getHold();
	public abstract void initView(View view, int position);

}
