/*
 * Tests for the render code's model, animation and geometry helpers, all fed data built in memory.
 * skinnedDff assembles a skinned DFF clump from Rw sections in a temporary folder: a frame chain
 * up z with a hierarchy and names, and one triangle. turn builds an animation that rotates bone 1
 * a quarter about x. The tests read the clump with DFFReader, drive Animator and check bone
 * matrices on points worked out by hand. They also write an IFP with IFPWriter and check its bytes
 * at fixed offsets, and turn strips and lists into faces with DFFUtils.
 */
package com.peldavo.render.animations;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.peldavo.render.animations.ifpanim.IFPAnim;
import com.peldavo.render.animations.ifpanim.IFPFrame;
import com.peldavo.render.animations.ifpanim.IFPFrameType;
import com.peldavo.render.animations.ifpanim.IFPObject;
import com.peldavo.render.math.Matrix4f;
import com.peldavo.render.math.Vector4f;
import com.peldavo.render.models.DFFReader;
import com.peldavo.render.models.DFFUtils;
import com.peldavo.render.models.Model;
import com.peldavo.render.models.Rw;
import com.peldavo.render.models.dffmodel.DFFBone;
import com.peldavo.render.models.dffmodel.DFFFrame;
import com.peldavo.render.models.dffmodel.DFFModel;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AnimationTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * The clump has one frame more than this, the root that holds the bones.
     */
    static final int BONES = 11;

    /** A skinned chain: a root frame, then bones 0..10 one unit apart up z; the triangle hangs on bone 1. */
    private String skinnedDff() throws Exception {
        List<byte[]> frames = new ArrayList<byte[]>();
        // The frame list section starts with its frame count, 12.
        frames.add(Rw.ints(BONES + 1));
        // The root has parent -1; bone 0's frame sits at the origin under it.
        frames.add(Rw.frame(Rw.IDENTITY, 0, 0, 0, -1));
        frames.add(Rw.frame(Rw.IDENTITY, 0, 0, 0, 0));
        // Frame i hangs under frame i - 1, one unit up z, so the frame of bone k ends up at z = k.
        for (int i = 2; i <= BONES; i++)
            frames.add(Rw.frame(Rw.IDENTITY, 0, 0, 1, i - 1));
        List<byte[]> list = new ArrayList<byte[]>();
        list.add(Rw.section(1, frames.toArray(new byte[0][])));
        list.add(Rw.section(3));
        // Five header ints, then three per bone; each bone entry gets k in its first two slots and
        // leaves the third zero.
        int[] hierarchy = new int[5 + 3 * BONES];
        hierarchy[0] = 0x100;
        hierarchy[2] = BONES;
        hierarchy[4] = 36;
        for (int k = 0; k < BONES; k++) {
            hierarchy[5 + 3 * k] = k;
            hierarchy[6 + 3 * k] = k;
        }
        // The root frame's extension holds the full hierarchy and the name "Root"; each later
        // frame gets a three-int hierarchy section and its name.
        list.add(Rw.section(3, Rw.section(0x11E, Rw.ints(hierarchy)), Rw.section(0x253F2FE, Rw.text("Root"))));
        for (int i = 2; i <= BONES; i++)
            list.add(Rw.section(3, Rw.section(0x11E, Rw.ints(0x100, i - 1, 0)), Rw.section(0x253F2FE, Rw.text("bone" + (i - 1)))));
        byte[] frameList = Rw.section(0x0E, list.toArray(new byte[0][]));

        List<byte[]> skin = new ArrayList<byte[]>();
        skin.add(Rw.bytes(BONES, 0, 4, 0));
        // Three vertices with four slots each: bone 1 first with weight 1 and the rest zero, which
        // is what ties the triangle to bone 1.
        skin.add(Rw.bytes(1, 0, 0, 0, 1, 0, 0, 0, 1, 0, 0, 0));
        skin.add(Rw.floats(1, 0, 0, 0, 1, 0, 0, 0, 1, 0, 0, 0));
        for (int k = 0; k < BONES; k++)
            skin.add(Rw.floats(1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1, 0, 0, 0, -k, 1));
        skin.add(new byte[12]);
        // The triangle's vertices are (0,0,1), (0,1,1) and (0,0,2).
        byte[] geometry = Rw.geometry(new float[]{0, 0, 1, 0, 1, 1, 0, 0, 2}, new float[]{0, 0, 1, 0, 0, 1},
                new int[]{0, 1, 2}, "skin", Rw.section(0x116, skin.toArray(new byte[0][])));
        File f = new File(folder.getRoot(), "chain.dff");
        Files.write(f.toPath(), Rw.clump(frameList, geometry, 1));
        return f.getPath();
    }

    /**
     * Only the rotation's x and w and the z translation are set; every other component keeps its
     * default.
     */
    private static IFPFrame key(float time, float rx, float rw) {
        IFPFrame f = new IFPFrame();
        f.time = time;
        f.rx = rx;
        f.rw = rw;
        f.z = 1;
        return f;
    }

    /** Bone 1 turns a quarter about x in one second, keeping its place. */
    private static IFPAnim turn() {
        IFPObject bone = new IFPObject();
        bone.name = "bone1";
        bone.frameType = IFPFrameType.RotTransFrame;
        bone.numFrames = 2;
        bone.boneID = 1;
        bone.frames.add(key(0, 0, 1));
        bone.frames.add(key(1, (float) Math.sqrt(0.5), (float) Math.sqrt(0.5)));
        IFPAnim anim = new IFPAnim();
        anim.name = "turn";
        anim.objects.add(bone);
        return anim;
    }

    private static float[] apply(Matrix4f m, float x, float y, float z) {
        Vector4f v = m.mv4(new Vector4f(x, y, z, 1));
        return new float[]{v.x, v.y, v.z};
    }

    @Test
    public void animatorTurnsTheSkinAboutItsJoint() throws Exception {
        DFFReader reader = new DFFReader(skinnedDff(), false, false);
        Model model = reader.getModels()[0];
        // The read vertices must match the written triangle exactly.
        assertArrayEquals(new float[]{0, 0, 1, 0, 1, 1, 0, 0, 2}, model.getVertives(), 0);

        Animation animation = new Animation(turn());
        assertEquals(1, animation.getDuration(), 0);
        Animator animator = new Animator(reader.getClump(), animation);
        // Time 1 is the end of the one-second animation, the full quarter turn.
        animator.setTime(1);
        Matrix4f[] bones = animator.getBoneMatrices();
        assertEquals(BONES, bones.length);
        // The joint of bone 1 stays, the point above it turns toward -y, and bone 2 follows.
        assertArrayEquals(new float[]{0, 0, 1}, apply(bones[1], 0, 0, 1), 1e-5f);
        assertArrayEquals(new float[]{0, -1, 1}, apply(bones[1], 0, 0, 2), 1e-5f);
        assertArrayEquals(new float[]{0, -1, 1}, apply(bones[2], 0, 0, 2), 1e-5f);
        assertArrayEquals(new float[]{0, 0, 5}, apply(bones[0], 0, 0, 5), 1e-5f);
        // Halfway, an eighth of a turn.
        animator.setTime(0.5f);
        // At 0.5 s the turn is 45°, so offset (0,0,1) becomes (0,-s,s) and the point lands at
        // (0,-s,1+s) with s = √0.5.
        float s = (float) Math.sqrt(0.5);
        assertArrayEquals(new float[]{0, -s, 1 + s}, apply(animator.getBoneMatrices()[1], 0, 0, 2), 1e-5f);
    }

    @Test
    public void bonesWithoutNumbersTakeTheirPlaceInTheTree() {
        // Root and arm name bones 0 and 1 but give no bone numbers.
        DFFFrame root = new DFFFrame(new Matrix4f());
        root.setFrameName("Root");
        DFFFrame arm = new DFFFrame(Matrix4f.translation(0, 0, 1));
        arm.setFrameName("bone1");
        root.addChild(arm);
        for (int i = 0; i < 2; i++) {
            DFFBone bone = new DFFBone();
            bone.index = i;
            bone.num = -1;
            (i == 0 ? root : arm).bone = bone;
        }
        DFFModel clump = new DFFModel();
        clump.root = root;
        clump.boneCount = 2;
        Animator animator = new Animator(clump, new Animation(turn()));
        animator.setTime(1);
        // The root's matrix maps the origin to itself.
        assertArrayEquals(new float[]{0, 0, 0}, apply(animator.getBoneMatrices()[0], 0, 0, 0), 0);
        // The arm's translation up z follows the quarter turn, so (0,0,1) turns to (0,-1,0) and
        // moves up to (0,-1,1).
        assertArrayEquals(new float[]{0, -1, 1}, apply(animator.getBoneMatrices()[1], 0, 0, 1), 1e-5f);
    }

    @Test
    public void ifpIsWrittenOverItsOwnSections() throws Exception {
        // ANP3 header, one animation, a rotation and translation bone of two frames and a
        // rotation bone of one: 186 bytes.
        File ifp = new File(folder.getRoot(), "walk.ifp");
        // The file starts as "ANP3", a size of 178 and 178 zero bytes, 186 bytes in all, the size
        // the written animation must fill.
        Files.write(ifp.toPath(), Rw.join(Rw.text("ANP3"), Rw.ints(178), new byte[178]));
        IFPAnim anim = turn();
        // A time of 1.5 s must be stored as 1.5 × 60 = 90.
        anim.objects.get(0).frames.get(1).time = 1.5f;
        IFPObject head = new IFPObject();
        head.name = "head";
        head.frameType = IFPFrameType.RotFrame;
        head.numFrames = 1;
        head.boneID = 5;
        head.frames.add(key(0, 0.5f, 0.5f));
        anim.objects.add(head);
        ArrayList<IFPAnim> anims = new ArrayList<IFPAnim>();
        anims.add(anim);

        // The file must keep its 186-byte length after saving.
        assertEquals(1, new IFPWriter(ifp.getPath()).save(anims));
        ByteBuffer b = ByteBuffer.wrap(Files.readAllBytes(ifp.toPath())).order(ByteOrder.LITTLE_ENDIAN);
        assertEquals(186, b.capacity());
        assertEquals(1, b.getInt(32));
        assertEquals("turn", new String(b.array(), 36, 4));
        assertEquals(2, b.getInt(60));
        assertEquals(IFPFrameType.RotTransFrame, b.getInt(96));
        // Second frame: rotation x in 1/4096, time in 1/60 s, z in 1/1024.
        assertEquals(2896, b.getShort(108 + 16));
        assertEquals(90, b.getShort(108 + 16 + 8));
        assertEquals(1024, b.getShort(108 + 16 + 14));
        // The head bone's entry starts at 140, its bone ID 5 is at 172, and its rotation x, 0.5 ×
        // 4096 = 2048, is at 176.
        assertEquals(5, b.getInt(140 + 32));
        assertEquals(2048, b.getShort(176));

        // A file that cannot be written is not reported as saved.
        IFPWriter again = new IFPWriter(ifp.getPath());
        // Swapping the file for a directory makes the write fail, and save must then return 0.
        assertTrue(ifp.delete() && ifp.mkdir());
        assertEquals(0, again.save(anims));
    }

    @Test
    public void stripsBecomeFacesWithoutTheDegenerateOnes() {
        // Strip 0,1,2,3,3,4 gives two faces, the triangles holding the repeated 3 being dropped;
        // each face is four shorts with the strip's value 7 among them.
        short[] faces = DFFUtils.generateFaces(true, new short[][]{{0, 1, 2, 3, 3, 4}}, new int[]{7});
        assertArrayEquals(new short[]{1, 0, 7, 2, 3, 1, 7, 2}, faces);
        // In list mode 0,1,2,2,1,3 is read three at a time as two faces, each written with the
        // value 2.
        short[] list = DFFUtils.generateFaces(false, new short[][]{{0, 1, 2, 2, 1, 3}}, new int[]{2});
        assertArrayEquals(new short[]{1, 0, 2, 2, 1, 2, 2, 3}, list);
    }
}
