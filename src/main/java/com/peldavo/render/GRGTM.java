/*
 * Holds the engine's name and version strings and its folder paths on external storage, and checks
 * or creates those folders on disk. isNeedUnzipRes reads a version file in the engine folder to
 * decide whether resources must be extracted again. The create methods make single folders, and
 * saveGPUInfo records the GPU description strings in the engine folder.
 */
package com.peldavo.render;

import android.os.Environment;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;

public class GRGTM
{
	public static String renderName = "Grand Render GTM Final";
	public static String renderVersion = "4.0";
	public static String openglSupport = "Open GL ES 2.0";
	public static String dirEngine = Environment.getExternalStorageDirectory()+"/GRGTM/";
	public static String dirShaders = Environment.getExternalStorageDirectory()+"/GRGTM/shaders/";
	public static String dirRes = Environment.getExternalStorageDirectory()+"/GRGTM/res/";
	public static String dirCache =Environment.getExternalStorageDirectory()+"/GRGTM/cache/";

	/**
	 * Returns true when the engine folder is missing, has no version file, or its version file
	 * lacks the fixed marker string. It returns false otherwise, including when reading the
	 * version file throws.
	 */
	public static boolean isNeedUnzipRes()
	{
		boolean exist = false;
		// Drops the trailing slash so the File names the folder itself.
		File f = new File(dirEngine.substring(0,dirEngine.length() - 1));
		if (!f.exists()) {
			exist = true;
		} else {
			// dirEngine already ends with "/", and File collapses the doubled separator.
			File versionFile = new File(dirEngine+"/version");
			if(!versionFile.exists()) {
				exist = true;
			} else {
				exist = false;
				try {
					FileInputStream input = new FileInputStream(dirEngine+"/version");
					byte[] buffer = new byte[input.available()];
					input.read(buffer);
					input.close();
					String content = new String (buffer);
					if(!content.contains("28843939r72717tfjjdujfjfjdyjdhdhrjffkf")) {
						exist = true;
					}
				} catch (Exception e){
				}
			}
		}
		return exist;
	}
	public static void createFolderCache() {
		// mkdir creates only the cache folder, so createFolderEngine must run first, or the call
		// returns false and no folder is made.
		File f = new File(dirCache.substring(0,dirCache.length() - 1));
		if (!f.exists()) {
			f.mkdir();
		}
	}
	public static void createFolderEngine() {
		File f = new File(dirEngine.substring(0,dirEngine.length() - 1));
		if (!f.exists()) {
			f.mkdir();
		}
	}

	public static boolean ExistFolder() {
		File f = new File(dirEngine.substring(0,dirEngine.length() - 1));
		return f.exists();
	}

	/**
	 * Writes the three lines, separated by newlines, to gpu.rif in the engine folder; errors are
	 * ignored.
	 */
	public static void saveGPUInfo(String vendor, String renderer, String version) {
		try {
			// Creates the folder first because FileWriter throws when its parent folder is
			// missing; an existing gpu.rif is overwritten.
			createFolderEngine();
			FileWriter files = new FileWriter(dirEngine+"gpu.rif");
			BufferedWriter buffered = new BufferedWriter(files);
			buffered.append(vendor + "\n" + renderer + "\n" + version);
			buffered.close();
		} catch (Exception e) {
			// No hacer nada
		}
	}
}
