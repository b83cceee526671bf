package com.torneren.tvfotball;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;

import java.util.List;

/**
 * Draws team rows for a ListView. Rows are reused through a TeamHolder tag. Each row shows the
 * team name, shows a check image only on the team whose id equals selectedTeamId, and gets the
 * same alternating tints as the match list. Data comes from either an array or a list, with the
 * array read first, and the context must be an Activity.
 */
public class AATeamItemAdapter extends ArrayAdapter<AATeamItem> {

	Context	context;
	int	layoutResourceId;
	AATeamItem[] data = null;
	List<AATeamItem> dataList = null;
	/**
	 * Null or "0" means no team is selected. Changing this field affects only rows drawn
	 * afterwards.
	 */
	public String selectedTeamId = null;
	private AQuery __aq;
	/**
	 * Stored as the row's tag so that a recycled row skips the findViewById calls.
	 */
	static class TeamHolder {
		TextView       teamName;
        ImageView      checkedImage;
	}
	
	public AATeamItemAdapter(Context context, int layoutResourceId, 
			List<AATeamItem> data, String selectedTeam) {
		super(context, layoutResourceId, data);
		__aq = new AQuery(context);
		this.layoutResourceId = layoutResourceId;
		this.context = context;
		this.dataList = data;
		this.selectedTeamId = selectedTeam;
	}
	
	public AATeamItemAdapter(Context context, int layoutResourceId, 
			AATeamItem[] data, String selectedTeam) {
		super(context, layoutResourceId, data);
		__aq = new AQuery(context);
		this.layoutResourceId = layoutResourceId;
		this.context = context;
		this.data = data;
		this.selectedTeamId = selectedTeam;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		TeamHolder holder = null;

		if(row == null)
		{
			// This cast throws ClassCastException if the adapter was built with a non-Activity
			// context.
			LayoutInflater inflater = ((Activity)context).getLayoutInflater();
			row = inflater.inflate(layoutResourceId, parent, false);
			
			holder = new TeamHolder();
			holder.teamName = (TextView)row.findViewById(R.id.txtTitle);	
			holder.checkedImage = (ImageView)row.findViewById(R.id.selected_cell_image);
			row.setTag(holder);
		}
		else
		{
			holder = (TeamHolder)row.getTag();
		}
		AATeamItem team = null;
		
		if (data != null)
			team = data[position];
		else if(dataList != null)
			team = dataList.get(position);
			
		holder.teamName.setText(team.name);
		
		// Both branches set visibility because a recycled row may still show a check from a
		// different team.
		if (selectedTeamId == null || selectedTeamId.equals("0") ) {
			holder.checkedImage.setVisibility(View.INVISIBLE);
		} else {
				// Ids are compared as exact strings, so "7" and "07" count as different teams.
				if (team.id.equals(selectedTeamId)) {
					holder.checkedImage.setVisibility(View.VISIBLE);
				} else {
					holder.checkedImage.setVisibility(View.INVISIBLE);
				}
		} 
		
		// Odd rows get alpha 153 and even rows alpha 77, the same stripes used for match rows.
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
