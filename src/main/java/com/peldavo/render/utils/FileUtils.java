/*
 * Declares an empty class with no members.
 */
package com.peldavo.render.utils;

public class FileUtils {
}
