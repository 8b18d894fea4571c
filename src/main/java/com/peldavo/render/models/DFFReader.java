/*
 * Parses a chunked binary model stream, from a file path or a byte array, into a DFFModel, then
 * turns its geometries into renderable Model objects. Parsing walks the stream in a fixed order:
 * the clump header with its atomic count, the frame list with transforms and names, the geometry
 * list with vertex data, materials and extension sections, and last the atomics that tie each
 * geometry to a frame. The frame entries, bone tables and skin flag are state shared by the helper
 * methods. When a non-skin pass meets a HANIM section in the frame list, the reader clears its
 * state, sets the skin flag and parses the whole input again from the start.
 */
package com.peldavo.render.models;

import com.peldavo.render.math.Matrix4f;
import com.peldavo.render.models.dffmodel.DFFBone;
import com.peldavo.render.models.dffmodel.DFFFrame;
import com.peldavo.render.models.dffmodel.DFFGeometry;
import com.peldavo.render.models.dffmodel.DFFMaterial;
import com.peldavo.render.models.dffmodel.DFFModel;
import com.peldavo.render.models.primitives.Rectangle;
import com.peldavo.render.opengl.buffersIO.ByteStreamFile;
import com.peldavo.render.utils.Logger;

import java.io.File;
import java.util.HashMap;

/**
 * The constructor runs the whole parse. Results are then read through getClump or getModels, and
 * getModels clears the parsed data by default.
 */
public class DFFReader {

    /**
     * Bones from HANIM records, keyed by bone.index. updateFrames uses this map to attach a bone
     * to each frame whose boneID was set.
     */
    HashMap<Integer, DFFBone> boneIndex = new HashMap<Integer, DFFBone>();
    /**
     * The same bones keyed by bone.num. The SKIN_PLG reader stores a matrix in ibm for
     * boneNum.get(j), for j from 0 to boneCount-1, so each of those numbers must have been
     * registered by readHAnim first.
     */
    HashMap<Integer, DFFBone> boneNum = new HashMap<Integer, DFFBone>();
    /**
     * Frame entries keyed by their position in the frame list. The parentIdx values read from the
     * stream refer to these keys.
     */
    HashMap<Integer, IndexedFrames> frames = new HashMap<Integer, IndexedFrames>();

    /**
     * Section identifiers, compared with ids read from the stream.
     */
    int CLUMP = 0x10;
    int FRAMELIST = 0x0e;
    int GEOMETRYLIST = 0x1a;
    int GEOMETRY = 0x0f;
    int MATERIALLIST = 0x08;
    int MATERIAL = 0x07;
    int FRAME = 0x253F2FE;
    int VERTEX_NIGHT = 0x253F2F9;
    int EXTENSION = 0x03;
    int BIN_MESH = 0x50E;
    int ATOMIC = 0x14;
    
    int HANIM = 0x11E;
    int STRUCT = 0x1;
    int SKIN_PLG = 0x116;

    /**
     * Set only by resetSkin. It makes the frame list skip frame 0 and read a HANIM per frame, puts
     * the root at frame 1, and turns on reading of skin bone data.
     */
    boolean isSkin;
    /**
     * Geometry count narrowed to a byte. Comparing offsetGeo with numGeometryList-1 tells whether
     * the next section to seek is another GEOMETRY or the first ATOMIC.
     */
    byte numGeometryList;
    /**
     * Index of the geometry being read, incremented after each one and copied into every
     * material's geo. HANIM is detected before any geometry is read, so this is still 0 when a
     * skin reread starts.
     */
    byte offsetGeo;
    /**
     * Defaults to true, so getModels empties the parsed data after conversion unless
     * setCleanCache(false) is called.
     */
    boolean isCleanUp = true;
    DFFModel model;
    /**
     * Becomes true once the stream passes its isRW check. When it stays false, getModels returns a
     * placeholder rectangle.
     */
    boolean isRW;
    /**
     * When true, getModels copies each geometry's frame local transform into the model view. The
     * constructors that don't take this flag leave it false.
     */
    boolean isIncludeMV;
    
    String errorinfo = "";
    
    /**
     * Set when the section expected after native vertex data isn't found. After that readExtension
     * returns at once, and the buffer reader skips atomic data.
     */
    boolean isErrorMobile = false;

    /**
     * Parses the file with inverse set to true.
     */
    public DFFReader(String filename, boolean isIncludeMV) {
        this.isIncludeMV = isIncludeMV;
        isRW = false;
        model = new DFFModel();
        read(filename, true);
    }

    /**
     * The inverse flag is handed to the stream through setInverse before any section is read.
     */
    public DFFReader(String filename, boolean isIncludeMV, boolean inverse) {
        this.isIncludeMV = isIncludeMV;
        isRW = false;
        model = new DFFModel();
        read(filename, inverse);
    }

    /**
     * Leaves isIncludeMV false and parses with inverse true.
     */
    public DFFReader(String filename) {
        isRW = false;
        model = new DFFModel();
        read(filename, true);
    }

    /**
     * The given name becomes the model name unchanged, and the data is parsed with inverse false.
     */
    public DFFReader(byte[] data, String name) {
        isRW = false;
        model = new DFFModel();
        readFromBuffer(data, name, false);
    }

    /**
     * Follows the same section order as read, but from memory. Any exception is logged with the
     * model name, which leaves the model only partly filled.
     */
    private void readFromBuffer(byte data[], String name, boolean inverse) {
        model.name = name;
        try {
            ByteStreamFile bs = new ByteStreamFile(data);
            if (bs.isRW()) {
                isRW = true;
                bs.setInverse(inverse);
                // Moves the stream forward to the clump section before its header is read.
                bs.skipSectionFind(CLUMP);
                if (bs.readSection(CLUMP)) {
                    if (bs.readSection(STRUCT)) {
                        // The STRUCT body holds the atomic count and then 8 bytes that go unused.
                        model.numAtomics = bs.readInt();
                        bs.skip(8);
                    }
                    if (bs.readSection(FRAMELIST)) {
                        bs.skipSection();

                        model.numFrames = bs.readInt();
                        // Skin layout: all frame records come first, then an optional extension
                        // header, then a HANIM and an optional name for each frame from index 1.
                        // Frame 0 gets neither.
                        if (isSkin) {
                            for (int i = 0x00; i < model.numFrames; i++) {
                                IndexedFrames entry;
                                entry = new IndexedFrames();
                                // An entry whose parent index is -1 is not stored, so a later
                                // frames.get on that index returns null.
                                if (readFrames(entry, bs) != -1) {
                                    frames.put(i, entry);
                                }
                            }
                            // readInt uses up four bytes whatever they hold. The 8 bytes that
                            // follow are skipped only on a match.
                            if (bs.readInt() == EXTENSION) {
                                bs.skip(8);
                            }
                            for (int i = 1; i < model.numFrames; i++) {
                                if (bs.readInt() == EXTENSION) {
                                    bs.skip(8);
                                }
                                readHAnim(i, bs);
                                if (bs.readInt() == FRAME) {
                                    readFrameName(i, bs);
                                }
                            }
                        } else {
                            // More than 24 frames marks a vehicle, for example 30 frames gives
                            // true. resetSkin and the native vertex path set it back to false.
                            model.isVehicule = (model.numFrames > 24);
                            for (int i = 0; i < model.numFrames; i++) {
                                IndexedFrames entry;
                                entry = new IndexedFrames();
                                readFrames(entry, bs);
                                frames.put(i, entry);
                            }

                            if (bs.readInt() == EXTENSION) {
                                bs.skip(8);
                            }
                            // Each frame has a section id. An EXTENSION id is followed by 8 bytes
                            // and then the id of the section inside it.
                            for (int i = 0x00; i < model.numFrames; i++) {
                                int section = bs.readInt();
                                if (section == EXTENSION) {
                                    bs.skip(8);
                                    section = bs.readInt();
                                }
                                // A HANIM here means the model is skinned. The parse starts over
                                // in skin mode and this pass returns. The skin branch never checks
                                // for HANIM this way, so the restart happens at most once.
                                if (section == HANIM) {
                                    resetSkin(data, inverse);
                                    return;
                                } else if (section == FRAME) {
                                    readFrameName(i, bs);
                                }
                            }
                        }
                    }
                    // Copies frames into model.frames in index order, starting at 1 for skins. A
                    // missing index gives a null entry, and the resulting exception ends in the
                    // outer catch.
                    for (int i = (isSkin ? 1 : 0); i < model.numFrames; i++) {
                        model.frames.add(frames.get(i).frame);
                    }

                    if (bs.readSection(GEOMETRYLIST)) {
                        bs.skipSection();
                        int numgeometries = bs.readInt();
                        // Stored as a byte for the last-geometry test in readExtension.
                        this.numGeometryList = (byte) numgeometries;
                        for (int i = 0x00; i < numgeometries; i++) {
                            DFFGeometry geo = new DFFGeometry();
                            if (bs.readSection(GEOMETRY)) {
                                bs.skipSection();
                                readGeometries(geo, bs);
                            }
                            // The geometry is added even when no GEOMETRY section is found, so
                            // list positions still match the geometry indices read from atomics.
                            model.geometries.add(geo);
                            offsetGeo++;
                        }
                    }

                    // Non-skin hierarchies are built once, after all geometries. Skins run
                    // updateFrames from readGeometries after each geometry.
                    if (!isSkin) {
                        updateFrames();
                    }

                    // Each atomic gives a frame index and then a geometry index, and that geometry
                    // takes that frame.
                    for (int i = 0; i < model.numAtomics; i++) {
                        if (bs.readSection(ATOMIC) && !isErrorMobile) {
                            bs.skipSection();
                            int index = bs.readInt();
                            int index2 = bs.readInt();
                            model.geometries.get(index2).setFrameGeo(this.frames.get(index).frame);
                            bs.skip(8);
                            bs.skipSectionData(EXTENSION);
                        }
                    }
                }

                bs.cleanBuffer(true);
            }
        } catch (Exception e) {
            Logger.log("DFFModel.read " + model.name+" "+e.toString()+ "\n "+errorinfo);
        }
    }

    /**
     * The model name is the file name cut at its first dot, for example "car.v2.dff" gives "car".
     */
    private void read(String filename, boolean inverse) {
        model.name = new File(filename).getName();
        if (model.name.indexOf(".") != -1)
            model.name = model.name.substring(0, model.name.indexOf("."));
        try {
            ByteStreamFile bs = new ByteStreamFile(filename);
            if (bs.isRW()) {
                isRW = true;
                bs.setInverse(inverse);
                bs.skipSectionFind(CLUMP);
                if (bs.readSection(CLUMP)) {
                    if (bs.readSection(STRUCT)) {
                        model.numAtomics = bs.readInt();
                        bs.skip(8);
                    }
                    if (bs.readSection(FRAMELIST)) {
                        bs.skipSection();

                        model.numFrames = bs.readInt();
                        if (isSkin) {
                            for (int i = 0x00; i < model.numFrames; i++) {
                                IndexedFrames entry;
                                entry = new IndexedFrames();
                                if (readFrames(entry, bs) != -1) {
                                    frames.put(i, entry);
                                }
                            }
                            if (bs.readInt() == EXTENSION) {
                                bs.skip(8);
                            }
                            for (int i = 1; i < model.numFrames; i++) {
                                if (bs.readInt() == EXTENSION) {
                                    bs.skip(8);
                                }
                                readHAnim(i, bs);
                                if (bs.readInt() == FRAME) {
                                    readFrameName(i, bs);
                                }
                            }
                        } else {
                            model.isVehicule = (model.numFrames > 24);
                            for (int i = 0; i < model.numFrames; i++) {
                                IndexedFrames entry;
                                entry = new IndexedFrames();
                                readFrames(entry, bs);
                                frames.put(i, entry);
                            }

                            if (bs.readInt() == EXTENSION) {
                                bs.skip(8);
                            }
                            for (int i = 0x00; i < model.numFrames; i++) {
                                int section = bs.readInt();
                                if (section == EXTENSION) {
                                    bs.skip(8);
                                    section = bs.readInt();
                                }
                                if (section == HANIM) {
                                    resetSkin(filename, inverse);
                                    return;
                                } else if (section == FRAME) {
                                    readFrameName(i, bs);
                                }
                            }
                        }
                    }
                    for (int i = (isSkin ? 1 : 0); i < model.numFrames; i++) {
                        model.frames.add(frames.get(i).frame);
                    }

                    if (bs.readSection(GEOMETRYLIST)) {
                        bs.skipSection();
                        int numgeometries = bs.readInt();
                        this.numGeometryList = (byte) numgeometries;
                        for (int i = 0x00; i < numgeometries; i++) {
                            DFFGeometry geo = new DFFGeometry();
                            if (bs.readSection(GEOMETRY)) {
                                bs.skipSection();
                                readGeometries(geo, bs);
                            }
                            model.geometries.add(geo);
                            offsetGeo++;
                        }
                    }

                    if (!isSkin) {
                        updateFrames();
                    }

                    for (int i = 0; i < model.numAtomics; i++) {
                        if (bs.readSection(ATOMIC)) {
                            bs.skipSection();
                            int index = bs.readInt();
                            int index2 = bs.readInt();
                            // Records on the frame which geometry it carries.
                            frames.get(index).frame.geoAttach = index2;
                            model.geometries.get(index2).setFrameGeo(frames.get(index).frame);
                            bs.skip(8);
                        }
                        // Runs for every atomic iteration, whether or not the ATOMIC section was
                        // found.
                        bs.skipSectionData(EXTENSION);
                    }
                }
                bs.cleanBuffer(true);
            }
        } catch (Exception e) {
            Logger.log("DFFModel.read " + model.name+" "+e.toString()+ "\n "+errorinfo);
        }
    }

    /**
     * cleanup empties the geometry and frame lists and both bone maps. The frames map is refilled
     * by put under the same keys during the reread.
     */
    private void resetSkin(byte[] data, boolean inverse) {
        isSkin = true;
        model.isVehicule = false;
        model.isSkin = true;
        cleanup();
        readFromBuffer(data, model.name, inverse);
    }

    /**
     * Same restart as the byte-array version, but the file is read again from disk.
     */
    private void resetSkin(String filename, boolean inverse) {
        isSkin = true;
        model.isVehicule = false;
        model.isSkin = true;
        cleanup();
        read(filename, inverse);
    }
    
    /**
     * Reads 12 floats as three rotation rows plus a position into a 4x4 matrix whose last column
     * is 0,0,0,1, then the parent index and flags. The record is 56 bytes, and the parent index is
     * returned, -1 meaning no parent.
     */
    private int readFrames(IndexedFrames entry, ByteStreamFile bs) {
        entry.boneID = -1;
        Matrix4f mat = new Matrix4f(
                bs.readFloat(), bs.readFloat(), bs.readFloat(), 0,
                bs.readFloat(), bs.readFloat(), bs.readFloat(), 0,
                bs.readFloat(), bs.readFloat(), bs.readFloat(), 0,
                bs.readFloat(), bs.readFloat(), bs.readFloat(), 1
        );
        entry.parentIdx = bs.readInt();
        int flags = bs.readInt();
        entry.frame = new DFFFrame(mat);
        entry.boneID = -1;
        entry.frame.setFlags(flags);
        return entry.parentIdx;
    }

    /**
     * The name is stored as a size, 4 unused bytes and then size bytes of text. The frame entry at
     * i must already exist.
     */
    private void readFrameName(int i, ByteStreamFile bs) {
        int size = bs.readInt();
        bs.skip(4);
        String name;
        name = bs.readString(size);
        frames.get(i).frame.setFrameName(name);
    }

    /**
     * Runs in two phases: bones are attached to frames that carry a boneID, then each entry is
     * linked to its parent frame. The root is frame 0, or frame 1 for skins, and linking starts
     * one index past the root.
     */
    public void updateFrames() {
        // The bone map is filled only by HANIM records, so non-skin models skip this phase.
        if(boneIndex.size() != 0) {
            for(int i = 1; i < model.numFrames; i++) {
                if(frames.get(i).boneID != -1) {
                    DFFFrame frame = frames.get(i).frame;
                    frame.bone = boneIndex.get(frames.get(i).boneID);
                }
            }
        }
        model.root = frames.get(isSkin ? 1 : 0).frame;
        for(int i = (isSkin ? 2 : 1); i < model.numFrames; i++) {
            IndexedFrames entry = frames.get(i);
            // Entries with no parent are not linked under any frame.
            if(entry.parentIdx != -1) {
                frames.get(entry.parentIdx).frame.addChild(entry.frame);
            }
        }
    }

    /**
     * The header is a short of flags, a byte texture-set count, a byte native flag, then ints for
     * triangles, vertices and frame count. For example 100 vertices with 2 texture sets read 400
     * color bytes and 400 texture floats, and 150 triangles skip 1200 bytes.
     */
    private void readGeometries(DFFGeometry geometry, ByteStreamFile bs) throws Exception {
        float positions[] = null;
        float normals[] = null;
        float texcoord[] = null;
        byte colors[] = null;

        short flags = bs.readShort();
        byte numTextures = (byte) bs.readByte();
        geometry.isNativeData = bs.readByte() != 0;
        int numtriangles = bs.readInt();
        geometry.vertexCount = bs.readInt();
        int numframes = bs.readInt();
        geometry.setFlags(flags, numTextures);
        if (!geometry.isNativeData) {
            if (geometry.getVertexColorEnabled()) {
                colors = bs.readByteArray((geometry.vertexCount * 4));
            }
            if (geometry.getTextureEnabled()) {
                texcoord = bs.readFloatPairs((geometry.vertexCount * 2) * numTextures);
            }
            // The triangle list is skipped because index data is taken from the BIN_MESH section.
            bs.skip(numtriangles * 8);
        }

        DFFGeometry.DFFBoundingSphere boundingSphere;
        boundingSphere = new DFFGeometry.DFFBoundingSphere();
        boundingSphere.x = bs.readFloat();
        boundingSphere.y = bs.readFloat();
        boundingSphere.z = bs.readFloat();
        boundingSphere.radius = bs.readFloat();
        geometry.setBounding(boundingSphere);
        bs.skip(8);
        // Positions and normals come after the bounding sphere and 8 more bytes. Native geometry
        // gets them from readExtension instead.
        if (!geometry.isNativeData) {
            positions = bs.readFloatTriples(geometry.vertexCount * 3);
            if (geometry.getNormalEnabled()) {
                normals = bs.readFloatTriples((geometry.vertexCount * 3));
            }

            geometry.setVertices(positions);
            if (normals != null) {
                geometry.setNormals(normals);
            }
            if (texcoord != null) {
                geometry.setTexCoord(texcoord);
            }
            if (colors != null) {
                geometry.setColors(colors);
            }
        }
        geometry.setFrameCount(numframes);
        // Materials must be read before the extension, because the stream position moves through
        // them in this order.
        readMaterials(geometry, bs);
        readExtension(geometry, bs);
        if (isSkin) {
            updateFrames();
        }
    }

    /**
     * Reads the geometry's extension: BIN_MESH index parts, then night colors or the native
     * element table, then skin bone data. It leaves the stream at the next GEOMETRY or ATOMIC
     * section.
     */
    private void readExtension(DFFGeometry geometry, ByteStreamFile bs) throws Exception {
        if(isErrorMobile) {
            return;
        }
        bs.skipSection();
        if (bs.readSection(BIN_MESH)) {
            int numverticesopenGL;
            short vertexs[];

            // A split type of 1 marks the parts as triangle strips when addPart is called.
            int splitType = bs.readInt();
            int numMeshs = bs.readInt();
            bs.skip(4);

            for (int i = 0x00; i < numMeshs; i++) {
                numverticesopenGL = bs.readInt();
                int indexMaterial = bs.readInt();

                vertexs = new short[numverticesopenGL];
                // Non-native indices are stored as ints and narrowed to shorts, while native
                // indices are read as shorts.
                if (!geometry.isNativeData) {
                    for (int m = 0x00; m < numverticesopenGL; m++) {
                        vertexs[m] = (short) bs.readInt();
                    }
                } else {
                    for (int m = 0x00; m < numverticesopenGL; m++) {
                        vertexs[m] = bs.readShort();
                    }
                }
                geometry.addPart(vertexs, indexMaterial, (splitType == 0x01));
            }
        }
        if(!isSkin) {
            if(!geometry.isNativeData) {
                // The section size includes a 4-byte field consumed by the skip, so size-4 color
                // bytes follow.
                if(bs.skipSectionFind(VERTEX_NIGHT) != -1) {
                    int sizesection = bs.getSizeSection();
                    bs.skip(4);
                    geometry.setNightColor(bs.readByteArray((sizesection - 4)));
                    // With 3 geometries, offsetGeo 0 and 1 seek the next GEOMETRY and 2 seeks
                    // ATOMIC.
                    bs.skipSectionFind(offsetGeo==(numGeometryList-1)?ATOMIC:GEOMETRY);
                }
            } else {
                // native (mobile) vertex data section
                if(bs.readSection(0x510)) {
                    // A table of 24-byte descriptors comes first, with element data right after
                    // it. For example 4 descriptors put the data 96 bytes past the table start,
                    // and each element offset counts from there.
                    int countVerts = bs.readInt();
                    int sectionpos = bs.getOffset();
                    int sectionDataPos = sectionpos + (countVerts * 24);
                    
                    int numVerts = geometry.vertexCount;
                    
                    float positions[] = null;
                    float normals[] = null;
                    float texcoord[] = null;
                    byte colors[] = null;
                    byte colorsNight[] = null;
                    
                    model.isVehicule = false;
                    
                    for(int i = 0; i < countVerts; i++) {
                        // Each descriptor holds six ints: type, two ignored values, element count,
                        // stride and data offset.
                        long vertextinfo = sectionpos + (i * 24);
                        bs.seek((int)vertextinfo);
                        int Type = bs.readInt();
                        bs.readInt();
                        bs.readInt();
                        int elems = bs.readInt();
                        int stride = bs.readInt();
                        long elmsize = sectionDataPos + bs.readInt();
                        bs.seek((int)elmsize);
                        // element types: 0 position, 1 texcoord, 2 normal, 3 day color, 6 night color
                        switch (Type) {
                            case 0:
                                // The array uses elems slots per vertex, though only the first
                                // three are written.
                                positions = new float[numVerts * elems];
                                for(int v = 0; v < numVerts; v++) {
                                    // The stream seeks to every vertex because the stride can be
                                    // larger than the element, so elmsize moves forward by stride.
                                    bs.seek((int)elmsize);
                                    positions[(v * elems)+0] = bs.readFloat();
                                    positions[(v * elems)+1] = bs.readFloat();
                                    positions[(v * elems)+2] = bs.readFloat();
                                    elmsize += stride;
                                }
                                break;
                            case 1:
                                texcoord = new float[numVerts * elems];
                                for(int v = 0; v < numVerts; v++) {
                                    bs.seek((int)elmsize);
                                    // Texture coordinates are 16-bit values divided by 512, for
                                    // example 1024 gives 2.0.
                                    texcoord[(v * elems)+0] = (bs.readShort()/512f);
                                    texcoord[(v * elems)+1] = (bs.readShort()/512f);
                                    elmsize += stride;
                                }
                                break;
                            case 2:
                                normals = new float[numVerts * elems];
                                for(int v = 0; v < numVerts; v++) {
                                    bs.seek((int)elmsize);
                                    // Normals are signed bytes divided by 128, for example -64
                                    // gives -0.5. The fourth byte is read and dropped.
                                    normals[(v * elems)+0] = (bs.readByteS()/128f);
                                    normals[(v * elems)+1] = (bs.readByteS()/128f);
                                    normals[(v * elems)+2] = (bs.readByteS()/128f);
                                    bs.readByte();
                                    elmsize += stride;
                                }
                                break;
                            case 3:
                                colors = new byte[numVerts * elems];
                                for(int v = 0; v < numVerts; v++) {
                                    bs.seek((int)elmsize);
                                    colors[(v * elems)+0] = (byte)bs.readByte();
                                    colors[(v * elems)+1] = (byte)bs.readByte();
                                    colors[(v * elems)+2] = (byte)bs.readByte();
                                    colors[(v * elems)+3] = (byte)bs.readByte();
                                    elmsize += stride;
                                }
                                break;
                            case 6:
                                colorsNight = new byte[numVerts * elems];
                                for(int v = 0; v < numVerts; v++) {
                                    bs.seek((int)elmsize);
                                    colorsNight[(v * elems)+0] = (byte)bs.readByte();
                                    colorsNight[(v * elems)+1] = (byte)bs.readByte();
                                    colorsNight[(v * elems)+2] = (byte)bs.readByte();
                                    colorsNight[(v * elems)+3] = (byte)bs.readByte();
                                    elmsize += stride;
                                }
                                break;
                        }
                    }
                    if (positions != null) geometry.setVertices(positions);
                    if (texcoord != null) geometry.setTexCoord(texcoord);
                    if (normals != null) geometry.setNormals(normals);
                    if (colors != null) geometry.setColors(colors);
                    if (colorsNight != null) geometry.setNightColor(colorsNight);
                }
                // Only a result of -2 lets reading go on. Any other result sets isErrorMobile and
                // ends the extension here.
                if(bs.skipSectionFind(offsetGeo==(numGeometryList-1)?ATOMIC:GEOMETRY) != -2) {
                    isErrorMobile = true;
                    return;
                }
            }
        }
        // Skin bone data is read only for skins with more than 10 frames.
        if (isSkin && model.numFrames > 10) {
            if(bs.readSection(SKIN_PLG)) {
                // A byte bone count, a byte extra count, then 2 plus that many bytes skipped.
                model.boneCount = bs.readByte();
                int numExtra = bs.readByte();
                bs.skip(2+numExtra);

                // There are four bone index bytes per vertex, then four float weights per vertex.
                // For example 50 vertices give 200 bytes and then 200 floats.
                byte boneIndices[] = new byte[geometry.getVertexCount() * 4];
                for(int i = 0x00; i < boneIndices.length; i++) {
                    boneIndices[i] = (byte)bs.readByte();
                }
                float boneVertexs[] = new float[geometry.getVertexCount() * 4];
                for(int k = 0x00; k < boneVertexs.length; k++) {
                    boneVertexs[k] = bs.readFloat();
                }

                bs.setCheckFloat();
                for(int j = 0x00; j < model.boneCount; j++) {
                    // Each bone has 16 floats, and the fourth column is replaced by 0,0,0,1.
                    float mat[] = bs.readFloatArray(4 * 4);
                    Matrix4f matrix = new Matrix4f(
                        mat[0], mat[1], mat[2], 0,
                        mat[4], mat[5], mat[6], 0,
                        mat[8], mat[9], mat[10], 0,
                        mat[12], mat[13], mat[14], 1
                    );
                    boneNum.get(j).ibm = matrix;
                }
                geometry.boneVertexs = boneVertexs;
                geometry.boneIndices = boneIndices;
                geometry.boneCount = model.boneCount;
                // 12 trailing bytes are skipped, then the stream moves on to the atomics.
                bs.skip(12);
                bs.skipSectionFind(ATOMIC);
            }
        } else if(!geometry.isNativeData) {
            if(bs.skipSectionFind(VERTEX_NIGHT) != -1) {
                int sizesection = bs.getSizeSection();
                bs.skip(4);
                geometry.setNightColor(bs.readByteArray((sizesection - 4)));
            }
            bs.skipSectionFind(offsetGeo==(numGeometryList-1)?ATOMIC:GEOMETRY);
        }

    }

    /**
     * The section skips 4 bytes and then holds the frame's bone id and a bone count. When the
     * count is nonzero, 8 bytes follow, then 12-byte records of index, num and type, each
     * registered in both bone maps.
     */
    private void readHAnim(int i, ByteStreamFile bs) throws Exception {
        if(bs.readSection(HANIM)) {
            bs.skip(4);
            int id = bs.readInt();
            int count = bs.readInt();
            frames.get(i).boneID = id;
            frames.get(i).frame.boneID = id;
            if(count != 0x00) {
                bs.skip(8);
                for(int b = 0x00; b < count; b++) {
                    int index = bs.readInt(), num = bs.readInt();
                    int type = bs.readInt();
                    DFFBone bone = new DFFBone();
                    bone.index = index;
                    bone.num = num;
                    bone.type = type;
                    boneIndex.put(bone.index, bone);
                    boneNum.put(bone.num, bone);
                }
            }
        }
    }

    /**
     * The list header gives a struct size and a material count, and the rest of the struct after
     * the count is skipped. Each material has a magic, 24 skipped bytes, RGBA color, 4 bytes, a
     * texture count, 12 bytes, the textures, then an extension whose data size is skipped.
     */
    private void readMaterials(DFFGeometry geometry, ByteStreamFile bs) throws Exception {
        if (bs.readSection(MATERIALLIST)) {
            bs.skip(4);
            int size = bs.readInt();
            bs.skip(4);
            int numMaterials = bs.readInt();
            bs.skip(size - 4);
            for (int i = 0x00; i < numMaterials; i++) {
                // If the magic isn't MATERIAL, only these four bytes are used up and the loop
                // moves on.
                int magic = bs.readInt();
                if (magic == MATERIAL) {
                    DFFMaterial dffmaterial = new DFFMaterial();
                    dffmaterial.geo = offsetGeo;
                    bs.skip(24);
                    dffmaterial.setColor(bs.readByte(), bs.readByte(), bs.readByte(), bs.readByte());
                    bs.skip(4);

                    int textureCount = bs.readInt();
                    bs.skip(12);
                    for (int k = 0x00; k < textureCount; k++) {
                        readTexture(dffmaterial, bs);
                    }

                    bs.skip(4);
                    int plugdata = bs.readInt();
                    bs.skip(4 + plugdata);

                    geometry.addMaterial(dffmaterial);
                }
            }
        }
    }

    /**
     * Skips 32 bytes, reads a sized name, then skips a trailing block whose data size is read from
     * the stream.
     */
    private void readTexture(DFFMaterial dffmaterial, ByteStreamFile bs) throws Exception {
        bs.skip(32);
        int size = bs.readInt();
        bs.skip(4);
        String name = bs.readString(size);
        dffmaterial.setTexture(cortarnombre(name));
        bs.skip(4);
        int plugdata = bs.readInt();
        bs.skip(16 + plugdata);
    }

    /**
     * Cuts the name at its first NUL, for example "wheel\0\0" gives "wheel". A NUL at position 0
     * leaves the name as it is, because only indexes above 0 count.
     */
    private String cortarnombre(String name) {
        int len;
        if ((len = name.indexOf(0x0)) > 0) {
            name = name.substring(0x0, len);
        }
        return name;
    }

    /**
     * When cleanup runs in getModels, the geometry and frame lists returned here are empty.
     */
    public DFFModel getClump() {
        return model;
    }

    public void setCleanCache(boolean free) {
        this.isCleanUp = free;
    }

    /**
     * Builds one Model per geometry. If the stream never passed the isRW check, it returns a
     * single placeholder instead.
     */
    public Model[] getModels() {
        Model[] models;
        if (isRW) {
            models = new Model[model.geometries.size()];

            try {
                for (int i = 0; i < models.length; i++) {
                    DFFGeometry objectgeometry = model.geometries.get(i);

                    Model modeltransform = new Model();

                    modeltransform.setVertices(objectgeometry.getVertices());
                    if (objectgeometry.getTextureEnabled()) {
                        modeltransform.setTextureEnabled(true);
                        modeltransform.setTexCoords(objectgeometry.getTexCoods());
                    }
                    if (objectgeometry.getNormalEnabled()) {
                        modeltransform.setNormalEnabled(true);
                        modeltransform.setNormals(objectgeometry.getNormals());
                    }

                    // Each BIN_MESH part becomes submodel j with its indices, its material's
                    // texture and its material color. part.material is the material index passed
                    // to addPart.
                    for (int j = 0x00; j < objectgeometry.getNumIndices(); j++) {
                        DFFGeometry.DFFIndices part = objectgeometry.getPart(j);
                        DFFMaterial dffmaterial = objectgeometry.getMaterial(part.material);
                        modeltransform.setIndices(part.indices, part.isTriangleStrip);
                        modeltransform.setTexture(dffmaterial.getTexture());
                        modeltransform.getSubmodel(j).matColor = dffmaterial.getColor();
                    }
                    if (objectgeometry.getVertexColorEnabled()) {
                        modeltransform.setVertexDay(objectgeometry.getColors());
                    }
                    if (objectgeometry.hasVertexNightColors()) {
                        modeltransform.setVertexNight(objectgeometry.getVertexNight());
                    }
                    if (isIncludeMV && objectgeometry.getFrameGeo() != null) {
                        modeltransform.setModelView(objectgeometry.getFrameGeo().getLocalTransformationMatrix());
                    }
                    
                    DFFFrame frame;
                    // The frame name is used only for non-native, non-skin geometry that has a
                    // frame. Every other case takes the model name.
                    if( (frame = objectgeometry.getFrameGeo()) != null) {
                        if(!objectgeometry.isNativeData) {
                            if(!model.isSkin) {
                                modeltransform.setName(frame.getName());
                            } else {
                                modeltransform.setName(model.name);
                            }
                        } else {
                            modeltransform.setName(model.name);
                        }
                    } else {
                        modeltransform.setName(model.name);
                    }

                    if (model.isSkin) {
                        modeltransform.setBoneIndices(objectgeometry.boneIndices);
                        modeltransform.setBoneWeights(objectgeometry.boneVertexs);
                    }
                    models[i] = modeltransform;
                }

                // Runs only when the loop finishes. After an exception the remaining array slots
                // stay null.
                if(isCleanUp) {
                    cleanup();
                }
            } catch (Exception e) {
                Logger.log("DFFModel.getModel() " + model.name + ": " + e.toString());
            }
        } else {
            models = new Model[1];
            // The placeholder is a 2 by 2 rectangle textured "danger".
            Model rectangle = new Rectangle(2, 2);
            rectangle.setTexture("danger");
            models[0] = rectangle;
        }
        return models;
    }
    
    /**
     * Clears the lists and bone maps but not the frames map, isSkin or offsetGeo.
     */
    public void cleanup() {
        model.geometries.clear();
        model.frames.clear();
        boneNum.clear();
        boneIndex.clear();
    }

    /**
     * Pairs a frame with its bone id, -1 when none, and the parent index read from its record.
     */
    public static class IndexedFrames {

        public DFFFrame frame;
        public int boneID;
        public int parentIdx;
    }
}
