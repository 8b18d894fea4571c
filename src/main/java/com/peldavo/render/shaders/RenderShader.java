/*
 * Compiles the model program from the GLSL below and keeps the location of each attribute and
 * uniform in an int field, so draw code passes numbers instead of names. BindAttributes and
 * bindUnifoms fill those fields and must run after the constructor and before any getter or
 * setter; until then every field is 0. The setters write uniforms without calling Start, so the
 * caller must put the program in use first. Per vertex the code skins and transforms; per fragment
 * it applies colour, light, the alpha test and fog, in that order.
 */
package com.peldavo.render.shaders;

import com.peldavo.render.math.Matrix4f;
import com.peldavo.render.opengl.GL20;
import com.peldavo.render.utils.Color;
import com.peldavo.render.utils.Light;

/**
 * Draws models: texture or model colour, day/night vertex colours weighed by a density, one point
 * light, fog between two distances, and skinning by up to MAX_BONES bone matrices.
 */
public class RenderShader extends Shader {

	/**
	 * Sizes both the bones array spliced into the vertex source and the cap in setBoneMatrices, so
	 * one change moves both; each mat4 takes four uniform vectors, so 32 bones take 128.
	 */
	public static final int MAX_BONES = 32;

	/**
	 * Skins only when isAnimation is set, blending four bone matrices by their weights: indices
	 * (3, 0, 0, 0) with weights (1, 0, 0, 0) give bones[3] * pos. The normal carries w = 0 so no
	 * translation reaches it. Light and camera vectors are in world space, while distance is taken
	 * in eye space for the fog.
	 */
	String vertex = "attribute vec3 position;\n" + "attribute vec2 texCoord;\n" + "attribute vec3 normal;\n"
			+ "attribute vec4 color;\n" + "attribute vec4 boneIndices;\n" + "attribute vec4 boneWeights;\n"
			+ "uniform mat4 projection;\n" + "uniform mat4 view;\n" + "uniform mat4 model;\n"
			+ "uniform mat4 normalMatrix;\n" + "uniform bool isAnimation;\n" + "uniform mat4 bones[" + MAX_BONES + "];\n"
			+ "uniform vec3 lightPos;\n" + "varying vec2 uv;\n" + "varying vec4 vColor;\n" + "varying vec3 vNormal;\n"
			+ "varying vec3 toLight;\n" + "varying vec3 toCamera;\n" + "varying float distance;\n" + "void main(){\n"
			+ "\tvec4 pos = vec4(position, 1.0);\n" + "\tvec4 nor = vec4(normal, 0.0);\n" + "\tif(isAnimation){\n"
			+ "\t\tmat4 skin = bones[int(boneIndices.x)] * boneWeights.x + bones[int(boneIndices.y)] * boneWeights.y\n"
			+ "\t\t\t+ bones[int(boneIndices.z)] * boneWeights.z + bones[int(boneIndices.w)] * boneWeights.w;\n"
			+ "\t\tpos = skin * pos;\n" + "\t\tnor = skin * nor;\n" + "\t}\n" + "\tvec4 world = model * pos;\n"
			+ "\tvec4 eye = view * world;\n" + "\tgl_Position = projection * eye;\n" + "\tuv = texCoord;\n"
			+ "\tvColor = color;\n" + "\tvNormal = (model * nor).xyz;\n" + "\ttoLight = lightPos - world.xyz;\n"
			+ "\ttoCamera = (normalMatrix * vec4(0.0, 0.0, 0.0, 1.0)).xyz - world.xyz;\n"
			+ "\tdistance = length(eye.xyz);\n" + "}\n";

	/**
	 * Starts from modelColor and multiplies in texture and vertex colours: density 0.5 with
	 * vColor.r 0.2 scales red by mix(1, 0.2, 0.5) = 0.6. Light keeps a floor of 40%: d = 0 leaves
	 * 0.4 of the colour, and d = 1 with white diffuse keeps all of it. The alpha test runs before
	 * fog; with fog (50, 150) a fragment 100 away takes half the fog colour.
	 */
	String fragment = "precision mediump float;\n" + "varying vec2 uv;\n" + "varying vec4 vColor;\n"
			+ "varying vec3 vNormal;\n" + "varying vec3 toLight;\n" + "varying vec3 toCamera;\n" + "varying float distance;\n"
			+ "uniform sampler2D tex;\n" + "uniform bool useTexture;\n" + "uniform bool vertexColors;\n"
			+ "uniform bool lightEnabled;\n" + "uniform vec4 modelColor;\n" + "uniform float density;\n"
			+ "uniform vec4 diffuse;\n" + "uniform vec4 specular;\n" + "uniform vec2 fog;\n" + "uniform vec4 fogColor;\n"
			+ "void main(){\n" + "\tvec4 c = modelColor;\n" + "\tif(useTexture) c *= texture2D(tex, uv);\n"
			+ "\tif(vertexColors) c.rgb *= mix(vec3(1.0), vColor.rgb, density);\n" + "\tif(lightEnabled){\n"
			+ "\t\tvec3 n = normalize(vNormal);\n" + "\t\tvec3 l = normalize(toLight);\n"
			+ "\t\tfloat d = max(dot(n, l), 0.0);\n"
			+ "\t\tfloat s = pow(max(dot(reflect(-l, n), normalize(toCamera)), 0.0), 16.0);\n"
			+ "\t\tc.rgb = c.rgb * (0.4 + 0.6 * d * diffuse.rgb) + s * specular.rgb * 0.3;\n" + "\t}\n"
			+ "\tif(c.a < 0.1) discard;\n"
			+ "\tc.rgb = mix(c.rgb, fogColor.rgb, clamp((distance - fog.x) / (fog.y - fog.x), 0.0, 1.0));\n"
			+ "\tgl_FragColor = c;\n" + "}\n";

	/**
	 * Attribute locations from BindAttributes; GL gives -1 for a name that is not an active
	 * attribute of the program.
	 */
	int position, texCoord, normal, color, boneIndices, boneWeights;
	int projection, view, model, normalMatrix, isAnimation, bones, lightPos, useTexture, vertexColors,
			lightEnabled, modelColor, density, diffuse, specular, fog, fogColor;

	public RenderShader() {
		createProgram(vertex, fragment);
	}

	public void BindAttributes() {
		position = getAttribLocation("position");
		texCoord = getAttribLocation("texCoord");
		normal = getAttribLocation("normal");
		color = getAttribLocation("color");
		boneIndices = getAttribLocation("boneIndices");
		boneWeights = getAttribLocation("boneWeights");
	}

	/**
	 * Looks each uniform up once; the setters below send to these numbers and never look a name up
	 * again.
	 */
	public void bindUnifoms() {
		projection = getUniformLocation("projection");
		view = getUniformLocation("view");
		model = getUniformLocation("model");
		normalMatrix = getUniformLocation("normalMatrix");
		isAnimation = getUniformLocation("isAnimation");
		bones = getUniformLocation("bones");
		lightPos = getUniformLocation("lightPos");
		useTexture = getUniformLocation("useTexture");
		vertexColors = getUniformLocation("vertexColors");
		lightEnabled = getUniformLocation("lightEnabled");
		modelColor = getUniformLocation("modelColor");
		density = getUniformLocation("density");
		diffuse = getUniformLocation("diffuse");
		specular = getUniformLocation("specular");
		fog = getUniformLocation("fog");
		fogColor = getUniformLocation("fogColor");
	}

	/**
	 * Returns the attribute location cached by BindAttributes, not a byte offset.
	 */
	public int getPositionOffset() {
		return position;
	}

	public int getTexCoordOffset() {
		return texCoord;
	}

	public int getNormalOffset() {
		return normal;
	}

	public int getColorOffset() {
		return color;
	}

	public int getBoneIndices() {
		return boneIndices;
	}

	public int getBoneWeights() {
		return boneWeights;
	}

	public void setCamera(Matrix4f matrix) {
		loadMatrix4f(view, matrix);
	}

	public void setPerpective(Matrix4f matrix) {
		loadMatrix4f(projection, matrix);
	}

	/** The inverse of the view: where the camera stands, for the highlight. */
	public void loadNormalMatrix(Matrix4f matrix) {
		loadMatrix4f(normalMatrix, matrix);
	}

	public void setTransformation(Matrix4f matrix) {
		loadMatrix4f(model, matrix);
	}

	public void setModelColor(Color c) {
		loadColor(modelColor, c);
	}

	/** How much the vertex colours count, from 0 (none) to 1 (all). */
	public void setDensityColor(float value) {
		loadFloat(density, value);
	}

	public void setVertexColorsEnabled(boolean enabled) {
		// GLSL bool uniforms are set as ints here: 1 for true, 0 for false.
		GL20.glUniform1i(vertexColors, enabled ? 1 : 0);
	}

	public void setUseTexture(boolean enabled) {
		GL20.glUniform1i(useTexture, enabled ? 1 : 0);
	}

	public void setLightEnabled(boolean enabled) {
		GL20.glUniform1i(lightEnabled, enabled ? 1 : 0);
	}

	public void setIsAnimation(boolean enabled) {
		GL20.glUniform1i(isAnimation, enabled ? 1 : 0);
	}

	public void setBoneMatrices(Matrix4f[] matrices) {
		// Sends at most MAX_BONES matrices: 40 give 32 matrices and 512 floats; 5 give 80 floats
		// and leave bones[5] onward holding what they held before. Each getData() is copied as 16
		// floats back to back, so matrix i starts at i * 16.
		int count = Math.min(matrices.length, MAX_BONES);
		float[] data = new float[count * 16];
		for (int i = 0; i < count; i++)
			System.arraycopy(matrices[i].getData(), 0, data, i * 16, 16);
		GL20.glMatrix4fArray(bones, count, data);
	}

	public void setPointLights(Light light) {
		// Only one light reaches the shader; its position is compared with world-space vertex
		// positions, and only the rgb of diffuse and specular is read.
		GL20.glVector3f(lightPos, light.getPosition().x, light.getPosition().y, light.getPosition().z);
		loadColor(diffuse, light.getDiffuse());
		loadColor(specular, light.getSpecular());
	}

	/** Fog grows from start to end (distances from the camera) toward the colour. */
	public void setFogFlags(float start, float end, Color c) {
		GL20.glVector2f(fog, start, end);
		loadColor(fogColor, c);
	}

	private void loadColor(int location, Color c) {
		GL20.glVector4f(location, c.getRedf(), c.getGreenf(), c.getBluef(), c.getAlphaf());
	}
}
