/*
 * Overwrites the animation data of an existing IFP file in place. The constructor opens the file,
 * reads the size field after the first 4 bytes to find where the data ends, then skips 24 more
 * bytes to reach the animation count. save writes each animation's name, object count and
 * per-object key frames as fixed-point shorts over the existing bytes, then reports whether
 * writing stopped at that end offset and the file saved. Construction must precede save, and save
 * writes fields at fixed positions, so the file must already have the same layout.
 */
package com.peldavo.render.animations;

import com.peldavo.render.animations.ifpanim.IFPAnim;
import com.peldavo.render.animations.ifpanim.IFPFrame;
import com.peldavo.render.animations.ifpanim.IFPFrameType;
import com.peldavo.render.animations.ifpanim.IFPObject;
import com.peldavo.render.opengl.buffersIO.ByteStreamFile;

import java.util.ArrayList;

public class IFPWriter {

    String path;

    ByteStreamFile file;
    int end;

    public IFPWriter(String path) {
        this.path = path;
        file = new ByteStreamFile(path);

        file.skip(4);
        end = file.readInt();
        // After reading, the offset is 8, so adding 8 turns the stored size into an absolute end
        // offset, e.g. a stored 1000 means the data ends at 1008.
        end += 8;

        file.skip(24);

    }

    public int save(ArrayList<IFPAnim> anims) {

        int out = 0x00000000;

        file.writeInt(anims.size());

        for (int i = 0; i < anims.size(); i++) {
            IFPAnim anim = anims.get(i);

            file.writeStringFromSize(24, anim.name);
            file.writeInt(anim.objects.size());
            // These 8 bytes after the object count are stepped over and left as they were in the
            // file.
            file.skip(8);

            for (int k = 0; k < anim.objects.size(); k++) {
                IFPObject object = anim.objects.get(k);
                
                file.writeStringFromSize(24, object.name);
                file.writeInt(object.frameType);
                file.writeInt(object.numFrames);
                file.writeInt(object.boneID);

                if (object.frameType == IFPFrameType.RotTransFrame) {
                    for (int f = 0; f < object.numFrames; f++) {
                        IFPFrame frame = object.frames.get(f);
                        // Quaternion parts are scaled by 4096, time by 60 and translation by 1024,
                        // then truncated, e.g. rw 1.0 gives 4096, time 0.5 gives 30 and x 0.25
                        // gives 256; results outside the 16-bit range wrap.
                        file.writeShort((short) (frame.rx * 4096));
                        file.writeShort((short) (frame.ry * 4096));
                        file.writeShort((short) (frame.rz * 4096));
                        file.writeShort((short) (frame.rw * 4096));
                        file.writeShort((short) (frame.time * 60));
                        file.writeShort((short) (frame.x * 1024));
                        file.writeShort((short) (frame.y * 1024));
                        file.writeShort((short) (frame.z * 1024));
                    }
                } else if (object.frameType == IFPFrameType.RotFrame) {
                    for (int f = 0; f < object.numFrames; f++) {
                        IFPFrame frame = object.frames.get(f);
                        file.writeShort((short) (frame.rx * 4096));
                        file.writeShort((short) (frame.ry * 4096));
                        file.writeShort((short) (frame.rz * 4096));
                        file.writeShort((short) (frame.rw * 4096));
                        file.writeShort((short) (frame.time * 60));
                    }
                } else {
                    // Other frame types are left untouched, stepping 32 bytes per frame so the
                    // following objects stay aligned.
                    file.skip(32 * object.numFrames);
                }

            }

        }
        
        // Returns 1 only when writing ended exactly at the recorded data end, meaning the layout
        // matched, and the file could be written; writing is tried either way.
        if(file.getOffset() == end) out = 0x00000001;

        if(!file.save(path)) out = 0x00000000;

        return out;
    }

}
