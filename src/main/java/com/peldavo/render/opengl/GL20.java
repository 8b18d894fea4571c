package com.peldavo.render.opengl;

/**
 * Static bridge to native OpenGL calls. Several signatures differ from the standard GL API
 * (glCreateProgram takes two shaders, glBindTexture takes no target), so the meaning of each
 * argument is set by the native side, not by GL naming.
 */
public class  GL20 {
	
	/**
	 * Values follow the standard OpenGL enum numbering, written in hex or decimal without a
	 * pattern. Changing one breaks the match with what the native side passes to GL.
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
	
	public static native void glUseProgram(int p);

	public static native void glGetShaderiv(int shader, int pname, int[] params);
	public static native String glGetShaderInfoLog(int shader);
	
	public static native int glCleanProgram(int vp, int fp, int p);
	public static native int glCreateProgram(int vp, int fp);	
	public static native int glGetAttribLocation(int program, String name);
	public static native int glGetUniformLocation(int program, String name);
	public static native String glGetString(int p);
	public static native void glMatrix4f(int p, float[] matrix4);
	public static native void glMatrix4fArray(int p,int len, float[] matrix4);
	public static native void glVector2f(int p,float x,float y);
	public static native void glVector3f(int p,float x,float y, float z);
	public static native void glVector4f(int p,float x,float y, float z, float w);
	public static native void glUniform1i(int p,int r);
	public static native void glUniform1f(int p,float r);
	public static native void glClearColor(float r,float g,float b,float a);
	public static native void glClear(int bfmask);
	public static native void glEnable(int enablecap);
	public static native void glDisable(int enablecap);
	public static native void glEnableDepth();
	public static native void glEnableBlend();
	public static native void glEnableCullface();
	public static native void glBindAttribLocation(int pro,int loca,String name);
	public static native void glEnableVertexAttribArray(int loc);
	public static native void glDisableVertexAttribArray(int loc);
	
	public static native void glLineWidth(float width);
	public static native  void glViewport(int size, int debug);
	public static native int glGenBuffer();
	public static native void glBindBuffer(int target, int buffer);
	public static native void glDeleteBuffers(int id);
	
	public static native int glGenTexture();
	public static native void glDeleteTextures(int t);
	public static native void glTexParameteri(int pname, int param);
	public static native void glTexEnable(int target);
	public static native void glBindTexture(int texture);
	public static native void glGenerateMipmap(int texture);
	
	/**
	 * The returned int is presumably a buffer id, but the Java side does not show that. Its upload
	 * call pairs with glByteBufferUpdate, glIndexBufferUpdate and glVertexBufferUpdate.
	 */
	public static native int glColorBufferUpdate(byte[] buf, int mapped);

	public static native int[] glFramebufferCreate(int width, int height);
	public static native void glFramebufferStart(int size, int bufferId, int bufferId2);
	public static native void glFramebufferStop(int size, int debug);
	public static native void glFramebufferDisplay(int size);
	
	public static native void glDrawArrays(int type, int offset, int size);

	public static native int glCreateShader(int shader, String text);

	/**
	 * RTexture passes a preallocated buffer of width*height*2 bytes here, two bytes per pixel, and
	 * writes the returned array to disk.
	 */
	public static native byte[] glConvertRGB565(byte[] bufx,int WIDTH,int HEIGHT,byte[] buffer);
	
	public static native int glIndexBufferUpdate(short[] short_buf, int target);
	public static native int glVertexBufferUpdate(float[] float_buf, int target);
	
	public static native void glVertexAttribPointer(int index, int type, int size, boolean normalized);
	
	public static native void glByteBuffer(int target, int usage, int data);
	public static native void glColorBuffer(int target, int usage);
	public static native void glVertexBuffer(int target, int usage, int data);
	public static native void glIndexBuffer(int target, int usage, int data);
	
	public static native void glTexImage2D(int size, int param, int type, byte[] data);
	public static native void glTexImagePNG(String png);

	public static native int glByteBufferUpdate(byte[] short_buf, int target);

}
