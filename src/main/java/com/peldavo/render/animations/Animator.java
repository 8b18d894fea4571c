/*
 * Poses a DFF model's frame hierarchy with an Animation at a clock advanced by Display.deltaTime.
 * The constructor copies the model's root into a MeshFrame tree and, when no frame in it carries a
 * bone number, numbers every frame depth-first as a fallback. Each pass walks the tree from the
 * root, composing the parent's world matrix with either the bone's interpolated key frame or the
 * frame's own model matrix. It then fills boneMatrices, indexed by bone number. Past the duration,
 * time wraps when looping; otherwise the matrices stop changing.
 */
package com.peldavo.render.animations;

import com.peldavo.render.animations.keys.Bone;
import com.peldavo.render.math.Matrix4f;
import com.peldavo.render.math.Vector3f;
import com.peldavo.render.models.dffmodel.DFFModel;
import com.peldavo.render.utils.Display;

import java.util.HashMap;

public class Animator {

    DFFModel clump;
    Animation anim;
    Matrix4f[] boneMatrices;
    float time;
    HashMap<MeshFrame, Matrix4f> framesMat = new HashMap<MeshFrame, Matrix4f>();
    HashMap<MeshFrame, Integer> bonePseudo = new HashMap<MeshFrame, Integer>();
    public int currentFrame = 0;
    boolean isLoop = false;
    boolean isRunning = true;
    MeshFrame frames;
    boolean boneNumberValids;

    public Animator(DFFModel clump, Animation anim) {
        this.clump = clump;
        this.time = 0.0f;
        this.anim = anim;
        frames = new MeshFrame(this.clump.root);
        boneNumberValids = checkBoneNumberValidity(frames);
        if (!boneNumberValids) {
            generatePseudoBoneNumbers(frames);
        }
    }

    public void generatePseudoBoneNumbers(MeshFrame frame) {
        // Pre-order numbering: the root gets 0 and each frame precedes its subtree, so a root with
        // two leaf children yields 0, 1, 2.
        bonePseudo.put(frame, bonePseudo.size());
        for (int i = 0; i < frame.childs.size(); i++) {
            generatePseudoBoneNumbers(frame.getChild(i));
        }
    }

    public boolean checkBoneNumberValidity(MeshFrame frame) {
        // True as soon as any frame in the subtree has a bone number other than -1; only an all -1
        // tree gives false.
        if (frame.boneNum == -1) {
            for (int i = 0; i < frame.childs.size(); i++) {
                if (checkBoneNumberValidity(frame.getChild(i))) {
                    return true;
                }
            }
            return false;
        } else {
            return true;
        }

    }

    public void changeState() {
        isRunning = !isRunning;
    }

    public Matrix4f[] getBoneMatrices() {
        return boneMatrices;
    }

    public boolean isRunningAnimation() {
        return isRunning;
    }

    public void reset(boolean isLoop) {
        this.isLoop = isLoop;
        this.time = 0.0f;
        update();
    }

    public void update() {

        if (isRunning) {
            time += Display.deltaTime;

            if (time > this.anim.getDuration() && isLoop) {
                // Wraps into the clip, e.g. duration 2.0 and time 2.5 become 0.5.
                time = time % this.anim.getDuration();
            } else if (time > anim.getDuration()) {
                // Not looping: time keeps growing but the last computed matrices stay in place.
                return;
            }
            updateBonesMatrices();
        } else {
            // While paused, matrices are built only once if none exist yet, so a paused animator
            // still exposes a pose.
            if (boneMatrices == null) {
                if (time > this.anim.getDuration() && isLoop) {
                    time = time % this.anim.getDuration();
                } else if (time > anim.getDuration()) {
                    return;
                }

                updateBonesMatrices();
            }

        }

    }

    public void setTime(float time) {

        this.time = time;
        // The requested time is stored even when it is past the end without looping; the matrices
        // are then left unchanged.
        if (time > this.anim.getDuration() && isLoop) {
            this.time = this.time % this.anim.getDuration();
        } else if (time > anim.getDuration()) {
            return;
        }
        updateBonesMatrices();

    }

    public void setLoopAnim() {
        isLoop = !isLoop;
    }

    public int getCurrentFrame() {
        return currentFrame;
    }

    public float getTime() {
        return time;
    }

    public void updateBoneMatrix(MeshFrame frame) {

        Bone bone = anim.getBoneByID(frame.boneID);

        if (bone != null) {
            Vector3f pos = frame.getModelMatrix().getPosition();
            Matrix4f m = bone.getInterpolatedFrameMatrix(time);
            // Overwritten by every animated bone, so it ends holding the value from the last
            // animated bone visited.
            currentFrame = bone.getCurrentFrame(time)[0];
            if (!bone.hasTraslation) {
                // Bones without translation keys keep the rest position taken from the frame's own
                // model matrix.
                m.setTranslation(pos.getX(), pos.getY(), pos.getZ());
            }

            if (frame.parent != null) {
                // The parent's entry already exists, because a frame is stored before its children
                // are visited.
                Matrix4f t = framesMat.get(frame.parent);
                framesMat.put(frame, t.mmr(m));
            } else {
                framesMat.put(frame, m);
            }
        } else {
            if (frame.parent != null) {
                Matrix4f t = framesMat.get(frame.parent);
                framesMat.put(frame, t.mmr(frame.getModelMatrix()));
            } else {
                framesMat.put(frame, frame.getModelMatrix());
            }
        }

        for (MeshFrame child : frame.childs) {
            updateBoneMatrix(child);
        }
    }

    public void updateBonesMatrices() {
        try {
            framesMat.clear();
            int boneCount = clump.boneCount;

            updateBoneMatrix(frames);

            // A fresh array each pass; slots that no frame fills stay null.
            boneMatrices = new Matrix4f[boneCount];
            for (MeshFrame frame : framesMat.keySet()) {
                // The world matrix times the inverse bone matrix gives the matrix that moves
                // bind-pose vertices to the current pose.
                Matrix4f boneMat = framesMat.get(frame).mmr(frame.getInverseBoneMatrix());
                if (frame.boneNum != -1) {
                    boneMatrices[frame.boneNum] = boneMat;
                } else {
                    if (!boneNumberValids) {
                        // In the fallback, the frame's generated number indexes the array and the
                        // world matrix is stored without the inverse bone matrix.
                        int num = bonePseudo.get(frame);
                        if (num != bonePseudo.size()) {
                            boneMatrices[num] = framesMat.get(frame);
                        }
                    }

                }
            }
        } catch (Exception e) {

        }
    }

}
