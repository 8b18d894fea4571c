/*
 * Static helpers for two kinds of files: a single text file, line.log, at the external storage
 * root, and numbered restore points in MapEditor.dirApp. A restore point is a restoreN.ibk text
 * file holding date, archive name and ID lines, plus a restoreN.bak zip of the game's data folder.
 * CreateRPConfig and readRestorePoint write and parse the text file, CreateRestorePoint and
 * applyRestorePoint zip and unzip the archive, and DeleteRestorePoint removes both. Errors during
 * file access are caught and dropped rather than reported to the caller.
 */
package com.peldavo.map;

import android.content.Context;
import android.os.Environment;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.util.Zip4jConstants;

public class Utils {
	
	public static void deleteLine() {
	    String filetodelete = Environment.getExternalStorageDirectory() + "/line.log";
	    File file = new File(filetodelete);
	    if (file.exists())
        	file.delete();
    }
	
	public static void saveLine(String text) {
	    String saveName = Environment.getExternalStorageDirectory() + "/line.log";
	    try {
	        // Overwrites line.log with the text's bytes in the platform default charset; a write
	        // error is ignored.
	        final FileOutputStream fos = new FileOutputStream(saveName);
	        fos.write(text.getBytes());
	        fos.close();
	    } catch (IOException e) {
	    	
	    }
	}
	
	
	public static String readLine() {
	    String text = "";
	    try {
	        final String config = Environment.getExternalStorageDirectory() + "/line.log";
	        final FileInputStream fis = new FileInputStream(config);
	        // Sizes the buffer from available() and reads once. A missing file leaves text as the
	        // empty string.
	        final byte[] buffer = new byte[fis.available()];
	        fis.read(buffer);
	        text = new String(buffer);
	        fis.close();
	    } catch (IOException e) {
	    }
	    return text;
	}
	
	public static void CreateRPConfig(int id) {
	    Calendar cal = Calendar.getInstance();
	    SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
	    String date = sdf.format(cal.getTime());
	    try {
	        // The file is numbered id+1. A caller passing 3 gets restore4.ibk with the lines
	        // "Date: dd-MM-yyyy HH:mm:ss", "File: restore4.bak" and "ID: 4", the layout
	        // readRestorePoint parses back.
	        final String restorepath = MapEditor.dirApp + "restore" + (id+1) + ".ibk";
	        final FileOutputStream fos = new FileOutputStream(restorepath);
	        fos.write(("Date: " + date + "\nFile: restore" + (id+1) + ".bak\nID: " + (id+1)).getBytes());
	        fos.close();
	    } catch (IOException e) {
	    }
	}
	
	public static String[] readRestorePoint(int id) {
	    String date = "";
	    // These are the values returned when the file is missing: an empty date, an empty file
	    // name and ID 1.
	    int pos = 1;
	    String file = "";
	    try {
	        final String restorepath = MapEditor.dirApp + "restore" + id + ".ibk";
	        
	        final FileReader fis = new FileReader(restorepath);
	        final BufferedReader buff = new BufferedReader(fis);
	        date = buff.readLine();
	        // substring(6) drops the "Date: " and "File: " prefixes and substring(4) drops "ID: ",
	        // matching the layout that CreateRPConfig writes.
	        date = date.substring(6);
	        file = buff.readLine();
	        file = file.substring(6);
	        pos = Integer.parseInt(buff.readLine().substring(4));
	        buff.close();
	    } catch (IOException | RuntimeException e) {
	        // A short or empty file keeps what was read before the missing line.
	    }
	    String[] restoredata = new String[3];
	    restoredata[0] = date;
	    restoredata[1] = file;
	    restoredata[2] = pos + "";
	    return restoredata;
	}
	
	
	public static void CreateRestorePoint(Context context, int num) {
	    try {
	        final ZipParameters params = new ZipParameters();
	        // deflate compression
	        params.setCompressionMethod(Zip4jConstants.COMP_DEFLATE);
	        // The fast deflate level favours speed over size.
	        params.setCompressionLevel(Zip4jConstants.DEFLATE_LEVEL_FAST);
	        
	        // Zips the folder MapEditor.GamePath + "data". applyRestorePoint later unpacks the
	        // archive under GamePath, the parent of that folder.
	        final String restorepath = MapEditor.dirApp + "restore" + num + ".bak";
	        final ZipFile zip = new ZipFile(restorepath);
	        zip.addFolder(MapEditor.GamePath + "data", params);
	        // Shown only when addFolder returns without a ZipException. On a failure nothing is
	        // shown.
	        Toast.makeText(context,context.getResources().getString(R.string.created_restore),Toast.LENGTH_LONG).show();
	    } catch (ZipException e) {
	    }
	}
	
	
	public static void applyRestorePoint(Context context, int id) {
	    try {
	        final String restorepath = MapEditor.dirApp + "restore" + id + ".bak";
	        final ZipFile zip = new ZipFile(restorepath);
	        // Unpacks every entry of restore<id>.bak under GamePath. A ZipException skips the
	        // toast below.
	        zip.extractAll(MapEditor.GamePath);
	        Toast.makeText(context, context.getResources().getString(R.string.apply_restore),Toast.LENGTH_LONG).show();
	    } catch (ZipException e) {
	    }
	}
	
	
	public static void DeleteRestorePoint(Context context, int id) {
	    File rpdata = new File(MapEditor.dirApp + "restore" + id + ".bak");
	    File rpinfo = new File(MapEditor.dirApp + "restore" + id + ".ibk");
	    // && short-circuits: the .ibk file is deleted only if deleting the .bak succeeded, and the
	    // toast appears only when both deletions succeed.
	    if (rpdata.delete() && rpinfo.delete())
	        Toast.makeText(context, context.getResources().getString(R.string.delete_restore),Toast.LENGTH_LONG).show();
	}
	
	

}
