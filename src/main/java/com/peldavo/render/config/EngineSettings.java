/*
 * Shows an Android settings screen for the render engine. onCreate loads the current values from a
 * Configs instance into checkboxes, seek bars and color spinners, and only the save button's
 * listener copies them back and calls SaveConfig. The two seek-bar listeners only rewrite their
 * label text while the user drags. Color spinners show localized labels while Configs stores keys:
 * getPositionSC and getPositionLight map a stored key to a spinner index, and the save listener
 * maps the chosen index back through the key arrays. The constructor must fill those arrays before
 * onCreate runs, and a GPU description file is read to fill the info panel.
 */
package com.peldavo.render.config;

import adrt.ADRTLogCatReader;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.peldavo.render.GRGTM;
import com.peldavo.render.R;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/**
 * Settings screen that loads values from Configs into widgets and writes them back only when the
 * save button is pressed. sceneColorKeys and lightColorKeys hold the internal color keys,
 * index-aligned with the localized spinner labels.
 */
public class EngineSettings extends Activity {
    /**
     * One instance serves the whole screen: onCreate reads initial values from it and the save
     * listener writes into it, so both see the same state.
     */
    Configs config = new Configs();
    String[] sceneColorKeys;
    String[] lightColorKeys;
    
    //panel info
    String gpuVendor;
    /**
     * These GPU fields are filled from gpu.rif by readGPUInfo and stay null if it cannot be read,
     * which the info panel then prints as null.
     */
    String gpuRenderer;
    String gpu3D;
    
    /**
     * Updates the draw-distance label with the percentage and a frame-rate band; it does not touch
     * config, so dragging alone changes nothing that gets saved.
     */
    class DrawDistanceListener implements SeekBar.OnSeekBarChangeListener {
        private final TextView tvdd;

        public void onProgressChanged(SeekBar seekbar, int progress, boolean param) {
                // There are three bands: above 85, 46 to 85, and 45 or less. For example, progress
                // 60 fails the first test and passes the second, giving the +30 - 20 FPS text.
                if (progress > 85)
                    tvdd.setText(getResources().getString(R.string.drawdistance) + " (" + progress + "%) +20 - 10 FPS");
                else if (progress <= 85 && progress > 45)
                    tvdd.setText(getResources().getString(R.string.drawdistance) + " (" + progress + "%) +30 - 20 FPS");
                else
                    tvdd.setText(getResources().getString(R.string.drawdistance) + " (" + progress + "%) +60 - 30 FPS");
                                
        }

        /**
         * Touch start and stop need no action because onProgressChanged already keeps the label
         * current.
         */
        public void onStartTrackingTouch(SeekBar seekbars) {
        }

        public void onStopTrackingTouch(SeekBar seekbars) {
            
        }

        DrawDistanceListener(TextView textview) {
            tvdd = textview;
        }
	}
    
    /**
     * Mirrors the anti-aliasing percentage into its label on every change, with no frame-rate band
     * and no write to config.
     */
    class AntiAliasingListener implements SeekBar.OnSeekBarChangeListener {
        private final TextView tvAntiAliasing;

        public void onProgressChanged(SeekBar seekbar, int progress, boolean param) {
                tvAntiAliasing.setText(getResources().getString(R.string.aalias) + " (" + progress + "%)");
        }

        public void onStartTrackingTouch(SeekBar seekbars) {
        }

        public void onStopTrackingTouch(SeekBar seekbars) {
            
        }

        AntiAliasingListener(TextView textview) {
            tvAntiAliasing = textview;
        }

	}
    
    /**
     * Copies every widget value into config and persists it in one step. Spinner positions index
     * sceneColorKeys or lightColorKeys, so the adapters must list colors in the same order as
     * those arrays.
     */
    class SaveConfigClickListener implements View.OnClickListener {
        
        private final CheckBox cbLight;
        private final CheckBox cbMipmaps;
        private final Spinner spSceneColor;
        private final CheckBox cbWireFrame;
        private final CheckBox cbDisableCulling;
        private final Spinner spLightDiffuseColor;
        private final Spinner spLightSpecularColor;
        private final SeekBar sbdd;
        private final SeekBar sbAntiAliasing;


        /**
         * Reads each widget at click time, so whatever is shown when Save is pressed is what gets
         * stored.
         */
        public void onClick(View view) {
            config.setLight(cbLight.isChecked());
            config.setMipMap(cbMipmaps.isChecked());
            config.setColor(sceneColorKeys[spSceneColor.getSelectedItemPosition()]);
            config.setWireFrame(cbWireFrame.isChecked());
            config.setCullingDisabled(cbDisableCulling.isChecked());
            // Diffuse and specular both index lightColorKeys, since both spinners use
            // loadColorsLights.
            config.setDFColorSPColor(lightColorKeys[spLightDiffuseColor.getSelectedItemPosition()] ,  lightColorKeys[spLightSpecularColor.getSelectedItemPosition()]);
            // Both seek bars store their raw 0 to 100 progress.
            config.setDrawDistance(sbdd.getProgress());
            config.setResolucion(sbAntiAliasing.getProgress());
            // Persisting comes after every setter, so one save writes the complete set of values.
            config.SaveConfig(); //guardaremos los ajustes
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.sconfiging), Toast.LENGTH_SHORT).show();
        }

        /**
         * Arguments are positional and several share a type, so swapping two checkboxes or two
         * spinners at the call site would compile but store values under the wrong setting.
         */
        SaveConfigClickListener( CheckBox checkbox, CheckBox checkbox1, Spinner spinner,
                CheckBox checkbox2, CheckBox checkbox3, Spinner spinner1,
                Spinner spinner2, SeekBar sbdd, SeekBar sbAA) {
            cbLight = checkbox;
            cbMipmaps = checkbox1;
            spSceneColor = spinner;
            cbWireFrame = checkbox2;
            cbDisableCulling = checkbox3;
            spLightDiffuseColor = spinner1;
            spLightSpecularColor = spinner2;
            this.sbdd = sbdd;
            sbAntiAliasing = sbAA;
        }
    }

    
    @Override
    protected void onCreate(Bundle bundle) {
        ADRTLogCatReader.onContext(this, "com.aide.ui");
        super.onCreate(bundle);
        // The layout must be set before any findViewById call, otherwise every lookup returns
        // null.
        setContentView(R.layout.abc_render_settings);
        CheckBox cbLight = findViewById(R.id.useLight);
        CheckBox cbMipmaps = findViewById(R.id.mipmaps);
        CheckBox cbWireFrame = findViewById(R.id.renderwf);
        CheckBox cbDisableCulling = findViewById(R.id.cbDC);
        final SeekBar sbdd  = findViewById(R.id.sbDD);
        final TextView tvdd = findViewById(R.id.drawdist);
        final SeekBar sbAntiAliasing  = findViewById(R.id.sbAA);
        final TextView tvAntiAliasing = findViewById(R.id.tvAA);
        
        
        sbdd.setMax(100);
		// The stored draw distance is divided by 3.5 and truncated to get the bar position, so 175
		// gives 50; a value above 350 exceeds the maximum of 100 and ProgressBar clamps it.
		sbdd.setProgress((int)(config.getDrawDistance()/3.5f));
		
		sbAntiAliasing.setMax(100);
		// fboSize is scaled to a percentage, so 0.75 becomes 75; the cast drops any fraction.
		sbAntiAliasing.setProgress((int)(config.fboSize*100.0f));
		// Labels are set by hand here because the listeners are attached only later, so these
		// setProgress calls never reach them.
		tvAntiAliasing.setText(getResources().getString(R.string.aalias) + "(" + sbAntiAliasing.getProgress() + "%)");
		tvdd.setText(getResources().getString(R.string.drawdistance) + "(" + sbdd.getProgress() + "%)");
		
        
        
        Button sSaveConfig = findViewById(R.id.saveConfig);
        // No checkbox gets a listener; their state matters only when the save listener reads it.
        cbLight.setChecked(config.useLight());
        cbMipmaps.setChecked(config.useMipmaps());
        cbWireFrame.setChecked(config.useWireFrame());
        cbDisableCulling.setChecked(config.isCullingDisabled());
        
       
        sbdd.setOnSeekBarChangeListener(new DrawDistanceListener(tvdd));
        sbAntiAliasing.setOnSeekBarChangeListener( new AntiAliasingListener(tvAntiAliasing));
        
        
        TextView info = findViewById(R.id.renderInfo);
        
        Spinner spSceneColor = findViewById(R.id.spColor);
        // Each spinner gets a freshly built label array whose order has to follow the matching key
        // array.
        spSceneColor.setAdapter(new ArrayAdapter<String>(getApplicationContext(), android.R.layout.simple_spinner_item, loadColorsScene()));
        // The selection is found by key lookup in sceneColorKeys. An unknown stored color falls
        // back to index 0.
        spSceneColor.setSelection(getPositionSC(config.color));
        
        Spinner spLightDiffuseColor = findViewById(R.id.spDiffC);
        spLightDiffuseColor.setAdapter(new ArrayAdapter<String>(getApplicationContext(), android.R.layout.simple_spinner_item, loadColorsLights()));
        // The diffuse and specular spinners each get their own adapter over the same four labels,
        // and each selection is looked up separately from config.dfColor or config.spColor.
        spLightDiffuseColor.setSelection(getPositionLight(config.dfColor));
        
        Spinner spLightSpecularColor = findViewById(R.id.spSpeC);
        spLightSpecularColor.setAdapter(new ArrayAdapter<String>(getApplicationContext(), android.R.layout.simple_spinner_item, loadColorsLights()));
        spLightSpecularColor.setSelection(getPositionLight(config.spColor));
        
        // Widgets are handed over by reference, so the listener reads their state when clicked
        // rather than their state now.
        sSaveConfig.setOnClickListener(new SaveConfigClickListener(cbLight ,cbMipmaps, spSceneColor, cbWireFrame, cbDisableCulling, spLightDiffuseColor, spLightSpecularColor, sbdd, sbAntiAliasing));
        
        //------------------cargamos la info del renderer------------//
        readGPUInfo();
        
        
        // This is built after readGPUInfo so the GPU fields are already filled; any value that
        // failed to load prints as null through string concatenation.
        info.setText("\t\tRender Info \t\n" + "Name: " + GRGTM.renderName + "\n" +
                "Version: " + GRGTM.renderVersion + "\n" +
                "Engine Directory: " + GRGTM.dirEngine + "\n" +
                "OGL Support: " + GRGTM.openglSupport + "\n" +
                "\t\tGraphics Card Info \t\n" +
                "Type: " + gpuVendor + "\n" + 
                "Model: " + gpuRenderer + "\n" +
                "API 3D: " + gpu3D);
        
        
        
    }
    
    /**
     * Returns the first index whose key contains color as a substring, not an exact match. A
     * stored red matches index 0 before redclear or reddark, and a stored redclear skips red and
     * matches index 8. No match gives 0, the first key.
     */
    public int getPositionSC(String color){
        for (int i=0;i<sceneColorKeys.length; i++){
            if (sceneColorKeys[i].contains(color)){
                return i;
            }
        }
        return 0;
        
    }
    
    /**
     * Runs the same substring search over the four light keys: a stored green returns 2, and
     * anything unmatched returns 0, white.
     */
    public int getPositionLight(String color){
        for (int i=0;i<lightColorKeys.length; i++){
            if (lightColorKeys[i].contains(color)){
                return i;
            }
        }
        return 0;
        
    }
    
    /**
     * Expects gpu.rif directly under GRGTM.dirEngine, so that path must end with a separator. A
     * file with fewer than three lines leaves the remaining fields null, and an IOException leaves
     * them as they were without reporting anything.
     */
    private void readGPUInfo()
    {
        try {
            FileReader f = new FileReader(GRGTM.dirEngine + "gpu.rif");     
            BufferedReader b = new BufferedReader(f); 
            // vendor, renderer and 3D API, one per line
            gpuVendor = b.readLine();     
            gpuRenderer = b.readLine(); 
            gpu3D = b.readLine(); 
            b.close();
        } catch (IOException e) {
            //No se cargo gpu info
        }
    }
    
    /**
     * Label order must match sceneColorKeys exactly, since the spinner position is used to index
     * it.
     */
    private String[] loadColorsScene() {
        
        String colores[] = {
            getResources().getString(R.string.rd),
            getResources().getString(R.string.grn),
            getResources().getString(R.string.bl),
            getResources().getString(R.string.yllw),
            getResources().getString(R.string.gry),
            getResources().getString(R.string.org),
            getResources().getString(R.string.white),
            getResources().getString(R.string.black),
            getResources().getString(R.string.rc),
            getResources().getString(R.string.gc),
            getResources().getString(R.string.bc),
            getResources().getString(R.string.gryc),
            getResources().getString(R.string.yllwc),
            getResources().getString(R.string.rdd),
            getResources().getString(R.string.grnd),
            getResources().getString(R.string.bld),
            getResources().getString(R.string.gryd),
            getResources().getString(R.string.vio)
        };

        return colores;
    }
    /**
     * Label order must match lightColorKeys: white, red, green, blue.
     */
    private String[] loadColorsLights() {
        
        String colores[] = {
            getResources().getString(R.string.white),
            getResources().getString(R.string.rd),
            getResources().getString(R.string.grn),
            getResources().getString(R.string.bl)
        };

        return colores;
    }

    /**
     * Key arrays are built in the constructor, before Android calls onCreate, because onCreate
     * uses them to pick the initial spinner selections.
     */
    public EngineSettings()
    {
        super();
        sceneColorKeys = new String[] {
                "red",
		"green",
		"blue",
                "yellow",
		"grey",
		"orange",
                "white",
		"black",
		"redclear",
                "greenclear", 
		"blueclear", 
                "greyclear",
        	"yellowclear",
                "reddark",
		"greendark",
                "bluedark",
		"greydark",
                "violet"
        };
        lightColorKeys = new String[] {
            "white",
            "red",
            "green",
            "blue"
        };
        
    }
    
}
