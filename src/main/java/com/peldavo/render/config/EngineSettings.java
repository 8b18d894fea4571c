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
 * save button is pressed. ctmp and ctmpl hold the internal color keys, index-aligned with the
 * localized spinner labels.
 */
public class EngineSettings extends Activity {
    Configs config = new Configs();
    String[] ctmp;
    String[] ctmpl;
    
    //panel info
    String gpuVendor;
    String gpuRenderer;
    String gpu3D;
    
    /**
     * Updates the draw distance label as the bar moves. The FPS hint has three bands: above 85, 46
     * to 85, and 45 or below.
     */
    class DrawDistanceListener implements SeekBar.OnSeekBarChangeListener {
        private final EngineSettings settings;
        private final TextView val$tvdd;

        public void onProgressChanged(SeekBar seekbar, int progress, boolean param) {
                // The second band's "progress <= 85" test always holds here because the first
                // branch took everything above 85.
                if (progress > 85)
                    val$tvdd.setText(new StringBuffer().append(new StringBuffer().append(new StringBuffer().append(settings.getResources().getString(R.string.drawdistance)).append(" (").toString()).append(progress).toString()).append("%) +20 - 10 FPS").toString());
                else if (progress <= 85 && progress > 45)
                    val$tvdd.setText(new StringBuffer().append(new StringBuffer().append(new StringBuffer().append(settings.getResources().getString(R.string.drawdistance)).append(" (").toString()).append(progress).toString()).append("%) +30 - 20 FPS").toString());
                else
                    val$tvdd.setText(new StringBuffer().append(new StringBuffer().append(new StringBuffer().append(settings.getResources().getString(R.string.drawdistance)).append(" (").toString()).append(progress).toString()).append("%) +60 - 30 FPS").toString());
                                
        }

        public void onStartTrackingTouch(SeekBar seekbars) {
        }

        public void onStopTrackingTouch(SeekBar seekbars) {
            
        }

        DrawDistanceListener(TextView textview) {
            settings = EngineSettings.this;
            val$tvdd = textview;
        }
	}
    
    /**
     * Shows the anti-aliasing percentage while dragging. Nothing is stored until save.
     */
    class AntiAliasingListener implements SeekBar.OnSeekBarChangeListener {
        private final EngineSettings settings;
        private final TextView val$tvAntiAliasing;

        public void onProgressChanged(SeekBar seekbar, int progress, boolean param) {
                val$tvAntiAliasing.setText(new StringBuffer().append(new StringBuffer().append(new StringBuffer().append(settings.getResources().getString(R.string.aalias)).append(" (").toString()).append(progress).toString()).append("%)").toString());
        }

        public void onStartTrackingTouch(SeekBar seekbars) {
        }

        public void onStopTrackingTouch(SeekBar seekbars) {
            
        }

        AntiAliasingListener(TextView textview) {
            settings = EngineSettings.this;
            val$tvAntiAliasing = textview;
        }

	}
    
    /**
     * Copies every widget value into config and persists it in one step. Spinner positions index
     * ctmp or ctmpl, so the adapters must list colors in the same order as those arrays.
     */
    class SaveConfigClickListener implements View.OnClickListener {
        
        private final EngineSettings settings;
        private final CheckBox val$at1;
        private final CheckBox val$at4;
        private final Spinner val$spSceneColor;
        private final CheckBox val$at6;
        private final CheckBox val$at7;
        private final Spinner val$spLightDiffuseColor;
        private final Spinner val$spLightSpecularColor;
        private final SeekBar val$sbdd;
        private final SeekBar val$sbAntiAliasing;


        public void onClick(View view) {
            settings.config.setLight(val$at1.isChecked());
            settings.config.setMipMap(val$at4.isChecked());
            // The spinner position picks the internal key, not the localized label, so the saved
            // value does not depend on the language.
            settings.config.setColor(settings.ctmp[val$spSceneColor.getSelectedItemPosition()]);
            settings.config.setWireFrame(val$at6.isChecked());
            settings.config.setCullFace(val$at7.isChecked());
            // Diffuse and specular both index ctmpl, since both spinners use loadColorsLights.
            settings.config.setDFColorSPColor(settings.ctmpl[val$spLightDiffuseColor.getSelectedItemPosition()] ,  settings.ctmpl[val$spLightSpecularColor.getSelectedItemPosition()]);
            // The raw 0 to 100 progress is passed here. onCreate divides the stored distance by
            // 3.5 to build progress, so any scaling back has to happen inside setDrawDistance.
            settings.config.setDrawDistance(val$sbdd.getProgress());
            settings.config.setResolucion(val$sbAntiAliasing.getProgress());
            // Saving comes after all setters so one write holds the full set of values.
            settings.config.SaveConfig(); //guardaremos los ajustes
            // Duration 0 is Toast.LENGTH_SHORT.
            Toast.makeText(settings.getApplicationContext(), settings.getResources().getString(R.string.sconfiging), 0).show();
        }

        SaveConfigClickListener( CheckBox checkbox, CheckBox checkbox1, Spinner spinner,
                CheckBox checkbox2, CheckBox checkbox3, Spinner spinner1,
                Spinner spinner2, SeekBar sbdd, SeekBar sbAA) {
            settings = EngineSettings.this;
            val$at1 = checkbox;
            val$at4 = checkbox1;
            val$spSceneColor = spinner;
            val$at6 = checkbox2;
            val$at7 = checkbox3;
            val$spLightDiffuseColor = spinner1;
            val$spLightSpecularColor = spinner2;
            val$sbdd = sbdd;
            val$sbAntiAliasing = sbAA;
        }
    }

    
    @Override
    protected void onCreate(Bundle bundle) {
        // Hooks logcat reading for the AIDE IDE. It runs before super.onCreate.
        ADRTLogCatReader.onContext(this, "com.aide.ui");
        super.onCreate(bundle);
        setContentView(R.layout.abc_render_settings);
        CheckBox at1 = (CheckBox)findViewById(R.id.useLight);
        CheckBox at4 = (CheckBox)findViewById(R.id.mipmaps);
        CheckBox at6 = (CheckBox)findViewById(R.id.renderwf);
        CheckBox at7 = (CheckBox)findViewById(R.id.cbDC);
        final SeekBar sbdd  = (SeekBar)findViewById(R.id.sbDD);
        final TextView tvdd = (TextView)findViewById(R.id.drawdist);
        final SeekBar sbAntiAliasing  = (SeekBar)findViewById(R.id.sbAA);
        final TextView tvAntiAliasing = (TextView)findViewById(R.id.tvAA);
        
        
        sbdd.setMax(100);
		// Stored distance maps to percent by dividing by 3.5. For example, 175 gives progress 50.
		// Values above 350 are clamped by the max of 100.
		sbdd.setProgress((int)(config.getDrawDistance()/3.5f));
		
		sbAntiAliasing.setMax(100);
		// fboSize is a fraction, so 0.75 shows as 75%. The cast truncates, so 0.999 shows as 99.
		sbAntiAliasing.setProgress((int)(config.fboSize*100.0f));
		// The initial labels omit the space before "(" and the FPS hint, which differ from the
		// listener text until the bar is first moved.
		tvAntiAliasing.setText(new StringBuffer().append(new StringBuffer().append(new StringBuffer().append(getResources().getString(R.string.aalias)).append("(").toString()).append(sbAntiAliasing.getProgress()).toString()).append("%)").toString());
		tvdd.setText(new StringBuffer().append(new StringBuffer().append(new StringBuffer().append(getResources().getString(R.string.drawdistance)).append("(").toString()).append(sbdd.getProgress()).toString()).append("%)").toString());
		
        
        
        Button sSaveConfig = (Button)findViewById(R.id.saveConfig);
        at1.setChecked(config.useLight());
        at4.setChecked(config.useMipmaps());
        at6.setChecked(config.useWireFrame());
        at7.setChecked(config.useCullFace());
        
       
        // Listeners are attached after setProgress so the initial labels keep the short text set
        // above.
        sbdd.setOnSeekBarChangeListener(new DrawDistanceListener(tvdd));
        sbAntiAliasing.setOnSeekBarChangeListener( new AntiAliasingListener(tvAntiAliasing));
        
        
        TextView info = ((TextView)findViewById(R.id.renderInfo));
        
        Spinner spSceneColor = (Spinner)findViewById(R.id.spColor);
        spSceneColor.setAdapter(new ArrayAdapter(getApplicationContext(), android.R.layout.simple_spinner_item, loadColorsScene()));
        // The selection is found by key lookup in ctmp. An unknown stored color falls back to
        // index 0.
        spSceneColor.setSelection(getPositionSC(config.color));
        
        Spinner spLightDiffuseColor = (Spinner)findViewById(R.id.spDiffC);
        spLightDiffuseColor.setAdapter(new ArrayAdapter(getApplicationContext(), android.R.layout.simple_spinner_item, loadColorsLights()));
        spLightDiffuseColor.setSelection(getPositionLight(config.dfColor));
        
        Spinner spLightSpecularColor = (Spinner)findViewById(R.id.spSpeC);
        spLightSpecularColor.setAdapter(new ArrayAdapter(getApplicationContext(), android.R.layout.simple_spinner_item, loadColorsLights()));
        spLightSpecularColor.setSelection(getPositionLight(config.spColor));
        
        sSaveConfig.setOnClickListener(new SaveConfigClickListener(at1 ,at4, spSceneColor, at6, at7, spLightDiffuseColor, spLightSpecularColor, sbdd, sbAntiAliasing));
        
        //------------------cargamos la info del renderer------------//
        readGPUInfo();
        
        
        // If gpu.rif could not be read, the GPU fields stay null and print as "null".
        info.setText(new StringBuffer().append(new StringBuffer().append("\t\tRender Info \t\n")).append("Name: ").toString() + GRGTM.renderName + "\n" +
                "Version: " + GRGTM.renderVersion + "\n" +
                "Engine Directory: " + GRGTM.dirEngine + "\n" +
                "OGL Support: " + GRGTM.openglSupport + "\n" +
                "\t\tGraphics Card Info \t\n" +
                "Type: " + gpuVendor + "\n" + 
                "Model: " + gpuRenderer + "\n" +
                "API 3D: " + gpu3D);
        
        
        
    }
    
    /**
     * Returns the first index whose key contains color. Because of substring matching, "red"
     * matches "red" before "redclear" only because "red" comes first. An empty color matches index
     * 0, as does a miss.
     */
    public int getPositionSC(String color){
        int ii=0;
        
        for (int i=0;i<ctmp.length; i++){
            if (ctmp[i].contains(color)){
                return ii;
            }
            ii++;
        }
        return 0;
        
    }
    
    /**
     * Same substring lookup as getPositionSC, over the light color keys.
     */
    public int getPositionLight(String color){
        int ii=0;
        
        for (int i=0;i<ctmpl.length; i++){
            if (ctmpl[i].contains(color)){
                return ii;
            }
            ii++;
        }
        return 0;
        
    }
    
    /**
     * Reads three lines from gpu.rif under the engine directory. Missing lines give null. On an
     * IOException the fields are left as they were and the reader is not closed.
     */
    private void readGPUInfo()
    {
        try {
            FileReader f = new FileReader( new StringBuffer().append(GRGTM.dirEngine).append("gpu.rif").toString());     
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
     * Label order must match ctmp exactly, since the spinner position is used to index it.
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
     * Label order must match ctmpl: white, red, green, blue.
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
     * The key arrays are filled here, before onCreate runs, because the position lookups and the
     * save listener read them.
     */
    public EngineSettings()
    {
        super();
        ctmp = new String[] {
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
        ctmpl = new String[] {
            "white",
            "red",
            "green",
            "blue"
        };
        
    }
    
}
