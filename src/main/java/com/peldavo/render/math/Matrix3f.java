/*
 * A 3x3 float matrix stored column by column in a nine-element array, where row r and column c
 * live at index c*3 + r. sum, res, multf and multm overwrite this instance and return it for
 * chaining, while row, column, multiV and fromEulerYZX build new objects. toArray hands out the
 * backing array itself, so writes to it change the matrix.
 */
package com.peldavo.render.math;

public class Matrix3f {
	// Constants to be used as indicies for a float[9] representing a 3x3 matrix
	public static final int M00 = 0;
    public static final int M10 = 1;
    public static final int M20 = 2;
    public static final int M01 = 3;
    public static final int M11 = 4;
    public static final int M21 = 5;
    public static final int M02 = 6;
    public static final int M12 = 7;
    public static final int M22 = 8;
    
    float[] data = new float[9];
    
    /**
     * Arguments arrive one column at a time, so the first three fill column 0.
     */
    public Matrix3f(
    		float m00, float m10, float m20,
    		float m01, float m11, float m21,
    		float m02, float m12, float m22) {
    	
    	data[M00] = m00;
    	data[M10] = m10;
    	data[M20] = m20;
    	data[M01] = m01;
    	data[M11] = m11;
    	data[M21] = m21;
    	data[M02] = m02;
    	data[M12] = m12;
    	data[M22] = m22;
    }
    
    public static Matrix3f IdentityM() {
    	return new Matrix3f(
    			1, 0, 0,
    			0, 1, 0,
    			0, 0, 1
    	);
    }						 
    
    /**
     * Uses the same layout as the constants, e.g. getRowColumn(1, 2) reads index 7.
     */
    public float getRowColumn(int row, int column) {
    	int index = column * 3 + row;
    	return data[index];
    }

	/** Builds the rotation matrix M = Ry * Rz * Rx from angles given in radians. */
	public Matrix3f fromEulerYZX(float pitch, float roll, float yaw) {
		
		// Reads no state from this instance; roll drives the sin_y and cos_y terms, pitch the x
		// terms and yaw the z terms, and the result is a new matrix.
		float sin_y = (float) Math.sin(roll);
		float cos_y = (float) Math.cos(roll);
    	float sin_x = (float) Math.sin(pitch);
    	float cos_x = (float) Math.cos(pitch);
		float sin_z = (float) Math.sin(yaw);
		float cos_z = (float) Math.cos(yaw);

    	return new Matrix3f(
    			cos_y * cos_z, sin_z, -sin_y * cos_z,
    			-cos_y * sin_z * cos_x + sin_y * sin_x, cos_z * cos_x, sin_y * sin_z * cos_x + cos_y * sin_x,
    			cos_y * sin_z * sin_x + sin_y * cos_x, -cos_z * sin_x, -sin_y * sin_z * sin_x + cos_y * cos_x
    		);
    }
    
    
    
    public float get(int index) {
    	return data[index];
    }
    
    /**
     * Adds element by element into this matrix, and other is left unchanged unless it is this same
     * object.
     */
    public Matrix3f sum(Matrix3f other) {
    	data[M00] += other.data[M00];
    	data[M01] += other.data[M01];
    	data[M02] += other.data[M02];
    	
    	data[M10] += other.data[M10];
    	data[M11] += other.data[M11];
    	data[M12] += other.data[M12];
    	
    	data[M20] += other.data[M20];
    	data[M21] += other.data[M21];
    	data[M22] += other.data[M22];
    	
    	return this;
    }
    
    public float[] toArray() {
    	return data;
    }
    
    public Matrix3f res(Matrix3f other) {
    	data[M00] -= other.data[M00];
    	data[M01] -= other.data[M01];
    	data[M02] -= other.data[M02];
    	
    	data[M10] -= other.data[M10];
    	data[M11] -= other.data[M11];
    	data[M12] -= other.data[M12];
    	
    	data[M20] -= other.data[M20];
    	data[M21] -= other.data[M21];
    	data[M22] -= other.data[M22];
    	
    	return this;
    }
    
    public Matrix3f multf(float other) {
    	data[M00] *= other;
    	data[M01] *= other;
    	data[M02] *= other;
    	
    	data[M10] *= other;
    	data[M11] *= other;
    	data[M12] *= other;
    	
    	data[M20] *= other;
    	data[M21] *= other;
    	data[M22] *= other;
    	
    	return this;
    }
    
    /** returns a row from this matrix. */
    public Vector3f row(int index) {
    	// A row takes the elements at index, index+3 and index+6, so valid indices are 0 to 2.
    	return new Vector3f(
    			data[M00 + index],
    			data[M01 + index],
    			data[M02 + index]
    	);
    }
    
    /** returns a column from this matrix. */
    public Vector3f column(int index) {
    	// A column is three consecutive elements starting at index*3.
    	return new Vector3f(
    			data[M00 + index * 3],
    			data[M10 + index * 3],
    			data[M20 + index * 3]
    	);
    }
    
    public Matrix3f multm(Matrix3f other) {
    	// All rows and columns are copied out before any write, so overwriting data cannot corrupt
    	// later dot products, even when other is this matrix; the stored result is this times
    	// other.
    	Vector3f row1 = this.row(0);
    	Vector3f row2 = this.row(1);
    	Vector3f row3 = this.row(2);
    	
    	Vector3f column1 = other.column(0);
    	Vector3f column2 = other.column(1);
    	Vector3f column3 = other.column(2);
    	
    	data[M00] = row1.dot(column1);
    	data[M10] = row2.dot(column1);
    	data[M20] = row3.dot(column1);
    	
    	data[M01] = row1.dot(column2);
    	data[M11] = row2.dot(column2);
    	data[M21] = row3.dot(column2);
    	
    	data[M02] = row1.dot(column3);
    	data[M12] = row2.dot(column3);
    	data[M22] = row3.dot(column3);
    	
    	return this;
    }
    
    
    /** multiplies a Vector3f and a Matrix3f, returns the result. */
    public Vector3f multiV(Vector3f other) {
    	// Treats other as a column vector and returns this matrix times it, leaving both inputs
    	// unchanged.
    	float x = other.getX(), y = other.getY(), z = other.getZ();
    	return new Vector3f(
    			data[M00] * x + data[M01] * y + data[M02] * z,
    			data[M10] * x + data[M11] * y + data[M12] * z,
    			data[M20] * x + data[M21] * y + data[M22] * z
    	);
    }
    
    /** Transposes this matrix. */
    public void transpose() {
    	// The clone keeps the original values readable while data is overwritten.
    	float[] Temp = data.clone();
    	
    	data[M00] = Temp[M00];
    	data[M10] = Temp[M01];
    	data[M20] = Temp[M02];
    	
    	data[M01] = Temp[M10];
    	data[M11] = Temp[M11];
    	data[M21] = Temp[M12];
    	
    	data[M02] = Temp[M20];
    	data[M12] = Temp[M21];
    	data[M22] = Temp[M22];
    }
    
    /** Returns this matrix as a string. */
    public String printl() {
		// Elements are read in storage order, so each printed line holds one column of the matrix,
		// with " , " between its values.
		String msg = "[";
    	for (int i = 0, k = 0; i < 3; i++) {
			for (int j = 0; j < 3; j++) {
				msg += data[k++] + ((i != 3 && j != 2) ? " , " : "");
				System.out.println(k);
			}
			if (i != 3) msg += "\n";
		}
    	return msg += "]";
    }

}
