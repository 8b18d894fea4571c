/*
 * Prepares the engine folder on external storage and unpacks the bundled res.zip asset into it.
 * mkDir has to run before extractResources, because the temporary copy res.tmp is written into
 * that folder.
 */
package com.peldavo.render;

import android.content.Context;
import android.os.Environment;

import com.peldavo.render.utils.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import net.lingala.zip4j.core.ZipFile;

public class GR
{
	public static final String directory = Environment.getExternalStorageDirectory()+"/GRGTM/";
	public static final String shaderDirectory = Environment.getExternalStorageDirectory()+"/GRGTM/shaders/";

	public static void mkDir() {
		File f = new File(directory);
		if (!f.exists()) {
			// mkdir creates only the last folder level, so its parent must already exist.
			f.mkdir();
		}
	}

	public static void extractResources(Context context){
		try{

			InputStream input = context.getAssets().open("res.zip");
			OutputStream output = new FileOutputStream(directory+"res.tmp");
			// The asset is copied in one pass through a buffer sized by available().
			byte[] buffer = new byte[input.available()];
			input.read(buffer);
			output.write(buffer);
			input.close();
			output.close();
			// GRGTM.dirEngine holds the same path as directory, so this opens the copy just
			// written. Any exception in these steps is logged and ends the extraction.
			ZipFile zipFile = new ZipFile(GRGTM.dirEngine+"res.tmp");
			zipFile.extractAll(directory);
			File tmpFile = new File(GRGTM.dirEngine+"res.tmp");
			// Delete the file
			if(tmpFile.delete()) {
				System.out.println("deleted TMP File");
			}
		}catch(Exception e){
			Logger.log("LoadResources: "+e.toString());
		}
	
	}
}
