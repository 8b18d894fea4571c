/*
 * Builds the editor's dialogs: info popups, a progress dialog, an IDE line editor with a 3D
 * preview and flag checkboxes, an IPL placement editor with position and rotation controls, and a
 * searchable model picker that puts a temporary model into the engine. The two editor methods copy
 * the chosen record into fields of this instance (id, iFlags, flags, x..z, rx..rw, rotation, ipl).
 * The inner listener classes then read and change those same fields while the dialog is open. The
 * OK listeners write the rebuilt line into the loader at the given position and call Save. Because
 * the state lives in instance fields, opening a second editor on the same object overwrites what
 * the first one's listeners read.
 */
package com.peldavo.map;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.peldavo.map.adapters.AdapterItems;
import com.peldavo.map.render.GameEngine;
import com.peldavo.map.render.RenderIDE;
import com.peldavo.map.services.CollisionLoader;
import com.peldavo.map.services.IMGStream;
import com.peldavo.render.config.onRenderListener;
import com.peldavo.render.math.BoundingSphere;
import com.peldavo.render.math.Quaternion;
import com.peldavo.render.math.Vector3f;
import com.peldavo.render.math.Vector3i;
import com.peldavo.render.models.Model;
import com.peldavo.render.view.GLView;

import java.util.StringTokenizer;

public class MapAlerts extends DialogListener {

    /**
     * Passes both arguments straight to DialogListener; every dialog below is built from
     * getContext() rather than from a stored context.
     */
    public MapAlerts(Context context,int themeResId){super(context,themeResId);}

    /**
     * Shows the caller's text under the adevice string resource as title; nothing is returned or
     * kept.
     */
    public void AboutDevice(String device){
        AlertDialog alertDialog = new AlertDialog.Builder(getContext()).create();
        alertDialog.setTitle(getContext().getResources().getString(R.string.adevice));
        alertDialog.setMessage(device);
        alertDialog.show();
    }
    /**
     * Shows a fixed credits dialog whose text is built inline rather than from string resources,
     * so it reads the same whatever the device locale.
     */
    public void AboutApp(){
        AlertDialog alertDialog = new AlertDialog.Builder(getContext()).create();
        alertDialog.setTitle("About the Map Editor for Android");
        alertDialog.setMessage("ExampleDev YT: \n"+"Icons by IconArtist\n"+"Channel: ExampleDev " +
                "Channel \n" + "Graphics Renderer by RenderDev \n Tranks for help \n" +
                "All rights reserved copyright ©" + " " + "2018");

        alertDialog.show();

    }
    /**
     * Only builds the dialog: the caller must call show() and later dismiss() it. Being
     * non-cancelable, it ignores Back and outside taps, so a caller that never dismisses it leaves
     * it on screen.
     */
    public ProgressDialog getProcessDialog(String title,String message){
        ProgressDialog dialog = new ProgressDialog(getContext());
        dialog.setTitle(title);
        dialog.setMessage(message);
        dialog.setIndeterminate(false);
        dialog.setCancelable(false);
        return dialog;
    }
    /**
     * Model name of the IPL instance under edit; EDITIPL copies it into the dff field when the
     * dialog opens.
     */
    String dff;
    /**
     * Record id shared by both editors: EDITIDE writes it into every rebuilt line, and the IPL
     * listeners reparse it from the id field on each step.
     */
    int id;
    int ID;
    RenderIDE ide;
    GLView view;
    /**
     * Opens the IDE line editor for objIDE, which sits at index pos in ideLoader. The record's
     * values are copied into shared fields first because every flag listener rebuilds the line
     * from id, dffIDE, txdIDE and iFlags, not from objIDE. The dialog can't be cancelled, so it
     * closes only through OK, which saves the line.
     */
    public void EDITIDE(final Loaders.IDE objIDE, final int pos, final Loaders.IDELoader ideLoader){
        // The preview renders the model named by the record's dff; this local is the one handed to
        // the GLView below.
        final RenderIDE ide = new RenderIDE(objIDE.dff);
        AlertDialog alertDialog = new AlertDialog.Builder(getContext()).create();
        View v = LayoutInflater.from(getContext()).inflate(R.layout.abc_edit_ide,null);
        // iFlags is the number written as the line's last field; flags holds the same information
        // as separate booleans and is read here only to set the initial box states.
        iFlags = objIDE.iflags;
        flags = objIDE.flags;
        dffIDE = objIDE.dff;
        txdIDE = objIDE.txd;
        id = objIDE.id;
        EditText eTLine = v.findViewById(R.id.et_ide_line);
        EditText eTdffName = v.findViewById(R.id.et_ide_dffIndex);
        EditText eTTxdName = v.findViewById(R.id.et_ide_texture);
        // Line format is id, dff, txd, (int) unkown and iFlags joined by ", ". For example id 615,
        // dff rock01, txd rocks, unkown 299.0 and flags 4 give "615, rock01, rocks, 299, 4"; the
        // cast drops any fraction of unkown.
        eTLine.setText(""+id+", "+dffIDE+", "+txdIDE+", "+(int) objIDE.unkown+", "+iFlags);
        eTdffName.setText(dffIDE);
        eTTxdName.setText(txdIDE);
        // Keeps retIDE equal to the line text; IdeSaveClickListener reads the EditText again
        // itself when OK is pressed.
        retIDE = getText(eTLine);
        LinearLayout linearLayout = v.findViewById(R.id.llayout_ide_render);
        // Adds a live GL preview of the record's model to the dialog layout.
        linearLayout.addView(new GLView(ide,getContext()));
        CheckBox cbox_F1 = v.findViewById(R.id.cb_ide_flag1);
        CheckBox cbox_F2 = v.findViewById(R.id.cb_ide_flag2);
        CheckBox cbox_F3 = v.findViewById(R.id.cb_ide_flag3);
        CheckBox cbox_F4 = v.findViewById(R.id.cb_ide_flag4);
        CheckBox cbox_F5 = v.findViewById(R.id.cb_ide_flag5);
        CheckBox cbox_F6 = v.findViewById(R.id.cb_ide_flag6);
        CheckBox cbox_F7 = v.findViewById(R.id.cb_ide_flag7);
        CheckBox cbox_F8 = v.findViewById(R.id.cb_ide_flag8);
        CheckBox cbox_F9 = v.findViewById(R.id.cb_ide_flag9);
        CheckBox cbox_F10 = v.findViewById(R.id.cb_ide_flag10);
        CheckBox cbox_F11 = v.findViewById(R.id.cb_ide_flag11);
        CheckBox cbox_F12 = v.findViewById(R.id.cb_ide_flag12);
        CheckBox cbox_F13 = v.findViewById(R.id.cb_ide_flag13);
        CheckBox cbox_F14 = v.findViewById(R.id.cb_ide_flag14);
        CheckBox cbox_F15 = v.findViewById(R.id.cb_ide_flag15);
        CheckBox cbox_F16 = v.findViewById(R.id.cb_ide_flag16);
        CheckBox cbox_F17 = v.findViewById(R.id.cb_ide_flag17);
        // Each box is set from flags before its listener is attached, so these initial setChecked
        // calls run no listener and iFlags keeps the loaded value. Attaching first would add every
        // flag that starts checked a second time.
        cbox_F17.setChecked(flags[16]);
        // Box n reflects flags[n-1], and its listener adds or subtracts one IDEFlags constant each
        // time it toggles.
        cbox_F1.setChecked(flags[0]);
        cbox_F1.setOnCheckedChangeListener(new IdeFlagAlphaTransparency1Listener(eTLine,objIDE));
        cbox_F2.setChecked(flags[1]);
        cbox_F2.setOnCheckedChangeListener(new IdeFlagAlphaTransparency2Listener(eTLine,objIDE));
        cbox_F3.setChecked(flags[2]);
        cbox_F3.setOnCheckedChangeListener(new IdeFlagBreakableListener(eTLine,objIDE));
        cbox_F4.setChecked(flags[3]);
        cbox_F4.setOnCheckedChangeListener(new IdeFlagDayObjectListener(eTLine,objIDE));
        cbox_F5.setChecked(flags[4]);
        cbox_F5.setOnCheckedChangeListener(new IdeFlagDisableBackfaceCullingListener(eTLine,objIDE));
        cbox_F6.setChecked(flags[5]);
        cbox_F6.setOnCheckedChangeListener(new IdeFlagInteriorObjectListener(eTLine,objIDE));
        cbox_F7.setChecked(flags[6]);
        cbox_F7.setOnCheckedChangeListener(new IdeFlagDisableCullingListener(eTLine,objIDE));
        cbox_F8.setChecked(flags[7]);
        cbox_F8.setOnCheckedChangeListener(new IdeFlagDisableDrawDistanceListener(eTLine,objIDE));
        cbox_F9.setChecked(flags[8]);
        cbox_F9.setOnCheckedChangeListener(new IdeFlagDisableShadowMeshListener(eTLine,objIDE));
        cbox_F10.setChecked(flags[9]);
        cbox_F10.setOnCheckedChangeListener(new IdeFlagExplosiveListener(eTLine,objIDE));
        cbox_F11.setChecked(flags[10]);
        cbox_F11.setOnCheckedChangeListener(new IdeFlagGarageDoorListener(eTLine,objIDE));
        cbox_F12.setChecked(flags[11]);
        cbox_F12.setOnCheckedChangeListener(new IdeFlagGraffityClumpSwitchListener(eTLine,objIDE));
        cbox_F13.setChecked(flags[12]);
        cbox_F13.setOnCheckedChangeListener(new IdeFlagNightObjectListener(eTLine,objIDE));
        cbox_F14.setChecked(flags[13]);
        cbox_F14.setOnCheckedChangeListener(new IdeFlagStagedBreakableListener(eTLine,objIDE));
        cbox_F15.setChecked(flags[14]);
        cbox_F15.setOnCheckedChangeListener(new IdeFlagWeatherBrightnessListener(eTLine,objIDE));
        cbox_F16.setChecked(flags[15]);
        cbox_F16.setOnCheckedChangeListener(new IdeFlagWetEffectListener(eTLine,objIDE));
        // No listener has fired yet, so this equals the text set from the loaded record.
        retIDE = getText(eTLine);
        alertDialog.setView(v);
        // The listener keeps eTLine and pos, so OK writes whatever the line field holds at that
        // moment into that line of ideLoader.
        alertDialog.setButton("OK",new IdeSaveClickListener(eTLine,ideLoader,pos));
        // With cancel off, Back does nothing and the dialog closes only through OK.
        alertDialog.setCancelable(false);
        alertDialog.show();

    }


    /**
     * Working flag value of the IDE dialog. It changes by adding or subtracting a constant, not by
     * setting or clearing bits, so it stays right only while each box's checked state matches
     * whether its flag is part of the value. If flags[i] says clear while the bit is already in
     * iflags, checking that box adds the constant again and carries into a higher bit.
     */
    int iFlags;
    /**
     * Seventeen booleans, one per checkbox; the editor reads them once, when it opens.
     */
    boolean[] flags = new boolean[17];
    /**
     * Last text seen in the IDE line field; set when the editor opens, after each flag toggle and
     * on save.
     */
    String retIDE;
    String retIPL;
    /**
     * Every parse in the listeners goes through here, so text is taken as typed: a space around
     * the id makes Integer.parseInt throw, while Float.parseFloat accepts spaces around a number.
     */
    public String getText(EditText t){return t.getText().toString();}
    /**
     * Working IPL position and rotation quaternion. x, y and z start from the instance and then
     * follow the text fields after each parse; rx..rw keep the loaded quaternion until a rotation
     * control calls rotationQuaternion.
     */
    float x,y,z,rx,ry,rz,rw;
    /**
     * Model and texture names of the IDE record, used to fill the name fields and rebuild the line
     * text.
     */
    String dffIDE,txdIDE;
    /**
     * Opens the placement editor for instnc, which is line pos of iplLoader. The instance is
     * copied into the shared fields and ipl, the controls are wired to listeners that refresh ipl
     * from those fields on every change, and OK writes ipl as line pos and saves.
     * AlertDialog.show() returns at once, so the returned value is whatever retIPL held before the
     * user touched anything.
     */
    public String EDITIPL(Loaders.IPL instnc, final int pos, final Loaders.IPLLoader iplLoader, final GameEngine engine){
        AlertDialog alertDialog = new AlertDialog.Builder(getContext()).create();
        x = instnc.x;
        y = instnc.y;
        z = instnc.z;
        rx = instnc.rx;
        ry = instnc.ry;
        rz = instnc.rz;
        rw = instnc.rw;
        dff = instnc.dff;
        id = instnc.id;
        // Offset and lod are the only instance values ipl gets up front; id, dff, position and
        // rotation reach it through the listeners below.
        ipl.setOfsLod(instnc.offset,instnc.lod);
        View v = LayoutInflater.from(getContext()).inflate(R.layout.abc_edit_ipl, null);
        EditText etIplX = v.findViewById(R.id.et_ipl_x);
        EditText etIplY = v.findViewById(R.id.et_ipl_y);
        EditText etIplZ = v.findViewById(R.id.et_ipl_z);
        SeekBar sbrotx = v.findViewById(R.id.sbrotx);
        SeekBar sbroty = v.findViewById(R.id.sbroty);
        SeekBar sbrotz = v.findViewById(R.id.sbrotz);
        TextView tvrotx = v.findViewById(R.id.tvRotX);
        TextView tvroty = v.findViewById(R.id.tvRotY);
        TextView tvrotz = v.findViewById(R.id.tvRotZ);
        // The bars allow 0..360, while the step buttons stop at 0 going down and 179 going up.
        sbrotx.setMax(360);
        sbroty.setMax(360);
        sbrotz.setMax(360);
        // The stored quaternion is turned into angles once, only to place the bars and labels;
        // rx..rw themselves are left as loaded.
        Vector3f t = new Quaternion(rw,rx,ry,rz).toAngles();
        // negative angles are shown plus 360
        sbrotx.setProgress((int)((t.getX() < 0) ? t.getX()+360 : t.getX()));
        sbroty.setProgress((int)((t.getY() < 0) ? t.getY()+360 : t.getY()));
        sbrotz.setProgress((int)((t.getZ() < 0) ? t.getZ()+360 : t.getZ()));
        // The same mapping is applied to the integer rotation state, so the bars, labels and
        // quaternion start in agreement. For example, -30.5 becomes 329.5 and is truncated to 329.
        rotation.setX((int) ((t.getX() < 0) ? t.getX()+360 : t.getX()));
        rotation.setY((int) ((t.getY() < 0) ? t.getY()+360 : t.getY()));
        rotation.setZ((int) ((t.getZ() < 0) ? t.getZ()+360 : t.getZ()));
        // Each label reads as the rot string, the axis letter and the integer angle, for example
        // rot followed by " X 329".
        tvrotx.setText(getContext().getResources().getString(R.string.rot)+" X "+rotation.getX());
        tvroty.setText(getContext().getResources().getString(R.string.rot)+" Y "+rotation.getY());
        tvrotz.setText(getContext().getResources().getString(R.string.rot)+" Z "+rotation.getZ());
        EditText etId = v.findViewById(R.id.et_ipl_id);
        EditText etDff = v.findViewById(R.id.et_ipl_dff);
        // The id shows as plain integer text, while the position fields use Float's string form,
        // so 12.5 shows as 12.5 and a whole value of 3 shows as 3.0.
        etId.setText(id+"");
        etDff.setText(dff);
        etIplX.setText(""+x);
        etIplY.setText(""+y);
        etIplZ.setText(""+z);

        // Position buttons step the shared x, y or z by 0.1 and then reparse every field; each
        // gets its own axis field first and the other two fields after it.
        v.findViewById(R.id.btn_drown_x).setOnClickListener(new IplPositionXDecreaseClickListener(etIplX,etId,etDff,etIplY,etIplZ));

        v.findViewById(R.id.btn_drown_y).setOnClickListener(new IplPositionYDecreaseClickListener(etIplY,etId,etDff,etIplX,etIplZ));

        v.findViewById(R.id.btn_drown_z).setOnClickListener(new IplPositionZDecreaseClickListener(etIplZ,etId,etDff,etIplX,etIplY));
        v.findViewById(R.id.btn_up_x).setOnClickListener(new IplPositionXIncreaseClickListener(etIplX,etId,etDff,etIplY,etIplZ));
        v.findViewById(R.id.btn_up_y).setOnClickListener(new IplPositionYIncreaseClickListener(etIplY,etId,etDff,etIplX,etIplZ));
        v.findViewById(R.id.btn_up_z).setOnClickListener(new IplPositionZIncreaseClickListener(etIplZ,etId,etDff,etIplX,etIplY));
        
        // Rotation buttons step the integer angle by one and move the bar to match; each also
        // takes the id, dff and position fields so it can refresh all of ipl.
        v.findViewById(R.id.btn_up_rotx).setOnClickListener(new IplRotationXIncreaseClickListener(sbrotx,tvrotx,etId,etDff,etIplX,etIplY,etIplZ));
        v.findViewById(R.id.btn_up_roty).setOnClickListener(new IplRotationYIncreaseClickListener(sbroty,tvroty,etId,etDff,etIplX,etIplY,etIplZ));
        v.findViewById(R.id.btn_up_rotz).setOnClickListener(new IplRotationZIncreaseClickListener(sbrotz,tvrotz,etId,etDff,etIplX,etIplY,etIplZ));
        v.findViewById(R.id.btn_drown_rotx).setOnClickListener(new IplRotationXDecreaseClickListener(sbrotx,tvrotx,etId,etDff,etIplX,etIplY,etIplZ));
        v.findViewById(R.id.btn_drown_roty).setOnClickListener(new IplRotationYDecreaseClickListener(sbroty,tvroty,etId,etDff,etIplX,etIplY,etIplZ));
        v.findViewById(R.id.btn_drown_rotz).setOnClickListener(new IplRotationZDecreaseClickListener(sbrotz,tvrotz,etId,etDff,etIplX,etIplY,etIplZ));

        // These are attached only after the setProgress calls above, so placing the bars does not
        // recompute rx..rw, and the loaded quaternion survives until the user moves a rotation
        // control.
        sbrotx.setOnSeekBarChangeListener(new IplRotationXSeekListener(tvrotx));
        sbroty.setOnSeekBarChangeListener(new IplRotationYSeekListener(tvroty));
        sbrotz.setOnSeekBarChangeListener(new IplRotationZSeekListener(tvrotz));
        alertDialog.setView(v);
        // OK parses the fields once more, so values typed by hand reach the file even if no button
        // was pressed.
        alertDialog.setButton("OK",new IplSaveClickListener(etId,etDff,etIplX,etIplY,etIplZ,iplLoader,pos));
        alertDialog.setCancelable(false);
        alertDialog.show();
        return retIPL;
    }
    /**
     * Shows a searchable list of the IDE entries from datLines; picking one hands a new model and
     * record to the engine, placed at the camera. OK only closes the dialog, so nothing is written
     * to a file here; iplLoader is passed on to the engine with the new record.
     */
    public void newObject(Loaders.DATLoader datLines, Loaders.IPLLoader iplLoader, GameEngine engine){
        AlertDialog alertDialog = new AlertDialog.Builder(getContext()).create();
        View v = LayoutInflater.from(getContext()).inflate(R.layout.abc_ide_select,null);
        EditText query = v.findViewById(R.id.etfind);
        ListView listView = v.findViewById(R.id.lvIDEFiles);
        // The watcher filters this same adapter, so the search box and the list stay tied to one
        // data set.
        AdapterItems items = new AdapterItems(getContext(),datLines.getListIDE());
        listView.setAdapter(items);
        listView.setOnItemClickListener(new ModelItemClickListener(engine,iplLoader));
        query.addTextChangedListener(new SearchTextWatcher(items));
        alertDialog.setView(v);
        // AlertDialog buttons dismiss the dialog after their click handler runs, so an empty
        // handler is enough to close it.
        alertDialog.setButton("OK",new DialogDismissClickListener());
        alertDialog.setCancelable(false);
        alertDialog.show();
    }
    /**
     * Rebuilds rx, ry, rz and rw from the three integer angles in rotation. Only whole angles are
     * used, so once any rotation control is touched the fraction of the loaded rotation is lost: a
     * loaded X of 45.6 shown as 45 is saved as 45 after a step on Y.
     */
    public void rotationQuaternion(){
        Quaternion d = Quaternion.fromAngles(rotation.getX(),rotation.getY(),rotation.getZ());
        rx = d.getX();
        ry = d.getY();
        rz = d.getZ();
        rw = d.getW();
    }
    /**
     * Record being built for the IPL line; listeners set its parts and IplSaveClickListener writes
     * ipl.toString() into the loader.
     */
    EditIPL.Processor ipl = new EditIPL.Processor();
    /**
     * Integer angles shared by the bars, the step buttons and rotationQuaternion.
     */
    Vector3i rotation = new Vector3i();

    /**
     * Handler for the picker's OK button; the dialog closes by itself, and all work on a pick
     * happens in ModelItemClickListener.
     */
    class DialogDismissClickListener implements DialogInterface.OnClickListener{

        DialogDismissClickListener() {
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {

        }
    }
    /**
     * Hands each edit of the search text to the adapter's Filter. Filter does its work off the UI
     * thread and publishes the result later, so the list can lag a keystroke behind the box.
     */
    class SearchTextWatcher implements TextWatcher{

        private final ArrayAdapter adapter;

        SearchTextWatcher(ArrayAdapter arrayAdapter) {
            this.adapter = arrayAdapter;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            adapter.getFilter().filter(s);
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }
    /**
     * Turns a picked list entry into a loaded model in the engine and a fresh IPL record tied to
     * iplLoader.
     */
    class ModelItemClickListener implements AdapterView.OnItemClickListener{

        private final GameEngine engine;
        private final Loaders.IPLLoader iplLoader;

        ModelItemClickListener(GameEngine engine, Loaders.IPLLoader iplLoader) {
            this.engine = engine;
            this.iplLoader = iplLoader;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            // Entries are split on whitespace only: the first token is the id and the second the
            // model name, so "615 rock01 rocks" gives 615 and rock01. An entry with fewer than two
            // tokens throws NoSuchElementException, and a first token that is not a plain integer
            // makes parseInt throw further down, after the model is already loaded.
            String selected = (String) parent.getItemAtPosition(position);
            StringTokenizer token = new StringTokenizer(selected);
            String mId = token.nextToken();
            String modelName = token.nextToken();
            // Both engine calls run before the new model is loaded and before addTempModel below.
            engine.deleteTempModel();
            engine.stoppedModel();
            // Loads the model from the name plus ".dff" and keeps only the first model it holds.
            Model model = new IMGStream()
                    .toDFFStream(modelName+".dff").getModels()[0];
            model.setBounds(true);
            // Bounds come from a collision sphere stored under this name when one exists.
            // Otherwise they are computed from the vertices and registered with CollisionLoader,
            // so the next pick of the same name takes the first branch. A model with no vertices
            // gets neither.
            CollisionLoader.Sphere collSphere = CollisionLoader.find(modelName);
            if(collSphere!=null){
                model.bound = new BoundingSphere(collSphere.center,collSphere.radius);
            }
            else{
                if(model.hasVertices()) {
                    CollisionLoader.Sphere sphere = new CollisionLoader.Sphere();
                    model.bound = new BoundingSphere();
                    model.bound.create(model.getVertives());
                    sphere.center = model.bound.center;
                    sphere.radius = model.bound.radius;
                    sphere.name = modelName;
                    CollisionLoader.addCollision(sphere);
                }
            }
            if(model!=null){
                EditIPL.Processor iplObject = new EditIPL.Processor();
                // Only id, dff, offset "0" and lod "-1" are set on the new record here; the model
                // goes to the camera's current position.
                iplObject.id = Integer.parseInt(mId);
                iplObject.dff = modelName;
                iplObject.setOfsLod("0","-1");
                engine.setLoader(iplLoader,iplObject);
                engine.addTempModel(model,onRenderListener.camera.getPosition());
            }
        }
    }
    /**
     * Saves the IPL editor: reparses id, dff and position, copies the current rx..rw into ipl,
     * replaces line pos and saves.
     */
    class IplSaveClickListener implements DialogInterface.OnClickListener{

        private final EditText etId;
        private final EditText etDff;
        private final EditText etX;
        private final EditText etY;
        private final EditText etZ;
        private final Loaders.IPLLoader iplLoader;
        private final int pos;

        IplSaveClickListener(EditText etId, EditText etDff, EditText etX, EditText etY, EditText etZ, Loaders.IPLLoader iplLoader, int pos) {
            this.etId = etId;
            this.etDff = etDff;
            this.etX = etX;
            this.etY = etY;
            this.etZ = etZ;
            this.iplLoader = iplLoader;
            this.pos = pos;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {

            // Empty or non-numeric text in any field is shown as an error, and nothing is saved.
            try {
                // ipl changes step by step, so a bad position field leaves it holding the new id
                // and dff but the old position; the loader is only touched after every parse has
                // passed.
                id = Integer.parseInt(getText(etId));
                ipl.setID_DFF(id,getText(etDff));
                x = Float.parseFloat(getText(etX));
                y = Float.parseFloat(getText(etY));
                z = Float.parseFloat(getText(etZ));
                ipl.setXYZ(x,y,z);
                ipl.setRotXYZW(rx,ry,rz,rw);
                // The line is replaced before Save, so the file gets the text of ipl.toString() as
                // rebuilt above.
                iplLoader.ReplaceLine(pos,ipl.toString());
                iplLoader.Save();
            } catch (NumberFormatException e) {
                Toast.makeText(getContext(),"Error: "+e.getMessage(),Toast.LENGTH_LONG).show();
            }
        }
    }
    /**
     * Moves the Z angle down by one step, guarded at 0, then refreshes ipl the same way the other
     * controls do.
     */
    class IplRotationZDecreaseClickListener implements View.OnClickListener{

        private final SeekBar sbRotZ;
        private final TextView tvRotZ;
        private final EditText etId;
        private final EditText etDff;
        private final EditText etX;
        private final EditText etY;
        private final EditText etZ;

        IplRotationZDecreaseClickListener(SeekBar sbRotZ, TextView tvRotZ, EditText etId, EditText etDff, EditText etX, EditText etY, EditText etZ) {
            this.sbRotZ = sbRotZ;
            this.tvRotZ = tvRotZ;
            this.etId = etId;
            this.etDff = etDff;
            this.etX = etX;
            this.etY = etY;
            this.etZ = etZ;
        }

        @Override
        public void onClick(View v) {
            // When Z is 0 the click does nothing at all, not even the refresh of ipl from the text
            // fields.
            if(rotation.getZ()-1>=0) {
                rotation.resZ(1);
                rotationQuaternion();
                // setProgress also runs IplRotationZSeekListener, which sets Z to the same value
                // and recomputes the quaternion once more; the label is set here because that
                // listener changes it only when a drag ends.
                sbRotZ.setProgress(rotation.getZ());
                tvRotZ.setText(getContext().getResources().getString(R.string.rot)+" Z "+rotation.getZ());
                // The id, dff and position fields are reparsed on every step. Invalid text in any
                // of them leaves ipl as it was, after the rotation has already changed.
                try {
                    id = Integer.parseInt(getText(etId));
                    ipl.setID_DFF(id,getText(etDff));
                    x = Float.parseFloat(getText(etX));
                    y = Float.parseFloat(getText(etY));
                    z = Float.parseFloat(getText(etZ));
                    ipl.setXYZ(x,y,z);
                    ipl.setRotXYZW(rx,ry,rz,rw);
                } catch (NumberFormatException e) {
                }
            }
        }
    }
    /**
     * Same as the Z version for the Y angle, with the same floor of 0.
     */
    class IplRotationYDecreaseClickListener implements View.OnClickListener{

        private final SeekBar sbRotY;
        private final TextView tvRotY;
        private final EditText etId;
        private final EditText etDff;
        private final EditText etX;
        private final EditText etY;
        private final EditText etZ;

        IplRotationYDecreaseClickListener(SeekBar sbRotY, TextView tvRotY, EditText etId, EditText etDff, EditText etX, EditText etY, EditText etZ) {
            this.sbRotY = sbRotY;
            this.tvRotY = tvRotY;
            this.etId = etId;
            this.etDff = etDff;
            this.etX = etX;
            this.etY = etY;
            this.etZ = etZ;
        }

        @Override
        public void onClick(View v) {
            // With Y at 1 the click is taken and Y becomes 0; at 0 it is ignored.
            if(rotation.getY()-1>=0) {
                rotation.resY(1);
                rotationQuaternion();
                // Like the Z button, this setProgress runs the Y seek listener, which repeats the
                // quaternion update.
                sbRotY.setProgress(rotation.getY());
                tvRotY.setText(getContext().getResources().getString(R.string.rot)+" Y "+rotation.getY());
                try {
                    id = Integer.parseInt(getText(etId));
                    ipl.setID_DFF(id,getText(etDff));
                    x = Float.parseFloat(getText(etX));
                    y = Float.parseFloat(getText(etY));
                    z = Float.parseFloat(getText(etZ));
                    ipl.setXYZ(x,y,z);
                    ipl.setRotXYZW(rx,ry,rz,rw);
                } catch (NumberFormatException e) {
                }
            }
        }
    }
    /**
     * Same as the Z version for the X angle, with the same floor of 0.
     */
    class IplRotationXDecreaseClickListener implements View.OnClickListener{

        private final SeekBar sbRotX;
        private final TextView tvRotX;
        private final EditText etId;
        private final EditText etDff;
        private final EditText etX;
        private final EditText etY;
        private final EditText etZ;

        IplRotationXDecreaseClickListener(SeekBar sbRotX, TextView tvRotX, EditText etId, EditText etDff, EditText etX, EditText etY, EditText etZ) {
            this.sbRotX = sbRotX;
            this.tvRotX = tvRotX;
            this.etId = etId;
            this.etDff = etDff;
            this.etX = etX;
            this.etY = etY;
            this.etZ = etZ;
        }

        @Override
        public void onClick(View v) {
            // X at 0 ignores the click; a value reached by dragging, such as 300, steps down
            // normally to 299.
            if(rotation.getX()-1>=0) {
                rotation.resX(1);
                rotationQuaternion();
                sbRotX.setProgress(rotation.getX());
                tvRotX.setText(getContext().getResources().getString(R.string.rot)+" X "+rotation.getX());
                try {
                    id = Integer.parseInt(getText(etId));
                    ipl.setID_DFF(id,getText(etDff));
                    x = Float.parseFloat(getText(etX));
                    y = Float.parseFloat(getText(etY));
                    z = Float.parseFloat(getText(etZ));
                    ipl.setXYZ(x,y,z);
                    ipl.setRotXYZW(rx,ry,rz,rw);
                } catch (NumberFormatException e) {
                }
            }
        }
    }
    /**
     * Follows the X bar: every progress change, whether from a drag or from setProgress, resets
     * the X angle and rewrites ipl's rotation. The label changes only when a drag stops.
     */
    class IplRotationXSeekListener implements SeekBar.OnSeekBarChangeListener {

        private final TextView tvRotX;

        IplRotationXSeekListener(TextView tvRotX) {
            this.tvRotX = tvRotX;
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Here ipl gets only the rotation; its id, dff and position stay as last parsed.
            rotation.setX(progress);
                rotationQuaternion();
                ipl.setRotXYZW(rx, ry, rz, rw);

        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // After a button click the label was already set by the button's own listener, so this
            // covers drags only.
            tvRotX.setText(getContext().getResources().getString(R.string.rot)+" X "+rotation.getX());
        }
    }
    /**
     * Same as the X seek listener for the Y bar.
     */
    class IplRotationYSeekListener implements SeekBar.OnSeekBarChangeListener {

        private final TextView tvRotY;

        IplRotationYSeekListener(TextView tvRotY) {
            this.tvRotY = tvRotY;
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            rotation.setY(progress);
                rotationQuaternion();
                ipl.setRotXYZW(rx, ry, rz, rw);

        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            tvRotY.setText(getContext().getResources().getString(R.string.rot)+" Y "+rotation.getY());
        }
    }
    /**
     * Same as the X seek listener for the Z bar.
     */
    class IplRotationZSeekListener implements SeekBar.OnSeekBarChangeListener {

        private final TextView tvRotZ;

        IplRotationZSeekListener(TextView tvRotZ) {
            this.tvRotZ = tvRotZ;
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            rotation.setZ(progress);
                rotationQuaternion();
                ipl.setRotXYZW(rx, ry, rz, rw);

        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            tvRotZ.setText(getContext().getResources().getString(R.string.rot)+" Z "+rotation.getZ());
        }
    }
    /**
     * Moves Z up by one step with 179 as the ceiling, so from 179 the click is ignored, and an
     * angle above 179 set by dragging can't be raised with this button.
     */
    class IplRotationZIncreaseClickListener implements View.OnClickListener{

        private final SeekBar sbRotZ;
        private final TextView tvRotZ;
        private final EditText etId;
        private final EditText etDff;
        private final EditText etX;
        private final EditText etY;
        private final EditText etZ;

        IplRotationZIncreaseClickListener(SeekBar sbRotZ, TextView tvRotZ, EditText etId, EditText etDff, EditText etX, EditText etY, EditText etZ) {
            this.sbRotZ = sbRotZ;
            this.tvRotZ = tvRotZ;
            this.etId = etId;
            this.etDff = etDff;
            this.etX = etX;
            this.etY = etY;
            this.etZ = etZ;
        }

        @Override
        public void onClick(View v) {
            // 178 becomes 179; at 179 nothing happens, and neither the bar nor ipl changes.
            if(rotation.getZ()+1<=179) {
                rotation.addZ(1);
                rotationQuaternion();
                sbRotZ.setProgress(rotation.getZ());
                tvRotZ.setText(getContext().getResources().getString(R.string.rot)+" Z "+rotation.getZ());
                try {
                    id = Integer.parseInt(getText(etId));
                    ipl.setID_DFF(id,getText(etDff));
                    x = Float.parseFloat(getText(etX));
                    y = Float.parseFloat(getText(etY));
                    z = Float.parseFloat(getText(etZ));
                    ipl.setXYZ(x,y,z);
                    ipl.setRotXYZW(rx,ry,rz,rw);
                } catch (NumberFormatException e) {
                }
            }
        }
    }
    /**
     * Same as the Z version for the Y angle, with the same ceiling of 179.
     */
    class IplRotationYIncreaseClickListener implements View.OnClickListener{

        private final SeekBar sbRotY;
        private final TextView tvRotY;
        private final EditText etId;
        private final EditText etDff;
        private final EditText etX;
        private final EditText etY;
        private final EditText etZ;

        IplRotationYIncreaseClickListener(SeekBar sbRotY, TextView tvRotY, EditText etId, EditText etDff, EditText etX, EditText etY, EditText etZ) {
            this.sbRotY = sbRotY;
            this.tvRotY = tvRotY;
            this.etId = etId;
            this.etDff = etDff;
            this.etX = etX;
            this.etY = etY;
            this.etZ = etZ;
        }

        @Override
        public void onClick(View v) {
            // A Y of 200 reached by dragging fails this check, so the button does nothing until
            // the bar is dragged below 179.
            if(rotation.getY()+1<=179) {
                rotation.addY(1);
                rotationQuaternion();
                sbRotY.setProgress(rotation.getY());
                tvRotY.setText(getContext().getResources().getString(R.string.rot)+" Y "+rotation.getY());
                try {
                    id = Integer.parseInt(getText(etId));
                    ipl.setID_DFF(id,getText(etDff));
                    x = Float.parseFloat(getText(etX));
                    y = Float.parseFloat(getText(etY));
                    z = Float.parseFloat(getText(etZ));
                    ipl.setXYZ(x,y,z);
                    ipl.setRotXYZW(rx,ry,rz,rw);
                } catch (NumberFormatException e) {
                }
            }
        }
    }
    /**
     * Same as the Z version for the X angle, with the same ceiling of 179.
     */
    class IplRotationXIncreaseClickListener implements View.OnClickListener{

        private final SeekBar sbRotX;
        private final TextView tvRotX;
        private final EditText etId;
        private final EditText etDff;
        private final EditText etX;
        private final EditText etY;
        private final EditText etZ;

        IplRotationXIncreaseClickListener(SeekBar sbRotX, TextView tvRotX, EditText etId, EditText etDff, EditText etX, EditText etY, EditText etZ) {
            this.sbRotX = sbRotX;
            this.tvRotX = tvRotX;
            this.etId = etId;
            this.etDff = etDff;
            this.etX = etX;
            this.etY = etY;
            this.etZ = etZ;
        }

        @Override
        public void onClick(View v) {
            // The setProgress below again runs the X seek listener, which recomputes the
            // quaternion from the new angle.
            if(rotation.getX()+1<=179) {
                rotation.addX(1);
                rotationQuaternion();
                sbRotX.setProgress(rotation.getX());
                tvRotX.setText(getContext().getResources().getString(R.string.rot)+" X "+rotation.getX());
                try {
                    id = Integer.parseInt(getText(etId));
                    ipl.setID_DFF(id,getText(etDff));
                    x = Float.parseFloat(getText(etX));
                    y = Float.parseFloat(getText(etY));
                    z = Float.parseFloat(getText(etZ));
                    ipl.setXYZ(x,y,z);
                    ipl.setRotXYZW(rx,ry,rz,rw);
                } catch (NumberFormatException e) {
                }
            }
        }
    }
    /**
     * Adds 0.1 to z, shows it, then reparses every field so that x, y and z follow the text.
     */
    class IplPositionZIncreaseClickListener implements View.OnClickListener{

        private final EditText etZ;
        private final EditText etId;
        private final EditText etDff;
        private final EditText etX;
        private final EditText etY;

        IplPositionZIncreaseClickListener(EditText etZ, EditText etId, EditText etDff, EditText etX, EditText etY) {
            this.etZ = etZ;
            this.etId = etId;
            this.etDff = etDff;
            this.etX = etX;
            this.etY = etY;
        }

        @Override
        public void onClick(View v) {
            // The step starts from z as last parsed, not from the field's text: if the user types
            // 5 into the Z field and presses this before any other control reparses, a z of 2.0
            // becomes 2.1 and the typed 5 is replaced.
            z+=0.1f;
            // 0.1 has no exact float value, so repeated steps can drift into long decimal strings
            // in the field.
            etZ.setText(""+z);
            try {
                id = Integer.parseInt(getText(etId));
                ipl.setID_DFF(id,getText(etDff));
                x = Float.parseFloat(getText(etX));
                y = Float.parseFloat(getText(etY));
                z = Float.parseFloat(getText(etZ));
                ipl.setXYZ(x,y,z);
                ipl.setRotXYZW(rx,ry,rz,rw);
            } catch (NumberFormatException e) {
            }
        }
    }
    /**
     * Same as the Z version for y.
     */
    class IplPositionYIncreaseClickListener implements View.OnClickListener{

        private final EditText etY;
        private final EditText etId;
        private final EditText etDff;
        private final EditText etX;
        private final EditText etZ;

        IplPositionYIncreaseClickListener(EditText etY, EditText etId, EditText etDff, EditText etX, EditText etZ) {
            this.etY = etY;
            this.etId = etId;
            this.etDff = etDff;
            this.etX = etX;
            this.etZ = etZ;
        }

        @Override
        public void onClick(View v) {
            // The same rule holds for y: the step uses the last parsed value, not any newer text
            // in the field.
            y+=0.1f;
            etY.setText(""+y);
            try {
                id = Integer.parseInt(getText(etId));
                ipl.setID_DFF(id,getText(etDff));
                x = Float.parseFloat(getText(etX));
                y = Float.parseFloat(getText(etY));
                z = Float.parseFloat(getText(etZ));
                ipl.setXYZ(x,y,z);
                ipl.setRotXYZW(rx,ry,rz,rw);
            } catch (NumberFormatException e) {
            }
        }
    }
    /**
     * Same as the Z version for x.
     */
    class IplPositionXIncreaseClickListener implements View.OnClickListener{

        private final EditText etX;
        private final EditText etId;
        private final EditText etDff;
        private final EditText etY;
        private final EditText etZ;

        IplPositionXIncreaseClickListener(EditText etX, EditText etId, EditText etDff, EditText etY, EditText etZ) {
            this.etX = etX;
            this.etId = etId;
            this.etDff = etDff;
            this.etY = etY;
            this.etZ = etZ;
        }

        @Override
        public void onClick(View v) {
            // Starting from x as last parsed, 10.0 shows as roughly 10.1, printed in Float's
            // string form.
            x+=0.1f;
            etX.setText(""+x);
            try {
                id = Integer.parseInt(getText(etId));
                ipl.setID_DFF(id,getText(etDff));
                x = Float.parseFloat(getText(etX));
                y = Float.parseFloat(getText(etY));
                z = Float.parseFloat(getText(etZ));
                ipl.setXYZ(x,y,z);
                ipl.setRotXYZW(rx,ry,rz,rw);
            } catch (NumberFormatException e) {
            }
        }
    }
    /**
     * Subtracts 0.1 from z, shows it, then reparses every field; there is no lower limit, so z can
     * go negative.
     */
    class IplPositionZDecreaseClickListener implements View.OnClickListener{

        private final EditText etZ;
        private final EditText etId;
        private final EditText etDff;
        private final EditText etX;
        private final EditText etY;

        IplPositionZDecreaseClickListener(EditText etZ, EditText etId, EditText etDff, EditText etX, EditText etY) {
            this.etZ = etZ;
            this.etId = etId;
            this.etDff = etDff;
            this.etX = etX;
            this.etY = etY;
        }

        @Override
        public void onClick(View v) {
            // Like the increase button, this starts from z as last parsed rather than from the
            // field text.
            z-=0.1f;
            etZ.setText(""+z);
            try {
                id = Integer.parseInt(getText(etId));
                ipl.setID_DFF(id,getText(etDff));
                x = Float.parseFloat(getText(etX));
                y = Float.parseFloat(getText(etY));
                z = Float.parseFloat(getText(etZ));
                ipl.setXYZ(x,y,z);
                ipl.setRotXYZW(rx,ry,rz,rw);
            } catch (NumberFormatException e) {
            }
        }
    }
    /**
     * Same as the Z version for y, also without a lower limit.
     */
    class IplPositionYDecreaseClickListener implements View.OnClickListener{

        private final EditText etY;
        private final EditText etId;
        private final EditText etDff;
        private final EditText etX;
        private final EditText etZ;

        IplPositionYDecreaseClickListener(EditText etY, EditText etId, EditText etDff, EditText etX, EditText etZ) {
            this.etY = etY;
            this.etId = etId;
            this.etDff = etDff;
            this.etX = etX;
            this.etZ = etZ;
        }

        @Override
        public void onClick(View v) {
            // After this step the reparse below reads the value just written back, so y ends as
            // the parsed form of that text.
            y-=0.1f;
            etY.setText(""+y);
            try {
                id = Integer.parseInt(getText(etId));
                ipl.setID_DFF(id,getText(etDff));
                x = Float.parseFloat(getText(etX));
                y = Float.parseFloat(getText(etY));
                z = Float.parseFloat(getText(etZ));
                ipl.setXYZ(x,y,z);
                ipl.setRotXYZW(rx,ry,rz,rw);
            } catch (NumberFormatException e) {
            }
        }
    }
    /**
     * Same as the Z version for x, also without a lower limit.
     */
    class IplPositionXDecreaseClickListener implements View.OnClickListener{

        private final EditText etX;
        private final EditText etId;
        private final EditText etDff;
        private final EditText etY;
        private final EditText etZ;

        IplPositionXDecreaseClickListener(EditText etX, EditText etId, EditText etDff, EditText etY, EditText etZ) {
            this.etX = etX;
            this.etId = etId;
            this.etDff = etDff;
            this.etY = etY;
            this.etZ = etZ;
        }

        @Override
        public void onClick(View v) {
            // For example x of 0.05 becomes about -0.05, and the negative value is kept and later
            // saved as typed.
            x-=0.1f;
            etX.setText(""+x);
            try {
                id = Integer.parseInt(getText(etId));
                ipl.setID_DFF(id,getText(etDff));
                x = Float.parseFloat(getText(etX));
                y = Float.parseFloat(getText(etY));
                z = Float.parseFloat(getText(etZ));
                ipl.setXYZ(x,y,z);
                ipl.setRotXYZW(rx,ry,rz,rw);
            } catch (NumberFormatException e) {
            }
        }
    }
    /**
     * Writes the line field's text, as it stands, into line pos of ideLoader and saves. The text
     * is not parsed or checked, so hand edits pass straight into the file.
     */
    class IdeSaveClickListener implements DialogInterface.OnClickListener{

        private final EditText etLine;
        private final Loaders.IDELoader ideLoader;
        private final int pos;

        IdeSaveClickListener(EditText etLine, Loaders.IDELoader ideLoader, int pos) {
            this.etLine = etLine;
            this.ideLoader = ideLoader;
            this.pos = pos;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {

            // The field is read again rather than relying on retIDE, so edits typed after the last
            // toggle are kept.
            retIDE = getText(etLine);
            ideLoader.ReplaceLine(pos,retIDE);
            ideLoader.Save();

        }
    }
    /**
     * Adds WetEffect to iFlags when checked and subtracts it when cleared, then rebuilds the whole
     * line.
     */
    class IdeFlagWetEffectListener implements CompoundButton.OnCheckedChangeListener{

        private final EditText etLine;
        private final Loaders.IDE ideTarget;

        IdeFlagWetEffectListener(EditText etLine, Loaders.IDE objIDE) {
            this.etLine = etLine;
            this.ideTarget = objIDE;
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if(isChecked) iFlags+=Loaders.IDEFlags.WetEffect;
            else iFlags-=Loaders.IDEFlags.WetEffect;
            // The line is rebuilt from the shared fields, so any hand edits to it are replaced on
            // every toggle.
            etLine.setText(""+id+", "+dffIDE+", "+txdIDE+", "+(int) ideTarget.unkown+", "+iFlags);
            retIDE = getText(etLine);
        }
    }
    /**
     * Adds or subtracts WeatherBrightness on toggle, then rebuilds the line.
     */
    class IdeFlagWeatherBrightnessListener implements CompoundButton.OnCheckedChangeListener{

        private final EditText etLine;
        private final Loaders.IDE ideTarget;

        IdeFlagWeatherBrightnessListener(EditText etLine, Loaders.IDE objIDE) {
            this.etLine = etLine;
            this.ideTarget = objIDE;
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if(isChecked) iFlags+=Loaders.IDEFlags.WeatherBrightness;
            else iFlags-=Loaders.IDEFlags.WeatherBrightness;
            // ideTarget is read only for its unkown value; the other parts of the line come from
            // the editor's fields.
            etLine.setText(""+id+", "+dffIDE+", "+txdIDE+", "+(int) ideTarget.unkown+", "+iFlags);
            retIDE = getText(etLine);
        }
    }
    /**
     * Adds or subtracts StagedBreakable on toggle, then rebuilds the line.
     */
    class IdeFlagStagedBreakableListener implements CompoundButton.OnCheckedChangeListener{

        private final EditText etLine;
        private final Loaders.IDE ideTarget;

        IdeFlagStagedBreakableListener(EditText etLine, Loaders.IDE objIDE) {
            this.etLine = etLine;
            this.ideTarget = objIDE;
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Checking and then clearing returns iFlags to where it started: with a constant F, 4
            // becomes 4 + F and then 4 again.
            if(isChecked) iFlags+=Loaders.IDEFlags.StagedBreakable;
            else iFlags-=Loaders.IDEFlags.StagedBreakable;
            etLine.setText(""+id+", "+dffIDE+", "+txdIDE+", "+(int) ideTarget.unkown+", "+iFlags);
            retIDE = getText(etLine);
        }
    }
    /**
     * Adds or subtracts NightObject on toggle, then rebuilds the line.
     */
    class IdeFlagNightObjectListener implements CompoundButton.OnCheckedChangeListener{

        private final EditText etLine;
        private final Loaders.IDE ideTarget;

        IdeFlagNightObjectListener(EditText etLine, Loaders.IDE objIDE) {
            this.etLine = etLine;
            this.ideTarget = objIDE;
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if(isChecked) iFlags+=Loaders.IDEFlags.NightObject;
            else iFlags-=Loaders.IDEFlags.NightObject;
            etLine.setText(""+id+", "+dffIDE+", "+txdIDE+", "+(int) ideTarget.unkown+", "+iFlags);
            retIDE = getText(etLine);
        }
    }
    /**
     * Adds or subtracts GraffityClumpSwitch on toggle, then rebuilds the line.
     */
    class IdeFlagGraffityClumpSwitchListener implements CompoundButton.OnCheckedChangeListener{

        private final EditText etLine;
        private final Loaders.IDE ideTarget;

        IdeFlagGraffityClumpSwitchListener(EditText etLine, Loaders.IDE objIDE) {
            this.etLine = etLine;
            this.ideTarget = objIDE;
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if(isChecked) iFlags+=Loaders.IDEFlags.GraffityClumpSwitch;
            else iFlags-=Loaders.IDEFlags.GraffityClumpSwitch;
            etLine.setText(""+id+", "+dffIDE+", "+txdIDE+", "+(int) ideTarget.unkown+", "+iFlags);
            retIDE = getText(etLine);
        }
    }
    /**
     * Adds or subtracts GarageDoor on toggle, then rebuilds the line.
     */
    class IdeFlagGarageDoorListener implements CompoundButton.OnCheckedChangeListener{

        private final EditText etLine;
        private final Loaders.IDE ideTarget;

        IdeFlagGarageDoorListener(EditText etLine, Loaders.IDE objIDE) {
            this.etLine = etLine;
            this.ideTarget = objIDE;
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if(isChecked) iFlags+=Loaders.IDEFlags.GarageDoor;
            else iFlags-=Loaders.IDEFlags.GarageDoor;
            etLine.setText(""+id+", "+dffIDE+", "+txdIDE+", "+(int) ideTarget.unkown+", "+iFlags);
            retIDE = getText(etLine);
        }
    }
    /**
     * Adds or subtracts Explosive on toggle, then rebuilds the line.
     */
    class IdeFlagExplosiveListener implements CompoundButton.OnCheckedChangeListener{

        private final EditText etLine;
        private final Loaders.IDE ideTarget;

        IdeFlagExplosiveListener(EditText etLine, Loaders.IDE objIDE) {
            this.etLine = etLine;
            this.ideTarget = objIDE;
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if(isChecked) iFlags+=Loaders.IDEFlags.Explosive;
            else iFlags-=Loaders.IDEFlags.Explosive;
            etLine.setText(""+id+", "+dffIDE+", "+txdIDE+", "+(int) ideTarget.unkown+", "+iFlags);
            retIDE = getText(etLine);
        }
    }
    /**
     * Adds or subtracts DisableShadowMesh on toggle, then rebuilds the line.
     */
    class IdeFlagDisableShadowMeshListener implements CompoundButton.OnCheckedChangeListener{

        private final EditText etLine;
        private final Loaders.IDE ideTarget;

        IdeFlagDisableShadowMeshListener(EditText etLine, Loaders.IDE objIDE) {
            this.etLine = etLine;
            this.ideTarget = objIDE;
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if(isChecked) iFlags+=Loaders.IDEFlags.DisableShadowMesh;
            else iFlags-=Loaders.IDEFlags.DisableShadowMesh;
            etLine.setText(""+id+", "+dffIDE+", "+txdIDE+", "+(int) ideTarget.unkown+", "+iFlags);
            retIDE = getText(etLine);
        }
    }
    /**
     * Adds or subtracts DisableDrawDistance on toggle, then rebuilds the line.
     */
    class IdeFlagDisableDrawDistanceListener implements CompoundButton.OnCheckedChangeListener{

        private final EditText etLine;
        private final Loaders.IDE ideTarget;

        IdeFlagDisableDrawDistanceListener(EditText etLine, Loaders.IDE objIDE) {
            this.etLine = etLine;
            this.ideTarget = objIDE;
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if(isChecked) iFlags+=Loaders.IDEFlags.DisableDrawDistance;
            else iFlags-=Loaders.IDEFlags.DisableDrawDistance;
            etLine.setText(""+id+", "+dffIDE+", "+txdIDE+", "+(int) ideTarget.unkown+", "+iFlags);
            retIDE = getText(etLine);
        }
    }
    /**
     * Adds or subtracts DisableCulling on toggle, then rebuilds the line.
     */
    class IdeFlagDisableCullingListener implements CompoundButton.OnCheckedChangeListener{

        private final EditText etLine;
        private final Loaders.IDE ideTarget;

        IdeFlagDisableCullingListener(EditText etLine, Loaders.IDE objIDE) {
            this.etLine = etLine;
            this.ideTarget = objIDE;
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if(isChecked) iFlags+=Loaders.IDEFlags.DisableCulling;
            else iFlags-=Loaders.IDEFlags.DisableCulling;
            etLine.setText(""+id+", "+dffIDE+", "+txdIDE+", "+(int) ideTarget.unkown+", "+iFlags);
            retIDE = getText(etLine);
        }
    }
    /**
     * Adds or subtracts InteriorObject on toggle, then rebuilds the line.
     */
    class IdeFlagInteriorObjectListener implements CompoundButton.OnCheckedChangeListener{

        private final EditText etLine;
        private final Loaders.IDE ideTarget;

        IdeFlagInteriorObjectListener(EditText etLine, Loaders.IDE objIDE) {
            this.etLine = etLine;
            this.ideTarget = objIDE;
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if(isChecked) iFlags+=Loaders.IDEFlags.InteriorObject;
            else iFlags-=Loaders.IDEFlags.InteriorObject;
            etLine.setText(""+id+", "+dffIDE+", "+txdIDE+", "+(int) ideTarget.unkown+", "+iFlags);
            retIDE = getText(etLine);
        }
    }
    /**
     * Adds or subtracts DisableBackfaceCulling on toggle, then rebuilds the line.
     */
    class IdeFlagDisableBackfaceCullingListener implements CompoundButton.OnCheckedChangeListener{

        private final EditText etLine;
        private final Loaders.IDE ideTarget;

        IdeFlagDisableBackfaceCullingListener(EditText etLine, Loaders.IDE objIDE) {
            this.etLine = etLine;
            this.ideTarget = objIDE;
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if(isChecked) iFlags+=Loaders.IDEFlags.DisableBackfaceCulling;
            else iFlags-=Loaders.IDEFlags.DisableBackfaceCulling;
            etLine.setText(""+id+", "+dffIDE+", "+txdIDE+", "+(int) ideTarget.unkown+", "+iFlags);
            retIDE = getText(etLine);
        }
    }
    /**
     * Adds or subtracts DayObject on toggle, then rebuilds the line.
     */
    class IdeFlagDayObjectListener implements CompoundButton.OnCheckedChangeListener{

        private final EditText etLine;
        private final Loaders.IDE ideTarget;

        IdeFlagDayObjectListener(EditText etLine, Loaders.IDE objIDE) {
            this.etLine = etLine;
            this.ideTarget = objIDE;
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if(isChecked) iFlags+=Loaders.IDEFlags.DayObject;
            else iFlags -=Loaders.IDEFlags.DayObject;
            etLine.setText(""+id+", "+dffIDE+", "+txdIDE+", "+(int) ideTarget.unkown+", "+iFlags);
            retIDE = getText(etLine);
        }
    }
    /**
     * Adds or subtracts Breakable on toggle, then rebuilds the line.
     */
    class IdeFlagBreakableListener implements CompoundButton.OnCheckedChangeListener{

        private final EditText etLine;
        private final Loaders.IDE ideTarget;

        IdeFlagBreakableListener(EditText etLine, Loaders.IDE objIDE) {
            this.etLine = etLine;
            this.ideTarget = objIDE;
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if(isChecked) iFlags+=Loaders.IDEFlags.Breakable;
            else iFlags-=Loaders.IDEFlags.Breakable;
            etLine.setText(""+id+", "+dffIDE+", "+txdIDE+", "+(int) ideTarget.unkown+", "+iFlags);
            retIDE = getText(etLine);
        }
    }
    /**
     * Adds or subtracts AlphaTransparency1 on toggle, then rebuilds the line.
     */
    class IdeFlagAlphaTransparency1Listener implements CompoundButton.OnCheckedChangeListener{

        private final EditText etLine;
        private final Loaders.IDE ideTarget;

        IdeFlagAlphaTransparency1Listener(EditText etLine, Loaders.IDE objIDE) {
            this.etLine = etLine;
            this.ideTarget = objIDE;
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if(isChecked) iFlags+=Loaders.IDEFlags.AlphaTransparency1;
            else iFlags-=Loaders.IDEFlags.AlphaTransparency1;
            etLine.setText(""+id+", "+dffIDE+", "+txdIDE+", "+(int) ideTarget.unkown+", "+iFlags);
            retIDE = getText(etLine);
        }
    }
    /**
     * Adds or subtracts AlphaTransparency2 on toggle, then rebuilds the line.
     */
    class IdeFlagAlphaTransparency2Listener implements CompoundButton.OnCheckedChangeListener{

        private final EditText etLine;
        private final Loaders.IDE ideTarget;

        IdeFlagAlphaTransparency2Listener(EditText etLine, Loaders.IDE objIDE) {
            this.etLine = etLine;
            this.ideTarget = objIDE;
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if(isChecked) iFlags+=Loaders.IDEFlags.AlphaTransparency2;
            else iFlags-=Loaders.IDEFlags.AlphaTransparency2;
            etLine.setText(""+id+", "+dffIDE+", "+txdIDE+", "+(int) ideTarget.unkown+", "+iFlags);
            // retIDE ends each toggle equal to the rebuilt text, matching what OK will read from
            // the field.
            retIDE = getText(etLine);
        }
    }
}
