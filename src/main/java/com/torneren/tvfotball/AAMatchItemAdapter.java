/*
 * Draws match rows for a ListView. getView inflates a row or reuses a recycled one, using a
 * MatchHolder tag to avoid repeated lookups. It fills in the title, date and time, and category,
 * then loads the channel logo through AQuery into a cache folder on external storage. It also
 * toggles the highlight marker and alternates row tints. Each constructor stores either an array
 * or a list, and getView reads the array first. The context must be an Activity.
 */
package com.torneren.tvfotball;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.util.AQUtility;
import com.torneren.tvfotball.util.AAConfig;

import java.io.File;
import java.util.List;

public class AAMatchItemAdapter extends ArrayAdapter<AAMatchItem>  {

	Context	context;
	int	layoutResourceId;
	/**
	 * Each constructor sets exactly one of these two sources, and the other stays null.
	 */
	AAMatchItem[] data = null;
	List<AAMatchItem> dataList = null;
	private AQuery __aq;
	/**
	 * Stored as the row's tag so that a recycled row skips the findViewById calls.
	 */
	static class MatchHolder {
		TextView       txtTitle;
		TextView       dateTextView;
		TextView       categoryTextView;
        ImageView      channelImage;
        ImageView      isHighlighted;
	}


	public AAMatchItemAdapter(Context context, int layoutResourceId, 
			List<AAMatchItem> data) {
		super(context, layoutResourceId, data);
		__aq = new AQuery(context);
		this.layoutResourceId = layoutResourceId;
		this.context = context;
		this.dataList = data;
	}
	
	public AAMatchItemAdapter(Context context, int layoutResourceId, 
			AAMatchItem[] data) {
		super(context, layoutResourceId, data);
		__aq = new AQuery(context);
		this.layoutResourceId = layoutResourceId;
		this.context = context;
		this.data = data;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		MatchHolder holder = null;
		View progress = null;

		if(row == null)
		{
			// This cast throws ClassCastException if the adapter was built with a non-Activity
			// context.
			LayoutInflater inflater = ((Activity)context).getLayoutInflater();
			row = inflater.inflate(layoutResourceId, parent, false);
			// The progress view is inflated only for new rows. Recycled rows pass null to
			// progress().
			progress = inflater.inflate(R.layout.image_loader, parent, false);

			holder = new MatchHolder();
			holder.channelImage = (ImageView)row.findViewById(R.id.imgIcon);
			holder.txtTitle = (TextView)row.findViewById(R.id.txtTitle);
			holder.dateTextView = (TextView)row.findViewById(R.id.date_text_view);
			holder.categoryTextView = (TextView)row.findViewById(R.id.match_type_text_view);
			holder.isHighlighted = (ImageView)row.findViewById(R.id.top_match_imageView);	
			row.setTag(holder);
		}
		else
		{
			holder = (MatchHolder)row.getTag();
		}
		AAMatchItem match = null;
		
		if (data != null)
			match = data[position];
		else if(dataList != null)
			match = dataList.get(position);
			
		holder.txtTitle.setText(match.title);
		// For example, date "12.05" and time "20:00" show as "12.05 - 20:00".
		holder.dateTextView.setText(match.date + " - " + match.time);
		holder.categoryTextView.setText(match.category);
		
		// Channel images go to the file cache only
		boolean mem = false;
		boolean file = true;
		
		// The AQuery cache folder is checked on every row, and it is reset only when it differs
		// from tv-football-cache.
		File cacheDir = new File(Environment.getExternalStorageDirectory(), "tv-football-cache");
		if(!cacheDir.equals(AQUtility.getCacheDir(context)))
			AQUtility.setCacheDir(cacheDir);
		
		String imgURL = AAConfig.ImageURLForChannel(match.channelName);
		// getCachedFile returns a file only if the logo is already on disk. Otherwise the URL is
		// fetched with memory caching off and file caching on.
		File imgFile = __aq.getCachedFile(imgURL);
		if (imgFile == null) {
			__aq.id(holder.channelImage).progress(progress).image(imgURL, mem, file);
		} else {
			// A cached file is decoded at a target width of 360 pixels.
			__aq.id(holder.channelImage).progress(progress).image(imgFile, 360);
		}
		
		// Both branches set visibility because a recycled row may still show the previous item's
		// marker.
		if(!match.isHighlighted)
			holder.isHighlighted.setVisibility(View.INVISIBLE);
		else 
			holder.isHighlighted.setVisibility(View.VISIBLE);
		
		// Odd rows get alpha 153 (60% opaque) and even rows get alpha 77 (about 30%), giving
		// alternating stripes.
		if (position % 2 == 1)
			row.setBackgroundColor(Color.argb(153, 40, 92, 139));
		else 
			row.setBackgroundColor(Color.argb(77, 55, 105, 154));

		return row;
	}
	
	@Override
	public void clear() {
		super.clear();
	}

}
