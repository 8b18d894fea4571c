/*
 * Derives six clip planes from a 4x4 matrix and tests models against them. calculate must run
 * before isSphereInside, because the planes array holds nulls until then. Each plane adds or
 * subtracts one of the first three elements of every group of four in the matrix data to or from
 * that group's fourth element, then calls normalize.
 */
package com.peldavo.render.math;

import com.peldavo.render.models.Model;

public class FrustumCulling {
	
	Vector4f[] planes = new Vector4f[6];	// Массив для хранения данных 6 плоскостей
	/**
	 * These are indices into planes, and their order matches the blocks in calculate.
	 */
	int Right = 0;		// Правая сторона
	int Left = 1;		// Левая сторона
	int Bottom = 2;		// Нижняя сторона
	int Top = 3;		// Верхняя сторона
	int Back = 4;		// Задняя сторона
	int Front = 5;		// Передняя сторона
	
	public void  calculate(Matrix4f input) {
		float[] data = input.getData();
		
		// Fresh vectors on every call mean a recalculation never mixes in values from an earlier
		// matrix.
		for (int i = 0; i < 6; i++)
			planes[i] = new Vector4f();
		
		// Right plane
		planes[Right].x = data[3] - data[0];
		planes[Right].y = data[7] - data[4];
		planes[Right].z = data[11] - data[8];
		planes[Right].w = data[15] - data[12];
		planes[Right].normalize();
		
		// Left plane
		planes[Left].x = data[3] + data[0];
		planes[Left].y = data[7] + data[4];
		planes[Left].z = data[11] + data[8];
		planes[Left].w = data[15] + data[12];
		planes[Left].normalize();
		
		// Bottom plane
		planes[Bottom].x = data[3] + data[1];
		planes[Bottom].y = data[7] + data[5];
		planes[Bottom].z = data[11] + data[9];
		planes[Bottom].w = data[15] + data[13];
		planes[Bottom].normalize();
		
		// Top plane
		planes[Top].x = data[3] - data[1];
		planes[Top].y = data[7] - data[5];
		planes[Top].z = data[11] - data[9];
		planes[Top].w = data[15] - data[13];
		planes[Top].normalize();
		
		// Back plane
		planes[Back].x = data[3] - data[2];
		planes[Back].y = data[7] - data[6];
		planes[Back].z = data[11] - data[10];
		planes[Back].w = data[15] - data[14];
		planes[Back].normalize();
		
		// Front plane
		planes[Front].x = data[3] + data[2];
		planes[Front].y = data[7] + data[6];
		planes[Front].z = data[11] + data[10];
		planes[Front].w = data[15] + data[14];
		planes[Front].normalize();		
	}

	public boolean isSphereInside(Model obj_model) {
		for (int i = 0; i < 6; i++) {
			// A model is rejected as soon as the signed value of its position against any plane
			// falls below minus its bound's getCorner, so only models that pass all six checks
			// count as inside.
			if (planes[i].x * obj_model.getStaticPosition().x + planes[i].y * obj_model.getStaticPosition().y + 
				planes[i].z * obj_model.getStaticPosition().z + planes[i].w < -obj_model.bound.getCorner()) {
				return false;
			}
		}
		return true;
	}
}
