/*
 * Shows list entries that pack an id and a name into one string as two-column abc_item rows.
 * getView splits each entry on whitespace, then puts the first token in id_line and the second in
 * object_line.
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
import java.util.StringTokenizer;

public class AdapterItems extends ArrayAdapter<String>{
    
   String curren;
   public AdapterItems(Context context,ArrayList<String> datos){
      super(context,R.layout.abc_item,datos);
      
      
      }
   
   
   @Override
   public View getView(int position, View convertView, ViewGroup parent){
      LayoutInflater inflater = LayoutInflater.from(getContext());
    
        View item = inflater.inflate(R.layout.abc_item, null);
        
        
           String data = getItem(position);
           // Each entry needs at least two whitespace-separated tokens, or nextToken throws.
           // Tokens after the second are dropped, so "1234 bar extra" shows 1234 and bar.
           StringTokenizer st = new  StringTokenizer(data);
           
           String id = st.nextToken();
          TextView tv = item.findViewById(R.id.id_line);
          tv.setText(id);
          
          String model = st.nextToken();
          tv =  item.findViewById(R.id.object_line);
          tv.setText(model);
         
        return item;
   
   
   
   }
   
   

}
