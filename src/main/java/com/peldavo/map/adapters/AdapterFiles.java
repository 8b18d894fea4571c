/*
 * Shows each string of a list as a plain abc_item row. getView inflates a new row for each
 * position, hides its id_line and separator views, and puts the string in object_line with no
 * colour change.
 */
package com.peldavo.map.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.peldavo.map.R;

import java.util.ArrayList;

public class AdapterFiles extends ArrayAdapter<String> {

	String curren;
	public AdapterFiles(Context context, ArrayList<String> datos) {
		super(context, R.layout.abc_item, datos);


	}

	public AdapterFiles(Context context, String[] datos) {
		super(context, R.layout.abc_item, datos);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is ignored, so a new row is inflated on every call.
		LayoutInflater inflater = LayoutInflater.from(getContext());
		View item = inflater.inflate(R.layout.abc_item, null);



		String data = getItem(position);
	
		TextView txt_v = item.findViewById(R.id.id_line);
			txt_v.setVisibility(View.GONE);

			txt_v = item.findViewById(R.id.object_line);
		    txt_v.setText(data);
		
		
		
		
        View sv = item.findViewById(R.id.SeparatorView);
		   sv.setVisibility(View.GONE);

		return item;
	}
}
