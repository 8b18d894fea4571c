/*
 * Holds one bone's type, num, index and ibm matrix; BoneFlags defines four int constants, 0 to 3.
 */
package com.peldavo.render.models.dffmodel;

import com.peldavo.render.math.Matrix4f;

public class DFFBone {
  public int type;
  public int num;
  public int index;
  public Matrix4f ibm;
  
  public static class BoneFlags{
    public static final int Deformable=0;
    public static final int Nub=1;
    public static final int Unknown1=2;
    public static final int Rigid=3;
  }

}
