/*
 * Lets the user browse, apply, create and delete restore points kept in MapEditor.dirApp as pairs
 * of restoreN.ibk info files and restoreN.bak archives. The list shows each .ibk name without its
 * extension. Picking a row reads that point's info through Utils.readRestorePoint, shows it, and
 * stores its ID in position, which the apply and delete buttons then act on. Create and delete
 * rebuild the list from the directory and disable both buttons again, so a row must be picked
 * before the next apply or delete.
 */
package com.peldavo.map;

import adrt.ADRTLogCatReader;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.peldavo.map.adapters.AdapterFiles;

import java.io.File;
import java.util.ArrayList;

public class RestorePoint extends Activity {
	
    /**
     * Number of the restore point last picked, taken from the ID line of its .ibk file. Create
     * writes to the first free number after it and delete lowers it by one afterwards.
     */
    int position;
    
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	ADRTLogCatReader.onContext(this, "com.aide.ui");
		
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.abc_restore_data);
        
        final ListView lvitems1 =findViewById(R.id.listrp);
        final TextView tvibk =findViewById(R.id.tvibk);
        
        final Button btnApply = findViewById(R.id.btnres);
        // Apply and delete start disabled because, until a row is clicked, position is still 0 and
        // names no picked point.
        btnApply.setEnabled(false);
        Button btnCreate = findViewById(R.id.crerp);
        final Button btndelete = findViewById(R.id.btndelete);
        btndelete.setEnabled(false);
        
        // Collects the name of every directory entry ending in "ibk", cut before ".ibk", so
        // restore3.ibk becomes row "restore3". The same scan is repeated after create and after
        // delete.
        File aa = new File(MapEditor.dirApp);
        String[] list1=aa.list();
        ArrayList<String> filelist=new ArrayList<String>();
        for(int i=0;i<list1.length;i++) {
            if(list1[i].endsWith("ibk")) {
              filelist.add(list1[i].substring(0,list1[i].indexOf(".ibk")));
            }
        }

        //ArrayList to Array Conversion
        String array_list[] = new String[filelist.size()];
        for(int j=0;j<filelist.size();j++) {
        	array_list[j]=filelist.get(j);
        }
        
        AdapterFiles adap2=new AdapterFiles(getApplicationContext(), array_list);
        lvitems1.setAdapter(adap2);
        
        lvitems1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		         @Override
		         public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
		        	 // The row names its point: row "restore2" reads restore2.ibk.
		        	 String[] details = Utils.readRestorePoint(Integer.parseInt(parent.getItemAtPosition(pos).toString().substring(7)));
		        	 // position comes from the ID line inside the file, not from the row name. If
		        	 // the file cannot be read, readRestorePoint falls back to ID 1.
		        	 position = Integer.parseInt(details[2]);
		        	 // Fecha and Archivo label the date and the .bak file name read from the first
		        	 // two lines of the .ibk file.
		        	 tvibk.setText(parent.getItemAtPosition(pos) + "\nFecha: " + details[0] + "\nArchivo: " + details[1] + "\nID: " + details[2]);
		        	 tvibk.setVisibility(View.VISIBLE);
		        	 btndelete.setEnabled(true);
		        	 btnApply.setEnabled(true);	        	 
		         }
         });
        
        btnApply.setOnClickListener(new View.OnClickListener() {
	             @Override
	             public void onClick(View v) {
	                 // Unpacks restore<position>.bak under MapEditor.GamePath.
	                 Utils.applyRestorePoint(getApplicationContext(),position);
	             }
        });
        
        btnCreate.setOnClickListener(new View.OnClickListener() {
	             @Override
	             public void onClick(View v) {
	                 // Both calls refer to number position+1: CreateRPConfig adds one itself,
	                 // while CreateRestorePoint is passed the sum. position first moves past the
	                 // points that exist, so a new point overwrites none.
	                 while(new File(MapEditor.dirApp+"restore"+(position+1)+".ibk").exists())
	                	 position++;
	                 // Example: with position 1 and restore2.ibk and restore3.ibk present, the
	                 // loop stops at 3, so restore4.ibk (ID 4) and restore4.bak are written while
	                 // position itself stays 3.
	                 Utils.CreateRPConfig(position);
	            	 Utils.CreateRestorePoint(getApplicationContext(), position+1);
	            	 File aa = new File(MapEditor.dirApp);
	            	 String[] list1=aa.list();
	            	 ArrayList<String> filelist=new ArrayList<String>();
	            	 for(int i=0;i<list1.length;i++) {
		                if(list1[i].endsWith("ibk")) {
		                  filelist.add(list1[i].substring(0,list1[i].indexOf(".ibk")));
		                }
		             }

		             //ArrayList to Array Conversion
		             String array_list[] = new String[filelist.size()];
		             for(int j=0;j<filelist.size();j++) {
		             	array_list[j]=filelist.get(j);
		             }
		        
		             AdapterFiles ada=new AdapterFiles(getApplicationContext(), array_list);
		             lvitems1.setAdapter(ada);
		             // The new adapter has no selection, so both buttons stay disabled until a row
		             // is picked again.
		             btndelete.setEnabled(false);
		             btnApply.setEnabled(false);
	             }
        });
        
        btndelete.setOnClickListener(new View.OnClickListener() {
	             @Override
	             public void onClick(View v) {
	                 // Removes restore<position>.bak and restore<position>.ibk before the rescan
	                 // below, so the deleted row drops out of the rebuilt list.
	                 Utils.DeleteRestorePoint(getApplicationContext(), position);
	                 File aa = new File(MapEditor.dirApp);
	            	 String[] list1=aa.list();
	            	 ArrayList<String> filelist=new ArrayList<String>();
	            	 for(int i=0;i<list1.length;i++) {
		                if(list1[i].endsWith("ibk")) {
		                  filelist.add(list1[i].substring(0,list1[i].indexOf(".ibk")));
		                }
		             }

		             //ArrayList to Array Conversion
		             String array_list[] = new String[filelist.size()];
		             for(int j=0;j<filelist.size();j++) {
		             	array_list[j]=filelist.get(j);
		             }
		        
		             AdapterFiles ada=new AdapterFiles(getApplicationContext(), array_list);
		             lvitems1.setAdapter(ada);
		             btndelete.setEnabled(false);
		             btnApply.setEnabled(false);
		             tvibk.setVisibility(View.GONE);
		             // Example: deleting point 3 leaves position 2, so the next create starts its
		             // search at restore3 and reuses the freed number if restore3.ibk is still
		             // absent.
		             position--;
	             }
        });
        
	 }
    
}
