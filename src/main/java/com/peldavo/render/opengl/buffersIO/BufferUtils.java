/*
 * Allocates zero-filled direct NIO buffers in native byte order with position 0; the float and
 * short variants take an element count rather than bytes.
 */
package com.peldavo.render.opengl.buffersIO;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

public class BufferUtils
{
	public static ByteBuffer createBB(int size)
	{
		ByteBuffer buffer = ByteBuffer.allocateDirect(size);
        buffer.order(ByteOrder.nativeOrder());
        buffer.position(0);
        return buffer;
	}

	public static FloatBuffer createFB(int size)
	{
		// size counts floats, so 10 floats allocate 40 bytes; the view takes the native order set
		// in createBB because a view's order is fixed when it is made.
		ByteBuffer buffer = createBB(size*4);
        FloatBuffer floatBuffer = buffer.asFloatBuffer();
        floatBuffer.position(0);
		return floatBuffer;
	}

	public static ShortBuffer createSB(int size)
	{
		ByteBuffer buffer = createBB(size*2);
        ShortBuffer shortBuffer = buffer.asShortBuffer();
        shortBuffer.position(0);
		return shortBuffer;
	}
}
