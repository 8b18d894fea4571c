package com.peldavo.render.models.dffmodel;

import com.peldavo.render.math.Matrix4f;

import java.util.ArrayList;

public class DFFFrame {

    Matrix4f modelMatrix;
    String nameFrame;
    int flagsFrame;
    Matrix4f ltm;

    /*References*/
    public DFFFrame parent;
    public DFFBone bone;
    public int boneID;
    
   public int parentIdx,geoAttach=-1;
    

    public ArrayList<DFFFrame> childs = new ArrayList<DFFFrame>();

    public DFFFrame(Matrix4f modelMatrix) {
        this.modelMatrix = modelMatrix;
    }

    public void setFrameName(String name) {
        this.nameFrame = name;
    }

    public void setFlags(int flags) {
        this.flagsFrame = flags;
    }

    public int getFlags() {
        return flagsFrame;
    }

    public String getName() {
        return nameFrame;
    }

    /**
     * Sets the child's parent link as well as appending it, so the LTM lookup can walk upward.
     */
    public void addChild(DFFFrame f) {
        f.parent = this;
        this.childs.add(f);
    }

    public Matrix4f getModelViewMatrix() {
        return modelMatrix;
    }

    /**
     * The result is cached and computed lazily. A child's LTM is its parent's LTM times its own
     * matrix, which recurses to the root. The root copies its data so later changes to the
     * cached matrix do not touch modelMatrix.
     */
    private void ensureValidLTM() {
        if (this.ltm == null) {
            if (this.parent != null) {
                this.ltm = parent.getLocalTransformationMatrix().mmr(modelMatrix);
            } else {
                this.ltm = new Matrix4f();
                this.ltm.setData(modelMatrix.getData());
            }
        }
    }

    /**
     * Clears this frame's cache and every descendant's, since a child's LTM is derived from its
     * parent's.
     */
    private void invalidateLTM() {
        if (this.ltm != null) {
            this.ltm = null;
        }
        for (DFFFrame f : this.childs) {
            f.invalidateLTM();
        }
    }

    public Matrix4f getLocalTransformationMatrix() {
        ensureValidLTM();
        return this.ltm;
    }

}
