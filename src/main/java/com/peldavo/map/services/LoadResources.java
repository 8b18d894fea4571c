/*
 * Extracts resources through ZipUtils off the UI thread while a progress dialog is shown. The
 * dialog is dismissed when extraction returns, and then the extractedres toast appears.
 */
package com.peldavo.map.services;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.Toast;

import com.peldavo.map.R;
import com.peldavo.render.utils.ZipUtils;

  public class LoadResources extends AsyncTask<Void, String, Void>   
  {
  
  ProgressDialog dialog;
  
  public LoadResources(ProgressDialog dialog){
  this.dialog = dialog;
  }
  
  @Override
  protected void onPreExecute() {
  super.onPreExecute();
  dialog.show();
  
  
  }
  
  @Override
  protected Void doInBackground(Void ...params) {
 
   // The dialog's context is the only context this task holds; it is used both for extraction and
   // for the toast.
   ZipUtils.ExtractResources(dialog.getContext());
 
  if(dialog.isShowing()){
  dialog.dismiss();
   }
  
  return null;
  }
  
   
  @Override
  protected void onPostExecute(Void result) {
  super.onPostExecute(result);
  Toast.makeText(dialog.getContext(),dialog.getContext().getString(R.string.extractedres),Toast.LENGTH_LONG).show();
  }
  
}
