/*
 * Copies the res.zip asset to a temporary res.tmp under GRGTM.dirEngine, extracts every entry into
 * that directory with zip4j, then deletes the temporary file. Any exception skips the remaining
 * steps and is only logged.
 */
package com.peldavo.render.utils;

import android.content.Context;

import com.peldavo.render.GRGTM;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import net.lingala.zip4j.core.ZipFile;

public class ZipUtils {
	public static void ExtractResources(Context context)
	{
		try {
            InputStream myInput = context.getAssets().open("res.zip");

            String outFileName = GRGTM.dirEngine + "res.tmp";
            OutputStream myOutput = new FileOutputStream(outFileName);

            // Copied until the end, since available() and a single read() may give less than the
            // whole asset.
            byte[] buffer = new byte[8192];
            int length;
            while ((length = myInput.read(buffer)) > 0)
            	myOutput.write(buffer, 0, length);

            myInput.close();

            myOutput.close();
            
            // The same path the asset was just written to.
            String zipFile = GRGTM.dirEngine + "res.tmp";
            ZipFile zipFile1 = new ZipFile(zipFile);
            
            zipFile1.extractAll(GRGTM.dirEngine);
            
            File file = new File(GRGTM.dirEngine + "res.tmp");
            // If deletion fails, res.tmp stays behind without any message.
            if(file.delete()){
    			System.out.println("deleted TMP File");
    		}
        } catch (Exception e) {
        	Logger.log("LoadResources: " + e.toString());
        }
	}
}
