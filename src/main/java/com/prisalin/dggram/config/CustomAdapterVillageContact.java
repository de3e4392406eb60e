/*
 * Feeds rows of string maps into a list view, showing each row's "name" and "designation" values,
 * and filters them by a case-insensitive substring of the "searchFilter" value. Two references
 * start on the same list: items keeps the full set that filtering scans, while usersList is what
 * the adapter shows and is replaced by each filter result, so getCount, getItem and getView follow
 * the latest filter.
 */
package com.prisalin.dggram.config;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.prisalin.nalgir.R;
import com.prisalin.utils.ConnectionDetector;

import java.util.ArrayList;
import java.util.HashMap;

public class CustomAdapterVillageContact extends BaseAdapter
{
	Context context;

	AQuery aQuery;

	/**
	 * Never reassigned by publishResults, so each new constraint is matched against every row, not
	 * against the previous result.
	 */
	private ArrayList<HashMap<String, String>> items;

	ArrayList<HashMap<String, String>> usersList;

	private static LayoutInflater mInflater = null;

	private ConnectionDetector connectionDetector;

	public static final String TAG = "CustemAdptUnitReg";

	public CustomAdapterVillageContact(Context context, ArrayList<HashMap<String, String>> usersList)
	{
		this.context = context;
		this.usersList = usersList;

		this.items = usersList;

		connectionDetector = new ConnectionDetector(context);

		aQuery = new AQuery(context);
	}

	@Override
	public int getCount()
	{
		return usersList.size();
	}

	@Override
	public HashMap<String, String> getItem(int position)
	{
		return usersList.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		// HashMap equality compares contents, so if two rows hold equal maps the later one gets
		// the earlier one's index.
		return usersList.indexOf(getItem(position));
	}

	public class ViewHolder
	{

		TextView txt_name, txt_designation;

		ImageView img_edit;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		// A new holder and row view are built on every call; the convertView passed in is
		// replaced, not reused.
		com.prisalin.dggram.config.CustomAdapterVillageContact.ViewHolder holder = new com.prisalin.dggram.config.CustomAdapterVillageContact.ViewHolder();

		LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		convertView = vi.inflate(R.layout.adapter_villagecontact, parent, false);

		holder.txt_name = (TextView) convertView.findViewById(R.id.txt_name);

		holder.txt_designation = (TextView) convertView.findViewById(R.id.txt_designation);

		convertView.setTag(holder);

		holder.txt_name.setText(usersList.get(position).get("name"));
		holder.txt_designation.setText(usersList.get(position).get("designation"));

		return convertView;
	}

	public Filter getFilter()
	{
		return new Filter()
		{
			@Override
			protected FilterResults performFiltering(CharSequence constraint)
			{
				FilterResults oReturn = new FilterResults();
				ArrayList<HashMap<String, String>> results = new ArrayList<HashMap<String, String>>();
				if (items == null)
					items = usersList;
				if (constraint != null)
				{
					if (items != null && items.size() > 0)
					{

						for (final HashMap<String, String> g : items)
						{
							// Each row needs a non-null "searchFilter" value. Example: constraint
							// "SEV" lowercases to "sev" and matches "Gram Sevak"; an empty
							// constraint matches every row, since every string contains "".
							if (g.get("searchFilter").toLowerCase().contains(constraint.toString().toLowerCase())) results.add(g);
						}
					}
					oReturn.values = results;

				}
				return oReturn;
			}

			@SuppressWarnings("unchecked")
			@Override
			protected void publishResults(CharSequence constraint, FilterResults results)
			{
				// Swaps in the filtered list; notifyDataSetChanged makes the list view query
				// getCount and getView again.
				usersList = (ArrayList<HashMap<String, String>>) results.values;

				notifyDataSetChanged();
			}
		};

	}

}
