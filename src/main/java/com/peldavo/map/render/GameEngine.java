/*
 * Drives the map editor's 3D view, either as a small preview scene or as a full map that
 * MapLoadTask loads in the background before it adds the HUD buttons. The hold buttons set the
 * isW..isR direction flags, and updateListeners reads them on every frame. Without an edit in
 * progress, the flags move the camera. During an edit they change posnew or the integer rotation
 * and copy the result into processor, and onRender then applies posnew and the quaternion to the
 * model at offset. ConfirmEditListener writes processor's line into container and saves. offset
 * and tempModelOffset use -1 for "none", and the edit buttons exist only once loading has
 * finished.
 */
package com.peldavo.map.render;

import com.peldavo.map.EditIPL;
import com.peldavo.map.Loaders;
import com.peldavo.map.MapEditor;
import com.peldavo.map.WaterData;
import com.peldavo.map.services.CollisionLoader;
import com.peldavo.map.services.IMGStream;
import com.peldavo.render.GRGTM;
import com.peldavo.render.TaskExecute;
import com.peldavo.render.config.onRenderListener;
import com.peldavo.render.gui.Button;
import com.peldavo.render.gui.onClickListener;
import com.peldavo.render.gui.onLongClickListener;
import com.peldavo.render.math.BoundingSphere;
import com.peldavo.render.math.Quaternion;
import com.peldavo.render.math.Vector3f;
import com.peldavo.render.math.Vector3i;
import com.peldavo.render.models.Model;
import com.peldavo.render.models.primitives.Box;
import com.peldavo.render.models.primitives.Dummy;
import com.peldavo.render.models.primitives.Sphere;
import com.peldavo.render.particles.water.WaterTile;
import com.peldavo.render.utils.Color;
import com.peldavo.render.utils.Display;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

public class GameEngine extends onRenderListener
{
	//propiedades
	       public int pos_ipl;
	       /**
	        * Direction flags set while a hold button is pressed; updateListeners acts only on the
	        * first true one in the order W, S, A, D, E, R.
	        */
	       public boolean isW=false;
	       public boolean isS=false;
	       public boolean isA=false;
	       public boolean isD=false;
	       public boolean isE=false;
	       public boolean isR=false;
    /**
     * container is the IPL file being edited and processor its parsed line; setOffset or setLoader
     * must set both before an edit step writes to processor or a confirm saves.
     */
    Loaders.IPLLoader container;
    EditIPL.Processor processor;
    /**
     * Target position of the edited model; onRender copies it onto the model every frame.
     */
    Vector3f posnew;
	       /**
	        * Camera step per frame; updateListeners overwrites it each frame, so the constructor
	        * value only governs the first move.
	        */
	       public float speed=0.2f;
    boolean camMove=false;
    /**
     * Objects that MapLoadTask places; the list is cleared once loading ends.
     */
    ArrayList<MapObject> objs;
    boolean isMap;
    /**
     * When true, the direction flags move or rotate the selected object instead of the camera.
     */
    boolean isEditObject=false;
    /**
     * Fixed position step per frame during an edit, not scaled by frame time.
     */
    float editSpeed=0.14f;
    Button btnRotate;//flecha
    Button btnCamLock;//ojo
    Button okEdit;//resolucia
	/**
	 * Quaternion components of the edited object's rotation; they are always passed to Quaternion
	 * with w first.
	 */
	float rx;
	float ry;
	float rz;
	float rw;
    /**
     * Whole Euler angles built when rotation mode is switched on; before that it is null, so
     * rotate steps need RotateToggleListener to have run.
     */
    Vector3i rotation;
	boolean isModeRot=false;
    /**
     * A preview model from addTempModel spins in onRender until it is confirmed or deleted.
     */
    boolean isTempModel=false;
    /**
     * Set when a preview model is confirmed, so the final confirm adds a new line instead of
     * replacing pos_ipl.
     */
    boolean isNewObject=false;
    /**
     * Engine index of the preview model, or -1.
     */
    int tempModelOffset=-1;
	/**
	 * True while the camera-lock toggle keeps the direction buttons bound to the object.
	 */
	boolean isLockedCam=true;
    /**
     * Lets the dummy marker move once per selection; stoppedModel sets it again after parking the
     * dummy.
     */
    boolean isDummyChanged=true;
    /**
     * Engine index of the model under edit, or -1 when nothing is selected.
     */
    int offset=-1;
    short segs=0;

		
	//=======================ROTATION & FPS================================//
	long lastFrameTime=System.nanoTime(),frameStart=System.nanoTime();
	/**
	 * visible and noload are written by the stats thread and read by the UI runnable that shows
	 * them.
	 */
	short visible=0;
	short noload=0;
	/**
	 * Static handle to the running stats task, replaced on every updateInfo call.
	 */
	public static TaskExecute info;

	
	/**
	 * isMap picks between the map loader and the two-shape preview in onCreate.
	 */
	public GameEngine(boolean isMap,float speed,ArrayList<MapObject> objs)
	{
		this.isMap = isMap;
		this.objs=objs;
		this.speed=speed;
	}

	@Override
	public void onCreate()
	{
		if(!isMap)
		{	
			// Preview scene: light and camera sit at z=10 looking at a box at x=-2 and a sphere at
			// x=2.
			engine.getLight().setPosition(new Vector3f(0,0,10));
			camera.setPosition(0,0,10);

			Box b=new Box(1,1,1);
			b.getPosition().setX(-2);
			b.setTexture("tmp");
			b.setBounds(true);
			engine.setBackground(Color.grey);
			engine.addObject(b);
			Sphere s=new Sphere(1,30,30);
			s.getPosition().setX(2);
			s.setBounds(true);
			engine.addObject(s);
		}
		else
		{
			// Loading runs as a task; the engine stays paused from its start until result.
			new MapLoadTask().execute();
		}
	}
	
	/**
	 * Always stores the new target, but moves the dummy marker only on the first call after a
	 * selection, so the marker keeps that first position while later calls move only posnew.
	 */
	public void setPositionObject(float x,float y,float z)
	{
	    posnew=new Vector3f(x,y,z);
        if(isDummyChanged)
        {
	        engine.getObject(engine.getDummyOfs()).getPosition().setXYZ(x,y,z);
            isDummyChanged=false;
        }
	}

	/**
	 * Stored values take effect on the next onRender while an object is selected.
	 */
	public void setRotationObject(float rx,float ry,float rz,float rw)
	{
	    this.rx=rx;
		this.ry=ry;
		this.rz=rz;
		this.rw=rw;
	}
	
	/**
	 * Takes a deleted object out of sight by moving it far below the map, as stoppedModel does
	 * with the dummy; an edit of that object ends, an edit of another one goes on.
	 */
	public void deleteObject(int ofs)
	{
		if(ofs==offset)
			stoppedModel();
		// Y=-3000 is the same far-below spot stoppedModel uses to park the dummy.
		engine.getObject(ofs).getPosition().setXYZ(0,-3000,0);
	}
	
	/**
	 * Edit buttons are shown only for a real offset; -1 just clears the selection. btnCamLock,
	 * okEdit and btnRotate are created in MapLoadTask, so this must not run before loading has
	 * finished.
	 */
	public void setOffset(int ofs,Loaders.IPLLoader container,EditIPL.Processor processor)
	{
		offset=ofs;
	    if(offset!=-1)
	    {
			this.container=container;
			this.processor=processor;
			isEditObject=true;

			btnCamLock.setVisibiliy(true);
			okEdit.setVisibiliy(true);
			btnRotate.setVisibiliy(true);
		}
		else
			offset=-1;
	}
	
	/**
	 * The offset is copied first so the model can still be reached after the selection is cleared;
	 * this restores day vertex colours, removes the highlight, parks the dummy and hides the three
	 * edit buttons.
	 */
	public void stoppedModel()
	{
		int ofs=offset;
	    if(ofs!=-1)
		{
			offset=-1;
			engine.setModelColor(-1);
			engine.getObject(ofs).setVertexDayEnabled(true);
			engine.getObject(ofs).setVertexNightEnabled(false);
            engine.getObject(engine.getDummyOfs()).getPosition().setXYZ(0,-3000,0);
            isDummyChanged=true;
	        isEditObject=false;
            isLockedCam=true;
            btnCamLock.setVisibiliy(false);
            btnRotate.setVisibiliy(false);
            okEdit.setVisibiliy(false);
        }
	}
	
	@Override
	public void onRender()
	{
        // Each frame the selected model is forced to posnew and the stored quaternion, tinted red,
        // with both vertex colour sets off; posnew must already be set before offset is.
        if(isMap&&(offset!=-1))
		{
			Model m=engine.getObject(offset);
	        // An index the engine no longer resolves drops the selection for this frame and every
	        // later one.
	        if(m==null)
			{
				offset=-1;
				return;
			}
			engine.setModelColor(offset);
            m.getPosition().setXYZ(posnew.getX(),posnew.getY(),posnew.getZ());
			m.rotateFromQuaternion(new Quaternion(rw,rx,ry,rz));
			m.setAllColor(Color.red);
			m.setVertexDayEnabled(false);
            m.setVertexNightEnabled(false);
        }
        // The preview model turns 0.2 about Z per frame.
        if(isTempModel)
			if(tempModelOffset!=-1)
        		engine.getObject(tempModelOffset).getRotation().addZ(0.2f);

		// Input is applied after the transform, so this frame's step shows on the next frame.
		updateListeners();
	}

    /**
     * Starts the once-per-second stats loop and keeps it in the static info.
     */
    public void updateInfo()
    {
        info = new FpsStatsTask();
        info.execute();
    }
    
	/**
	 * posnew is rebuilt from position's data, not shared with the caller, and the object count
	 * before addObject is recorded as the preview model's index.
	 */
	public void addTempModel(Model m,Vector3f position)
    {
		m.setTexturesPath(MapEditor.texPath);
        posnew=Vector3f.fromData(position.toData());
		m.getPosition().setXYZ(position.getX(),position.getY(),position.getZ());
		tempModelOffset=engine.getNumObjects();
		engine.addObject(m);
		isTempModel=true;
		// Only the confirm button appears; the other edit buttons come up once the preview is
		// confirmed.
		okEdit.setVisibiliy(true);
    }
    
    public void setLoader(Loaders.IPLLoader container,EditIPL.Processor processor)
    {
    	this.container=container;
    	this.processor=processor;
    }
    
    /**
     * Loads the first model of the named DFF from the IMG archive; its bound comes from the
     * collision database, or is computed from its vertices and added to the database so the next
     * lookup of that name finds it.
     */
    public void addModel(String name,Vector3f position)
    {
    	Model m = new IMGStream().toDFFStream(name+".dff").getModels()[0];
		m.setBounds(true);
    	CollisionLoader.Sphere s = CollisionLoader.find(name);
    	if(s!=null)
			m.bound=new BoundingSphere(s.center,s.radius);
		else
		{
			if(m.hasVertices())
			{
				s=new CollisionLoader.Sphere();
				m.bound=new BoundingSphere();
				m.bound.create(m.getVertives());
				s.center=m.bound.center;
				s.radius=m.bound.radius;
				s.name=name;
				CollisionLoader.addCollision(s);
			}
		}
		m.setTexturesPath(MapEditor.texPath);
    	m.getPosition().setXYZ(position.getX(),position.getY(),position.getZ());
		engine.addObject(m);
    }
    
    /**
     * Clears both the flag and the index only when a preview model exists, so extra calls do
     * nothing.
     */
    public void deleteTempModel()
    {
        if(isTempModel)
        	if(tempModelOffset!=-1)
			{
        		isTempModel=false;
        		engine.deleteObject(tempModelOffset);
        		tempModelOffset=-1;
			}
    }

    @Override
    public void onTouchDown(float x, float y)
    {
    }

    @Override
    public void onTouchUp(float x, float y)
    {
    }

    @Override
    public void onTouchDrag(float x, float y, float dx, float dy)
    {
		// Dragging always turns the camera, even during an object edit.
		camera.onTouchDrag(x, y, dx, dy);
    }
	
	//=======================ROTATION======================//
    public void updateListeners()
    {
        if(!isEditObject)
        {
            if(isW)
            {
				camera.move(0,speed,0);
            }else if(isS)
            {
				camera.move(0,-speed,0);
            }else if(isA)
            {
				camera.move(speed,0,0);
            }else if(isD)
            {
				camera.move(-speed,0,0);
            }else if(isE)
            {
				camera.move(0,0,speed);
            }else if(isR)
            {
				camera.move(0,0,-speed);
            }
			// Speed for the next frame, 15 units per second: at deltaTime 0.016 the step is 0.24.
			speed=15*Display.deltaTime;
        }
        else
        {
            if(isW)
            {
                if(isModeRot)
                {
                    // Rotation steps are one whole degree per frame on the held axis, converted at
                    // once to the stored quaternion.
                    rotation.addY(1);
                    rotationQuaternion();
                }
                else
                    posnew.addY(editSpeed);
            }
            else if(isS)
            {
                if(isModeRot)
                {
                    rotation.resY(1);
                    rotationQuaternion();
                }
                else
                    posnew.resY(editSpeed);
                // processor is updated every edit frame so a confirm always saves the latest
                // position and rotation.
                processor.setXYZ(posnew.getX(),posnew.getY(),posnew.getZ());
                processor.setRotXYZW(rx,ry,rz,rw);
            }
            else if(isA)
            {
                if(isModeRot)
                {
                    rotation.addX(1);
                    rotationQuaternion();
                }
                else
                    posnew.addX(editSpeed);
                processor.setXYZ(posnew.getX(),posnew.getY(),posnew.getZ());
                processor.setRotXYZW(rx,ry,rz,rw);
            }
            else if(isD)
            {
                if(isModeRot)
                {
                    rotation.resX(1);
                    rotationQuaternion();
                }
                else
                    posnew.resX(editSpeed);
                processor.setXYZ(posnew.getX(),posnew.getY(),posnew.getZ());
                processor.setRotXYZW(rx,ry,rz,rw);
            }
            else if(isE)
            {
                if(isModeRot)
                {
                    rotation.addZ(1);
                    rotationQuaternion();
                }
                else
                    posnew.addZ(editSpeed);
                processor.setXYZ(posnew.getX(),posnew.getY(),posnew.getZ());
                processor.setRotXYZW(rx,ry,rz,rw);
            }
            else if(isR)
            {
                if(isModeRot)
                {
                    rotation.resZ(1);
                    rotationQuaternion();
                }
                else
                    posnew.resZ(editSpeed);
                processor.setXYZ(posnew.getX(),posnew.getY(),posnew.getZ());
                processor.setRotXYZW(rx,ry,rz,rw);
            }
        }
    }
	
	/**
	 * Converts the integer angles to a quaternion and splits it into rx..rw, which onRender and
	 * processor use.
	 */
	public void rotationQuaternion()
	{
		Quaternion temp=Quaternion.fromAngles(rotation.getX(),rotation.getY(),rotation.getZ());
		rx=temp.getX();
		ry=temp.getY();
		rz=temp.getZ();
		rw=temp.getW();
	}
	
	//========================TASKS===========================//
	class FpsStatsTask extends TaskExecute<Void,Void>
	{
		boolean isRunning=true;
		@Override
		
		public Void task()
		{
			while(isRunning)
			{
				lastFrameTime= System.nanoTime();
				// once per second, count visible and not yet loaded objects
				if(lastFrameTime-frameStart>=1000000000) {
					visible=0;
					noload=0;
					// An object counts as visible only if it affects draw distance, lies within
					// Display.drawDistance of the camera, has bounds, and its sphere is in the
					// frustum; noload counts every object not yet loaded, visible or not.
					for(int m=0;m<engine.getNumObjects();m++) {
						Model mo = engine.getObject(m);
						if(!mo.isLoaded)
							noload++;
						if(mo.affectDrawDistance) {
							if(camera.distanceFrom(mo.getStaticPosition())<=Display.drawDistance) {
								if (mo.isBounds()) {
									if (camera.isSphereInFrustum(mo)) {
										visible++;
									}
								}
							}
						}
					}

					// The text view is changed through runOnUiThread because this loop is not on
					// the UI thread.
					MapEditor.app.runOnUiThread(new FpsUpdateRunnable());
					frameStart=lastFrameTime;
				}
			}
			return null;
		}
		
		class FpsUpdateRunnable implements Runnable
		{
			@Override
			public void run()
			{
				MapEditor.app.tvFPS.setText("FPS: " + Display.fps + "\nObjects Visibles: " + visible + "\nObjects no loaded: " + noload);
			}
		}

		@Override
		public void cancel() {
			// The loop sees the flag at its next pass and ends.
			isRunning=false;
		}
	}
	
	//================SETUP_RENDER_MAP=============================//
	class MapLoadTask extends TaskExecute<Void,String>
	{

		@Override
		
		public Void task()
        {
        	// Paused so the renderer does not draw while objects and the HUD are still being
        	// added.
        	engine.isPause=true;
            setProgress("loading collision database");
            CollisionLoader.read();setProgress("loading IMG gta3.img y gta_int.img");
        	IMGStream stream=new IMGStream();
        	for(int k=0;k<objs.size();k++) {
        		MapObject obj = objs.get(k);
        		Model mm;
            	// Percent of objects handled so far: k=50 of 200 gives 25.
            	setProgress("loading models: " + (int) (((float) k / objs.size()) * 100) + "%");
        		// A DFF already in the engine is duplicated with toOtherFull instead of being read
        		// again from the archive.
        		if((mm=engine.findModel(obj.dff+".dff"))==null)
        		mm=stream.toDFFStream(obj.dff + ".dff").getModels()[0];
        		else
        		mm=mm.toOtherFull();
				mm.setTexturesPath(MapEditor.texPath);
				mm.setBounds(true);
        		CollisionLoader.Sphere s = CollisionLoader.find(obj.dff);
        		if(s!=null)
        			mm.bound=new BoundingSphere(s.center,s.radius);
        		else
        		{
        			if(mm.hasVertices())
        			{
        				s=new CollisionLoader.Sphere();
						mm.bound=new BoundingSphere();
						mm.bound.create(mm.getVertives());
						s.center=mm.bound.center;
						s.radius=mm.bound.radius;
						s.name=obj.dff;
						CollisionLoader.addCollision(s);
        			}
        		}
        		// Map objects are drawn unlit with density colour 0.65.
        		mm.setLighting(false);
				mm.setDensityColor(0.65f);
				mm.getPosition().setXYZ(obj.x,obj.y,obj.z);
				mm.rotateFromQuaternion(new Quaternion(obj.rw,obj.rx,obj.ry,obj.rz));
				// Models with no vertices still get a transform but are never added to the engine.
				if(mm.hasVertices())
					engine.addObject(mm);
	        } 
	        // Camera start takes x, y and z from three different objects (indices 10, 20, 15), or
	        // from the last one when the load list is shorter; it has to run before
	        // objs.clear() below, which empties the shared list.
	        camera.setPosition(objs.get(Math.min(10,objs.size()-1)).x,objs.get(Math.min(20,objs.size()-1)).y,objs.get(Math.min(15,objs.size()-1)).z+4);
			camera.lookAt(new Vector3f(0,0,0));
			camera.turn(0,-90);
	        objs.clear();
			// The dummy marks the original spot of an edited object; setPositionObject and
			// stoppedModel move it.
			Dummy dummy = new Dummy(true);
            engine.addDummy(dummy);
			engine.setBackground(Color.blueDark);
	        //==========	CARGADOR DE AGUA
	        if(new File(MapEditor.GamePath+"data/water.dat").exists())
			{
				Iterator<WaterData.Water> iterator=new WaterData(MapEditor.GamePath+"data/water.dat").getWaterTileArray().iterator();
				setProgress("Loading water");
				while(iterator.hasNext())
				{
					WaterData.Water next = iterator.next();
                    WaterTile c=new WaterTile();
                    // A quad with one corner at the tile position, reaching toward negative X and
                    // Y: width 10 and height 5 give corners (0,0), (-10,0), (-10,-5) and (0,-5).
                    c.vertices=new float[]{0,0,0,-next.width,0,0,-next.width,-next.height,0,0,-next.height,0};
					c.position=new Vector3f(next.x,next.y,next.z);
					engine.tiles.add(c);	
				}
            }
			else
			{
				setProgress("Error: water.dat not found - waterload unavailable");
				// Holds the error text for three seconds before the next progress message replaces
				// it.
				try { Thread.sleep(3000); }catch(InterruptedException e){}
			}
			//==========BOTONES================
	        
        	setProgress("Setup Buttons");
			// Six hold buttons sit in a row at y=-0.90 with x from -0.15 to 0.85 in steps of 0.2;
			// each sets one direction flag while it is held.
			Button btn=new Button(GRGTM.dirEngine+"utils/up.png",0.15f,0.15f);
			btn.setPosition(0.25f,-0.90f);
			btn.setOnLongClickListener(new ForwardHoldListener());
			engine.addHud(btn);

			btn=new Button(GRGTM.dirEngine+"utils/down.png",0.15f,0.15f);
			btn.setPosition(0.45f,-0.90f);
			btn.setOnLongClickListener(new BackwardHoldListener());
			engine.addHud(btn);

			btn=new Button(GRGTM.dirEngine+"utils/left.png",0.15f,0.15f);
			btn.setPosition(0.65f,-0.90f);
			btn.setOnLongClickListener(new RightHoldListener());
			engine.addHud(btn);

			btn=new Button(GRGTM.dirEngine+"utils/right.png",0.15f,0.15f);
			btn.setPosition(0.85f,-0.90f);
			btn.setOnLongClickListener(new LeftHoldListener());
			engine.addHud(btn);
			
			btn=new Button(GRGTM.dirEngine+"utils/up.png",0.15f,0.15f);
			btn.setPosition(-0.15f,-0.90f);
			btn.setOnLongClickListener(new UpHoldListener());
			engine.addHud(btn);

			btn=new Button(GRGTM.dirEngine+"utils/down.png",0.15f,0.15f);
			btn.setPosition(0.05f,-0.90f);
			btn.setOnLongClickListener(new DownHoldListener());
			engine.addHud(btn); 
			
			// The three edit buttons sit in a row at y=-0.65, hidden until setOffset or a preview
			// confirm shows them.
			btnRotate=new Button(GRGTM.dirEngine+"utils/rotate.png",0.15f,0.15f);
			btnRotate.setPosition(0.65f,-0.65f);
			btnRotate.setVisibiliy(false);
			btnRotate.setOnClickListener(new RotateToggleListener());
			engine.addHud(btnRotate);
			
			okEdit=new Button(GRGTM.dirEngine+"utils/ok.png",0.15f,0.15f);
			okEdit.setPosition(0.45f,-0.65f);
			okEdit.setVisibiliy(false);
			okEdit.setOnClickListener(new ConfirmEditListener());
			engine.addHud(okEdit);
			
			btnCamLock=new Button(GRGTM.dirEngine+"utils/cam.png",0.15f,0.15f);
			btnCamLock.setPosition(0.85f,-0.65f);
			btnCamLock.setVisibiliy(false);
			btnCamLock.setOnClickListener(new CamLockToggleListener());
			engine.addHud(btnCamLock);
			
			return null;
        }
		
		/**
		 * Switches the direction buttons between moving and rotating the object; the texture shows
		 * the mode a press will switch to.
		 */
		class RotateToggleListener implements onClickListener
		{
			@Override
			public void onClick()
			{
				isModeRot=!isModeRot;
				if(isModeRot)
				{
					btnRotate.setTexture(GRGTM.dirEngine + "utils/translate.png");
					// Seeds the integer angles from the current quaternion so rotating continues
					// from the object's present orientation.
					Quaternion q=new Quaternion(rw,rx,ry,rz);
					Vector3f vec=q.toAngles();
					rotation=new Vector3i();
					// Negative Euler angles are taken plus 360, so the integer rotation is never
					// negative: -30 becomes 330 and 45 stays 45. The cast truncates, so fractional
					// degrees are lost and the first rotate step can shift the object slightly.
					rotation.setX((int)(vec.getX()<0?vec.getX()+360:vec.getX()));
					rotation.setY((int)(vec.getY()<0?vec.getY()+360:vec.getY()));
					rotation.setZ((int)(vec.getZ()<0?vec.getZ()+360:vec.getZ()));
				} 
				else
					btnRotate.setTexture(GRGTM.dirEngine + "utils/rotate.png");
			}
		}
		
		/**
		 * Works in two stages for a preview model: the first press makes it the selected object
		 * with no rotation, and a later press writes its line to the IPL and saves.
		 */
		class ConfirmEditListener implements onClickListener
		{
			@Override
			public void onClick()
			{
                if(isTempModel)
                {
                    if(isDummyChanged)   
                        engine.getObject(engine.getDummyOfs()).getPosition().setXYZ(posnew.getX(),posnew.getY(),posnew.getZ());
                    // rx=ry=rz=0 with rw=1 is the identity quaternion, so the new object starts
                    // unrotated.
                    ry=rx=rz=0;
                    rw=1;
                    isDummyChanged=false;
                    offset=tempModelOffset;
                    tempModelOffset=-1;
                    isTempModel=false;
                    isNewObject=true;
                    isEditObject=true;
                    isLockedCam=true;
                    btnCamLock.setVisibiliy(true);
                    okEdit.setVisibiliy(true);
                    btnRotate.setVisibiliy(true);
                }
                else {
                    // An existing object replaces its line at pos_ipl, while a new one is added as
                    // a line using offset, and the list view is then refreshed on the UI thread.
                    if (!isNewObject) {
                        processor.setXYZ(posnew.getX(), posnew.getY(), posnew.getZ());
                        processor.setRotXYZW(rx, ry, rz, rw);
                        container.ReplaceLine(pos_ipl, processor.toString());
                        container.Save();
                        stoppedModel();
                    } else {
                        processor.setXYZ(posnew.getX(), posnew.getY(), posnew.getZ());
                        processor.setRotXYZW(rx, ry, rz, rw);
                        container.addLine(processor.toString(),offset);
                        container.Save();
						MapEditor.app.runOnUiThread(new RefreshListAdapterRunnable());
						stoppedModel();
                        // Cleared last so the next preview confirm again takes the new-object
                        // path.
                        isNewObject = false;
                    }
                }
			}
			
			class RefreshListAdapterRunnable implements Runnable
			{
				@Override
				public void run()
				{
                    // The adapter may not exist yet, so it is refreshed only when present.
                    if(MapEditor.app.arrayContain!=null)
                        MapEditor.app.arrayContain.notifyDataSetChanged();
				}
			}
		}
		
		/**
		 * Lets the direction buttons drive the camera while the object stays selected: a locked
		 * press flips isEditObject and unlocks, and the next press restores editing and the lock.
		 */
		class CamLockToggleListener implements onClickListener
		{
			@Override
			public void onClick()
			{
				if(isLockedCam)
				{
					isEditObject=!isEditObject;
					isLockedCam=false;
				}
				else
				{
					isEditObject=true;
					isLockedCam=true;
				} 
			}
		}
		
		/**
		 * Each hold listener sets one flag on a long press and clears it on release, so movement
		 * lasts only while the button is held.
		 */
		class ForwardHoldListener implements onLongClickListener
		{
			@Override
			public void onlongClick()
			{
				isW=true;
			}
			
			@Override
			public void onRelease()
			{
				isW=false;
			}
		}
		
		class BackwardHoldListener implements onLongClickListener
		{
			@Override
			public void onlongClick()
			{
				isS=true;
			}
			
			@Override
			public void onRelease()
			{
				isS=false;
			}
		}
		
		class RightHoldListener implements onLongClickListener
		{
			@Override
			public void onlongClick()
			{
				isD=true;
			}
			
			@Override
			public void onRelease()
			{
				isD=false;
			}
		}
		
		class LeftHoldListener implements onLongClickListener
		{
			@Override
			public void onlongClick()
			{
				isA=true;
			}
			
			@Override
			public void onRelease()
			{
				isA=false;
			}
		}
		
		class UpHoldListener implements onLongClickListener
		{
			@Override
			public void onlongClick()
			{
				isE=true;
			}
			
			@Override
			public void onRelease()
			{
				isE=false;
			}
		}
		
		class DownHoldListener implements onLongClickListener
		{
			@Override
			public void onlongClick()
			{
				isR=true;
			}
			
			@Override
			public void onRelease()
			{
				isR=false;
			}
		}

		@Override
		public void cancel() {}
		
		/**
		 * Runs once loading returns: starts the stats loop, then lets the engine render.
		 */
		@Override
		public void result(Void p1)
		{
			updateInfo();
			engine.isPause=false;
		}


        /**
         * Progress can be reported off the UI thread, so the text change is posted to it.
         */
        @Override
        public void onProgressUpdate(final String progress)
        {
            MapEditor.app.runOnUiThread(new ProgressUpdateRunnable(progress));
        }

        class ProgressUpdateRunnable implements Runnable
        {
            /**
             * The message is kept by the runnable so each posted update shows its own text.
             */
            private final String progress;
            @Override
            public void run()
            {
				MapEditor.app.tvFPS.setText(progress);
            }

            ProgressUpdateRunnable(String progress)
            {
                this.progress=progress;
            }
            
        }
	}
	
}
