/*
 * Mirrors a DFF frame tree as MeshFrames, copying each frame's name and model matrix and, when it
 * has a bone, the bone index, number and inverse bone matrix. Children are built recursively and
 * attached through addChild, which sets their parent. getAbsoluteModelMatrix caches the product of
 * the ancestors' model matrices until invalidateAbsModelMatrix clears the flag for the frame and
 * its whole subtree.
 */
package com.peldavo.render.animations;

import com.peldavo.render.math.Matrix4f;
import com.peldavo.render.models.dffmodel.DFFFrame;
import com.peldavo.render.utils.Logger;

import java.util.ArrayList;

public class MeshFrame {

    Matrix4f mvm;
    Matrix4f ibm;
    Matrix4f absModelMatrix;
    boolean absModelMatrixValid;
    public ArrayList<MeshFrame> childs = new ArrayList<MeshFrame>();
    public String name;
    public MeshFrame parent;
    public int boneID;
    public int boneNum;

    public MeshFrame(DFFFrame frame) {
        try{
            // Kept only if an exception interrupts construction before the real name is read.
            name = "Root";
            parent = null;
            // Without a bone, boneID and boneNum keep their default 0 and ibm stays null.
            if (frame.bone != null) {
                boneID = frame.bone.index;
                boneNum = frame.bone.num;
                if (frame.bone.ibm != null) {
                    ibm = frame.bone.ibm;
                } else {
                    ibm = Matrix4f.IdentityM();
                }
            }
            name = frame.getName();
            mvm = frame.getModelViewMatrix();

            if (frame.childs.size() != 0) {
                for (int i = 0; i < frame.childs.size(); i++) {
                    DFFFrame f = frame.childs.get(i);
                    addChild(new MeshFrame(f));
                }
            }   
        }catch(Exception e){
            Logger.log(e.toString());
        }
        
    }

    public void addChild(MeshFrame frame) {
        frame.parent = this;
        // A new parent changes this frame's absolute matrix, so the cached value for it and its
        // subtree is cleared.
        frame.invalidateAbsModelMatrix();
        childs.add(frame);
    }

    public MeshFrame getChild(int i) {
        return childs.get(i);
    }

    public Matrix4f getModelMatrix() {
        return mvm;
    }

    public Matrix4f getInverseBoneMatrix() {
        return ibm;
    }

    public Matrix4f getAbsoluteModelMatrix() {
        if (absModelMatrixValid == false) {
            if (parent != null) {
                // The parent's absolute matrix times this frame's model matrix, computed
                // recursively up to the root and then cached.
                absModelMatrix = parent.getAbsoluteModelMatrix().mmr(mvm);
            }
            else {
                absModelMatrix = mvm;
            }
            
            absModelMatrixValid = true;
        }
        return absModelMatrix;
    }

    public void invalidateAbsModelMatrix() {
        absModelMatrixValid = false;
        for (int i = 0; i < childs.size(); i++) {
            childs.get(i).invalidateAbsModelMatrix();
        }
    }

}
