/*
 * Holds shared static paths under external storage, plus helpers that test for the game's obb
 * folder, append log lines and create the app folder.
 */
package com.peldavo.map;

import android.os.Environment;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;

public class MapEditor {
	
	public static MapActivity app;
	
	public static String GamePath = Environment.getExternalStorageDirectory() + "/Android/data/com.rockstargames.gtasa/files/";
	public static String datPath = GamePath + "data/gta.dat";
	public static String texPath = Environment.getExternalStorageDirectory() + "/Map Editor/textures/";
	public static String imgPath = GamePath + "texdb/gta3.img";
	public static String iplPath = Environment.getExternalStorageDirectory() + "/Map Editor/ipls/";
	public static String dirApp = Environment.getExternalStorageDirectory() + "/Map Editor/";
	
	public static File	datFile = new File(datPath);
	
	/**
	 * True when the obb directory is absent.
	 */
	public static boolean isLite(){
		boolean is = false;
		String path = Environment.getExternalStorageDirectory() + "/Android/obb/com.rockstargames.gtasa";
		File f = new File(path);
		if(!f.exists())
			is = true;
		return is;
	}
	
	/**
	 * Appends one line to logger.info; any failure, including a missing app folder, writes nothing
	 * and is ignored.
	 */
	public static void log(String s) {
		try{
			String path = dirApp + "logger.info";
			FileWriter fichero = new FileWriter(path,true);
			BufferedWriter bw = new BufferedWriter(fichero);
			bw.append(s);
			bw.newLine();
			bw.close();
		}catch(Exception e) {}
	}
	
	/**
	 * mkdir creates only the last folder, so its parent must already exist.
	 */
	public static void CheckDirApp(){
	File f = new File(dirApp);	
		if(!f.exists()){
			f.mkdir();
		}
    }
}
