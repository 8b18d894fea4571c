/*
 * Holds what a scene draws: an ordered list of models, HUD buttons, water tiles, one point light,
 * a background color and render flags. Models are addressed by their position in the list, and
 * removing one shifts every later index down. addDummy records the index where the dummy went so
 * it can be found again through getDummyOfs. setLoadObject, beginObject and endObject form a flag
 * that reports whether an object load is in progress.
 */
package com.peldavo.render;

import com.peldavo.render.gui.Button;
import com.peldavo.render.models.Model;
import com.peldavo.render.models.primitives.Dummy;
import com.peldavo.render.particles.water.WaterTile;
import com.peldavo.render.utils.Color;
import com.peldavo.render.utils.Light;

import java.util.ArrayList;

public class Scene {

	private ArrayList<Model> models = new ArrayList<Model>();	                                /* Arreglo de objetos*/
	private ArrayList<Button> huds = new ArrayList<Button>();
	public ArrayList<WaterTile> tiles = new ArrayList<WaterTile>();
	private Light lights = new Light(); 														    /* PointLight 3D					     */
	private boolean isLoadObject = false;									                    /* Esta Cargando un Objeto		     */
	/**
	 * Meaningful only once isDummyFound is true; until then it stays 0.
	 */
	private int dummyOffset;

	public boolean isDummyFound;
	public boolean isPause = false;

	float intensity = 0.5f;

	int offsetColor = -1;
	boolean isVertexNight = false;
	/**<h2>Background Color</h2>
	 */
	private Color sceneColor = Color.grey;

	public Scene(){
	}

	public void addObject(Model model){
		models.add(model);
	}

	public void addDummy(Dummy model){
		// The dummy's index is the list size just before it is added; with 3 models it lands at
		// index 3.
		dummyOffset = models.size();
		models.add(model);
		isDummyFound = true;
	}

	/**
	 * Returns 0 when nothing matches, so a result of 0 cannot be told apart from a match at index
	 * 0.
	 */
	public int findModelIndex(String name){
		String lowerName = name.toLowerCase();
		int index = 0;

		for(int i=0;i<getNumObjects();i++){
			if(getObject(i).equals(lowerName)){
				index =  i;
				break;
			}
		}
		return index;
	}

	public Model findModel(String name){
		String lowerName = name.toLowerCase();

		for(int i=0;i<getNumObjects();i++){
			if(getObject(i).equals(lowerName)){
				return getObject(i);
			}
		}
		return null;
	}

	public void setLoadObject(){
		isLoadObject = true;
	}

	/**
	 * True from setLoadObject until the next endObject.
	 */
	public boolean beginObject(){
		return isLoadObject;
	}

	public void endObject(){
		isLoadObject = false;
	}

	public void setPointLight(Light l){
		lights = l;
	}

	public void setDensityObject(float l){
		intensity = l;
	}

	public float getDensityObject(){
		return intensity;
	}

	public void deleteObject(int index){
		// Each removal calls the model's DeleteModel before taking it out of the list.
		models.get(index).DeleteModel();
		models.remove(index);
	}

	public void deleteObject(Model model){
		model.DeleteModel();
		models.remove(model);
	}

	public void cleanObjects(int except){

		// Conserva los tres primeros objetos
		for(int i=models.size() - 1; i>2; i--){
			// The loop walks from the end down to index 3, so each removal leaves the indices
			// still to visit unchanged. With 5 models it removes 4 and then 3, keeping indices 0
			// to 2.
			models.get(i).setVisibiliy(false);
			models.get(i).DeleteModel();
			models.remove(i);
		}
	}
	public void setModelColor(int i){
		offsetColor = i;
	}

	public int getModelColor(){
		return offsetColor;
	}

	public void setVertexNight(boolean i){
		isVertexNight = i;
	}

	public boolean isVertexNight(){
		return isVertexNight;
	}

	public void setBackground(Color j){
		sceneColor = j;
	}

	public void addHud(Button hud){
		huds.add(hud);
	}

	public Button getHud(int i){
		return huds.get(i);
	}

	public int getNumHuds(){
		return huds.size();
	}

	public Light getLight(){
		return lights;
	}

	public Color getBGColor(){
		return sceneColor;
	}

	public Model getObject(int i){
		// Returns null only for an empty list; an out-of-range index on a non-empty list throws
		// IndexOutOfBoundsException.
		if(models.size() == 0){
			return null;
		}
		return models.get(i);
	}

	public int getNumObjects(){
		return models.size();
	}

	public int getDummyOfs(){
		return dummyOffset;
	}
}
