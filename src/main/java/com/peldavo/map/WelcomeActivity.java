/*
 * Startup screen that checks storage permission and the installed game files, lists each finding
 * in a ListView, and runs a date-based lock before the map editor opens. onCreate performs every
 * check in one pass, collecting messages into a list that AdapterError shows and setting an error
 * flag that decides whether "No errors" is added. The permission request is answered
 * asynchronously in onRequestPermissionsResult, which restarts the app on grant and opens the
 * app's settings page otherwise. The lock date lives in MapSizeStorage, showDialogLock's listeners
 * finish the activity when locked, and the OK button leads on to MapActivity.
 */
package com.peldavo.map;

import adrt.ADRTLogCatReader;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.peldavo.map.adapters.AdapterError;
import com.peldavo.map.services.MapSizeStorage;
import com.peldavo.render.GRGTM;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class WelcomeActivity extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		ADRTLogCatReader.onContext(this, "com.aide.ui");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.welcome);

		ListView listView = findViewById(R.id.listErros);

		Button btnOK = findViewById(R.id.btnOK);

		// Today's month and day as ints, so "03-10" gives 3 and 10; they feed the lock check
		// below.
		String date = new SimpleDateFormat("MM-dd").format(Calendar.getInstance().getTime());
		String[] date1 = date.split("-");
		int month = Integer.parseInt(date1[0]);
		int day = Integer.parseInt(date1[1]);

		ArrayList<String> list = new ArrayList<String>();
		boolean error = false;
		boolean permissionGranted = false;

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			permissionGranted = checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
				== PackageManager.PERMISSION_GRANTED;
			if (!permissionGranted) {
				// The answer arrives later in onRequestPermissionsResult with code 100, so
				// permissionGranted stays false for the rest of this pass and the error entry
				// below is still listed.
				requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 100);
			}
			if (!permissionGranted) {
  				list.add("Error: " + "Android:" + Build.VERSION.SDK + ",Map Editor need permissions!");
  				error = true;
			}
		} else {
  			list.add("Info: " + "Android: " + Build.VERSION.SDK + " no need permissions!");
			permissionGranted = true;
		}

		// File checks run only with storage access; without it the list holds just the permission
		// error.
		if (permissionGranted) {
			// start work
			if (GRGTM.isNeedUnzipRes()) {
				list.add("Error: the engine files need a update");
				if (!error) {
					error = true;
				}
			}
			File file = new File(MapEditor.GamePath + "/data");
			if (!file.exists()) {
				list.add("Error: data folder not exist");
				if (!error) {
					error = true;
				}
			}
			file = new File(MapEditor.GamePath + "data/maps");
			if (!file.exists()) {
				list.add("Error: maps folder not exist");
				if (!error) {
					error = true;
				}
			} else {
				long size = getSizeFolder(new File(MapEditor.GamePath + "data/maps"));
				// Any size other than this exact byte count is reported; size / 1024 is integer
				// division, so 10485760 bytes becomes 10240 KB and shows as 10.00 MB.
				if (size != 9761607) {
					list.add("Info: the maps folder is modified " + String.format("%.2f",
																				 (size / 1024) / 1024.0F) + " MB");
				}
			}
			file = new File(MapEditor.datPath);
			if (!file.exists()) {
				list.add("Error: gta.dat not exist");
				if (!error) {
					error = true;
				}
			} else {
				long size = new File(MapEditor.GamePath + "data/gta.dat").length();
				if (size != 3776) {
					list.add("Info: the gta3.dat is modified " + String.format("%.2f",
																				 size / 1024.0F) + " KB");
				}
			}
			file = new File(MapEditor.GamePath);
			if (!file.exists()) {
				list.add("Error: GTA:SA no detected");
				if (!error) {
					error = true;
				}
			} else {
				list.add("Info: GTA:SA Lite: " + MapEditor.isLite());
			}
			file = new File(MapEditor.texPath);
			if (!file.exists()) {
				list.add("Error: the textures are no installed");
				if (!error) {
					error = true;
				}
			}
			file = new File(MapEditor.iplPath);
			if (!file.exists()) {
				list.add("Error: the ipls are no installed");
				if (!error) {
					error = true;
				}
			}

			file = new File(MapEditor.GamePath + "texdb/gta3.img");
			if (!file.exists()) {
				list.add("Error: gta3.img no deteted");
				if (!error) {
					error = true;
				}
			} else {
				long size = new File(MapEditor.GamePath + "texdb/gta3.img").length();
				if (size != 283521024) {
					list.add("Info: the gta3.img is modified " + String.format("%.2f",
																				 (size / 1024) / 1024.0F) + " MB");
				}
			}

			if (permissionGranted) {
				file = new File(MapEditor.iplPath);
				if (!file.exists()) {
					list.add("Error: the ipls are no installed");
					if (!error) {
						error = true;
					}
				}
			}

		}

		if (!error) {
  			list.add("No errors");
  		}

		
        if (permissionGranted) {

  			// A null result is treated as the first launch; otherwise index 0 holds the lock month
  			// and index 1 the lock day.
  			int[] lockMap = MapSizeStorage.loadMapSize();

  			if (null != lockMap) {
  				// Month and day are compared separately: a stored 4/8 locks on 5/9 but not on 5/3,
  				// since 3 is below 8. Saving 0/0 makes both comparisons true on later launches,
  				// which keeps the lock in place.
  				if (month >= lockMap[0] && day >= lockMap[1]) {
  					MapSizeStorage.saveMapSize(0, 0);
  					showDialogLock(getString(R.string.lock_t), getString(R.string.lock_m), true);
  				} else if (lockMap[0] == 0 && lockMap[1] == 0) {
  					MapSizeStorage.saveMapSize(0, 0);
  					showDialogLock(getString(R.string.lock_t), getString(R.string.lock_m), true);
  				}
  			} else {
  				// Sets the lock date about four weeks ahead: on 3/10, day becomes 38, month
  				// becomes 3 + 38/28 = 4 and day becomes 38 % 30 = 8, so 4/8 is stored; on 3/28,
  				// day becomes 56, which gives month 5 and day 26.
  				day += 28;
  				MapSizeStorage.saveMapSize(month + day / 28, day % 30);
  				showDialogLock(getString(R.string.unlock_t), getString(R.string.unlock_m), false);
  			}
  		}

		AdapterError adapter = new AdapterError(getApplicationContext(), list);

		listView.setAdapter(adapter);
		btnOK.setOnClickListener(this);
	}


	/**
	 * Only btnOK is handled; other views fall to the empty default.
	 */
	@Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnOK:
           	 gotoMapAct();
                break;
             default:
                break;
        }
    }
	
	/**
	 * Sums the byte lengths of all files under f, recursing into subdirectories; directory entries
	 * themselves add nothing.
	 */
	public long getSizeFolder(File f) {
		long size = 0;
		String[] list = f.list();
		for (int i = 0; i < list.length; i ++) {
			String string = list[i];
			File file = new File(f + "/" + string);
			if (file.isDirectory()) {
				size += getSizeFolder(file);
			} else {
				size += file.length();
			}
		}
		return size;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Only the request from onCreate is handled here; a single granted result restarts the app
		// so that onCreate reruns its checks with access.
		if (requestCode == 100) {
			if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				restartApp();
			} else {
				android.widget.Toast.makeText(this,"ES: Dar permisos de almacenamiento, manualmente\nEN: give permissions to the storage, manually",
										   android.widget.Toast.LENGTH_LONG).show();
				// On denial, opens this app's system settings page so storage access can be
				// granted by hand.
				Intent intent = new Intent();
				intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
				Uri uri = Uri.fromParts("package", getPackageName(), null);
				intent.setData(uri);
				startActivity(intent);

			}
		}
		}
	
	public void restartApp() { // relaunch this application's default activity
        Intent mStartActivity = getBaseContext().getPackageManager().getLaunchIntentForPackage(
		getBaseContext().getPackageName());
        // CLEAR_TOP removes activities above an existing instance of the launch activity instead
        // of stacking a second one.
        mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(mStartActivity);
    }

	
	/**
	 * Opens MapActivity and finishes this screen, so Back from the map does not return to the
	 * checks.
	 */
	public void gotoMapAct(){
    	Context context = getApplicationContext();		// 获取当前从上下文
  		Class<?> ctrClass = null;								// 创建一个类临时变量吧先
        try {													// 尝试
			ctrClass = Class.forName("com.peldavo.map.MapActivity");			// 按照类名加载获取
		} catch (ClassNotFoundException e1) {								// 假如异常
			throw new NoClassDefFoundError(e1.getMessage());				// 稍微上抛呗～，不然咋加载
		}
		startActivity(new Intent(context, ctrClass));   		// 按照上下文启动 MapActivity
		finish();												// 把资源都干掉，结束
    }
    
    /**
	 * 退出
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * When lock is true the dialog cannot be cancelled and both buttons end the activity.
	 * Otherwise OK only dismisses it, and the second button opens the store page while this screen
	 * stays.
	 */
	public void showDialogLock(String title, String message, boolean lock) {
		AlertDialog dialog = new AlertDialog.Builder(this).create();
		dialog.setTitle(title);
		dialog.setMessage(message);
		dialog.setCancelable(!lock);
		dialog.setButton("OK",new OkClickListener(lock,dialog));
		dialog.setButton2(getString(R.string.get_pro), new GetProClickListener(lock));
		dialog.show();
	}

	class OkClickListener implements DialogInterface.OnClickListener{
		private final boolean lock;
		private final AlertDialog dialog;

		OkClickListener(boolean lock,AlertDialog dialog){
			this.lock = lock;
			this.dialog = dialog;
		}

		@Override
		public void onClick(DialogInterface dialogInterface, int which)
		{
			if (lock) {
				finish();
			} else {
				dialog.dismiss();
			}
		}

	}

	class GetProClickListener implements DialogInterface.OnClickListener{
		private final boolean lock;

		GetProClickListener(boolean lock){
			this.lock = lock;
		}

		@Override
		public void onClick(DialogInterface dialogInterface, int which)
		{
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.peldavo.mappro"));
			startActivity(intent);
			if (lock) {
				finish();
			}
		}

	}
}
