/*
 * Nests Processor, a mutable record of one comma-separated line's fields, filled through setters
 * that each set a pair or group of fields.
 */
package com.peldavo.map;

public class EditIPL {
	
	public static class Processor {
		public int id;
		public String dff;
		public String offset;
		public float x;
		public float y;
		public float z;
		public float rx;
		public float ry;
		public float rz;
		public float rw;
		public String lod;
		
		public Processor(){
		}
		
		public void setXYZ(float xd,float yd,float zd){
			x=xd;
			y=yd;
			z=zd;
		}
		
		public void setRotXYZW(float xd,float yd,float zd,float wd ){
			rx=xd;
			ry=yd;
			rz=zd;
			rw=wd;
		}
		
		public void setID_DFF(int idd,String dffNamed){
			id=idd;
			dff=dffNamed;
		}
		
		public void setOfsLod(String ofsd,String lodd){
			offset=ofsd;
			lod=lodd;
		}
		
		@Override
		public String toString(){
			String save=id+", "+dff+", "+offset+", "+x+", "+y+", "+z+","+rx+","+ry+", "+rz+", "+rw+", "+lod;
			Utils.saveLine(save);
			return save;
		}
	}
	
}
