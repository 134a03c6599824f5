/*
 * Binds a list of NewItem objects to rows of list_row_layout, showing each item's headline and
 * reporter name in white text with the mangal font. getView inflates a row only when no recycled
 * view is offered. It keeps the row's two TextViews in a ViewHolder tag, so recycled rows skip the
 * lookups.
 */
package com.evvavia.MyUJSapp;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class CustomListAdapter extends BaseAdapter {

	Typeface face;
	  private LayoutInflater layoutInflater;
	  /**
	   * getCount, getItem and getView read this list at call time.
	   */
	  private ArrayList<NewItem> listData;
     private Context mCtx;
	  public CustomListAdapter(Context ctx,ArrayList<NewItem> listData) 
	  {
	    this.listData = listData;
	    layoutInflater = LayoutInflater.from(ctx);
	    mCtx=ctx;
	  }
	 
	  @Override
	  public int getCount() {
	   return listData.size();
	  }

	  @Override
	  public Object getItem(int position) {
	   return listData.get(position);
	  }

	  @Override
	  public long getItemId(int position) {
	   // The row's position doubles as its id, so ids change if the list order changes.
	   return position;
	  }
	 
	  @Override
	  public View getView(int position, View convertView, ViewGroup parent) {
	   ViewHolder holder;
	   if (convertView == null)
	   {
		   convertView = layoutInflater.inflate(R.layout.list_row_layout, null);
	    holder = new ViewHolder();
	    
	    holder.headlineView = convertView.findViewById(R.id.title);
	    holder.reporterNameView = convertView.findViewById(R.id.reporter);
	    
	    convertView.setTag(holder);
	   } 
	   else
	   {
	    holder = (ViewHolder) convertView.getTag();
	   }
	   // The font is loaded from assets on every getView call, for new and recycled rows alike.
	   face = Typeface.createFromAsset(mCtx.getAssets(), "fonts/mangal.ttf");
	   holder.headlineView.setTypeface(face);
	   holder.reporterNameView.setTypeface(face);
	   holder.reporterNameView.setTextColor(Color.WHITE);
	   holder.headlineView.setTextColor(Color.WHITE);
	   holder.headlineView.setText(listData.get(position).getHeadline());
	   holder.reporterNameView.setText(listData.get(position).getReporterName());
	   return convertView;
	  }
	 
	  static class ViewHolder {
	   TextView headlineView;
	   TextView reporterNameView;
	  }
}
