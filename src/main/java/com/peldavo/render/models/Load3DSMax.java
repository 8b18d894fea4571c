/*
 * Parses a 3DS file chunk by chunk into vertex, index, texture-coordinate and normal arrays, which
 * getModel then packs into a Model. The constructor reads the root chunk header and, if its id
 * matches the 3DS identifier, calls readSections until the end is reached. Each readSections call
 * uses readChunk to load one header into the shared chunkID, chunkEndOffset and endReached fields,
 * then enters container chunks, parses payloads, or skips unknown chunks. A FACES chunk must come
 * after VERTICES, because normals are sized from the vertex array and computed from it.
 */
package com.peldavo.render.models;

import com.peldavo.render.math.Vector3f;
import com.peldavo.render.opengl.buffersIO.ByteStreamFile;
import com.peldavo.render.utils.Logger;

public class Load3DSMax {
	float[] vertices;

	float[] normals;
	float[] texcoords;
	short[] indices;

	private final int IDENTIFIER_3DS = 0x4D4D;// Nos asegurar nuestro archivo

	private final int MESH_BLOCK = 0x3D3D;

	private final int OBJECT_BLOCK = 0x4000;

	private final int TRIMESH = 0x4100;

	private final int TRI_MATERIAL = 0x4130;

	private final int VERTICES = 0x4110;

	private final int FACES = 0x4120;

	private final int TEXCOORD = 0x4140;

	private final int TEX_MAP = 0xA200;

	private final int TEX_NAME = 0xA000;

	private final int TEX_FILENAME = 0xA300;

	private final int MATERIAL = 0xAFFF;

	private boolean endReached;

	private String currentObjName;

	private int chunkID;

	/**
	 * Size of the current chunk including its 6-byte header, which is why skipRead subtracts 6.
	 */
	private int chunkEndOffset;

	public Load3DSMax(String file) {
		ByteStreamFile bsf = new ByteStreamFile(file);

		// Exceptions are only logged, so the arrays keep whatever was parsed before the failure.
		try {
			readChunk(bsf);
			if (chunkID == IDENTIFIER_3DS) {
				while (!endReached) {
					readSections(bsf);
				}
			} else {
				Logger.log("No valido");
			}
		} catch (Exception e) {
			Logger.log(e.toString());
		}
	}

	public Model getModel()// Obtener modelo 3DS
	{
		Model c = new Model();
		c.setName(currentObjName);
		if (vertices != null)
			c.setVertices(vertices);
		if (texcoords != null) {
			c.setTextureEnabled(true);
			c.setTexCoords(texcoords);
		}
		if (normals != null) {
			c.setNormalEnabled(true);
			c.setNormals(normals);
		}
		c.setIndices(indices,
				false);

		return c;
	}

	private void readSections(ByteStreamFile bsf) {
		readChunk(bsf);
		switch (chunkID) {
		// Container chunks read no payload, so the next call reads their first child header.
		case MESH_BLOCK:
			break;
		case OBJECT_BLOCK:
			currentObjName = bsf.readString();
			break;
		case TRIMESH:
			break;
		// The second float read is stored negated in the third slot, and the third float goes in
		// the second slot.
		case VERTICES:// {3ds} [vertexCount] [vertices (x, y, z ...)]
			// Counts are unsigned shorts, up to 65535.
			int vertexCount = bsf.readShort() & 0xFFFF;
			vertices = new float[vertexCount * 3];
			for (int i = 0; i < vertexCount; i++) {
				vertices[3 * i] = bsf.readFloat();// X
				float z = bsf.readFloat();// Z seguido de Y
				float y = bsf.readFloat();
				vertices[3 * i + 1] = y;
				vertices[3 * i + 2] = -z;
			}
			break;
		case FACES:// {3ds} [faceCount] [indices (v1, v2, v3, f), ...]
			int trianglesCount = bsf.readShort() & 0xFFFF;
			indices = new short[trianglesCount * 3];
			for (int i = 0; i < trianglesCount; i++) {

				indices[3 * i] = bsf.readShort();// v1
				indices[3 * i + 1] = bsf.readShort();// v2
				indices[3 * i + 2] = bsf.readShort();// v3
				// The fourth short of each face is flags and is not kept.
				bsf.skip(2);// f
			}

			// Needs vertices to be set already, because normals get one slot per vertex.
			normals = new float[vertices.length];

			// per-face normal from the cross product of two edges
			for (int k = 0; k < trianglesCount; k++)
			{
				Vector3f P1 = getVertex(indices[3 * k]);
				Vector3f P2 = getVertex(indices[3 * k + 1]);
				Vector3f P3 = getVertex(indices[3 * k + 2]);

				Vector3f V = P2.res(P1);
				Vector3f W = P3.res(P1);

				Vector3f N = new Vector3f();
				// This is the cross product V×W; for example V=(1,0,0) and W=(0,1,0) give
				// N=(0,0,1).
				N.x = (V.y * W.z - V.z * W.y);
				N.y = -(W.z * V.x - W.x * V.z);
				N.z = (V.x * W.y - V.y * W.x);

				double norm = Math.sqrt(N.x * N.x + N.y * N.y + N.z * N.z);
				N.x /= norm;
				N.y /= norm;
				N.z /= norm;

				// A vertex shared by several faces keeps the normal of the last face processed,
				// and the normals are not averaged.
				applyNormal(indices[3 * k], N);
				applyNormal(indices[3 * k + 1], N);
				applyNormal(indices[3 * k + 2], N);
			}
			break;
		case TEXCOORD: {
			int coorsCount = bsf.readShort() & 0xFFFF;
			texcoords = new float[coorsCount * 2];
			for (int i = 0; i < coorsCount; i++) {
				texcoords[2 * i] = bsf.readFloat();// U
				// The V coordinate is stored negated.
				texcoords[2 * i + 1] = -bsf.readFloat();// V
			}
		}
			break;
		case TRI_MATERIAL: {
			bsf.readString();
			// After the material name comes a count of face indices, two bytes each, which are
			// skipped.
			bsf.skip(bsf.readShort() * 2);
		}
			break;
		case MATERIAL:
			break;
		case TEX_MAP:
			break;
		case TEX_NAME:
			bsf.readString();
			break;
		case TEX_FILENAME:
			bsf.readString();
			break;

		// Any unknown chunk has its whole payload skipped, along with any children it contains.
		default:
			skipRead(bsf);
			break;
		}
	}

	// Indices are unsigned shorts: x & 0xFFFF undoes the sign of those above 32767.
	public Vector3f getVertex(int x) {
		x &= 0xFFFF;
		return new Vector3f(vertices[3 * x], vertices[3 * x + 1],
				vertices[3 * x + 2]);
	}

	public void applyNormal(int x, Vector3f N) {
		x &= 0xFFFF;
		normals[3 * x] = N.x;
		normals[3 * x + 1] = N.y;
		normals[3 * x + 2] = N.z;
	}

	public void readChunk(ByteStreamFile bsf) {
		chunkID = bsf.readShort() & 0xFFFF;
		// readInt reads a 4-byte size, so each header is 6 bytes: a 2-byte id followed by this
		// size.
		chunkEndOffset = bsf.readInt();
		endReached = bsf.isEndOfFile();
	}

	private void skipRead(ByteStreamFile bsf) {
		// The skip stops early at end of file, and endReached then ends the constructor's loop.
		for (int i = 0; i < (chunkEndOffset - 6) && !endReached; i++) {
			bsf.readByte();
			endReached = bsf.isEndOfFile();
		}
	}

}
