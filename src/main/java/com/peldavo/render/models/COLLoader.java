package com.peldavo.render.models;

/**
 * Collision files: COLModel records which version of the format a model came from.
 */
public class COLLoader {

	/**
	 * Declared in version order, so ordinal() and compareTo follow it.
	 */
	public enum COLVersion {
		COLL, COL2, COL3, COL4
	}
}
