/*
 * Keeps a shared static list of named collision spheres, backed by collision.inf in
 * MapEditor.dirApp. read fills the list from the file once, find looks up a sphere by name prefix,
 * and addCollision adds a new sphere to both the list and the end of the file.
 */
package com.peldavo.map.services;

import com.peldavo.map.MapEditor;
import com.peldavo.render.math.Vector3f;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.StringTokenizer;

public class CollisionLoader{
   
   
   static ArrayList<Sphere> colls = new ArrayList<Sphere>();
   
   
   public static class Sphere{
   	
   	public String name;
   	public Vector3f center;
   	public float radius;
   
   }
   

 
   public static boolean  read(){
   	
   	// Loads only while the list is empty, so a later call returns false without reading.
   	if(!(colls.size() > 0)){
   	String path =	MapEditor.dirApp + "/collision.inf";
	File file = new File(path);
  if(file.exists()){
   	try {
	
     		path =	MapEditor.dirApp + "/collision.inf";
	   BufferedReader br = new BufferedReader(new FileReader(path));
  
   String linea;
  
   while ((linea=br.readLine())!=null){
   if(linea.length() == 0)
   	continue;
  // Each non-empty line is name,radius,x,y,z. A short line or a bad number ends the load with
  // false, but spheres from earlier lines stay in the list.
  StringTokenizer st = new  StringTokenizer(linea,",");
 Sphere sphere = new Sphere();
sphere.name  = st.nextToken();
sphere.radius  =  Float.parseFloat(st.nextToken());
float x = Float.parseFloat(st.nextToken());
float y = Float.parseFloat(st.nextToken());
float z = Float.parseFloat(st.nextToken());
sphere.center = new Vector3f(x,y,z);
colls.add(sphere);
}

  	 br.close();
	   return true;
	   }catch(Exception e) {
	   
	   }
  }
}
return false;
}




  public static Sphere  find(String name){
  	
  	
	
	
 for(Sphere sp: colls){
	// This is a prefix match: "tree" returns the first sphere named, for example, "tree01".
	if(sp.name.startsWith(name))
		return sp;
	}
 return null;
}



public static void  addCollision(Sphere sphere){
  	
	if(find(sphere.name) == null) {
	
	try{
	colls.add(sphere);
	
	String path =	MapEditor.dirApp + "/collision.inf";
		FileWriter file = new FileWriter(path,true);
	
		BufferedWriter buffer = new BufferedWriter(file);
		// The leading line break keeps the record on its own line. read skips any empty lines this
		// leaves.
		buffer.newLine();
		
		// Numbers get three decimals, and a locale decimal comma becomes a dot, so a radius of 1.5
		// is written 1.500 and parses back in read.
		buffer.append(sphere.name+","+
		String.format("%.3f", sphere.radius).replace(',','.')+","+ 
		String.format("%.3f", sphere.center.x).replace(',','.')+","+
		String.format("%.3f", sphere.center.y).replace(',','.')+","+
		String.format("%.3f", sphere.center.z).replace(',','.')
		);
		
		buffer.close();
		
		}catch(Exception e){
		
		}
 }

}




}
