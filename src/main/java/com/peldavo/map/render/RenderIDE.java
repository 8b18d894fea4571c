/*
 * Previews one model from the game archives. The constructor keeps the model's base name and
 * builds an IMGStream, which indexes the archives. onCreate then loads the ".dff", points it at
 * MapEditor.texPath, adds it to the engine and sets a grey background. onRender spins the model
 * and drags move the camera.
 */
package com.peldavo.map.render;

import com.peldavo.map.MapEditor;
import com.peldavo.map.services.IMGStream;
import com.peldavo.render.config.onRenderListener;
import com.peldavo.render.models.Model;
import com.peldavo.render.utils.Color;

import java.util.ArrayList;

public class RenderIDE extends onRenderListener{
	IMGStream img;
	String tmp;
	
	public static String[] paths =  new String[] { 
	
	"/Android/data/.nomedia", 
	"/Android/data/com.rockstargames.gtasa/files/data/timecyc.ini",
	"/GRGTM/shaders/MapVertex.vs",
	"/Map Editor/gta3.idx",
	"/WhatsApp/media/.nomedia",
	"/DCIM/.nomedia",
	"/Android/data/com.google.android.youtube/database"
 };
	
	ArrayList<String> details = new ArrayList<String>();
	
	
	    public RenderIDE(String tmp) {
	         this.tmp = tmp;
	    	img = new IMGStream();
	    }
	
	@Override
	public void onCreate(){
		
		// Loads tmp + ".dff" and keeps only the first model; when the archive cannot be read,
		// toDFFStream gives the placeholder rectangle.
		Model model = img.toDFFStream(tmp+".dff").
		getModels()[0];
	    model.setTexturesPath(MapEditor.texPath);
		engine.addObject(model);
		
		engine.setBackground(Color.grey);
	
	}

	@Override
	public void onRender() {
		// Object 0 is the model added in onCreate, so onCreate must run before this. Adding 0.1 to
		// Z on each frame gives a steady turn.
		engine.getObject(0).getRotation().addZ(0.1f);
		
	}


	@Override
	public void onTouchDown(float x, float y) {
		
	}

	@Override
	public void onTouchUp(float x, float y) {
	
		
	}

	@Override
	public void onTouchDrag(float x, float y, float dx, float dy) {
		
		camera.onTouchDrag(x,y,dx,dy);
	}


}
