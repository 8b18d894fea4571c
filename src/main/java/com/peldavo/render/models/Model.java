/*
 * Holds one mesh's CPU-side arrays (positions, texture coordinates, normals, day/night vertex
 * colours, bone data) and a list of SubModels, each with its own index array, texture name and
 * material colour. The expected order is to fill the arrays, then call setIndices followed by
 * setTexture for each submodel. Next, loadBuffers uploads everything to GPU buffers, deriving flat
 * normals when they are enabled but missing, and loadTextures turns each texture name into a
 * texture id. After that, getTransforms builds the model matrix and caches it until a setter or
 * mutating getter marks it stale. render then binds the buffers and issues one indexed draw per
 * submodel.
 */
package com.peldavo.render.models;

import com.peldavo.render.GRGTM;
import com.peldavo.render.animations.Animator;
import com.peldavo.render.math.BoundingSphere;
import com.peldavo.render.math.Matrix4f;
import com.peldavo.render.math.Quaternion;
import com.peldavo.render.math.Vector3f;
import com.peldavo.render.opengl.GL20;
import com.peldavo.render.opengl.RTexture;
import com.peldavo.render.opengl.buffers.TextureBuffer;
import com.peldavo.render.opengl.textures.TextureIndexer;
import com.peldavo.render.shaders.RenderShader;
import com.peldavo.render.utils.Color;

import java.io.File;
import java.util.ArrayList;

public class Model {
	/**
	 * One indexed draw range: indices and indexSize come from setIndices, idx is the texture id
	 * that loadTextures fills in, and textureIdx is the name that setTexture writes and
	 * loadTextures may clear.
	 */
	public class SubModel {
		public short indices[];
		public int idx, indexSize;
		public String textureIdx = "tmp";
		public boolean isTriangleSrip;
		public Color matColor;
	}

	// buffers
	int boneIndexBuffer;
	int boneWeightBuffer;
	int vertexBuffer;
	int texCoordBuffer;
	int normalBuffer;
	int vertexDayColorBuffer;
	int vertexNightColorBuffer;

	/**
	 * Draw mode passed to glIndexBuffer.
	 */
	int primitiveType = GL20.GL_TRIANGLES;
	/**
	 * Next submodel that setTexture will name; it advances once per call, so textures are assigned
	 * in the order the submodels were added.
	 */
	int suboffset = 0;
	float lineWidth = 2.0F;
	boolean calculateBounds;
	boolean useMipmaps;
	public BoundingSphere bound;
	boolean hasTexture;
	boolean hasNormals = false;
	public boolean isLoaded = false;
	/**
	 * Set whenever position, rotation, the quaternion or the model view may have changed;
	 * getTransforms rebuilds the matrix only while this is true.
	 */
	boolean modelNeedUpdate = true;
	boolean isColorAll;
	Color rootColor;
	boolean isWindScreen = false;
	ArrayList<SubModel> submodels = new ArrayList<SubModel>();
	/**
	 * Index buffer ids that loadBuffers adds in the same order as submodels, so render pairs them
	 * by position.
	 */
	ArrayList<Integer> submodelIBO = new ArrayList<Integer>();

	boolean isSkinned = false;
	boolean updateTexture = false;
	String textureUpdateName = "";
	public boolean affectDrawDistance = true;
	boolean enabled = true;
	boolean isLighting = true;
	boolean isWireFrame;
	/**
	 * When true, cleanbuffers keeps the CPU arrays and loadTextures keeps the texture names.
	 */
	boolean isCleanBufferDeneged;
	float density_color;

	float[] vertexs, texCoord, normals;
	byte[] vertexNight, vertexDay, boneIndices;
	float[] boneWeights;
	Vector3f position, rotation;
	String texturesPath;
	boolean isVertexDay, isVertexNight, visibility;
	String name;
	Quaternion qrot;
	Matrix4f parentModelView;

	// AM
	Matrix4f amModelView;
	Animator anim;

	public Model() {
		texturesPath = GRGTM.dirEngine;
		bound = new BoundingSphere();
		vertexs = null;
		texCoord = null;
		normals = null;
		boneIndices = null;
		vertexNight = null;
		vertexDay = null;
		position = new Vector3f(0, 0, 0);
		rotation = new Vector3f(0, 0, 0);
		suboffset = 0;
		qrot = null;
		hasNormals = false;
		parentModelView = null;
		density_color = 0.5f;
		name = "";
		isVertexNight = false;
		isWireFrame = false;
		isVertexDay = false;
		isCleanBufferDeneged = false;
		visibility = true;
		rootColor = Color.white;
	}

	/**
	 * Builds a new Model that shares this one's vertex, texture-coordinate and normal arrays by
	 * reference. It replays setIndices and setTexture per submodel, so the copy's suboffset stays
	 * in step. Name, colours, transforms and GPU buffers are not carried over. The source must
	 * still hold its index arrays, which cleanbuffers nulls unless setnoNeedCleanBuffers(true) was
	 * called.
	 */
	public Model toOther() {

		Model m = new Model();
		m.setVertices(vertexs);
		m.setTexCoords(texCoord);

		m.setTextureEnabled(hasTexture);
		m.setNormalEnabled(hasNormals);

		if (hasNormals) {
			m.setNormals(normals);
		}

		for (int i = 0; i < submodels.size(); i++) {
			m.setIndices(submodels.get(i).indices, submodels.get(i).isTriangleSrip);
			m.setTexture(getTexture(i));
			m.getSubmodel(i).matColor = getSubmodel(i).matColor;
		}
		return m;
	}

	/**
	 * Like toOther, but also copies the name and the day/night colour arrays; normals are not
	 * copied, so hasNormals stays false on the copy.
	 */
	public Model toOtherFull() {
		Model m = new Model();
		m.setName(name);
		m.setVertices(vertexs);
		m.setTexCoords(texCoord);

		m.setTextureEnabled(hasTexture);
		if (vertexDay != null)
			m.setVertexDay(vertexDay);
		if (vertexNight != null)
			m.setVertexNight(vertexNight);

		for (int i = 0; i < submodels.size(); i++) {
			m.setIndices(submodels.get(i).indices, submodels.get(i).isTriangleSrip);
			m.setTexture(getTexture(i));
			m.getSubmodel(i).matColor = getSubmodel(i).matColor;
		}
		return m;
	}

	public BoundingSphere getBound() {
		return bound;
	}

	public boolean hasNormal() {
		return hasNormals;
	}

	public void setVertices(float vertices[]) {
		this.vertexs = vertices;
	}

	public void setNormals(float[] normals) {
		this.normals = normals;
	}

	public void setTexCoords(float texCoords[]) {
		this.texCoord = texCoords;
	}

	public void setBoneIndices(byte[] boneIndices) {
		this.boneIndices = boneIndices;
	}

	public void setBoneWeights(float[] boneWeights) {
		this.boneWeights = boneWeights;
	}

	public void setAnimator(Animator anim) {
		this.anim = anim;
	}

	public void setVertexNight(byte[] vertexNight) {
		// Stores the night colours but leaves them off; render uses them only after
		// setVertexNightEnabled(true).
		isVertexNight = false;
		this.vertexNight = vertexNight;

	}

	public boolean hasVertices() {
		return vertexs != null;
	}

	public void updateTexture(String name) {
		this.textureUpdateName = name;
		updateTexture = true;
	}

	public void setVertexDay(byte[] vertexDay) {
		// Unlike setVertexNight, this turns the day colours on at once.
		isVertexDay = true;
		this.vertexDay = vertexDay;

	}

	public void setVertexNightEnabled(boolean enabled) {

		// Night colours turn on only if the data exists and day colours are off; for example,
		// after setVertexDay a call with true still leaves isVertexNight false.
		isVertexNight = enabled;
		if (vertexNight == null)
			isVertexNight = false;
		if (isVertexDay)
			isVertexNight = false;
	}

	public void setVertexDayEnabled(boolean enab) {
		// Mirror of setVertexNightEnabled: day colours turn on only if present and night colours
		// are not already on.
		isVertexDay = enab;
		if (vertexDay == null)
			isVertexDay = false;
		if (isVertexNight)
			isVertexDay = false;
	}

	public boolean hasVertexNight() {
		return vertexNight != null;
	}

	public boolean hasVertexDay() {
		return vertexDay != null;
	}

	public void setTexture(String textIdx) {
		// Must follow the matching setIndices call, one call per submodel; a call with no submodel
		// left at suboffset throws IndexOutOfBoundsException from the list.
		submodels.get(suboffset).textureIdx = textIdx;
		suboffset++;
	}

	public void setLighting(boolean lighting) {
		this.isLighting = lighting;
	}

	public void setRenderType(int typ) {
		primitiveType = typ;
	}

	public void setDensityColor(float dencol) {
		density_color = dencol;
	}

	public void setNormalEnabled(boolean hasNorm) {
		this.hasNormals = hasNorm;
	}

	public void setTextureEnabled(boolean hasTextur) {
		this.hasTexture = hasTextur;
	}

	public boolean isVisibility() {
		return visibility;
	}

	public boolean isBounds() {
		return calculateBounds;
	}

	// indexes
	public void setIndices(short[] ind, boolean isTriangleStrip) {
		// Each call appends a submodel with a white material colour and texture id 0 until
		// loadTextures runs; ind must not be null because its length is read.
		SubModel submodel = new SubModel();
		submodel.indices = ind;
		submodel.indexSize = ind.length;
		submodel.idx = 0;
		submodel.matColor = Color.white;
		submodel.isTriangleSrip = isTriangleStrip;
		submodels.add(submodel);
	}

	public void setWireFrame(boolean wireframe) {
		this.isWireFrame = wireframe;
	}

	public Vector3f getPosition() {
		// Returns the live vector and marks the transform stale, so edits made through it reach
		// the next getTransforms; getStaticPosition reads it without forcing a rebuild.
		modelNeedUpdate = true;
		return position;
	}

	public Vector3f getStaticPosition() {
		return position;
	}

	public Animator getAnimator() {
		return anim;
	}

	public Vector3f getRotation() {
		modelNeedUpdate = true;
		return rotation;
	}

	public void setName(String n) {
		name = n;
	}

	public String getName() {
		return name;
	}

	/**
	 * Compares this model's name with a String argument, not another Model. The name is lowercased
	 * in place but the argument is not, so "Door" never matches while "door" can. The result is
	 * true only for equal lengths with every char equal, and two empty strings give false because
	 * the loop never runs.
	 */
	@Override
	public boolean equals(Object other) {
		String eq = (String) other;
		name = name.toLowerCase();
		boolean ret = false;
		if (name.length() == eq.length())
			for (int a = 0; a < eq.length(); a++) {
				if (eq.charAt(a) == name.charAt(a)) {
					ret = true;
				} else {
					ret = false;
					break;
				}
			}
		return ret;
	}

	public int getNumTextures() {
		return submodels.size();
	}

	public void setMipmapsEnabled(boolean enable) {
		useMipmaps = enable;
	}

	public void setTexturesPath(String path) {
		texturesPath = path;
	}

	public void loadBuffers() {
		// Needs vertexs non-null, and texCoord too when hasTexture is set; because it ends with
		// cleanbuffers, anything that reads the CPU arrays must happen here or before.
		vertexBuffer = GL20.glVertexBufferUpdate(vertexs, vertexs.length);
		if (calculateBounds) {
			// Bounds are built from the full vertex array before cleanbuffers replaces it.
			bound.create(getVertives());
		}
		// Windscreen models are drawn untextured, with a fixed colour, in render.
		isWindScreen = name.startsWith("windscreen");
		if (hasTexture) {
			texCoordBuffer = GL20.glVertexBufferUpdate(texCoord, texCoord.length);
		}

		if (hasNormals) {
			if (normals == null) {
				normals = new float[vertexs.length];

				// Counts whole triangles per submodel; for example, index sizes 7 and 6 give 2 + 2
				// = 4 triangles and a 12-entry flat index list.
				int ss = 0;
				for (SubModel ss1 : submodels) {
					ss += ss1.indexSize / 3;
				}
				short in[] = new short[ss * 3];
				int a = 0;
				for (SubModel ss1 : submodels) {
					// Only the whole triangles counted above, so each submodel starts on a triangle.
					for (int ss2 = 0; ss2 < ss1.indexSize / 3 * 3; ss2++) {
						in[a] = ss1.indices[ss2];
						a++;
					}
				}

				// Each triangle's normal is the normalised cross product of tmp1 and tmp2 and is
				// written to all three corners. A vertex shared by several triangles keeps the
				// normal of the last one processed. A zero-area triangle gives len 0 and NaN
				// components.
				for (int i = 0; i < ss; i++) {
					Vector3f tmp0 = getVertex(in[i * 3]);
					Vector3f tmp1 = getVertex(in[i * 3 + 1]);
					Vector3f tmp2 = getVertex(in[i * 3 + 2]);
					tmp1 = tmp1.res(tmp0);
					tmp2 = tmp2.res(tmp0);
					Vector3f normalv = new Vector3f();
					// Example: tmp1 = (1,0,0) and tmp2 = (0,1,0) give normalv = (0,0,1) with len
					// 1.
					normalv.x = tmp1.y * tmp2.z - tmp1.z * tmp2.y;
					normalv.y = -(tmp2.z * tmp1.x - tmp2.x * tmp1.z);
					normalv.z = tmp1.x * tmp2.y - tmp1.y * tmp2.x;
					double len = Math.sqrt(
							normalv.x * normalv.x + normalv.y * normalv.y + normalv.z * normalv.z);
					normalv.x /= len;
					normalv.y /= len;
					normalv.z /= len;
					applyNormal(in[i * 3], normalv);
					applyNormal(in[i * 3 + 1], normalv);
					applyNormal(in[i * 3 + 2], normalv);
				}
				normalBuffer = GL20.glVertexBufferUpdate(normals, normals.length);
			} else {
				normalBuffer = GL20.glVertexBufferUpdate(normals, normals.length);
			}

		}

		if (vertexDay != null) {
			vertexDayColorBuffer = GL20.glColorBufferUpdate(vertexDay, vertexDay.length);
		}

		if (vertexNight != null) {

			vertexNightColorBuffer = GL20.glColorBufferUpdate(vertexNight, vertexNight.length);
		}

		// Skinning is turned on only when both bone arrays were given; either one alone is not
		// uploaded.
		if (boneIndices != null && boneWeights != null) {
			boneIndexBuffer = GL20.glByteBufferUpdate(boneIndices, boneIndices.length);
			boneWeightBuffer = GL20.glVertexBufferUpdate(boneWeights, boneWeights.length);

			isSkinned = true;
		}

		for (SubModel a : submodels) {
			submodelIBO.add(GL20.glIndexBufferUpdate(a.indices, a.indices.length));
			// One strip submodel switches primitiveType for every submodel drawn in render, and no
			// later non-strip submodel switches it back.
			primitiveType = a.isTriangleSrip ? GL20.GL_TRIANGLE_STRIP : primitiveType;
		}
		cleanbuffers();
	}

	public Vector3f getVertex(int index) {
		// vertexs is packed three floats per vertex, so index 2 reads elements 6 to 8.
		return new Vector3f(vertexs[index * 3], vertexs[index * 3 + 1], vertexs[index * 3 + 2]);
	}

	public void applyNormal(int index, Vector3f normal) {
		// Uses the same packing as getVertex, so normals must be at least as long as vertexs,
		// which the generated array is.
		normals[index * 3] = normal.x;
		normals[index * 3 + 1] = normal.y;
		normals[index * 3 + 2] = normal.z;
	}

	public float[] getVertives() {
		return vertexs;
	}

	public float[] getTextureCoords() {
		return texCoord;
	}

	public float[] getNormals() {
		return normals;
	}

	public short[] getIndices(int subnom) {
		return submodels.get(subnom).indices;
	}

	public String getTexture(int subnom) {
		return submodels.get(subnom).textureIdx;
	}

	public byte[] getColors() {
		return vertexDay;
	}

	public byte[] getVertexNight() {
		return vertexNight;
	}

	public boolean hasColors() {
		return vertexDay != null;
	}

	public SubModel getSubmodel(int index) {
		return submodels.get(index);
	}

	public int getNumSubModels() {
		return submodels.size();
	}

	public void setBounds(boolean calculateBounds) {
		this.calculateBounds = calculateBounds;
	}

	public void loadTextures(RTexture RT, TextureIndexer tdx) {

		// Reuses an id already registered in tdx for the name. Otherwise it tries texturesPath +
		// name + ".png" on disk, then RT's image buffer, then the engine's tmp.png. It registers
		// the result so later models with the same name share it.
		for (SubModel cur : submodels) {

			if (!tdx.existIndex(cur.textureIdx)) {
				int tmp_index = 0;
				String asd = texturesPath + cur.textureIdx + ".png";

				if ((new File(asd)).exists()) {
					tmp_index = TextureBuffer.loadTexture(texturesPath + cur.textureIdx + ".png", useMipmaps);
				} else {

					byte[] tex = RT.getImageBuf(cur.textureIdx);

					if (tex != null) {
						// The attributes are read after getImageBuf for this name; iscomp equal to
						// 1 selects DXT3, otherwise rgba equal to 1 selects DXT1, and anything
						// else selects RGB565.
						int w = RT.getAttrib(1);
						int h = RT.getAttrib(2);
						int iscomp = RT.getAttrib(3);
						int rgba = RT.getAttrib(4);

						if (iscomp == 1) {
							tmp_index = TextureBuffer.loadTexture(w, h, GL20.GL_TEXTURE_DXT3, tex, useMipmaps);
						} else if (rgba == 1) {
							tmp_index = TextureBuffer.loadTexture(w, h, GL20.GL_TEXTURE_DXT1, tex, useMipmaps);
						} else {

							tmp_index = TextureBuffer.loadTexture(w, h, GL20.GL_TEXTURE_RGB565, tex, useMipmaps);
						}
					} else {
						tmp_index = TextureBuffer.loadTexture(GRGTM.dirEngine + "tmp.png", useMipmaps);
					}
				}

				tdx.addIndex(cur.textureIdx, tmp_index);

				cur.idx = tmp_index;

			} else {

				cur.idx = tdx.getID(cur.textureIdx);

			}
			// Once the name is cleared, render's startsWith("tmp") test is false, so the submodel
			// takes rootColor instead of matColor.
			if (!isCleanBufferDeneged) {
				cur.textureIdx = "";
			}

		}
	}

	// CALCULATE TRANSFORMS
	public void rotateFromQuaternion(Quaternion q) {
		qrot = q;
		modelNeedUpdate = true;
	}

	// AM
	public void unUseModelView() {
		// Folds the matrix from setModelView back into position and rotation (as angles) and drops
		// it, so later transforms are built from those values alone.
		if (amModelView != null) {
			position = amModelView.getPosition();
			rotation = amModelView.getQuatRotation().toAngles();
			amModelView = null;
		}
	}

	public void setModelView(Matrix4f modelView) {
		this.amModelView = modelView;
		modelNeedUpdate = true;
	}

	public Matrix4f getParentModelView() {
		return parentModelView;
	}

	public Matrix4f getTransforms() {
		// Returns the cached parentModelView unless the model is stale. When stale, it rebuilds
		// from position plus the quaternion if one is set, or else the rotation vector. It
		// multiplies in amModelView when present, caches the result and clears the flag. The
		// matrix returned is the cached object itself.
		Matrix4f retmatrix = null;

		if (modelNeedUpdate) {
			if (qrot != null) {
				retmatrix = Matrix4f.fromQuaternionVector(position, qrot);
				if (amModelView != null) {
					retmatrix.mm(amModelView);
				}
				parentModelView = retmatrix;
				modelNeedUpdate = false;
			} else {
				retmatrix = new Matrix4f();
				retmatrix.setRotTrans(rotation, position);
				if (amModelView != null) {
					retmatrix.mm(amModelView);
				}
				parentModelView = retmatrix;
				modelNeedUpdate = false;
			}
		} else {
			retmatrix = parentModelView;
		}

		return retmatrix;
	}

	public void setLineWidth(float lineWidth) {
		this.lineWidth = lineWidth;
	}

	public void setVisibiliy(boolean visibiliy) {
		this.visibility = visibiliy;
	}

	public void changeVisibility() {
		this.visibility = !this.visibility;
	}

	public void setnoNeedCleanBuffers(boolean set) {
		// true keeps the CPU arrays and texture names for later toOther calls.
		isCleanBufferDeneged = set;
	}

	public void resetColor() {
		rootColor = Color.white;
		isColorAll = false;
	}

	public void setAllColor(Color col) {
		rootColor = col;
		isColorAll = true;
	}

	// RENDER
	public void render(RenderShader shader) {

		// Buffers are bound only after these early returns, so a skipped model sets no shader
		// state.
		if (!visibility)
			return;

		// skip low-detail chassis
		if (name.startsWith("chassis_vlo"))
			return;

		// Component counts: positions 3, texture coordinates 2, normals 3, bone indices and
		// weights 4.
		GL20.glVertexBuffer(shader.getPositionOffset(), vertexBuffer, 3);
		if (hasTexture) {

			GL20.glVertexBuffer(shader.getTexCoordOffset(), texCoordBuffer, 2);
		}

		if (hasNormals) {
			GL20.glVertexBuffer(shader.getNormalOffset(), normalBuffer, 3);
		}

		if (isSkinned) {
			GL20.glByteBuffer(shader.getBoneIndices(), boneIndexBuffer, 4);
			GL20.glVertexBuffer(shader.getBoneWeights(), boneWeightBuffer, 4);
		}

		// Per-vertex colour is used only when exactly one of day or night is on; both or neither
		// fall back to a uniform colour, set here only after setAllColor.
		if (isVertexDay && !isVertexNight) {
			shader.setVertexColorsEnabled(true);
			shader.setDensityColor(density_color);
			GL20.glColorBuffer(shader.getColorOffset(), vertexDayColorBuffer);
		} else {
			if (isVertexNight && !isVertexDay) {
				shader.setVertexColorsEnabled(true);
				shader.setDensityColor(density_color);
				GL20.glColorBuffer(shader.getColorOffset(), vertexNightColorBuffer);
			} else {

				if (isColorAll) {
					shader.setModelColor(rootColor);
				}

				shader.setVertexColorsEnabled(false);
			}
		}

		// Animation runs only for skinned models with an animator, whose update is called on every
		// render before its matrices are sent.
		if (isSkinned) {
			if (anim != null) {
				anim.update();
				shader.setBoneMatrices(anim.getBoneMatrices());
				shader.setIsAnimation(true);
			} else {

				shader.setIsAnimation(false);
			}
		} else {
			shader.setIsAnimation(false);
		}
		int idx = 0;

		// Lighting needs normals, so a model without them is drawn unlit even after
		// setLighting(true).
		shader.setLightEnabled(hasNormals && isLighting);

		// foreach submodel
		for (SubModel cur : submodels) {

			// rootColor is used whenever vertex colours or setAllColor are active, or when the
			// texture name does not start with "tmp"; only submodels still named "tmp…" use their
			// own matColor.
			if (isVertexNight || isVertexDay || isColorAll || !cur.textureIdx.startsWith("tmp")) {
				shader.setModelColor(rootColor);
			} else

			{
				shader.setModelColor(cur.matColor);
			}

			// Windscreens and models without textures override the colour chosen above with
			// Color.blueClear.
			if (!isWindScreen && hasTexture) {
				shader.setUseTexture(true);
				GL20.glTexEnable(cur.idx);
			} else {
				shader.setModelColor(Color.blueClear);
				shader.setUseTexture(false);
			}

			// set line width
			if (primitiveType == GL20.GL_LINES) {
				GL20.glLineWidth(lineWidth);
			}
			// wireframe draws as line loop
			GL20.glIndexBuffer(submodelIBO.get(idx), isWireFrame ? GL20.GL_LINE_LOOP : primitiveType,
					cur.indexSize);

			idx++;
		}
	}

	public void DeleteModel() {
		// Frees each buffer under the same condition loadBuffers used to create it, judged by the
		// flags and arrays as they are now.
		GL20.glDeleteBuffers(vertexBuffer);
		if (hasTexture)
			GL20.glDeleteBuffers(texCoordBuffer);
		if (hasNormals)
			GL20.glDeleteBuffers(normalBuffer);
		if (vertexDay != null)
			GL20.glDeleteBuffers(vertexDayColorBuffer);
		if (vertexNight != null)
			GL20.glDeleteBuffers(vertexNightColorBuffer);

	}

	// drop CPU-side data after upload
	public void cleanbuffers() {
		// Replaces the arrays with one-element arrays rather than null, so hasVertices stays true;
		// colour and bone arrays are kept, and the GPU copies are unaffected.
		if (!isCleanBufferDeneged) {
			vertexs = new float[1];
			normals = new float[1];
			texCoord = new float[1];
			for (SubModel cur : submodels) {
				cur.indices = null;
			}
		}
	}

}
