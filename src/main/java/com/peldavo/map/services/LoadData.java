/*
 * Builds and saves the IDE index off the UI thread behind a progress dialog. The dialog is shown
 * first. InitIndexIDE and then SaveIndex run in the background, with the message switched to
 * savingIndex between them. When they finish, a toast appears and ReadIDXFile reloads the index.
 */
package com.peldavo.map.services;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.Toast;

import com.peldavo.map.Loaders;
import com.peldavo.map.R;

public class LoadData extends AsyncTask<Void, String, Void>   
  {
  
  Loaders.DATLoader dat;
  ProgressDialog dialog;
  
  public LoadData(ProgressDialog dialog,Loaders.DATLoader dat){
  this.dialog = dialog;
  this.dat = dat;
 
  }
  
  @Override
  protected void onPreExecute() {
  super.onPreExecute();
  dialog.show();
  
  
  }
  
  @Override
  protected Void doInBackground(Void ...params) {
 
  dat.InitIndexIDE();
  publishProgress(dialog.getContext().getResources().getString(R.string.savingIndex));
  
   dat.SaveIndex();
  
  
  if(dialog.isShowing()){
  dialog.dismiss();
   
   }
  return null;
  }
  
  
  @Override
  protected void onProgressUpdate(String progress[]) {
  super.onProgressUpdate(progress);
  dialog.setMessage(progress[0]);
  }
  
  @Override
  protected void onPostExecute(Void result) {
  super.onPostExecute(result);
      
  Toast.makeText(dialog.getContext(),dialog.getContext().getResources().getString(R.string.indexedres),Toast.LENGTH_LONG).show();
  // This runs after SaveIndex has returned, so it reads the index just written.
  dat.ReadIDXFile();
  }
  
}
