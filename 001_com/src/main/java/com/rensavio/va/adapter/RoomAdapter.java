/*
 * Shows rooms as plain centered text cells and tracks which positions are selected, in
 * single-choice or multi-choice mode. The selection is a map keyed by position: toggleSelection
 * updates it, and getView reads it to pick the pressed or normal background. The item list is the
 * caller's own ArrayList, so clear and addItems change that list directly.
 */
package com.rensavio.va.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rensavio.picker.R;
import com.weldazo.sdk.core.util.DensityUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class RoomAdapter extends BaseAdapter {
	private Context context;
	private ArrayList items;
	private boolean selectMode = true;
	public RoomAdapter(Context context, ArrayList items) {
		this.context = context;
		this.items = items;
	}
	public void clear(){
		this.items.clear();
		this.notifyDataSetChanged();
	}
	private int itemHeight = 30;
	private int itemWidth = 80;
	private HashMap selectedIds = new HashMap();
	/**
	 * In single mode, the default, toggling first clears everything, then selects id unless id was
	 * already selected: with {2} selected, toggling 5 gives {5}, and toggling 5 again gives {}. In
	 * multi mode it adds or removes only id.
	 */
	public void toggleSelection(int id){
		Integer v =(Integer)selectedIds.get(id);
		if(selectMode){
			selectedIds.clear();
			if(v!=null){
				notifyDataSetChanged();
				return;
			}
		}else{
			if(v!=null){
				selectedIds.remove(id);
				notifyDataSetChanged();
				return;
			}
		}
		selectedIds.put(id, id);
		notifyDataSetChanged();
	}
	public void setItemSize(int width,int height){
		this.itemHeight = height;
		this.itemWidth = width;
	}
	protected void decorateItem(int pos,TextView text){}
	
	public void addItems(ArrayList queryRecords) {
		this.items.addAll(queryRecords);
		this.notifyDataSetChanged();
	}
	public void setSelectMode(boolean selectMode) {
		this.selectMode = selectMode;
	}
	public ArrayList getSelectedIds() {
		return new ArrayList(selectedIds.keySet());
	}
	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int pos, View convertView, ViewGroup parent) {
		TextView v = new TextView(context);
		// A width of MATCH_PARENT and a height of WRAP_CONTENT pass through unchanged; any other
		// value is taken as dp, so the default 80 by 30 is converted to pixels.
		v.setLayoutParams(new AbsListView.LayoutParams(this.itemWidth == ViewGroup.LayoutParams.MATCH_PARENT?this.itemWidth : DensityUtil.dpToPx(this.itemWidth), this.itemHeight == ViewGroup.LayoutParams.WRAP_CONTENT ?this.itemHeight : DensityUtil.dpToPx(this.itemHeight)));
		v.setTypeface(Typeface.SANS_SERIF);
		v.setTextSize(14);
		v.setGravity(Gravity.CENTER);
		v.setTextColor(context.getResources().getColor(R.color.text_color));
		v.setSingleLine();
		v.setEllipsize(TextUtils.TruncateAt.MIDDLE);
		if(selectedIds.get(pos)!=null)
			v.setBackgroundResource(R.drawable.bg_room_list_down);
		else
			v.setBackgroundResource(R.drawable.bg_room_list);
		decorateItem(pos,v);
		return v;
	}

}
