package com.peldavo.map;

import adrt.ADRTLogCatReader;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.peldavo.map.adapters.AdapterFiles;
import com.peldavo.map.adapters.AdapterItems;
import com.peldavo.map.render.GameEngine;
import com.peldavo.map.render.MapObject;
import com.peldavo.map.services.DeviceInfo;
import com.peldavo.map.services.LoadData;
import com.peldavo.map.services.LoadResources;
import com.peldavo.render.GRGTM;
import com.peldavo.render.config.EngineSettings;
import com.peldavo.render.view.GLView;

import java.io.File;
import java.util.ArrayList;

/**
 * The map screen: lists the IDE and IPL files of gta.dat and their entries, opens the editors for
 * them and shows the map in 3D.
 */
public class MapActivity extends Activity {

	public TextView tvFPS;
	public AdapterItems arrayContain;
	ListView lvFiles, lvItems;
	ViewGroup renderMap;
	MapAlerts alerts;
	Loaders.DATLoader dat;
	Loaders.IDELoader ideLoader;
	Loaders.IPLLoader iplLoader;
	GameEngine engine;
	GLView view;
	/** True while the lists show IPL files, false for IDE files. */
	boolean isIPL;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		ADRTLogCatReader.onContext(this, "com.aide.ui");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		MapEditor.app = this;
		MapEditor.CheckDirApp();

		tvFPS = findViewById(R.id.tvFPS);
		lvFiles = findViewById(R.id.lvFiles);
		lvItems = findViewById(R.id.lvItems);
		renderMap = findViewById(R.id.renderMap);
		alerts = new MapAlerts(this, 0);

		if (GRGTM.isNeedUnzipRes()) {
			GRGTM.createFolderEngine();
			new LoadResources(alerts.getProcessDialog(getString(R.string.extractingres), getString(R.string.please))).execute();
		}
		dat = new Loaders.DATLoader(MapEditor.datPath, MapEditor.GamePath);
		// Without the index file, LoadData builds it; otherwise the existing one is read.
		if (dat.notExistIndexFile())
			new LoadData(alerts.getProcessDialog(getString(R.string.indexingIDE), getString(R.string.please)), dat).execute();
		else
			dat.ReadIDXFile();

		lvFiles.setOnItemClickListener(new FileClickListener());
		lvItems.setOnItemClickListener(new ItemClickListener());
		lvItems.setOnItemLongClickListener(new ItemLongClickListener());
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.idemenu:
				// isIPL must match the list given to lvFiles, since FileClickListener reads a
				// position against it.
				isIPL = false;
				lvFiles.setAdapter(new AdapterFiles(this, dat.getIDEItems()));
				break;
			case R.id.iplmenu:
				// Same rule as above, for the IPL list.
				isIPL = true;
				lvFiles.setAdapter(new AdapterFiles(this, dat.getIPLItems()));
				break;
			case R.id.addline1:
				// A new object needs both a 3D view and an IPL file loaded.
				if (engine != null && iplLoader != null)
					alerts.newObject(dat, iplLoader, engine);
				break;
			case R.id.render:
				render();
				break;
			case R.id.about:
				alerts.AboutApp();
				break;
			case R.id.asystem:
				DeviceInfo info = new DeviceInfo();
				info.SetDevice(Build.VERSION.SDK_INT, Build.MODEL, Build.BRAND);
				ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
				((ActivityManager) getSystemService(ACTIVITY_SERVICE)).getMemoryInfo(memory);
				// Bytes to MiB: 4294967296 gives 4096.
				info.SetRam(memory.totalMem / 1048576);
				alerts.AboutDevice(info.toString());
				break;
			case R.id.configs:
				startActivity(new Intent(this, EngineSettings.class));
				break;
			case R.id.tools:
				startActivity(new Intent(this, RestorePoint.class));
				break;
			case R.id.help:
				startActivity(new Intent(this, HelpActivity.class));
				break;
			default:
				return super.onOptionsItemSelected(item);
		}
		return true;
	}

	/**
	 * Shows the chosen IPL's entries in 3D, each at its place in the list; with no IPL chosen,
	 * the engine's test scene.
	 */
	public void render() {
		ArrayList<MapObject> objs = new ArrayList<MapObject>();
		if (iplLoader != null) {
			// One offset is added per entry in order, so getOffset(i) matches entry i for the
			// listeners below.
			iplLoader.offsets.clear();
			for (int i = 0; i < iplLoader.getNumIPL(); i++) {
				Loaders.IPL ipl = iplLoader.getIPL(i);
				MapObject obj = new MapObject();
				obj.dff = ipl.dff;
				obj.x = ipl.x;
				obj.y = ipl.y;
				obj.z = ipl.z;
				obj.rx = ipl.rx;
				obj.ry = ipl.ry;
				obj.rz = ipl.rz;
				obj.rw = ipl.rw;
				objs.add(obj);
				iplLoader.addOffset(i);
			}
		}
		// Only one GLView is kept in renderMap at a time.
		if (view != null)
			renderMap.removeView(view);
		// The old engine's FPS task stops first; the new engine starts its own once its map is
		// loaded.
		stopInfo();
		// The first argument is true only when an IPL is loaded.
		engine = new GameEngine(iplLoader != null, 0.2f, objs);
		view = new GLView(engine, this);
		renderMap.addView(view);
	}

	/** The FPS task runs until it is cancelled; GameEngine starts it once the map is loaded. */
	void stopInfo() {
		if (GameEngine.info != null)
			GameEngine.info.cancel();
		// The listeners read a null info as "no map loaded in 3D".
		GameEngine.info = null;
	}

	/** The stream files of an IPL in the editor's ipls folder: name_stream0.ipl, name_stream1.ipl... */
	int countStreams(String ipl) {
		// The name up to the first dot: "foo.ipl" gives "foo". A name with no dot throws.
		String name = ipl.substring(0, ipl.indexOf("."));
		int count = 0;
		// Counting stops at the first missing number: with stream0, stream1 and stream3 present,
		// the count is 2.
		while (new File(MapEditor.iplPath + name + "_stream" + count + ".ipl").exists())
			count++;
		return count;
	}

	@Override
	protected void onDestroy() {
		// The FPS task runs until cancelled, so it is stopped with the activity.
		stopInfo();
		super.onDestroy();
	}

	class FileClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
			if (isIPL) {
				// position indexes dat.getIPLItems(), the list shown in lvFiles; path type 1 is
				// IPL and 0 is IDE.
				iplLoader = new Loaders.IPLLoader(dat.getPath(1, position), countStreams(dat.getIPLItems().get(position)));
				iplLoader.resolveStreamNames(dat);
				// The 3D view shown is no longer this file's until render() shows it.
				engine = null;
				arrayContain = new AdapterItems(MapActivity.this, iplLoader.getitems());
			} else {
				ideLoader = new Loaders.IDELoader(dat.getPath(0, position));
				arrayContain = new AdapterItems(MapActivity.this, ideLoader.getitems());
			}
			// The adapter shows the loader's own item list, so deleting a line there updates it.
			lvItems.setAdapter(arrayContain);
		}
	}

	/**
	 * An IDE entry opens its editor. An IPL entry is selected for the HUD edit once the map is
	 * loaded in 3D, and opens its editor otherwise.
	 */
	class ItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
			if (!isIPL) {
				// ideLoader was set by the file click that filled lvItems.
				alerts.EDITIDE(ideLoader.ideItems.get(position), position, ideLoader);
			} else if (engine != null && GameEngine.info != null) {
				Loaders.IPL ipl = iplLoader.getIPL(position);
				EditIPL.Processor processor = new EditIPL.Processor();
				processor.setID_DFF(ipl.id, ipl.dff);
				processor.setOfsLod(ipl.offset, ipl.lod);
				processor.setXYZ(ipl.x, ipl.y, ipl.z);
				processor.setRotXYZW(ipl.rx, ipl.ry, ipl.rz, ipl.rw);
				// pos_ipl holds the entry being edited; a long press on an earlier entry moves it.
				engine.pos_ipl = position;
				engine.setPositionObject(ipl.x, ipl.y, ipl.z);
				engine.setRotationObject(ipl.rx, ipl.ry, ipl.rz, ipl.rw);
				// The offset comes from addOffset in render().
				engine.setOffset(iplLoader.getOffset(position), iplLoader, processor);
			} else {
				alerts.EDITIPL(iplLoader.getIPL(position), position, iplLoader, engine);
			}
		}
	}

	/** A long press deletes an IPL entry, and its object from the 3D view. */
	class ItemLongClickListener implements AdapterView.OnItemLongClickListener {
		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View v, int position, long id) {
			if (!isIPL)
				return false;
			if (engine != null && GameEngine.info != null) {
				engine.deleteObject(iplLoader.getOffset(position));
				// An edit in progress keeps its own line, which moves up when an earlier one goes.
				if (engine.pos_ipl > position)
					engine.pos_ipl--;
			}
			// getOffset(position) is read above before this line goes and the later entries move
			// up.
			iplLoader.deleteLine(position);
			// Refreshes lvItems after the line is removed from the list it shows.
			arrayContain.notifyDataSetChanged();
			return true;
		}
	}
}
