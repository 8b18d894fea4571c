/*
 * Reads a Wavefront OBJ text file in the constructor and builds one Model from it. Lines "v", "vt"
 * and "vn" fill position, UV and normal lists, and "f" lines record 1-based index groups for each
 * corner. Each corner is then expanded into its own entry in flat position, UV and normal arrays,
 * so no vertex is shared, and an index array numbers the corners in order, splitting quads into
 * two triangles. Any exception is logged by its message, and getObject can then return null or a
 * partly set Model.
 */
package com.peldavo.render.models;

import com.peldavo.render.math.Vector2f;
import com.peldavo.render.math.Vector3f;
import com.peldavo.render.utils.Logger;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.StringTokenizer;

public class OBJLoader {

    /**
     * Stays null unless parsing reaches the point where the Model is created.
     */
    Model obj;

    public OBJLoader(String path) {

    	ArrayList< Vector3f > vertices = new ArrayList< Vector3f>();
        ArrayList< Vector2f > uvs = new ArrayList< Vector2f>();
        ArrayList< Vector3f > normals = new ArrayList< Vector3f>();
    	ArrayList< Integer > vertexIndices = new ArrayList< Integer>();
        ArrayList< Integer > uvIndices = new ArrayList< Integer>();
        ArrayList< Integer > normalIndices = new ArrayList< Integer>();
    	
    	try {
    	// Holds the output index of the first corner of the face being numbered; it advances by
    	// the face's corner count.
    	int counter = 0;	
    	// Becomes true at the first "vn" line, so a face parsed before any "vn" has no normal
    	// index read.
    	boolean hasNormals = false;
    	// Each "f" line overwrites this, so after the loop it reflects the last face, and the
    	// output layout assumes every face has that same corner count.
    	boolean isQuads = false;
    	BufferedReader reader = new BufferedReader (new FileReader(path));
    	// Runs until readLine returns null at end of file.
    	while(true) {
	    	String line;
	    	if((line = reader.readLine()) != null) {
	    	if (line.length() == 0) continue;
	    	
		    StringTokenizer tokens = new StringTokenizer(line," ");
		    String type = tokens.nextToken();
		    // Any other line type, such as "#", "o" or "usemtl", matches no branch and is ignored.
		    if (type.equals("v")) {
	        	Vector3f data = new Vector3f();
	        	data.setX(Float.parseFloat(tokens.nextToken()));
			    data.setY(Float.parseFloat(tokens.nextToken()));
			    data.setZ(Float.parseFloat(tokens.nextToken()));
			    vertices.add(data);
	        } else if (type.equals("vt")) {
	        	Vector2f data = new Vector2f();
	        	data.setX(Float.parseFloat(tokens.nextToken()));
			    data.setY(Float.parseFloat(tokens.nextToken()));
			    uvs.add(data);
			}else if (type.equals("vn")) {
			    hasNormals = true;
			    Vector3f data = new Vector3f();
	        	data.setX(Float.parseFloat(tokens.nextToken()));
			    data.setY(Float.parseFloat(tokens.nextToken()));
			    data.setZ(Float.parseFloat(tokens.nextToken()));
			    normals.add(data);
			} else if (type.equals("f"))
			    {
			    	// The "f" token is already taken, so four tokens left means four corners.
			    	isQuads = tokens.countTokens() == 4;
			      // Replacing '/' with a space splits "5/2/8" into vertex 5, UV 2 and, when
			      // normals exist, normal 8.
			      StringTokenizer t1 = new StringTokenizer(tokens.nextToken().replace('/',' '));
			      int vertexIndex = Integer.parseInt(t1.nextToken());
			      vertexIndices.add(vertexIndex);
			      int uvIndex = Integer.parseInt(t1.nextToken());
			      uvIndices.add(uvIndex);
			      if (hasNormals) {
			        int normalIndex = Integer.parseInt(t1.nextToken());
			        normalIndices.add(normalIndex);
			      }
			      
			      StringTokenizer t2 = new StringTokenizer(tokens.nextToken().replace('/',' '));
			      vertexIndex = Integer.parseInt(t2.nextToken());
			      vertexIndices.add(vertexIndex);
			      uvIndex = Integer.parseInt(t2.nextToken());
			      uvIndices.add(uvIndex);
			      if (hasNormals) {
			        int normalIndex = Integer.parseInt(t2.nextToken());
			        normalIndices.add(normalIndex);
			      }

			      StringTokenizer t3 = new StringTokenizer(tokens.nextToken().replace('/',' '));
			      vertexIndex = Integer.parseInt(t3.nextToken());
			      vertexIndices.add(vertexIndex);
			      uvIndex = Integer.parseInt(t3.nextToken());
			      uvIndices.add(uvIndex);
			      if (hasNormals) {
			        int normalIndex = Integer.parseInt(t3.nextToken());
			        normalIndices.add(normalIndex);
			      }
			      
			      // The fourth corner is read only for quad faces.
			      if (isQuads) {
				      StringTokenizer t4 = new StringTokenizer(tokens.nextToken().replace('/',' '));
				      vertexIndex = Integer.parseInt(t4.nextToken());
				      vertexIndices.add(vertexIndex);
				      uvIndex = Integer.parseInt(t4.nextToken());
				      uvIndices.add(uvIndex);
				      if (hasNormals) {
				        int normalIndex = Integer.parseInt(t4.nextToken());
				        normalIndices.add(normalIndex);
				      }
			      }
			    }

    		} else { break; }
    	}
    	// The reader is closed only when parsing finishes without an exception.
    	reader.close();

	    	

	      obj = new Model();

	      // Positions take 3 floats per corner and UVs 2; the normal array stays zero-filled when
	      // the file has no normals.
	      float[] froma = new float[vertexIndices.size() * 3];
	      float[] fromb = new float[vertexIndices.size() * 2];
	      float[] fromc = new float[vertexIndices.size() * 3];
	      // Three indices per triangle, six per quad.
	      short[] tempb = new short[ vertexIndices.size() / (isQuads ? 4 : 3) * (isQuads ? 6 : 3) ];

	      // Each corner i becomes output vertex i, so a shared OBJ vertex is copied once per face
	      // that uses it.
	      for ( int i = 0; i < vertexIndices.size(); i++ ) {

	        // Get the indices of its attributes
	        int vertexIndex = vertexIndices.get( i );
	        // OBJ indices start at 1, so the lookups below subtract 1; index 1 reads element 0.
	        int uvIndex = uvIndices.get( i );

	        // Get the attributes thanks to the index
	        Vector3f vertex = vertices.get( vertexIndex - 1 );
	        froma[i*3+0] = vertex.getX();
	        froma[i*3+1] = vertex.getY();
	        froma[i*3+2] = vertex.getZ();
	        Vector2f vector_uv = uvs.get( uvIndex - 1 );
	        fromb[i*2+0] = vector_uv.getX();
	        fromb[i*2+1] = vector_uv.getY();
	        if (hasNormals) {
		        // Normal entries are matched by corner position i, which lines up only when every
		        // face was read after the first "vn".
		        Vector3f normal = normals.get( normalIndices.get(i) - 1 );
		        fromc[i*3+0] = normal.getX();
		        fromc[i*3+1] = normal.getY();
		        fromc[i*3+2] = normal.getZ();
	        }

	        // At the first corner of each face f, the counter is the index of that corner; a quad
	        // is split into triangles (0,1,3) and (1,2,3).
	        int f = i / (isQuads ? 4 : 3);
	        // Only a face's first corner writes indices; a quad at i=4 gives f=1 and counter 4,
	        // filling tempb[6..11] with 4,5,7,5,6,7, and a triangle at i=3 fills tempb[3..5] with
	        // 3,4,5. Values above 32767 wrap when cast to short.
	        if (i % (isQuads ? 4 : 3) != 0) continue;
	        if (!isQuads) {
		        tempb[f*3+0] = (short) counter;
		        tempb[f*3+1] = (short) (counter + 1);
		        tempb[f*3+2] = (short) (counter + 2);
	        }else {
		        tempb[f*6+0] = (short) counter;
		        tempb[f*6+1] = (short) (counter + 1);
		        tempb[f*6+2] = (short) (counter + 3);
		        tempb[f*6+3] = (short) (counter + 1);
		        tempb[f*6+4] = (short) (counter + 2);
		        tempb[f*6+5] = (short) (counter + 3);
	        }

	        // Since every face advances by the same count, counter equals i at each face start.
	        counter += isQuads ? 4 : 3;

	      }

        // Logs the index count and three times the corner count.
        Logger.log(tempb.length + " " + vertexIndices.size()*3 + " vertexCount");
	      // The working lists are emptied once the flat arrays hold their data.
	      vertices.clear();
	        uvs.clear();
	        normals.clear();
	    	vertexIndices.clear();
	        uvIndices.clear();
	        normalIndices.clear();

	        // Texturing is always enabled because UVs are read for every corner, while normals are
	        // set only when the file had them.
	        obj.setNormalEnabled(hasNormals);
			obj.setTextureEnabled(true);
			obj.setVertices(froma);
	        obj.setTexCoords(fromb);
	        if (hasNormals) obj.setNormals(fromc);
			// The false flag marks a plain triangle list; RAWModel passes true here for strips.
			obj.setIndices(tempb,false);

    	} catch ( Exception e) {
    		// Only the message is logged, so the stack trace is lost.
    		Logger.log(e.getMessage());
    	}
    }

    /**
     * Needs a Model to exist; calling it after a load that failed before the Model was created
     * throws NullPointerException.
     */
    public void setTexture(String path) {
    	obj.setTexture(path);
    }

    public Model getObject() {
    	return obj;
    }
    
}
