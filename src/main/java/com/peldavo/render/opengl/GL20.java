package com.peldavo.render.opengl;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;

import com.peldavo.render.utils.DXTC;
import com.peldavo.render.utils.PNGImage;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Static bridge to OpenGL ES 2 (android.opengl.GLES20). Several signatures differ from the
 * standard GL API (glCreateProgram takes two shaders and links them, glBindTexture takes no
 * target, the buffer calls upload or bind and point an attribute in one step), so each body
 * below says what its arguments mean as the callers use them.
 */
public class  GL20 {
	
	/**
	 * Values follow the standard OpenGL enum numbering, written in hex or decimal without a
	 * pattern. Changing one breaks the match with what is passed on to GL.
	 */
	public static final int GL_VENDOR = 0x1F00;
	public static final int GL_EXTENSIONS = 0x1F03;
	public static final int GL_BLEND = 3042;
	public static final int GL_DYNAMIC_DRAW = 35048;
	public static final int GL_COLOR_BUFFER_BIT = 16384;
	public static final int GL_DEPTH_TEST = 2929;
	public static final int GL_RENDERER = 0x1F01;
	public static final int GL_VERSION = 0x1F02;
	public static final int GL_VERTEX_SHADER = 35633;
	public static final int GL_FRAGMENT_SHADER = 35632;
	public static final int GL_COMPILE_STATUS = 35713;
	public static final int GL_STATIC_DRAW = 35044;
	public static final int GL_DEPTH_BUFFER_BIT = 256;
	public static final int GL_FLOAT = 5126;
	public static final int GL_UNSIGNED_BYTE = 5121;
	public static final int GL_RGB = 6407;
	public static final int GL_RGBA = 6408;
	public static final int GL_LUMINANCE = 6409;
	public static final int GL_LUMINANCE_ALPHA = 6410;
	public static final int GL_UNSIGNED_SHORT = 5123;
	public static final int GL_UNSIGNED_INT = 5125;
	public static final int GL_CULL_FACE = 2884;
	public static final int GL_STREAM_DRAW = 35040;
	public static final int GL_CLAMP_TO_EDGE = 33071;
	public static final int GL_ARRAY_BUFFER = 34962;
	public static final int GL_NEAREST_MIPMAP_NEAREST = 9984;
	public static final int GL_LINEAR_MIPMAP_NEAREST = 9985;
	public static final int GL_NEAREST_MIPMAP_LINEAR = 9986;
	public static final int GL_LINEAR_MIPMAP_LINEAR = 9987;
	public static final int GL_TEXTURE_WRAP_S = 10242;
	public static final int GL_TEXTURE_WRAP_T = 10243;
	public static final int GL_TEXTURE_MAG_FILTER = 10240;
	public static final int GL_TEXTURE_MIN_FILTER = 10241;
	public static final int GL_LINEAR = 9729;
	public static final int GL_NEAREST = 9728;
	public static final int GL_TEXTURE_2D = 3553;
	public static final int GL_REPEAT = 10497;
	public static final int GL_TRIANGLES = 4;
	public static final int GL_ELEMENT_ARRAY_BUFFER = 34963;
	public static final int GL_MIRRORED_REPEAT = 33648;
	
	public static final int GL_ARRAY_BUFFER_BINDING = 34964;
	public static final int GL_ELEMENT_ARRAY_BUFFER_BINDING = 34965;
	
	public static final int GL_TRIANGLE_STRIP = 5;
	public static final int GL_LINE_STRIP = 3;
	
	public static final int GL_POINTS = 0;
	public static final int GL_LINES = 1;
	public static final int GL_LINE_LOOP = 2;
	
	/**
	 * The trailing hex comments give the same values as the decimal literals, for comparison with
	 * GL headers.
	 */
	public static final int GL_UNSIGNED_SHORT_5_5_5_1 = 32820; // 0x00008034
	public static final int GL_UNSIGNED_SHORT_5_6_5 = 33635; // 0x00008363
	public static final int GL_UNSIGNED_SHORT_4_4_4_4 = 32819; // 0x00008033
	
	public static final int GL_TEXTURE0 = 33984;
	public static final int GL_TEXTURE1 = 33985;
	public static final int GL_TEXTURE2 = 33986;
	
	/**
	 * These GL_TEXTURE_* codes are not OpenGL enums. They sit in a small range of their own, and
	 * GL_TEXTURE_RGBA equals GL_TRIANGLE_STRIP, so the two sets must never be mixed.
	 */
	public static final int GL_TEXTURE_DXT1 = 209;
	public static final int GL_TEXTURE_DXT3 = 211;
	public static final int GL_TEXTURE_DXT5 = 213;
	public static final int GL_TEXTURE_RGB565 = 86;
	public static final int GL_TEXTURE_RGBA = 5;
	public static final int GL_TEXTURE_ETC1 = 225;
	
	public static void glUseProgram(int p) { GLES20.glUseProgram(p); }

	public static void glGetShaderiv(int shader, int pname, int[] params) { GLES20.glGetShaderiv(shader, pname, params, 0); }
	public static String glGetShaderInfoLog(int shader) { return GLES20.glGetShaderInfoLog(shader); }
	
	/** Detaches and deletes both shaders and the program; returns 0, the empty program. */
	public static int glCleanProgram(int vp, int fp, int p) {
		GLES20.glDetachShader(p, vp);
		GLES20.glDetachShader(p, fp);
		GLES20.glDeleteShader(vp);
		GLES20.glDeleteShader(fp);
		GLES20.glDeleteProgram(p);
		return 0;
	}
	/** Attaches the two compiled shaders to a new program and links it. */
	public static int glCreateProgram(int vp, int fp) {
		int p = GLES20.glCreateProgram();
		GLES20.glAttachShader(p, vp);
		GLES20.glAttachShader(p, fp);
		GLES20.glLinkProgram(p);
		return p;
	}
	public static int glGetAttribLocation(int program, String name) { return GLES20.glGetAttribLocation(program, name); }
	public static int glGetUniformLocation(int program, String name) { return GLES20.glGetUniformLocation(program, name); }
	public static String glGetString(int p) { return GLES20.glGetString(p); }
	public static void glMatrix4f(int p, float[] matrix4) { GLES20.glUniformMatrix4fv(p, 1, false, matrix4, 0); }
	/** len matrices, packed one after another in matrix4. */
	public static void glMatrix4fArray(int p,int len, float[] matrix4) { GLES20.glUniformMatrix4fv(p, len, false, matrix4, 0); }
	public static void glVector2f(int p,float x,float y) { GLES20.glUniform2f(p, x, y); }
	public static void glVector3f(int p,float x,float y, float z) { GLES20.glUniform3f(p, x, y, z); }
	public static void glVector4f(int p,float x,float y, float z, float w) { GLES20.glUniform4f(p, x, y, z, w); }
	public static void glUniform1i(int p,int r) { GLES20.glUniform1i(p, r); }
	public static void glUniform1f(int p,float r) { GLES20.glUniform1f(p, r); }
	public static void glClearColor(float r,float g,float b,float a) { GLES20.glClearColor(r, g, b, a); }
	public static void glClear(int bfmask) { GLES20.glClear(bfmask); }
	public static void glEnable(int enablecap) { GLES20.glEnable(enablecap); }
	public static void glDisable(int enablecap) { GLES20.glDisable(enablecap); }
	public static void glEnableDepth() {
		GLES20.glEnable(GL_DEPTH_TEST);
		GLES20.glDepthFunc(GLES20.GL_LEQUAL);
	}
	/** Blending by the source alpha. */
	public static void glEnableBlend() {
		GLES20.glEnable(GL_BLEND);
		GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
	}
	public static void glEnableCullface() {
		GLES20.glEnable(GL_CULL_FACE);
		GLES20.glCullFace(GLES20.GL_BACK);
	}
	public static void glBindAttribLocation(int pro,int loca,String name) { GLES20.glBindAttribLocation(pro, loca, name); }
	public static void glEnableVertexAttribArray(int loc) { GLES20.glEnableVertexAttribArray(loc); }
	public static void glDisableVertexAttribArray(int loc) { GLES20.glDisableVertexAttribArray(loc); }
	
	public static void glLineWidth(float width) { GLES20.glLineWidth(width); }
	/** Width and height of the viewport, from the corner 0, 0. */
	public static  void glViewport(int size, int debug) { GLES20.glViewport(0, 0, size, debug); }
	public static int glGenBuffer() {
		int[] id = new int[1];
		GLES20.glGenBuffers(1, id, 0);
		return id[0];
	}
	public static void glBindBuffer(int target, int buffer) { GLES20.glBindBuffer(target, buffer); }
	public static void glDeleteBuffers(int id) { GLES20.glDeleteBuffers(1, new int[]{id}, 0); }
	
	public static int glGenTexture() {
		int[] id = new int[1];
		GLES20.glGenTextures(1, id, 0);
		return id[0];
	}
	public static void glDeleteTextures(int t) { GLES20.glDeleteTextures(1, new int[]{t}, 0); }
	/** Sets a parameter of the bound 2D texture. */
	public static void glTexParameteri(int pname, int param) { GLES20.glTexParameteri(GL_TEXTURE_2D, pname, param); }
	/** Binds the texture t on unit 0 for drawing. */
	public static void glTexEnable(int target) {
		GLES20.glActiveTexture(GL_TEXTURE0);
		GLES20.glBindTexture(GL_TEXTURE_2D, target);
	}
	public static void glBindTexture(int texture) { GLES20.glBindTexture(GL_TEXTURE_2D, texture); }
	public static void glGenerateMipmap(int texture) { GLES20.glGenerateMipmap(texture); }
	
	/**
	 * Uploads the array into a new array buffer and returns the buffer id, as
	 * glByteBufferUpdate, glIndexBufferUpdate and glVertexBufferUpdate do.
	 */
	public static int glColorBufferUpdate(byte[] buf, int mapped) { return glByteBufferUpdate(buf, mapped); }

	/** A colour texture of width x height and a framebuffer drawing into it with a depth buffer: {texture, framebuffer}. */
	public static int[] glFramebufferCreate(int width, int height) {
		int tex = glGenTexture();
		GLES20.glBindTexture(GL_TEXTURE_2D, tex);
		GLES20.glTexImage2D(GL_TEXTURE_2D, 0, GL_RGBA, width, height, 0, GL_RGBA, GL_UNSIGNED_BYTE, null);
		GLES20.glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_MIN_FILTER, GL_LINEAR);
		GLES20.glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_MAG_FILTER, GL_LINEAR);
		GLES20.glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_WRAP_S, GL_CLAMP_TO_EDGE);
		GLES20.glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_WRAP_T, GL_CLAMP_TO_EDGE);
		int[] ids = new int[1];
		GLES20.glGenRenderbuffers(1, ids, 0);
		GLES20.glBindRenderbuffer(GLES20.GL_RENDERBUFFER, ids[0]);
		GLES20.glRenderbufferStorage(GLES20.GL_RENDERBUFFER, GLES20.GL_DEPTH_COMPONENT16, width, height);
		GLES20.glGenFramebuffers(1, ids, 0);
		GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, ids[0]);
		GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GL_TEXTURE_2D, tex, 0);
		GLES20.glFramebufferRenderbuffer(GLES20.GL_FRAMEBUFFER, GLES20.GL_DEPTH_ATTACHMENT, GLES20.GL_RENDERBUFFER, ids[0]);
		GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
		return new int[]{tex, ids[0]};
	}
	/** Draws into framebuffer size from here on, on a cleared width x height viewport. */
	public static void glFramebufferStart(int size, int bufferId, int bufferId2) {
		GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, size);
		GLES20.glViewport(0, 0, bufferId, bufferId2);
		GLES20.glEnable(GL_DEPTH_TEST);
		GLES20.glClear(GL_COLOR_BUFFER_BIT | GL_DEPTH_BUFFER_BIT);
	}
	/** Back to the screen, on a cleared viewport of width x height. */
	public static void glFramebufferStop(int size, int debug) {
		GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
		GLES20.glViewport(0, 0, size, debug);
		GLES20.glClear(GL_COLOR_BUFFER_BIT | GL_DEPTH_BUFFER_BIT);
	}
	/** Binds the framebuffer's colour texture for the quad that shows it. */
	public static void glFramebufferDisplay(int size) { glTexEnable(size); }
	
	public static void glDrawArrays(int type, int offset, int size) { GLES20.glDrawArrays(type, offset, size); }

	/** Compiles a shader of the given type from its source. */
	public static int glCreateShader(int shader, String text) {
		int s = GLES20.glCreateShader(shader);
		GLES20.glShaderSource(s, text);
		GLES20.glCompileShader(s);
		return s;
	}

	/**
	 * RTexture passes a preallocated buffer of width*height*2 bytes here, two bytes per pixel, and
	 * writes the returned array to disk.
	 */
	public static byte[] glConvertRGB565(byte[] bufx,int WIDTH,int HEIGHT,byte[] buffer) {
		for (int i = 0; i < WIDTH * HEIGHT; i++) {
			int v = ((bufx[i * 4] & 0xF8) << 8) | ((bufx[i * 4 + 1] & 0xFC) << 3) | ((bufx[i * 4 + 2] & 0xF8) >> 3);
			buffer[i * 2] = (byte) v;
			buffer[i * 2 + 1] = (byte) (v >> 8);
		}
		return buffer;
	}
	
	/** The second argument of the *BufferUpdate calls is the number of elements to upload. */
	public static int glIndexBufferUpdate(short[] short_buf, int target) {
		ByteBuffer b = ByteBuffer.allocateDirect(target * 2).order(ByteOrder.nativeOrder());
		b.asShortBuffer().put(short_buf, 0, target);
		return upload(GL_ELEMENT_ARRAY_BUFFER, b);
	}
	public static int glVertexBufferUpdate(float[] float_buf, int target) {
		ByteBuffer b = ByteBuffer.allocateDirect(target * 4).order(ByteOrder.nativeOrder());
		b.asFloatBuffer().put(float_buf, 0, target);
		return upload(GL_ARRAY_BUFFER, b);
	}

	private static int upload(int type, ByteBuffer data) {
		int id = glGenBuffer();
		GLES20.glBindBuffer(type, id);
		GLES20.glBufferData(type, data.capacity(), data, GL_STATIC_DRAW);
		GLES20.glBindBuffer(type, 0);
		return id;
	}
	
	/** Callers pass (attribute, components, GL type, normalized), reading from the bound array buffer. */
	public static void glVertexAttribPointer(int index, int type, int size, boolean normalized) {
		GLES20.glVertexAttribPointer(index, type, size, normalized, 0, 0);
	}
	
	/** Points attribute target at buffer usage, data unsigned bytes a vertex (bone indices). */
	public static void glByteBuffer(int target, int usage, int data) { attribute(target, usage, data, GL_UNSIGNED_BYTE, false); }
	/** Points attribute target at buffer usage, four colour bytes a vertex read as 0..1. */
	public static void glColorBuffer(int target, int usage) { attribute(target, usage, 4, GL_UNSIGNED_BYTE, true); }
	/** Points attribute target at buffer usage, data floats a vertex. */
	public static void glVertexBuffer(int target, int usage, int data) { attribute(target, usage, data, GL_FLOAT, false); }

	private static void attribute(int location, int buffer, int components, int type, boolean normalized) {
		GLES20.glBindBuffer(GL_ARRAY_BUFFER, buffer);
		GLES20.glEnableVertexAttribArray(location);
		GLES20.glVertexAttribPointer(location, components, type, normalized, 0, 0);
		GLES20.glBindBuffer(GL_ARRAY_BUFFER, 0);
	}
	/** Draws data indices of index buffer target as primitives of mode usage. */
	public static void glIndexBuffer(int target, int usage, int data) {
		GLES20.glBindBuffer(GL_ELEMENT_ARRAY_BUFFER, target);
		GLES20.glDrawElements(usage, data, GL_UNSIGNED_SHORT, 0);
		GLES20.glBindBuffer(GL_ELEMENT_ARRAY_BUFFER, 0);
	}
	
	/**
	 * Fills the bound texture: size x param pixels in format type, one of the GL_TEXTURE_* codes
	 * above. DXT blocks are decompressed first, since few devices read them.
	 */
	public static void glTexImage2D(int size, int param, int type, byte[] data) {
		if (type == GL_TEXTURE_DXT1 || type == GL_TEXTURE_DXT3) {
			data = DXTC.Decompress(data, size, param, new byte[size * param * 4], type == GL_TEXTURE_DXT1 ? DXTC.DXTC_1 : DXTC.DXTC_3);
			type = GL_TEXTURE_RGBA;
		}
		if (type == GL_TEXTURE_RGB565)
			GLES20.glTexImage2D(GL_TEXTURE_2D, 0, GL_RGB, size, param, 0, GL_RGB, GL_UNSIGNED_SHORT_5_6_5, ByteBuffer.wrap(data));
		else
			GLES20.glTexImage2D(GL_TEXTURE_2D, 0, GL_RGBA, size, param, 0, GL_RGBA, GL_UNSIGNED_BYTE, ByteBuffer.wrap(data));
	}
	/** Fills the bound texture with the pixels of a PNG file. */
	public static void glTexImagePNG(String png) {
		Bitmap bitmap = BitmapFactory.decodeFile(png);
		if (bitmap == null)
			return;
		int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
		bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
		byte[] rgba = PNGImage.toPixelsByte(pixels, bitmap.getWidth(), bitmap.getHeight());
		glTexImage2D(bitmap.getWidth(), bitmap.getHeight(), GL_TEXTURE_RGBA, rgba);
		bitmap.recycle();
	}

	public static int glByteBufferUpdate(byte[] short_buf, int target) {
		ByteBuffer b = ByteBuffer.allocateDirect(target);
		b.put(short_buf, 0, target);
		b.position(0);
		return upload(GL_ARRAY_BUFFER, b);
	}

}
