/*
 * Loads renderer settings from engine.cfg in the constructor and writes them back with SaveConfig.
 * Each line is matched by its key prefix and split on '='. Color names map to fixed Color
 * constants, flags accept 0 or 1, and numbers are parsed as floats. Setters change only the
 * in-memory values that SaveConfig writes. The Color objects returned by getSceneColor and
 * getLightsColor are set only while loading.
 */
package com.peldavo.render.config;

import com.peldavo.render.GRGTM;
import com.peldavo.render.utils.Color;
import com.peldavo.render.utils.Logger;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.StringTokenizer;

public class Configs {

	/**
	 * Fields with no matching line keep Java defaults: false, null or 0.
	 */
	private boolean isBGDefault = false,useLight,disableCull,useWireFrame,useMipmap;
	public String color,dfColor,spColor;
	public float fboSize,drawDistance;
	private Color sceneBG,diffuse,Specular;
	
	public Configs()
	{
		try{
			
			// The file name is appended to GRGTM.dirEngine with no separator added.
			String route = GRGTM.dirEngine + "engine.cfg";
			FileReader fileReader = new FileReader(route);
			BufferedReader load = new BufferedReader(fileReader);
			
			String arq;
			
			// Keys are matched with startsWith, so "UseLightX=1" counts as UseLight. Lines with no
			// known key are skipped, and a repeated key overwrites the earlier value.
			while((arq = load.readLine()) != null)
			{
				if(arq.startsWith("SceneColor"))
				{
					// The value is the second '='-separated token. A line with no value makes
					// nextToken throw, which stops loading, so later lines stay unread. Values are
					// compared exactly, so spaces or other case match no branch.
					StringTokenizer token = new StringTokenizer(arq,"=");
					token.nextToken();
					color = token.nextToken();
					// "d" and "default" both pick blueClear and set the default flag, so
					// SaveConfig writes "default". An unknown name leaves sceneBG unchanged (null
					// if never set), while color still keeps the name.
					if(color.equals("d") || color.equals("default")){
							sceneBG  = Color.blueClear;
							isBGDefault = true;
							}
					else if(color.equals("grey")) sceneBG = Color.grey;
					else if(color.equals("blue")) sceneBG = Color.blue;
					else if(color.equals("green")) sceneBG = Color.green;
					else if(color.equals("red")) sceneBG = Color.red;
					else if(color.equals("greyclear")) sceneBG = Color.greyClear;
					else if(color.equals("blueclear")) sceneBG = Color.blueClear;
					else if(color.equals("greenclear")) sceneBG = Color.greenClear;
					else if(color.equals("redclear")) sceneBG = Color.redClear;
					else if(color.equals("yellow")) sceneBG = Color.yellow;
					else if(color.equals("yellowclear")) sceneBG = Color.yellowClear;
					else if(color.equals("white")) sceneBG = Color.white;
					else if(color.equals("black")) sceneBG = Color.black;
					else if(color.equals("violet")) sceneBG = Color.violet;
					else if(color.equals("orange")) sceneBG = Color.orange;
					else if(color.equals("greendark")) sceneBG = Color.greenDark;
					else if(color.equals("reddark")) sceneBG = Color.redDark;
					else if(color.equals("greydark")) sceneBG = Color.greyDark;
					else if(color.equals("bluedark")) sceneBG = Color.blueDark;
				
					
				}
				else if(arq.startsWith("UseLight"))
				{
					StringTokenizer token = new StringTokenizer(arq,"=");
					token.nextToken();
					arq = token.nextToken();
					// For every flag entry, values other than 0 or 1 leave the flag as it was.
					if(arq.equals("0")){ useLight = false;}
					else if(arq.equals("1")) {useLight = true;}
					
				}
				else if(arq.startsWith("DisableCulling"))
				{
					StringTokenizer token = new StringTokenizer(arq,"=");
					token.nextToken();
					arq = token.nextToken();
					if(arq.equals("0")) {disableCull = false;}
					else if(arq.equals("1")){ disableCull = true;}
					
				}
				else if(arq.startsWith("DiffuseColor"))
				{
					StringTokenizer token = new StringTokenizer(arq,"=");
					token.nextToken();
					dfColor = token.nextToken();
					// Unknown diffuse or specular names fall back to white, while dfColor and
					// spColor keep the raw text for saving.
					if(dfColor.equals("white")){ diffuse = Color.white;}
					else if(dfColor.equals("red")){diffuse = Color.red;}
					else if(dfColor.equals("green")){diffuse = Color.green;}
					else if(dfColor.equals("blue")){ diffuse = Color.blue;}
					else diffuse = Color.white;
				}
				else if(arq.startsWith("SpecularColor"))
				{
					StringTokenizer token = new StringTokenizer(arq,"=");
					token.nextToken();
					spColor = token.nextToken();
					if(spColor.equals("white")){ Specular = Color.white;}
					else if(spColor.equals("red")){ Specular = Color.red;}
					else if(spColor.equals("green")){ Specular = Color.green;}
					else if(spColor.equals("blue")){ Specular = Color.blue;}
					else Specular = Color.white;
				}
				else if(arq.startsWith("RenderWireFrame"))
				{
					StringTokenizer token = new StringTokenizer(arq,"=");
					token.nextToken();
					arq = token.nextToken();
					if(arq.equals("0")) useWireFrame = false;
					else if(arq.equals("1")) useWireFrame = true;
				}
				else if(arq.startsWith("UseMipmaps"))
				{
					StringTokenizer token = new StringTokenizer(arq,"=");
					token.nextToken();
					arq = token.nextToken();
					if(arq.equals("0")) useMipmap = false;
					else if(arq.equals("1")) useMipmap = true;
				}
				else if(arq.startsWith("DrawDistance"))
				{
					StringTokenizer token = new StringTokenizer(arq,"=");
					token.nextToken();
					arq = token.nextToken();
					// Only the literal "0" maps to 90; any other text goes through
					// Float.parseFloat, and a non-number throws NumberFormatException and stops
					// loading.
					if(arq.equals("0")) drawDistance=90;
					else drawDistance = Float.parseFloat(arq);
				}
				else if(arq.startsWith("AntiAliasing"))
				{
					StringTokenizer token = new StringTokenizer(arq,"=");
					token.nextToken();
					arq = token.nextToken();
					// Literal "0" maps to 0.2; otherwise the stored scale is used as written, like
					// 0.75 from setResolucion(75).
					if(arq.equals("0")) fboSize = 0.2f;
					else fboSize = Float.parseFloat(arq);
				}
			}
			
			load.close();
		}catch(Exception e){
			// Any failure, a missing file included, is logged, and the values read before it are
			// kept.
			Logger.log("EngineConfig: "+e.toString());
		}
	}
	public void SaveConfig()
	{
		try{
			// Overwrites the whole file; the write order differs from the file's, which the
			// prefix-based loader does not depend on.
			FileWriter writer = new FileWriter(GRGTM.dirEngine + "engine.cfg");
			BufferedWriter w = new BufferedWriter(writer);
			
			// A default background is saved as "default", so it reloads as blueClear with the flag
			// set.
			w.append("SceneColor="+(isBGDefault?"default":color) + "\n");
			w.append("UseLight="+ (useLight?"1":"0") + "\n");
			w.append("UseMipmaps="+ (useMipmap?"1":"0") + "\n");
			w.append("RenderWireFrame="+ (useWireFrame?"1":"0") + "\n");
			w.append("DisableCulling="+ (disableCull?"1":"0") + "\n");
			// A null dfColor or spColor is written as "null", which reloads as white.
			w.append("DiffuseColor="+dfColor + "\n");
			w.append("SpecularColor="+spColor + "\n");
			// Floats are written via Float.toString, so 0 becomes "0.0" and reloads as 0.0, not
			// through the "0" default.
			w.append("DrawDistance="+drawDistance + "\n");
			// The last entry has no trailing newline; readLine still returns it.
			w.append("AntiAliasing="+fboSize);
			w.close();
		}catch(IOException e){
		}
	}
	public void setLight(boolean l)
	{
		this.useLight = l;
	}
	public float getDrawDistance()
	{
		return drawDistance;
	}
	/**
	 * Percent to scale: 50 gives 0.5.
	 */
	public void setResolucion(int num)
	{
		fboSize = num/100.0f;
	}
	public void setDrawDistance(int num)
	{
		// Slider units to distance: 20 gives 70.0.
		drawDistance = num*3.5f;
	}
	public void setWireFrame(boolean wf)
	{
		useWireFrame = wf;
	}
	public void setMipMap(boolean b)
	{
		useMipmap = b;
	}
	/**
	 * True turns face culling off (DisableCulling in engine.cfg).
	 */
	public void setCullingDisabled(boolean b)
	{
		disableCull = b;
	}
	public void setColor(String color)
	{
		// An explicit name clears the default flag so SaveConfig writes the name; sceneBG itself
		// changes only on reload.
		this.isBGDefault = false;
		this.color = color;
	}
	/**
	 * Only the saved names change; getLightsColor keeps returning the colors resolved at load.
	 */
	public void setDFColorSPColor(String diffuse,String specular)
	{
		this.dfColor = diffuse;
		this.spColor = specular;
	}
	public boolean useLight()
	{
		return useLight;
	}
	/**
	 * Returns {diffuse, specular}; either is null if its line was missing from the file.
	 */
	public Color[] getLightsColor(){
		return new Color[]{diffuse,Specular};	
	}
	public boolean isDefaultBackGround()
	{
		return isBGDefault;
	}
	public boolean useMipmaps()
	{
		return useMipmap;
	}
	public boolean useWireFrame()
	{
		return useWireFrame;
	}
	public boolean isCullingDisabled()
	{
		return disableCull;
	}
	public Color getSceneColor()
	{
		return sceneBG;
	}
}
