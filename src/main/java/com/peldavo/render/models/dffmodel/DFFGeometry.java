/*
 * Holds one geometry's vertex positions, per-vertex arrays, materials and index parts, which are
 * filled by setters and read back by getters. A flags bit set, stored together with the UV set
 * count by setFlags, decides which optional arrays the get...Enabled methods report as present.
 * mirrorYZ checks getNormalEnabled before touching normals. Each index part records a material
 * number next to its index array, and setFrameGeo ties the geometry to a DFFFrame.
 */
package com.peldavo.render.models.dffmodel;

import java.util.ArrayList;

/**
 * Geometrias
 */
public class DFFGeometry {

    /*Flags*/
    public static final int GEOMETRY_FLAG_TRISTRIP = 1;
    /**
     * Each flag is its own power of two, so one int can hold any mix of them and each getter tests
     * one bit with &. For example, flags 18 sets positions and normals.
     */
    public static final int GEOMETRY_FLAG_POSITIONS  = 2;
    public static final int GEOMETRY_FLAG_TEXCOORDS = 4;
    public static final int GEOMETRY_FLAG_COLORS = 8;
    public static final int GEOMETRY_FLAG_NORMALS = 16;
    public static final int GEOMETRY_FLAG_DYNAMICLIGHTING = 32;
    public static final int GEOMETRY_FLAG_MODULATEMATCOLOR = 64;
    public static final int GEOMETRY_FLAG_MULTIPLEUVSETS = 128;

    /**
     * The geometry's own number of UV sets, set by setFlags.
     */
    public byte uvsets = 0;

    int flags;
    /**
     * vertexCount is a separate field; getVertexCount ignores it and counts vertices.length / 3
     * instead.
     */
    public int vertexCount;
    int frameCount;

    float[] vertices;

    float[] texCoord;

    float[] normals;

    byte[] colors;

    //Vertex ilumination for night
    byte[] vertexNight = null;

    DFFBoundingSphere sphere;

    ArrayList<DFFMaterial> materials = new ArrayList<DFFMaterial>();

    ArrayList<DFFIndices> parts = new ArrayList<DFFIndices>();

  
    //Imp Geometria Skin
    public boolean isNativeData=false;
   
    public int boneCount=0;
    public float boneVertexs[];
    public float inverseBoneMatrices[][];
    public byte boneIndices[];
    
    DFFFrame framegeo;
    


    /**
     * Swaps y and z of each xyz triple in place, so (1,2,3) becomes (1,3,2) and a second call
     * restores the data. Normals are swapped only when the normals flag is set, and vertices must
     * already be set.
     */
    public void mirrorYZ(){
       for(int n=0; n<this.vertices.length/3; n++) {
			float tmp = this.vertices[n * 3 + 1];     //y <- z
			this.vertices[n * 3 +1] =this.vertices[n * 3 + 2 ];
			this.vertices[n * 3 +2] = tmp;
		}
       if(this.getNormalEnabled()){
         for(int n=0; n<this.normals.length/3; n++) {
			float tmp = this.normals[n * 3 + 1];     //y <- z
			this.normals[n * 3 +1] = this.normals[n * 3 + 2 ];
			this.normals[n * 3 +2] = tmp;
		}
       }
    }
    public DFFBoundingSphere getbound() {
        return sphere;
    }

    public void setBounding(DFFBoundingSphere sphere) {
        this.sphere = sphere;
    }

    public void setVertices(float[] vertices) {
        this.vertices = vertices;
    }

    public void setTexCoord(float[] texCoord) {
        this.texCoord = texCoord;
    }

    public void setNormals(float[] vertesxNormals) {
        this.normals = vertesxNormals;
    }

    public void setColors(byte[] colors) {
        this.colors = colors;
    }

    public void setNightColor(byte[] vn) {
        this.vertexNight = vn;
    }

    public float[] getVertices() {
        return vertices;
    }

    public float[] getTexCoods() {
        return texCoord;
    }

    public float[] getNormals() {
        return this.normals;
    }

    public byte[] getColors() {
        return colors;
    }

    public byte[] getVertexNight() {
        return vertexNight;
    }

    public boolean getTextureEnabled() {
        return ( (this.flags&GEOMETRY_FLAG_TEXCOORDS | GEOMETRY_FLAG_MULTIPLEUVSETS)!=0)&&uvsets!=0;
    }

    public boolean getVertexColorEnabled() {
        return (this.flags & GEOMETRY_FLAG_COLORS) != 0;
    }

    public boolean getNormalEnabled() {
        return (this.flags & GEOMETRY_FLAG_NORMALS) != 0;
    }

    public boolean getTriangleStrip(){
       return (this.flags&GEOMETRY_FLAG_TRISTRIP)!=0;
    }

    public void setFlags(int flags, int uvsets) {
        this.flags = flags;
        // The UV count is cast to byte, which keeps only its low eight bits.
        this.uvsets = (byte)uvsets;        
    }

    public void setFrameCount(int count) {
        this.frameCount = count;
    }

    public void addMaterial(DFFMaterial mat) {
        this.materials.add(mat);

    }

    public int getNumMaterials() {
        return this.materials.size();
    }

    /**
     * Requires vertices to be set. For example, 36 floats give 12 vertices, and a length not
     * divisible by 3 drops the leftover floats.
     */
    public int getVertexCount() {
        return this.vertices.length / 3;
    }

    /**
     * Wraps the index array (stored as given, not copied) with its material number and strip flag,
     * appending it after earlier parts.
     */
    public void addPart(short[] ind, int mat, boolean b) {
        DFFIndices f = new DFFIndices();
        f.indices = ind;
        f.material = mat;
        f.isTriangleStrip = b;
        this.parts.add(f);
    }

    /**
     * Counts parts, not indices; each part's own count comes from DFFIndices.getIndexCount.
     */
    public int getNumIndices() {
        return this.parts.size();
    }

    /**
     * Night colors count as present only after setNightColor has been given a non-null array.
     */
    public boolean hasVertexNightColors() {
        return vertexNight != null;
    }

    public DFFIndices getPart(int m) {
        return this.parts.get(m);
    }

    public DFFMaterial getMaterial(int m) {
        return this.materials.get(m);
    }
    public void setFrameGeo(DFFFrame frame){
      this.framegeo=frame;
    }
    public DFFFrame getFrameGeo(){
      return this.framegeo;
    }

    public static class DFFBoundingSphere {

        public float x, y, z;
        public float radius;
    }

    public static class DFFIndices {

        public short[] indices;
        public int material;
        public boolean isTriangleStrip;

        public int getIndexCount() {
            return this.indices.length;
        }

      
    }

}
