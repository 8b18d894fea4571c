/*
 * Collects device facts and turns them into a report string and a render limit. SetRam stores
 * memory in MB, and SetDevice stores the SDK level, model and brand. maxRender and getLevelMemory
 * pick a bracket from that RAM. toString reads GPU details from a file and joins everything into
 * lines of text.
 */
package com.peldavo.map.services;

import com.peldavo.render.GRGTM;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

public class DeviceInfo{

	long memoryRam; 
	int sdk;
	String model,manufacturer;
	String gpuVendor, gpuRenderer, gpu3D;
	
	public String getAndroidVersion(){
		
		String str = "Unknown";
		// SDK levels 17 to 26 get a release name. Any other level, including 0 before SetDevice is
		// called, gives "Unknown".
		switch(sdk){
			
            case 17 : str = "Android Jelly Bean 4.2"; break;
            case 18 : str = "Android Jelly Bean 4.3"; break;
            case 19 : str = "Android Kit Kat 4.4"; break;
            case 20 : str = "Android Kit Kat Watch 4.4"; break;
            case 21 : str = "Android Lillipop 5.0"; break;
            case 22 : str = "Android Lillipop 5.1"; break;
            case 23 : str = "Android Marshmallow 6.0"; break;
            case 24 : str = "Android Nuogat 7.0"; break;
            case 25 : str = "Android Nuogat 7.1"; break;
            case 26 : str = "Android Oreo 8.0"; break;
			}
			return str;
		
	}



    public void SetRam(long ram){
    	
		memoryRam = ram; 
	}
	
    public void SetDevice(int sdk, String model, String brand){
    		
		this.sdk = sdk;
		this.model = model;
		this.manufacturer = brand;
    }
	
    private String getLevelMemory(){
	
	   String level ="";
	
	 // The brackets are below 512, 512–1023, 1024–1499, 1500–1799, and 1800 or more. For example,
	 // 1200 gives ":) gama media".
	 if(memoryRam < 512)
	       level =":( gama muy baja";
	       
    else
    
       if(memoryRam >= 512 && memoryRam < 1024)
	       level =":( gama baja";
	    
    else
       if(memoryRam >= 1024 && memoryRam < 1500)
	       level =":) gama media";  
	    else
	    
       if(memoryRam >= 1500 && memoryRam < 1800 )
	       level =">:( gama alta";
	    else
	       if(memoryRam >= 1800)
	       level =">:O gama muy alta";
	       
	      
	      
	      return level;
}

   public short maxRender(){
	
	 short mr = 0;
	 
	// Uses the same brackets as getLevelMemory: 1200 MB gives 1500, and 0 MB, the value before
	// SetRam is called, gives 500.
	if(memoryRam < 512)
	 mr =500;  
	         else
	   if(memoryRam >= 512 && memoryRam < 1024)
	       mr = 1000;
	     else
	         if(memoryRam >= 1024 && memoryRam < 1500)
	        
	         mr = 1500;
	    else
	       if(memoryRam >= 1500 && memoryRam < 1800)
	        
	         mr = 1800;
	  
	   else
	   if(memoryRam >= 1800)
	   mr = 2000;
	
	 return mr;
}



  private void readGPUInfo() {
		
  	try{
		// The first three lines of the file are vendor, renderer and 3D API, in that order. If the
		// file cannot be opened, the fields keep their earlier values, which are null at first.
		String	path =	GRGTM.dirEngine + "gpu.rif";
		FileReader file = new FileReader(path);
		BufferedReader buffer = new BufferedReader(file);

		gpuVendor = buffer.readLine();
		gpuRenderer = buffer.readLine();
		gpu3D = buffer.readLine();
	

   buffer.close();

	} catch (IOException e) {
     }
  }


   public  String toString(){
   	 
   	 // The GPU file is read again on every call, so any change to it shows in the next report.
   	 readGPUInfo();
   	 
   	 
		return "Model Device: " + model + "\n" + "Brand: " + manufacturer +
		"\n" + "\t \tSystem info \t\n" +
		"Android SDK: " + sdk + "\n" +
		"Android Version: " + getAndroidVersion() +
        "\n" + "  \t\tGraphics Card Info" + "\n" +
        "API 3D: " + gpu3D + "\n" +
        "GPU Vendor: " + gpuVendor + "\n" +
        "GPU Model: " + gpuRenderer +
        "\n" +
		"\t\tMemory Info \n" +
		"Memoria RAM: " + memoryRam + "MB " + getLevelMemory();

	}



}
