/*
 * Lets the user walk through folders and return a chosen file as the activity result. In open mode
 * the result is an existing file whose path ends in the requested extension; in the other modes it
 * is a new path built in the current folder. onCreate reads the start folder, mode and extension
 * from the intent extras. Tapping a row passes its path to browser, which lists a folder through a
 * new ListLines adapter. For a file, browser either opens it or copies its base name into the name
 * field. The current field is the position that onItemClick, save and the back key all share.
 */
package com.brametec.fb;

import adrt.ADRTLogCatReader;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;

public class FileBrowser extends Activity implements AdapterView.OnItemClickListener,View.OnClickListener{
  File root;
  File current;
  
  EditText nameEdit;
  
  /**
   * Mode from the intent: 0 opens an existing file and hides the save controls. Any other value
   * shows them, and 2 only relabels the button to Export.
   */
  int type;
  
  ListView fileList;
  
  Button btnsave;
  
  /**
   * Used exactly as given: appended to saved names, and matched as a path suffix when opening.
   */
  String extension;
  
  public FileBrowser(){
    type=0;
    extension="";
  }
  
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    ADRTLogCatReader.onContext(this, "com.aide.ui");
    super.onCreate(savedInstanceState);
    
    setContentView(R.layout.abc_file_browser);
    
    // getExtras and each key are read without null checks, so the launching intent must supply
    // current, type, ext and title. If current is missing, new File throws.
    Bundle extras = getIntent().getExtras(); 
    type=extras.getInt("type");
    extension=extras.getString("ext");
    root=new File(extras.getString("current"));
    setTitle(extras.getString("title"));
    
    // Browsing starts at the given folder; root is not read again afterwards.
    current=root;
    
    ListLines adapter = new ListLines(getApplicationContext(),getListOrdered(root),root);
    
    fileList=findViewById(R.id.fbList);
    fileList.setAdapter(adapter);
    fileList.setOnItemClickListener(this);
    
    nameEdit=findViewById(R.id.etname);
    
    if (type==0) {
    	findViewById(R.id.fragmentSave).setVisibility(View.GONE);
    	nameEdit.setVisibility(View.GONE);
    }
    
    btnsave=findViewById(R.id.btnsave);
    if (type==0)
      btnsave.setVisibility(View.GONE);
    else {
      if (type==2) btnsave.setText("Export");
      btnsave.setOnClickListener(this);
    }
  }
  
  @Override
  public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
    String data=(String) parent.getItemAtPosition(position);
    // List rows hold bare names, so the full path is built from the folder being shown.
    String child=current+"/"+data;
    File selected=new File(child);
    File f = new File(selected.getAbsolutePath());
    browser(f.getAbsolutePath());
  }
  
  @Override
  public void onClick(View v) {
    if (v==btnsave) save(current);
  }
  
  public void browser(String path) {
    File selected=new File(path);
    if (selected.isDirectory()){
      current=selected;
      ListLines adapter = new ListLines(getApplicationContext(),getListOrdered(selected),selected);
      fileList.setAdapter(adapter);
    }
    else {
      if (type==0) open(selected);
      else {
        String name=selected.getName();
        // Cuts at the first dot, so picking city.v2.ipl fills the field with city.
        int dot=name.indexOf(".");
        nameEdit.setText(dot>=0 ? name.substring(0,dot) : name);
      }
    }
  }
  
  public void open(File file) {
    // A suffix test on the full path, so an empty extension accepts any file.
    if (file.getAbsolutePath().endsWith(extension)){
      Intent output = new Intent();
      output.setData(Uri.fromFile(file.getAbsoluteFile()));
      setResult(RESULT_OK,output);
      finish();
    }
    else {
      Toast.makeText(getApplicationContext(),"No es Archivo "+extension+" : "+file.getAbsolutePath(),Toast.LENGTH_LONG).show();
    }
  }
  
  public void save(File file) {
    if (file.isDirectory()){
      Intent output = new Intent();
      // Joins the current folder, the typed name and the extension: /sdcard/maps, city and .ipl
      // give /sdcard/maps/city.ipl. An empty name still finishes, leaving just the extension as
      // the file name.
      output.setData(Uri.fromFile(new File(file.getAbsolutePath()+"/"+nameEdit.getText().toString()+extension)));
      setResult(RESULT_OK,output);
      finish();
    }
  }
  
  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // Only back steps up a folder; every other key (volume and the rest) goes on as usual.
    if (keyCode!=KeyEvent.KEYCODE_BACK) return super.onKeyDown(keyCode, event);
    try {
      // A parent path of length 1 is "/", so back at the top closes the browser. At root
      // getParent() is null and the exception is swallowed, leaving the screen open.
      if (current.getParent().length()!=1) browser(current.getParent());
      else this.finish();
    } catch (Exception e) {}
    return true;
  }
  
  // Folders first, then files, each sorted by name
  private ArrayList<String> getListOrdered(File current){
    String[] entries=current.list();
    // list() returns null for a folder it cannot read, so such a folder shows as empty instead of
    // throwing.
    if (entries==null) entries=new String[0];
    ArrayList<String> names=new ArrayList<String>(Arrays.asList(entries));
    ArrayList<String> folders=new ArrayList<String>();
    ArrayList<String> files=new ArrayList<String>();
    String data;
    String child;
    for (Iterator<String> loop=names.iterator(); loop.hasNext();) {
      data=loop.next();
      child=current+"/"+data;
      if (new File(child).isDirectory()){
        folders.add(data);
      }
      else {
        files.add(data);
      }
    }
    // Sorting uses String order, so names in upper case come before names in lower case.
    Collections.sort(folders);
    Collections.sort(files);
    names.clear();
    for (Iterator<String> loop=folders.iterator(); loop.hasNext();) {
      data=loop.next();
      names.add(data);
    }
    for (Iterator<String> loop=files.iterator(); loop.hasNext();) {
      data=loop.next();
      names.add(data);
    }
    return names;
  }
  
  public class ListLines extends ArrayAdapter<String> {
    Context context;
    File dirs;

    public ListLines(Context c, ArrayList<String> lista, File f){
    	super(c, R.layout.abc_file_adapter, lista);
    	context=c;
      dirs=f;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
      // A new row is inflated on every call and convertView is ignored, so rows are never reused.
      convertView = LayoutInflater.from(getContext()).inflate(R.layout.abc_file_adapter,null);
    
      String item = getItem(position);
      TextView tvcaption=convertView.findViewById(R.id.tvName);
      ImageView ivicon=convertView.findViewById(R.id.ivFile);
    
      String child=dirs+"/"+item;
      // The icon checks run in order: folders first, then suffix matches, with fsm_unknown for any
      // other file.
      if (new File(child).isDirectory()) ivicon.setImageResource(R.drawable.fsm_folder);
      else if(item.endsWith(".dff")) ivicon.setImageResource(R.drawable.img_dff);
      else if(item.endsWith(".exm")||item.endsWith(".rxg")) ivicon.setImageResource(R.drawable.expansion);
      else if(item.endsWith(".ifp")) ivicon.setImageResource(R.drawable.animation);
      else ivicon.setImageResource(R.drawable.fsm_unknown);

     tvcaption.setText(item);
     
     
     return convertView;
    }
  }
}
