/*
 * Appends each message as a line to log.rlog under GRGTM.dirEngine, opening and closing the file
 * on every call and dropping write errors silently.
 */
package com.peldavo.render.utils;

import com.peldavo.render.GRGTM;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;

public class Logger 
{
	public static void log(String msg)
	{
		try
		{  
			String sPath = GRGTM.dirEngine + "/log.rlog";
			FileWriter fw = new FileWriter(sPath, true);  
			BufferedWriter bw = new BufferedWriter(fw);
		  	
		  	bw.append(msg);
		  	bw.newLine();
		  	
		  	bw.close();
		  }
		  catch (IOException e)
		  {
		  }
	}
	
	public static void print(float[] f)
	{
		String log = "float[] = {\n";
		// Prints three values per line; the array length has to be a multiple of 3.
		for(int i = 0;i < f.length;i+= 3)
		{
			log += "\t" + f[i] + " " + f[i + 1] + " " + f[i + 2] + "\n";
		}
		log(log + "}");
	}
}
