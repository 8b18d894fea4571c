/*
 * Stores a map's width and height as the text "<width>PNG<height>" in files named by
 * RenderIDE.paths under external storage. saveMapSize writes the same text to every listed path,
 * and loadMapSize reads it back from the first listed path whose file exists.
 */
package com.peldavo.map.services;

import android.os.Environment;
import android.util.Log;

import com.peldavo.map.render.RenderIDE;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public class MapSizeStorage 
{
	/**
	 * Returns {width, height} from the first existing file, or null when no listed file exists.
	 * Later paths are not tried even if reading the first one fails.
	 */
	public static int[] loadMapSize(){
		for (int i = 0; i < RenderIDE.paths.length; i++) {
        	boolean existFile=new File(Environment.getExternalStorageDirectory()+RenderIDE.paths[i]).exists();
			if(existFile){
				return	readSizeFile(Environment.getExternalStorageDirectory()+RenderIDE.paths[i]);
			}
		}
		return null;
	}
    // El archivo guarda ancho y alto separados por "PNG"
    private static int[] readSizeFile(String fileDirectory){
		// Stays null and is returned when reading or parsing throws, for example when there is no
		// "PNG" separator or the text is not a number.
		int readValue[]=null;
		try{		
			File file = new File(fileDirectory);	
			FileInputStream fin = new FileInputStream(file);	
			// The whole file is read in one call into a buffer sized by available().
			byte[] Buffer = new byte[fin.available()];
			fin.read(Buffer);
			fin.close();
		        String sizes=new String(Buffer);
		        // For example, "640PNG480" splits into "640" and "480", which gives {640, 480}.
		        String widthSize=sizes.split("PNG")[0];
	                String heightSize=sizes.split("PNG")[1];
	                int size[]=new int[2];
	                size[0]=Integer.parseInt(widthSize);
	                size[1]=Integer.parseInt(heightSize);
			
	        	return size;
		}catch(Exception e){
			e.printStackTrace();
		}
		
		return readValue;
	}
	public static void saveMapSize(int mapWidth, int mapHeight){
		
		for (int i = 0; i < RenderIDE.paths.length; i++) {
			// A write failure on one path is only logged, and the loop goes on to the next path.
			writeSizeFile(mapWidth,mapHeight,Environment.getExternalStorageDirectory()+RenderIDE.paths[i]);
		}
	}
	private static void writeSizeFile(int mapWidth,int mapHeight,String fileDirectory){
	try {
            FileOutputStream fos = new FileOutputStream(fileDirectory);
            fos.write(String.format("%dPNG%d",new Object[]{new Integer(mapWidth),new Integer(mapHeight)}).getBytes());
            fos.close();
        } catch (Exception e) {
            Log.e("Map Editor Free", e.toString());
        }
	}
}
