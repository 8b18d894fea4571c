/*
 * Holds a loaded model's geometries and frames and builds cached, flattened lists over them.
 * getNumTextures and getNumMaterials each fill their list on first call by walking every
 * geometry's materials. getTexture, getMaterial and getGeometryFromMaterial index into those
 * lists, so the matching count method must run first. getMatrixVehicule gathers wheel frame
 * matrices.
 */
package com.peldavo.render.models.dffmodel;

import com.peldavo.render.math.Matrix4f;

import java.util.ArrayList;

public class DFFModel {

    /*Objetos Geometricos*/
    public ArrayList<DFFGeometry> geometries=new ArrayList<DFFGeometry>();
    public ArrayList<DFFFrame> frames = new ArrayList<DFFFrame>();
    
    
    public DFFFrame root;
    public int numFrames;
    private ArrayList<Texture> textures=null;
    private ArrayList<DFFMaterial> materials=null;

    public String getTexture(int index) {
        return this.textures.get(index).name;
    }

    public DFFFrame getFrame(int index) {
        return this.frames.get(index);
    }

    public int getNumTextures() {
        // The list is built once, so geometries added after the first call are left out. A texture
        // name is added only the first time it is seen, and material records its index within its
        // own geometry, not across the whole model.
        if (this.textures == null) {
            this.textures = new ArrayList<Texture>();
            for (DFFGeometry g : this.geometries) {
                for (int mat = 0; mat < g.getNumMaterials(); mat++) {
                    String t = g.getMaterial(mat).getTexture();
                    if (!equalsN(t)) {
                        //Texture no existe
                        Texture t1 = new Texture();
                        t1.name = g.getMaterial(mat).getTexture();
                        t1.material = mat;
                        this.textures.add(t1);
                    }
                }
            }
        }
        return this.textures.size();
    }
    public int numAtomics=0;
    public String name;
    public boolean isVehicule;
    public boolean isSkin;
    public int boneCount;
    
    
    public int getNumMaterials(){
     // The list is built once from every geometry's materials in order, keeping duplicates. For
     // example, geometries with 2 and 3 materials give indices 0 to 4.
     if(this.materials==null){
      this.materials=new ArrayList<DFFMaterial>();
      for (DFFGeometry g : this.geometries) {
         for(int a=0; a<g.getNumMaterials(); a++)
            this.materials.add(g.getMaterial(a));
      }
        
     }
    return this.materials.size();
   }
   
   public DFFMaterial getMaterial(int mat){
     return this.materials.get(mat);
   }
   
   public DFFGeometry getGeometryFromMaterial(int mat){
      // Uses the material's geo field as the geometry index; geo defaults to 0.
      return this.geometries.get(this.materials.get(mat).geo);
   }

    /**
     * True when a texture of the same name is already listed.
     */
    private boolean equalsN(String str) {
        if (this.textures.size() != 0) {
            for (Texture t : this.textures) {
                if (t.name.equals(str)) {
                    return true;
                }
            }
        }
        return false;
    }
    
    public Matrix4f[] getMatrixVehicule(){
      if(this.isVehicule){
        ArrayList<Matrix4f> ws=new ArrayList<Matrix4f>();
        for(DFFFrame f:this.frames){
          // Keeps frames whose name starts with wheel_, except those starting with wheel_rf. The
          // frame's own matrix is returned and its name field is overwritten. The method returns
          // null unless isVehicule is set.
          if(f.getName().startsWith("wheel_")&&!f.getName().startsWith("wheel_rf")){
            Matrix4f mat=f.getModelViewMatrix();
            mat.name=f.getName();
            ws.add(mat);
          }
        }
        Matrix4f[] model=new Matrix4f[ws.size()];
        for(int a=0; a<model.length; a++)
          model[a]=ws.get(a);
        return model;
      }
      return null;
    }

    public static class Texture {

        public String name;
        public int material;
    }

}
