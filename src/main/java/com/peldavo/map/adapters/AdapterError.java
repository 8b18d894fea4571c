/*
 * Shows each string of a list as one row of the abc_item layout, with only the object_line text
 * visible and its colour chosen from how the text starts. getView inflates a new row for every
 * position, hides the id_line and separator views, and writes the item into object_line.
 */
package com.peldavo.map.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.peldavo.map.R;

import java.util.ArrayList;

public class AdapterError extends ArrayAdapter<String> {

	String curren;
	public AdapterError(Context context, ArrayList<String> datos) {
		super(context, R.layout.abc_item, datos);


	}

	public AdapterError(Context context, String[] datos) {
		super(context, R.layout.abc_item, datos);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is not reused, so every call builds and returns a new row.
		LayoutInflater inflater = LayoutInflater.from(getContext());
		View item = inflater.inflate(R.layout.abc_item, null);



		String data = getItem(position);
	
		TextView txt_v = item.findViewById(R.id.id_line);
			txt_v.setVisibility(View.GONE);
			txt_v = item.findViewById(R.id.object_line);
		    txt_v.setText(data);
		    
		    // Lines starting with "Error" turn red and lines starting with "No" turn green; others
		    // keep the layout colour.
		    if(data.startsWith("Error")){
		    	   txt_v.setTextColor(Color.RED);
		    }else if(data.startsWith("No")){
		    	   txt_v.setTextColor(Color.GREEN);
		    }
		    
        View sv = item.findViewById(R.id.SeparatorView);
		   sv.setVisibility(View.GONE);

		return item;
	}
}
