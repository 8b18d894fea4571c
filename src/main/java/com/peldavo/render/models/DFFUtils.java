/*
 * Turns per-material index parts of a geometry into one flat face array, and computes a bounding
 * sphere from packed vertex coordinates. generateFacesFromGeometry gathers each part's indices and
 * material into parallel arrays and passes them to generateFaces. generateFaces counts faces in
 * one pass, allocates, then fills in a second pass, so both passes must apply the same
 * degenerate-face test for the writes to match the allocation exactly.
 */
package com.peldavo.render.models;

import com.peldavo.render.math.Vector3f;
import com.peldavo.render.models.dffmodel.DFFGeometry;

public class DFFUtils {
	
	
	public static short[] generateFacesFromGeometry(DFFGeometry geometry)
	{
		int materialsCount = geometry.getNumIndices();
		short[][] trianglesParts = new short[materialsCount][];
		int[] meshMaterialIds = new int[materialsCount];
		boolean  isTriangleStripe = false;
		for (int i = 0; i < geometry.getNumIndices(); i++)
		{
			trianglesParts[i] = geometry.getPart(i).indices;
			meshMaterialIds[i] = geometry.getPart(i).material;
			// A single flag serves all parts, so after the loop it holds the final part's value.
			isTriangleStripe = geometry.getPart(i).isTriangleStrip;
		}
	
		return generateFaces(isTriangleStripe, trianglesParts, meshMaterialIds);
	}
	
	public static short[] generateFaces(boolean trianglestripeFlag, short[][] trianglesParts, int[] meshMaterialIds)
	{
		int facesCount = 0;
		int k;

		for (k = 0; k < meshMaterialIds.length; k++)
		{
			if (trianglestripeFlag)
			{
				// A strip of n indices yields n-2 candidate triangles, and those repeating a
				// vertex are dropped; for example [0,1,1,2] yields none.
				for (int i = 0; i < trianglesParts[k].length - 2; i++)
				{
					if (!isDegenerateFace(trianglesParts[k][i + 0], trianglesParts[k][i + 1], trianglesParts[k][i + 2]))
						facesCount++;
				}
			}
			else
			{
				// A list contributes length/3 faces, and trailing indices that don't fill a
				// triangle are ignored, which matches the bound of the fill loop below.
				facesCount += trianglesParts[k].length / 3;
			}
		}

		// Each face takes four shorts: second vertex, first vertex, material id, third vertex.
		short[] faces = new short[facesCount * 4];

		int f = 0;
		for (k = 0; k < meshMaterialIds.length; k++)
		{
			if (trianglestripeFlag)
			{
				for (int i = 0; i < trianglesParts[k].length - 2; i++)
				{
					if (!isDegenerateFace(trianglesParts[k][i + 0], trianglesParts[k][i + 1], trianglesParts[k][i + 2]))
					{
						// On odd steps i%2 swaps the outer vertices to keep the winding
						// consistent; strip [0,1,2,3] gives [1,0,m,2] and then [3,1,m,2].
						faces[f + 0] = trianglesParts[k][i + 1 + (i % 2)];
						faces[f + 1] = trianglesParts[k][i + 0];
						faces[f + 2] = (short)meshMaterialIds[k];
						faces[f + 3] = trianglesParts[k][i + 2 - (i % 2)];

						f += 4;
					}
				}
			}
			else 
			{
				// normal triangle list
				for (int i = 0; i < trianglesParts[k].length - 2; i += 3)
				{
					faces[f + 0] = trianglesParts[k][i + 1];
					faces[f + 1] = trianglesParts[k][i + 0];
					faces[f + 2] = (short)meshMaterialIds[k];
					faces[f + 3] = trianglesParts[k][i + 2];

					f += 4;
				}
			}
		}

		return faces;
	}
	private static boolean isDegenerateFace(int a, int b, int c)
	{
		return (a == b || a == c || b == c);
	}
	

	private static float min(float a, float b)
	{
		return Math.min(a, b);
	}

	private static float max(float a, float b)
	{
		return Math.max(a, b);
	}
	private static float square(float f)
	{
		return f * f;
	}

	/**
	 * Returns the centre and half-diagonal of the axis-aligned box around the vertices, read as
	 * x,y,z triples; any floats after the last full triple are ignored.
	 */
	public static DFFGeometry.DFFBoundingSphere calculateSphere(float[] vertexData)
	{
		DFFGeometry.DFFBoundingSphere sphere = new DFFGeometry.DFFBoundingSphere();

		// Because the bounds start at zero, the box always contains the origin, and an empty array
		// gives centre 0 and radius 0.
		float xMax = 0;
		float yMax = 0;
		float zMax = 0;
		float xMin = 0;
		float yMin = 0;
		float zMin = 0;

		for (int i = 0; i + 2 < vertexData.length; i += 3)
		{
			Vector3f vertex = new Vector3f(vertexData[i + 0], vertexData[i + 1], vertexData[i + 2]);

			xMin = min(xMin, vertex.getX());
			yMin = min(yMin, vertex.getY());
			zMin = min(zMin, vertex.getZ());

			xMax = max(xMax, vertex.getX());
			yMax = max(yMax, vertex.getY());
			zMax = max(zMax, vertex.getZ());
		}

		Vector3f boundingBoxCenter = new Vector3f((xMax + xMin) / 2.0f, (yMax + yMin) / 2.0f, (zMax + zMin) / 2.0f);
		// For a single vertex (2,4,4), the box is 0..(2,4,4), the centre is (1,2,2) and the radius
		// is sqrt(4+16+16)/2 = 3.
		float boundingBoxRadius = (float)Math.sqrt(square(xMax - xMin) + square(yMax - yMin) + square(zMax - zMin)) / 2.0f;

		sphere.x = boundingBoxCenter.getX();
		sphere.y = boundingBoxCenter.getY();
		sphere.z = boundingBoxCenter.getZ();
		sphere.radius = boundingBoxRadius;

		return sphere;
	}
}
