/*
 * Builds a playable animation from a parsed IFP animation by wrapping each of its objects in a
 * Bone, in list order, and records the latest key-frame start time as the duration. Bones are
 * looked up later by numeric ID or by a name-prefix match that ignores spaces, and each lookup
 * returns null when nothing matches.
 */
package com.peldavo.render.animations;

import com.peldavo.render.animations.ifpanim.IFPAnim;
import com.peldavo.render.animations.ifpanim.IFPObject;
import com.peldavo.render.animations.keys.Bone;
import com.peldavo.render.animations.keys.KeyFrame;

import java.util.ArrayList;

public class Animation {

    float duration = 0.0f;
    ArrayList<Bone> bones = new ArrayList<Bone>();

    public Animation(IFPAnim anim) {

        int length = anim.objects.size();

        for (int i = 0; i < length; i++) {
            IFPObject object = anim.objects.get(i);

            Bone bone = new Bone(object);

            if (bone.frames.size() != 0) {
                for (int s = 0; s < bone.frames.size(); s++) {
                    KeyFrame key = bone.frames.get(s);
                    // Keeps the maximum start over all bones, e.g. key starts 0, 0.5 and 1.2 give
                    // a duration of 1.2; with no keys it stays 0.
                    if (key.start > duration) {
                        duration = key.start;
                    }
                }
            }

            bones.add(bone);
        }
    }

    public Bone getBoneByName(String nameBone) {
        int length = bones.size();
        for (int i = 0; i < length; i++) {
            if (matcher(bones.get(i).name, nameBone)) {
                return bones.get(i);
            }
        }
        return null;
    }

    private boolean matcher(String st1, String st2) {
        // Spaces are stripped from both names and the bone name must begin with the query, so bone
        // "Bip01 Spine" matches "Bip01Spine" and also "Bip01"; the first bone in list order wins.
        return removeChar(st1, ' ').startsWith(removeChar(st2, ' '));
    }

    private String removeChar(String s, char c) {
        String r = "";
        int length = s.length();
        for (int i = 0; i < length; i++) {
            if (s.charAt(i) != c) {
                r += s.charAt(i);
            }
        }
        return r;
    }

    public Bone getBoneByFrame(MeshFrame frame) {
        // An empty name returns null, because every bone name starts with the empty string and
        // would match.
        if (frame.name.length() != 0) {
            return getBoneByName(frame.name);
        }
        return null;
    }

    public Bone getBoneByID(int id) {
        for (int i = 0; i < bones.size(); i++) {
            if (bones.get(i).ID == id) {
                return bones.get(i);
            }
        }
        return null;
    }

    public float getDuration() {
        return duration;
    }
}
