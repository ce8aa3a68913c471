package com.threed.engine;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

public class Object3D implements Serializable {

    /**
     * Stands in for the world's lights when local lighting is switched off.
     */
    private static final Lights noLights = new Lights(0);
    /**
     * Counts every object created; initialize gives each new instance the current value as its
     * instanceId and its default name.
     */
    private static int objectCount = 0;
    static int sharedCounter = 0;
    /**
     * Sorted list of distance and light index rows built by updateLights; it is static, so every
     * object clears and refills the same list on each call.
     */
    private static ArrayList lightDistances = new ArrayList<>();
    /**
     * Row i holds the distance and index of light i, and the list above holds references to these
     * rows rather than copies; it grows when there are more lights than rows.
     */
    private static float[][] lightDistanceBuffer = new float[8][2];
    /**
     * Six scratch matrices for the render thread, or for every thread while no render thread is
     * set; getTempMatrix creates them on first use.
     */
    private static transient Matrix4[] matrixPool = null;
    /**
     * Maps a thread id to that thread's own six scratch matrices, for threads other than the
     * render thread.
     */
    private static transient HashMap threadMatrixCache = null;
    /**
     * Receives the object's world-space center in updateLights.
     */
    private static Vector3 tempPoint = new Vector3((byte) 0);
    private static Matrix4 tempMatrixA = new Matrix4();
    /**
     * Target matrix of computeWorldMatrix inside updateLights.
     */
    private static Matrix4 lightMatrix = new Matrix4();
    /**
     * Scaled inverse camera rotation used by the local-scale branch of performCulling; it is
     * static, so one matrix serves all objects.
     */
    private static Matrix4 cachedWorldMatrix = null;
    private static transient float[] scratchX = null;
    private static transient float[] scratchY = null;

    /**
     * Together with worldX and worldY, the mesh center that refreshPosition sets in object space;
     * updateLights transforms it into world space and performCulling uses it for the depth sort
     * key.
     */
    float worldZ;
    boolean hasBounds;
    boolean clipped;
    boolean visibleInFrame;
    /**
     * Point the rotation turns around (see computeWorldMatrix); setPosition sets it, and
     * refreshPosition sets it from the mesh center while no transform is pending.
     */
    float pivotX;
    float pivotY;
    float pivotZ;
    transient Sector zone;
    boolean culling;
    boolean shaded;
    Animation animation;
    private int colorB;
    /**
     * Product of all factors applied through scale(); the same factors are multiplied into
     * rotationMatrix, so the field and the matrix match only while the matrix changes through this
     * class's scale methods.
     */
    private float scale;
    /**
     * Set by setLocalScale; replaces rotationMatrix with the scaled inverse camera rotation, so
     * after the camera rotation is applied the object keeps the same orientation relative to the
     * camera.
     */
    private boolean localScaleFirst;
    private Octree octree;
    boolean frozen;
    /**
     * Together with maxVertexIndex, the lowest and highest vertex index that a kept triangle uses;
     * the triangle methods only widen this range, starting from 0.
     */
    private int minVertexIndex;
    private int maxVertexIndex;
    private int colorR;
    private int colorG;
    boolean hasIndex;
    boolean sortable;
    boolean visible;
    boolean useLocalLights;
    boolean smooth;
    boolean twoSided;
    boolean marked;
    boolean blended;
    VertexData vertexBuffer;
    Mesh mesh;
    GraphicsContext world;
    /**
     * Texture id per polygon, indexed by polygon number; optimizeTextureSet may collapse it to one
     * entry, which performCulling then uses for every polygon.
     */
    int[] textureIds;
    /**
     * One row per extra texture layer (Config.maxSplitDepth - 1 rows), each indexed by polygon; -1
     * marks a layer that copyFrom found missing in its source.
     */
    int[][] textureIndexU;
    int[][] textureIndexV;
    /**
     * Parents in slots 0..parentCount-1, at most Config.lodLevels; their transforms are applied
     * after this object's own.
     */
    Object3D[] parents;
    int objectIndex;
    float worldX;
    float worldY;
    int renderPriority = 0;
    float visibleRange = 0.0F;
    int instanceId = 0;
    String name = "";
    int sortLevel = 0;
    boolean textured = false;
    int parentCount = 0;
    /**
     * Created by the first setStaticMode call, and its presence makes later calls do nothing.
     */
    transient ArrayList polygons = null;
    /**
     * Chosen in build(): true when the mesh is animated in any way; it gates animate() and the
     * update registration in updateLights.
     */
    boolean staticMode = false;
    boolean needsUpdate = false;
    boolean renderDirect = true;
    boolean forceRenderDirect = false;
    int lastSortIndex = -1;
    boolean keepMesh = true;
    /**
     * Eight rows of seven floats filled by updateLights: attenuation, light x, negated y and z,
     * then red, green and blue in 0..1.
     */
    transient float[][] lightParams = null;
    boolean isPrepared = false;
    transient Attachment attachment = null;
    boolean sharingData = false;
    /**
     * Object whose polygon list this one renders from, set by shareDataWith.
     */
    Object3D dataSource = null;
    /**
     * Object-to-world transform from the last culling pass, taken before the camera is applied.
     */
    Matrix4 worldMatrix = new Matrix4();
    ArrayList extraList = null;
    boolean locked = false;
    private int[] indexCache = null;
    private int cacheSlot = 0;
    private int cachedSortKey = -1;
    /**
     * Rotation with the object's scale multiplied in by scale().
     */
    private Matrix4 rotationMatrix = new Matrix4();
    private Matrix4 translationMatrix = new Matrix4();
    private Matrix4 offsetMatrix = new Matrix4();
    /**
     * Refers to the camera rotation stored by the last performCulling call, not a copy of it.
     */
    private Matrix4 viewMatrix = new Matrix4();
    /**
     * Work matrix that performCulling turns into the object-to-camera transform.
     */
    private Matrix4 combinedMatrix = new Matrix4();
    private Matrix4 spareMatrix = new Matrix4();
    private boolean useProvidedIndices = false;
    /**
     * Transform kept while frozen; pendingTransform holds a matrix released by freeze() that the
     * next computation refills instead of allocating a new one.
     */
    private Matrix4 cachedTransform = null;
    private Matrix4 spareTransform = null;
    private Matrix4 pendingTransform = null;
    private Matrix4 savedTransform = null;
    private boolean alphaSorted = false;
    private float alphaValue = -1.0F;
    private transient CollisionBox collider = null;
    private int cacheFlags = 0;
    private Object userData = null;
    boolean built = false;
    boolean builtOnce = false;
    boolean optimized = false;
    boolean active = true;
    boolean singleTextureSet = false;
    private RGBColor color = new RGBColor();
    /**
     * Ids of the octree nodes found visible in the current culling pass.
     */
    private transient HashSet visibleNodeIds = null;
    /**
     * Caps the rows that updateLights fills; it must not exceed the eight rows of lightParams.
     */
    private transient int maxLights = 8;
    Matrix4 cachedRotation = null;
    /**
     * While true, refreshPosition leaves the pivot alone; rotateMesh and applyTranslation clear it
     * after they bake the transform into the mesh.
     */
    boolean transformDirty = false;
    transient RenderData renderState = null;
    private transient Vector3 scratchPointA = null;
    private transient Vector3 scratchPointB = null;
    private transient Vector3 scratchPointC = null;
    private transient SpanData scratchSpan = null;
    private transient float[] scratchFloats = null;
    private RGBColor secondaryColor = null;

    /**
     * Reserves room for size triangles; 0 or -1 leaves the object without a vertex buffer and
     * texture ids (see initialize).
     */
    public Object3D(int size) {
        initialize(size);
    }

    /**
     * Copies the object with a cloned mesh.
     */
    public Object3D(Object3D object) {
        this(object, false);
    }

    /**
     * Creates a copy of the given object. If reuseMesh is true, the mesh of the source object is shared instead of
     * being cloned.
     */
    public Object3D(Object3D object, boolean reuseMesh) {
        // Room follows the source's texture id count, one per polygon, plus eight; a source
        // without texture ids yields a blank object with nothing copied.
        int polyCount = 0;
        if (object != null && object.textureIds != null) {
            polyCount = object.textureIds.length;
        }
        initialize(polyCount + 8);
        if (polyCount != 0) {
            copyFrom(object, reuseMesh);
        }
    }

    /**
     * Takes the mesh center as the object's center and, unless a transform is still waiting to be
     * baked in, as its pivot too, so a freshly built object turns around its own middle.
     */
    private void refreshPosition() {
        Vector3 center = mesh.getCenter();
        if (!transformDirty) {
            pivotX = center.x;
            pivotY = center.y;
            pivotZ = center.z;
        }
        worldX = center.x;
        worldY = center.y;
        worldZ = center.z;
    }

    /**
     * Size 0 also skips the default flags in initialize, so visible and culling stay false.
     */
    public static Object3D createEmpty() {
        return new Object3D(0);
    }

    /**
     * Appends the coordinate slots, vertices and polygons of each object behind those already
     * copied and shifts every reference by the counts copied before it; each entry of the given
     * array is set to null on the way.
     */
    public static Object3D merge(Object3D... objects) {
        int count = 0;
        int indexCount = 0;

        for (int i = 0; i < objects.length; i++) {
            Object3D object = objects[i];
            count += object.mesh.polygonCount;
            indexCount += object.mesh.coordCount;
        }

        // Capacity is whichever is larger, the polygons or the coordinate slots in threes;
        // initialize then reserves count * 3 + 8 slots, so two objects of 10 polygons and 30 slots
        // each give count 20 and 68 slots.
        count = Math.max(count, indexCount / 3);

        final Object3D result = new Object3D(count);
        boolean normalsCalculated = true;

        for (int i = 0; i < objects.length; i++) {
            normalsCalculated = objects[i].mesh.normalsCalculated & normalsCalculated;

            final Object3D dest = result;
            final Object3D source = objects[i];

            // Offsets where this source's data lands: the coordinate slots, vertices and polygons
            // copied so far.
            final int destPos = dest.mesh.coordCount;
            final int vertexPos = dest.mesh.vertexCount;
            final int polygonPos = dest.mesh.polygonCount;

            // Extra texture layers are copied per coordinate slot for Config.maxSplitDepth - 1
            // layers; the result counts as textured and keeps the highest sort level it meets.
            if (source.vertexBuffer != null && source.vertexBuffer.multiU != null) {
                dest.textured = true;
                dest.sortLevel = Math.max(dest.sortLevel, source.sortLevel);
                dest.vertexBuffer.createMultiTexCoords();

                for (int j = 0; j < Config.maxSplitDepth - 1; j++) {
                    final float[] u = dest.vertexBuffer.multiU[j];
                    final float[] v = dest.vertexBuffer.multiV[j];

                    final float[] srcU = source.vertexBuffer.multiU[j];
                    final float[] srcV = source.vertexBuffer.multiV[j];

                    for (int k = 0; k < source.mesh.coordCount; k++) {
                        u[k + destPos] = srcU[k];
                        v[k + destPos] = srcV[k];
                    }
                }
            }

            if (source.textureIndexU != null) {
                for (int j = 0; j < Config.maxSplitDepth - 1; j++) {

                    // The layer index arrays are created on first need, sized to the result's
                    // polygon capacity.
                    if (dest.textureIndexU == null) {
                        dest.textureIndexU = new int[Config.maxSplitDepth - 1][dest.textureIds.length];
                        dest.textureIndexV = new int[Config.maxSplitDepth - 1][dest.textureIds.length];
                    }

                    System.arraycopy(source.textureIndexU[j], 0, dest.textureIndexU[j], polygonPos,
                            source.mesh.polygonCount);
                    System.arraycopy(source.textureIndexV[j], 0, dest.textureIndexV[j], polygonPos,
                            source.mesh.polygonCount);
                }
            }

            if (source.vertexBuffer != null) {

                final float[] destU = dest.vertexBuffer.uCoords;
                final float[] destV = dest.vertexBuffer.vCoords;

                final int[] destVertexIndex = dest.mesh.coordIndices;

                final float[] srcU = source.vertexBuffer.uCoords;
                final float[] srcV = source.vertexBuffer.vCoords;
                final int[] srcVertexIndex = source.mesh.coordIndices;

                final int coords = source.mesh.coordCount;
                for (int j = 0; j < coords; j++) {
                    destU[j + destPos] = srcU[j];
                    destV[j + destPos] = srcV[j];
                    // vertex indices are shifted by the vertices already in the result
                    destVertexIndex[j + destPos] = srcVertexIndex[j] + vertexPos;
                }
            }
            if (source.mesh != null) {
                final int polyNumber = source.mesh.polygonCount;
                final int[][] polygonsTarget = dest.mesh.polygons;
                final int[][] polygonsSource = source.mesh.polygons;

                for (int p = 0; p < polyNumber; p++) {
                    final int[] pTarget = polygonsTarget[polygonPos + p];
                    final int[] pSource = polygonsSource[p];

                    // Polygon corners refer to coordinate slots, so they shift by destPos, while
                    // coordinate slots refer to vertices and shift by vertexPos; after 30 slots
                    // and 20 vertices, corner slot 2 becomes 32 and vertex 5 becomes 25.
                    pTarget[0] = pSource[0] + destPos;
                    pTarget[1] = pSource[1] + destPos;
                    pTarget[2] = pSource[2] + destPos;
                }

                // Vertices from obbStart on are this source's bounding-box corners and are left
                // out, so the result has no box until updateBounds runs.
                int vertices = source.mesh.vertexCount;
                if (source.mesh.obbStart != 0) {
                    vertices = source.mesh.obbStart;
                }

                final float[] xTarget = dest.mesh.xOrg;
                final float[] yTarget = dest.mesh.yOrg;
                final float[] zTarget = dest.mesh.zOrg;

                final float[] nxTarget = dest.mesh.nxOrg;
                final float[] nyTarget = dest.mesh.nyOrg;
                final float[] nzTarget = dest.mesh.nzOrg;

                final float[] xSrc = source.mesh.xOrg;
                final float[] ySrc = source.mesh.yOrg;
                final float[] zSrc = source.mesh.zOrg;

                final float[] nxSrc = source.mesh.nxOrg;
                final float[] nySrc = source.mesh.nyOrg;
                final float[] nzSrc = source.mesh.nzOrg;

                // Normals are copied with the positions; the result's normalsCalculated is true
                // only if every source had its normals.
                for (int p = 0; p < vertices; p++) {
                    xTarget[vertexPos + p] = xSrc[p];
                    yTarget[vertexPos + p] = ySrc[p];
                    zTarget[vertexPos + p] = zSrc[p];

                    nxTarget[vertexPos + p] = nxSrc[p];
                    nyTarget[vertexPos + p] = nySrc[p];
                    nzTarget[vertexPos + p] = nzSrc[p];
                }

                if (source.textureIds != null) {
                    System.arraycopy(source.textureIds, 0, dest.textureIds, polygonPos, source.mesh.polygonCount);
                }

                // The counters advance only after the copy, because the offsets above are read
                // from them.
                dest.mesh.polygonCount += source.mesh.polygonCount;
                dest.mesh.vertexCount += vertices;
                dest.mesh.coordCount += source.mesh.coordCount;
            }
            // Clears the caller's array slot.
            objects[i] = null;
        }

        result.mesh.normalsCalculated = normalsCalculated;

        return result;
    }

    /**
     * Copies geometry, texture data, flags and transform from the source; the three transform
     * matrices are cloned, while color, animation, user data, world and the parent entries are
     * taken as references.
     */
    private void copyFrom(Object3D source, boolean reuseMesh) {
        if (reuseMesh) {
            // A mesh without normal arrays can't be shared; the object keeps the empty mesh from
            // initialize and nothing else is copied.
            if (source.mesh.nxOrg == null) {
                Logger.log("Can't use a mesh for a new object that has already been stripped!", 0);
                return;
            }
            mesh = source.mesh;
        } else {
            mesh = source.mesh.cloneMesh();
        }
        // Any missing alpha values of this buffer start at 1 before the source's values are copied
        // over them.
        if (source.hasVertexColors()) {
            VertexData buffer = this.vertexBuffer;
            if (buffer.vertexAlpha == null) {
                buffer.vertexAlpha = new float[buffer.size];
                for (int i = 0; i < buffer.size; i++) {
                    buffer.vertexAlpha[i] = 1.0F;
                }
            }
            System.arraycopy(source.vertexBuffer.vertexAlpha, 0, this.vertexBuffer.vertexAlpha, 0,
                    source.vertexBuffer.vertexAlpha.length);
        }
        // Plain texture coordinates are copied slot by slot over the full size of the source
        // buffer.
        int count = source.vertexBuffer.size;
        VertexData sourceBuffer = source.vertexBuffer;
        for (int i = 0; i < count; i++) {
            this.vertexBuffer.uCoords[i] = sourceBuffer.uCoords[i];
            this.vertexBuffer.vCoords[i] = sourceBuffer.vCoords[i];
        }
        if (source.vertexBuffer.multiU != null) {
            this.vertexBuffer.createMultiTexCoords();
            int min = Math.min(sourceBuffer.multiU.length, this.vertexBuffer.multiU.length);
            for (int i = 0; i < min; i++) {
                for (int i1 = 0; i1 < source.vertexBuffer.size; i1++) {
                    this.vertexBuffer.multiU[i][i1] = sourceBuffer.multiU[i][i1];
                    this.vertexBuffer.multiV[i][i1] = sourceBuffer.multiV[i][i1];
                }
            }
        }
        sortLevel = source.sortLevel;
        textured = source.textured;
        mesh.normalsCalculated = source.mesh.normalsCalculated;
        // Binds the buffer to the mesh chosen above, whether shared or cloned.
        this.vertexBuffer.setMesh(mesh);
        hasIndex = source.hasIndex;
        renderPriority = source.renderPriority;
        sortable = source.sortable;
        visible = source.visible;
        blended = source.blended;
        world = source.world;
        minVertexIndex = source.minVertexIndex;
        maxVertexIndex = source.maxVertexIndex;
        frozen = source.frozen;
        alphaSorted = source.alphaSorted;
        alphaValue = source.alphaValue;
        localScaleFirst = source.localScaleFirst;
        transformDirty = source.transformDirty;
        if (source.textureIndexU != null) {
            // Layer arrays are created when the source has them and this object doesn't; only as
            // many layers as both have are copied.
            if (textureIndexU == null) {
                textureIndexU = new int[Config.maxSplitDepth - 1][textureIds.length];
                textureIndexV = new int[Config.maxSplitDepth - 1][textureIds.length];
            }
            int min = Math.min(source.textureIndexU.length, textureIndexU.length);
            for (int i = 0; i < min; i++) {
                System.arraycopy(source.textureIndexU[i], 0, textureIndexU[i], 0, source.textureIndexU[i].length);
                System.arraycopy(source.textureIndexV[i], 0, textureIndexV[i], 0, source.textureIndexV[i].length);
            }
            // layers the source doesn't have are marked as unused
            for (; min < textureIndexU.length; min++) {
                int length = textureIndexU[min].length;
                for (int i = 0; i < length; i++) {
                    textureIndexU[min][i] = -1;
                }
            }
        }
        // Parents are copied as references into the same slots.
        System.arraycopy(source.textureIds, 0, textureIds, 0, source.textureIds.length);
        System.arraycopy(source.parents, 0, parents, 0, source.parents.length);
        objectIndex = source.objectIndex;
        pivotX = source.pivotX;
        pivotY = source.pivotY;
        pivotZ = source.pivotZ;
        worldX = source.worldX;
        worldY = source.worldY;
        worldZ = source.worldZ;
        hasBounds = source.hasBounds;
        colorR = source.colorR;
        colorG = source.colorG;
        colorB = source.colorB;
        color = source.color;
        rotationMatrix = source.rotationMatrix.cloneMatrix();
        translationMatrix = source.translationMatrix.cloneMatrix();
        offsetMatrix = source.offsetMatrix.cloneMatrix();
        culling = source.culling;
        animation = source.animation;
        userData = source.userData;
        singleTextureSet = source.singleTextureSet;
    }

    /**
     * Forwards with no index array, so each corner is matched by position or added as a new
     * vertex.
     */
    private int addTriangleInternal(final float x0, final float y0, final float z0, final float u0, final float v0,
            final float x1, final float y1, final float z1, final float u1, final float v1, final float x2,
            final float y2, final float z2, final float u2, final float v2, final int t) {
        return addTriangle(x0, y0, z0, u0, v0, x1, y1, z1, u1, v1, x2, y2, z2, u2, v2, t, null);
    }

    /**
     * Appends one triangle as three new coordinate slots, each pointing at a vertex that is found
     * by position, taken from indices under setIndexOverride, or newly added. Returns the index of
     * the newest polygon, which is the previous polygon when this triangle is dropped and -1 when
     * the object has none.
     */
    private int addTriangleWithIndices(final float x0, final float y0, final float z0,
            final float u0, final float v0, final float x1, final float y1,
            final float z1, final float u1, final float v1, final float x2,
            final float y2, final float z2, final float u2, final float v2,
            final int t, final int[] indices) {
        int ptr = -1, x = -1, y = -1, z = -1;
        try {
            final boolean texturedBefore = textured;
            int textureId = t;
            // Texture -1 selects the default texture 0.
            if (textureId == -1) {
                textureId = 0;
            }
            // The strict check leaves at least one slot spare: with 68 slots, 64 used passes (67 <
            // 68) but 65 used is rejected.
            if (mesh.coordCount + 3 < mesh.coordCapacity) {
                ptr = mesh.coordCount;
                final int tptr = mesh.polygonCount;
                // Under setIndexOverride with no index array, the corner is always added as a new
                // vertex.
                if (!useProvidedIndices) {
                    x = vertexBuffer.findVertex(x0, y0, z0);
                } else if (indices != null) {
                    x = indices[0];
                }
                if (x == -1) {
                    x = vertexBuffer.addVertex(x0, y0, z0);
                }
                mesh.coordIndices[ptr] = x;
                vertexBuffer.uCoords[ptr] = u0;
                vertexBuffer.vCoords[ptr] = v0;
                mesh.coordCount++;
                ptr = mesh.coordCount;
                mesh.polygons[tptr][0] = ptr - 1;
                if (!useProvidedIndices) {
                    y = vertexBuffer.findVertex(x1, y1, z1);
                } else if (indices != null) {
                    y = indices[1];
                }
                if (y == -1) {
                    y = vertexBuffer.addVertex(x1, y1, z1);
                }
                mesh.coordIndices[ptr] = y;
                vertexBuffer.uCoords[ptr] = u1;
                vertexBuffer.vCoords[ptr] = v1;
                mesh.coordCount++;
                mesh.polygons[tptr][1] = ptr;
                ptr = mesh.coordCount;
                if (!useProvidedIndices) {
                    z = vertexBuffer.findVertex(x2, y2, z2);
                } else if (indices != null) {
                    z = indices[2];
                }
                if (z == -1) {
                    z = vertexBuffer.addVertex(x2, y2, z2);
                }
                mesh.coordIndices[ptr] = z;
                vertexBuffer.uCoords[ptr] = u2;
                vertexBuffer.vCoords[ptr] = v2;
                mesh.coordCount++;
                // Hands the final vertex indices back, so the caller can feed them into the next
                // triangle under setIndexOverride.
                if (indices != null) {
                    indices[0] = x;
                    indices[1] = y;
                    indices[2] = z;
                }
                // degenerated triangles are not added as polygons
                if (z != x && z != y && y != x) {
                    // The used vertex range widens only for triangles that are kept.
                    if (z < minVertexIndex) {
                        minVertexIndex = z;
                    }
                    if (y < minVertexIndex) {
                        minVertexIndex = y;
                    }
                    if (x < minVertexIndex) {
                        minVertexIndex = x;
                    }
                    if (z > maxVertexIndex) {
                        maxVertexIndex = z;
                    }
                    if (y > maxVertexIndex) {
                        maxVertexIndex = y;
                    }
                    if (x > maxVertexIndex) {
                        maxVertexIndex = x;
                    }
                    // A degenerate triangle still uses three coordinate slots; its partly written
                    // polygon row is overwritten by the next triangle, because polygonCount did
                    // not move.
                    mesh.polygons[tptr][2] = ptr;
                    textureIds[tptr] = textureId;
                    mesh.polygonCount++;
                }
            } else {
                Logger.log("Polygon index out of range - object is too large!", 0);
            }
        } catch (final ArrayIndexOutOfBoundsException e) {
            Logger.log("Polygon index out of range - object is too large!", 0);
        }

        return mesh.polygonCount - 1;
    }

    /**
     * Builds the object-to-world transform in this order: move by the negative pivot, rotate (or
     * apply the scaled inverse view matrix with local scale), move back by pivot plus translation plus
     * offset, then apply the parents. A null argument gets a new matrix. Uses temp slots 0 and 1,
     * apart from the slots of the parent helpers.
     */
    private Matrix4 computeWorldMatrix(Matrix4 matrix) {
        // Example: pivot (1,0,0), translation (5,0,0), no offset and identity rotation move a
        // point by -1 and then by 1 + 5 = 6, so by 5 in total; a rotation instead turns the point
        // around the pivot before it moves.
        if (matrix == null) {
            matrix = new Matrix4();
        }

        // A frozen object reuses the cached result without reading pivot, matrices or parents, so
        // parent changes stay unseen until refreshState or freeze clears the cache.
        if (frozen && cachedTransform != null) {
            matrix.setTo(cachedTransform);
        } else {
            matrix.setIdentity();

            final Matrix4 back = getTempMatrix(0);
            back.setIdentity();

            final float[] r3 = matrix.mat[3];
            final float[] t3 = translationMatrix.mat[3];
            final float[] s3 = offsetMatrix.mat[3];

            r3[0] = -pivotX;
            r3[1] = -pivotY;
            r3[2] = -pivotZ;

            final float[] back3 = back.mat[3];
            back3[0] = pivotX + t3[0] + s3[0];
            back3[1] = pivotY + t3[1] + s3[1];
            back3[2] = t3[2] + pivotZ + s3[2];

            // Local scale replaces the object's rotation with the inverse camera rotation scaled
            // by scale; viewMatrix comes from the last performCulling call.
            if (!localScaleFirst) {
                matrix.matMul(rotationMatrix);
            } else {
                final Matrix4 temp = getTempMatrix(1);
                viewMatrix.writeInverseTo(temp);
                temp.scale(scale);
                matrix.matMul(temp);
            }

            matrix.matMul(back);

            final Matrix4 result;

            // Parent transforms are applied on top of the object's own; the local-scale case also
            // cancels the parents' rotation (see computeScaledMatrix).
            if (parentCount != 0) {
                if (localScaleFirst) {
                    result = computeScaledMatrix(matrix);
                } else {
                    result = applyParentTransforms(matrix);
                }
            } else {
                result = matrix;
            }

            // frozen objects keep their transformation
            if (frozen) {
                // The first computation after freeze() writes into the matrix that freeze
                // released; otherwise a clone of the result is stored.
                if (pendingTransform != null) {
                    cachedTransform = pendingTransform;
                    pendingTransform = null;
                    cachedTransform.setTo(result);
                } else {
                    cachedTransform = result.cloneMatrix();
                }
            }

            if (matrix != result) {
                matrix.setTo(result);
            }
        }

        return matrix;
    }

    /**
     * Sets capacity and default state; size 10 reserves 10 * 3 + 8 = 38 coordinate slots and 10
     * texture ids, while 0 or -1 creates a one-slot mesh with no buffer and no ids.
     */
    private void initialize(int size) {
        if (size != -1 && size != 0) {
            int capacity = size * 3 + 8;
            mesh = new Mesh(capacity);
            vertexBuffer = new VertexData(capacity, mesh);
            textureIds = new int[size];
        } else {
            mesh = new Mesh(1);
        }
        // The parent array is sized once to Config.lodLevels, the limit that addParent enforces.
        parents = new Object3D[Config.lodLevels];
        parentCount = 0;
        visibleInFrame = false;
        rotationMatrix.setIdentity();
        translationMatrix.setIdentity();
        offsetMatrix.setIdentity();
        pivotX = 0.0F;
        pivotY = 0.0F;
        pivotZ = 0.0F;
        worldX = 0.0F;
        worldY = 0.0F;
        worldZ = 0.0F;
        // Ids come from the static counter, so the first object created gets 0 and the name
        // object0.
        instanceId = objectCount;
        objectCount++;
        name = "object" + instanceId;
        mesh.polygonCount = 0;
        smooth = false;
        twoSided = false;
        localScaleFirst = false;
        clipped = false;
        useLocalLights = true;
        frozen = false;
        marked = false;
        animation = null;
        octree = null;
        // Size 0 skips these defaults; see createEmpty.
        if (size != 0) {
            sortable = false;
            objectIndex = 0;
            hasIndex = false;
            blended = false;
            visible = true;
            culling = true;
            shaded = false;
            colorR = 0;
            colorG = 0;
            colorB = 0;
            color = new RGBColor();
            hasBounds = false;
        }
        scale = 1.0F;
    }

    // Matrices are kept per thread, if the calling thread isn't the render thread.
    private static synchronized Matrix4 getTempMatrix(final int slot) {
        // Callers use fixed slots: computeWorldMatrix uses 0 and 1, applyParentTransforms uses 2,
        // and computeScaledMatrix uses 3 to 5, so the nested calls in this class get distinct
        // matrices. The lock covers only the lookup, and callers work on the matrices after it is
        // released.
        Matrix4 result;
        if (GraphicsContext.renderThread != null && Thread.currentThread() != GraphicsContext.renderThread) {
            if (threadMatrixCache == null) {
                Logger.log("Creating new matrix cache!");
                threadMatrixCache = new HashMap<>();
            }
            final Long threadId = Thread.currentThread().getId();
            Matrix4[] matrices = (Matrix4[]) threadMatrixCache.get(threadId);
            if (matrices == null) {
                // A new thread that arrives while more than two threads are cached empties the
                // map, so at most three per-thread sets are kept; a thread whose set was dropped
                // gets a fresh one on its next call.
                if (threadMatrixCache.size() > 2) {
                    Logger.log("Clearing matrix cache!");
                    threadMatrixCache.clear();
                }

                matrices = new Matrix4[] { new Matrix4(), new Matrix4(), new Matrix4(), new Matrix4(), new Matrix4(),
                        new Matrix4() };

                threadMatrixCache.put(threadId, matrices);
            }
            result = matrices[slot];
        } else {
            if (matrixPool == null) {
                matrixPool = new Matrix4[6];
                matrixPool[0] = new Matrix4();
                matrixPool[1] = new Matrix4();
                matrixPool[2] = new Matrix4();
                matrixPool[3] = new Matrix4();
                matrixPool[4] = new Matrix4();
                matrixPool[5] = new Matrix4();
            }
            result = matrixPool[slot];
        }
        return result;
    }

    /**
     * Applies the parents but keeps only their effect on position: it copies the local matrix,
     * applies the parents, moves the result's translation to the origin, cancels the whole linear
     * part with its inverse, reapplies the local linear part, moves back, then divides by scale
     * times getParentScale(scale).
     */
    private final Matrix4 computeScaledMatrix(final Matrix4 matrix) {
        final Matrix4 origin2 = getTempMatrix(3);
        origin2.setTo(matrix);

        final Matrix4 translationMatrix = getTempMatrix(4);
        final Matrix4 others = applyParentTransforms(matrix);

        final Matrix4 translationMatrix2 = getTempMatrix(5);

        translationMatrix2.setTo(others);

        // parent scale plus local scale
        final float parentScale = getParentScale(scale);
        // This local translationMatrix is temp slot 4, not the field; i0..i2 hold the negated
        // world position.
        translationMatrix.setIdentity();

        final float i0 = -others.mat[3][0];
        final float i1 = -others.mat[3][1];
        final float i2 = -others.mat[3][2];

        translationMatrix.mat[3][0] = i0;
        translationMatrix.mat[3][1] = i1;
        translationMatrix.mat[3][2] = i2;

        others.matMul(translationMatrix);
        // Inverse of the full transform, whose translation is dropped below so that only the
        // linear part is undone.
        translationMatrix2.writeInverseTo(translationMatrix);

        translationMatrix.mat[3][0] = 0.0F;
        translationMatrix.mat[3][1] = 0.0F;
        translationMatrix.mat[3][2] = 0.0F;
        translationMatrix.mat[3][3] = 1.0F;

        others.matMul(translationMatrix);

        origin2.mat[3][0] = 0.0F;
        origin2.mat[3][1] = 0.0F;
        origin2.mat[3][2] = 0.0F;
        origin2.mat[3][3] = 1.0F;
        others.matMul(origin2);
        translationMatrix.setIdentity();
        translationMatrix.mat[3][0] = -i0;
        translationMatrix.mat[3][1] = -i1;
        translationMatrix.mat[3][2] = -i2;

        others.matMul(translationMatrix);

        // counteract scale factor of parents
        others.scale(1.0F / (scale * parentScale));

        return others;
    }

    /**
     * Parents are stored in parents[0..parentCount-1] by addParent. Each parent's pivot,
     * rotation, translation and offset are applied, then its own parents recursively. Sharing temp
     * slot 2 with the recursion works because local is reset before each use and isn't read after
     * the recursive call.
     */
    private final Matrix4 applyParentTransforms(Matrix4 matrix) {
        // Adding the same parent twice applies its transform twice. Example: a parent with pivot
        // (0,0,0), translation (0,10,0), no offset and identity rotation moves the child by 10 on
        // y.
        final Matrix4 local = getTempMatrix(2);
        for (int i = 0; i < parentCount; i++) {
            final Object3D obj = parents[i];
            local.setIdentity();
            final float i0 = obj.offsetMatrix.mat[3][0];
            final float i1 = obj.offsetMatrix.mat[3][1];
            final float i2 = obj.offsetMatrix.mat[3][2];

            local.mat[3][0] = -obj.pivotX - i0;
            local.mat[3][1] = -obj.pivotY - i1;
            local.mat[3][2] = -obj.pivotZ - i2;

            matrix.matMul(local);
            matrix.matMul(obj.rotationMatrix);

            // Each parent's scale lives in its rotationMatrix, so the step above applies it too.
            local.mat[3][0] = i0 + (obj.pivotX + obj.translationMatrix.mat[3][0]);
            local.mat[3][1] = i1 + (obj.pivotY + obj.translationMatrix.mat[3][1]);
            local.mat[3][2] = obj.pivotZ + obj.translationMatrix.mat[3][2] + i2;

            matrix.matMul(local);
            if (obj.parentCount != 0) {
                // recursively step up in parent hierarchy
                matrix = obj.applyParentTransforms(matrix);
            }
        }
        return matrix;
    }

    /**
     * Multiplies the factor by each parent's scale, depth first; a child of scale 2 under a parent
     * of 0.5, whose own parent has scale 4, gives getParentScale(2) = 2 * 0.5 * 4 = 4.
     */
    private final float getParentScale(float scaleFactor) {
        for (int i = 0; i < parentCount; i++) {
            final Object3D obj = parents[i];
            scaleFactor *= obj.scale;
            if (obj.parentCount != 0) {
                scaleFactor = obj.getParentScale(scaleFactor);
            }
        }
        return scaleFactor;
    }

    /**
     * Rotation, offset and pivot are left as they are.
     */
    public final void resetTranslation() {
        translationMatrix.setIdentity();
    }

    /**
     * Applies the rotation matrix to the mesh (and to the frames of the animation, if any) and recalculates the
     * bounding box.
     */
    public final void rotateMesh() {
        // The mesh is turned around the pivot with rotationMatrix, scale included, and each
        // animation frame is turned the same way so the frames keep matching the mesh.
        mesh.rotate(this.rotationMatrix, pivotX, pivotY, pivotZ, this.scale);
        if (animation != null) {
            final Animation ani = animation;
            final Matrix4 rotation = this.rotationMatrix;
            final float x = pivotX;
            final float y = pivotY;
            final float z = pivotZ;
            final float factor = this.scale;
            for (int i = 0; i < ani.frameCount; i++) {
                if (ani.frames[i] != null) {
                    ani.frames[i].rotate(rotation, x, y, z, factor);
                }
            }
        }
        // Clearing the flag lets the next refreshPosition move the pivot to the new mesh center.
        transformDirty = false;
        updateBounds();
    }

    public final Mesh getMesh() {
        return mesh;
    }

    public final CollisionBox getCollisionBox() {
        // Created on first use; the field is transient, so the box is rebuilt after
        // deserialization.
        if (collider == null) {
            collider = new CollisionBox(this);
        }
        return collider;
    }

    public final void lock() {
        locked = true;
    }

    public final Octree getOctree() {
        return octree;
    }

    /**
     * Checks the object's bounding box against the view frustum. Returns true if the object is not visible. If it
     * is visible, its polygons are added to the visibility list.
     */
    final boolean performCulling() {
        // Counts of tested points outside each plane; the object is culled only when every tested
        // point lies beyond one same plane.
        int notRight = 0;
        int notLeft = 0;
        int notBottom = 0;
        int notTop = 0;
        int notNear = 0;
        int notFar = 0;

        final float halfWidth = world.camera.halfWidth;
        final float halfHeight = world.camera.halfHeight;

        // Distance of the near plane.
        final float minimumDistance = Config.scaleFactor;

        Matrix4 t = this.combinedMatrix;
        final float[][] transform = t.mat;
        // The view matrix is the camera's rotation matrix. The local-scale branch of
        // computeWorldMatrix reads it, so that branch depends on a culling pass having run first.
        viewMatrix = world.camera.rotation;

        final float[] zs = this.mesh.zOrg;
        final float[] xs = this.mesh.xOrg;
        final float[] ys = this.mesh.yOrg;

        // A frozen object without local scale uses the cached transform; every other case is built
        // inline in the same order as computeWorldMatrix, with the local-scale matrix kept in the
        // static cachedWorldMatrix.
        if (frozen && !localScaleFirst) {
            computeWorldMatrix(t);
        } else {
            Matrix4 tempScale = cachedWorldMatrix;
            t.setIdentity();

            final float[] t3 = transform[3];
            final float[] r3 = translationMatrix.mat[3];
            final float[] t33 = offsetMatrix.mat[3];

            t3[0] = -pivotX;
            t3[1] = -pivotY;
            t3[2] = -pivotZ;

            if (!localScaleFirst) {
                t.matMul(rotationMatrix);
            } else {
                if (tempScale == null) {
                    tempScale = new Matrix4();
                    cachedWorldMatrix = tempScale;
                }
                viewMatrix.writeInverseTo(tempScale);
                tempScale.scale(scale);
                t.matMul(tempScale);
            }
            final float x = pivotX + r3[0] + t33[0];
            final float y = pivotY + r3[1] + t33[1];
            t.translate(x, y, r3[2] + pivotZ + t33[2]);

            if (parentCount != 0) {
                if (localScaleFirst) {
                    t = computeScaledMatrix(t);
                } else {
                    t = applyParentTransforms(t);
                }
            }
        }

        // Keeps the object-to-world part before the camera is added.
        worldMatrix.setTo(t);

        // Camera position and then camera rotation give camera space, where x, y and z are tested
        // below.
        t.translate(-world.camera.posX, -world.camera.posY, -world.camera.posZ);
        t.matMul(viewMatrix);

        final float m00 = transform[0][0];
        final float m01 = transform[0][1];
        final float m02 = transform[0][2];
        final float m10 = transform[1][0];
        final float m11 = transform[1][1];
        final float m12 = transform[1][2];
        final float m21 = transform[2][1];
        final float m22 = transform[2][2];
        final float m20 = transform[2][0];
        final float m30 = transform[3][0];
        final float m31 = transform[3][1];
        final float m32 = transform[3][2];

        // With an enabled octree, the visible node count decides first: no visible node means the
        // object is culled at once.
        final boolean octreeVisible = octree != null && octree.enabled;
        int visibleBoxes;
        if (octreeVisible) {
            visibleBoxes = octree.getVisibleNodes(t, halfWidth, halfHeight);
            if (visibleBoxes == 0) {
                // nothing of this object is visible
                return true;
            }
        } else {
            visibleBoxes = 0;
        }

        boolean result;
        if (this.hasBounds) {
            int start = this.mesh.obbStart;
            int end = this.mesh.obbEnd;

            // Box corners run from obbStart to obbEnd, normally eight; when the mesh has no more
            // real vertices than corners (start <= 8), vertices 0..start-1 are tested instead, so
            // start 5 and end 12 test vertices 0..4.
            if (start <= end + 1 - start) {
                end = start - 1;
                start = 0;
            }

            for (int i = start; i <= end; i++) {
                final float oz = zs[i];
                final float ox = xs[i];
                final float oy = ys[i];

                final float x = ox * m00 + oy * m10 + oz * m20 + m30;
                final float y = ox * m01 + oy * m11 + oz * m21 + m31;
                final float z = oz * m22 + (ox * m02 + oy * m12) + m32;

                boolean outside = false;
                // With halfWidth 0.5, a point at z 10 is inside only for x between -5 and 5; the
                // same rule with halfHeight applies to y.
                if (z < minimumDistance) {
                    notNear++;
                    outside = true;
                } else if (z > Config.farClip) {
                    notFar++;
                    outside = true;
                }
                float threshold = z * halfWidth;
                if (x < -threshold) {
                    notLeft++;
                    outside = true;
                } else if (x > threshold) {
                    notRight++;
                    outside = true;
                }
                threshold = z * halfHeight;
                if (y < -threshold) {
                    notBottom++;
                    outside = true;
                } else if (y > threshold) {
                    notTop++;
                    outside = true;
                }
                // one visible point is enough
                if (!outside) {
                    break;
                }
            }

            // A break leaves every counter below total, so the object stays visible; culling needs
            // all points beyond one plane, such as all eight corners left of the view.
            end++;

            final int total = end - start;
            if (notTop == total || notRight == total || notBottom == total || notLeft == total
                    || notNear == total || notFar == total) {
                result = true;
            } else {
                result = false;
            }
        } else {
            result = false;
        }

        // A visible object marks itself for this frame and queues each polygon in a visible octree
        // node, or all of its polygons when there is no octree.
        if (!result) {
            this.visibleInFrame = true;

            if (octreeVisible) {
                if (visibleNodeIds == null) {
                    visibleNodeIds = new HashSet<>(1);
                }
                visibleNodeIds.clear();
                OctreeNode[] cells = octree.getVisibleList();
                for (int i = 0; i < visibleBoxes; i++) {
                    visibleNodeIds.add(Integer.valueOf(cells[i].getId()));
                }
            }

            // The loop length comes from this object's list; with a data source, the polygons are
            // read from that object's list at the same index.
            final int size = polygons.size();
            for (int i = 0; i < size; i++) {
                final Polygon poly;
                if (dataSource != null) {
                    poly = (Polygon) dataSource.polygons.get(i);
                } else {
                    poly = (Polygon) polygons.get(i);
                }

                boolean inVisibleArea = true;
                // Polygons without a node id (-1) are always queued.
                if (octreeVisible && poly.getNodeId() != -1) {
                    inVisibleArea = visibleNodeIds.contains(Integer.valueOf(poly.getNodeId()));
                }

                if (inVisibleArea) {
                    float z;
                    // Without an object index and with Config.vsync set, the key groups polygons
                    // by texture instead of depth: texture 5 in zone 2 gives 10005 + 2000 = 12005,
                    // and keys above 990000 are lowered by one million.
                    if (!hasIndex && Config.vsync) {
                        // sort by texture
                        int textureId;
                        if (this.textureIds.length > 1) {
                            textureId = this.textureIds[poly.polyIndex];
                        } else {
                            textureId = this.textureIds[0];
                        }
                        textureId += 10000;
                        z = textureId;
                        if (zone != null) {
                            z += zone.index * 1000;
                        }
                        if (z > 990000.0F) {
                            z -= 1E06F;
                        }
                    } else {
                        // Otherwise the key is the camera-space depth of the object's center, the
                        // same for all its polygons.
                        z = worldX * m02 + worldY * m12 + worldZ * m22 + m32;
                    }
                    world.visList.add(this, z, i, poly);
                }
            }
            // false means visible.
            return false;
        }
        return result;
    }

    /**
     * Selects the light sources that affect this object and fills the light parameters with them.
     */
    final void updateLights() {
        // Light selection runs only when local lights are on and the list is not empty; otherwise
        // all eight rows stay marked unused.
        final Lights cfg;
        if (!useLocalLights) {
            cfg = noLights;
        } else {
            cfg = world.lights;
        }
        final int listSize = cfg.count;
        final VisibilityList visList = world.visList;

        if (lightParams == null) {
            lightParams = new float[8][7];
        }

        // -9999 as the first value marks a row as unused; rows beyond the selected lights keep it.
        lightParams[0][0] = -9999.0F;
        lightParams[1][0] = -9999.0F;
        lightParams[2][0] = -9999.0F;
        lightParams[3][0] = -9999.0F;
        lightParams[4][0] = -9999.0F;
        lightParams[5][0] = -9999.0F;
        lightParams[6][0] = -9999.0F;
        lightParams[7][0] = -9999.0F;

        if (useLocalLights && listSize > 0) {
            final ArrayList distances = lightDistances;
            distances.clear();
            if (lightDistanceBuffer.length < listSize) {
                lightDistanceBuffer = new float[listSize][2];
            }

            int custom = 0;

            Vector3 p = null;
            for (int i = 0; i < listSize; i++) {
                if (cfg.used[i]) {
                    // The world-space center is computed once, at the first used light, with
                    // computeWorldMatrix into the shared static matrix.
                    if (p == null) {
                        // calculate the center point of the object in world space
                        final Vector3 point = tempPoint;
                        final float x = this.worldX;
                        final float y = this.worldY;
                        final float z = worldZ;
                        final Matrix4 m = computeWorldMatrix(lightMatrix);

                        final float m00 = m.mat[0][0];
                        final float m10 = m.mat[1][0];
                        final float m11 = m.mat[1][1];
                        final float m21 = m.mat[2][1];
                        final float m20 = m.mat[2][0];
                        final float m01 = m.mat[0][1];
                        final float m22 = m.mat[2][2];
                        final float m12 = m.mat[1][2];
                        final float m02 = m.mat[0][2];
                        final float m30 = m.mat[3][0];
                        final float m31 = m.mat[3][1];
                        final float m32 = m.mat[3][2];

                        final float x2 = m00 * x + m10 * y + z * m20 + m30;
                        final float y2 = x * m01 + m11 * y + z * m21 + m31;
                        final float z2 = x * m02 + y * m12 + z * m22 + m32;

                        if (point != null) {
                            point.x = x2;
                            point.y = y2;
                            point.z = z2;
                        }
                        p = tempPoint;
                    }
                    // A fixed distance other than -1 replaces the measured one and counts as
                    // custom, which turns on the sorting below.
                    float distance = cfg.fixedDistance[i];
                    if (distance == -1.0F) {
                        final float dx = p.x - cfg.posX[i];
                        final float dy = p.y - cfg.posY[i];
                        final float dz = p.z - cfg.posZ[i];
                        distance = (float) Math.sqrt(dx * dx + dy * dy + dz * dz);
                    } else {
                        custom++;
                    }
                    // A light counts when it is within its range; a negative range allows any
                    // distance, unless Config.layerOffset is zero or more, in which case the
                    // distance must stay below it.
                    if (distance <= cfg.range[i]
                            || cfg.range[i] < 0.0F && (Config.layerOffset < 0.0F || Config.layerOffset > distance)) {
                        boolean insert = false;
                        // keep the list sorted by distance, if there are more lights than slots
                        if (listSize > 8 || custom > 0) {
                            // Insertion keeps the list in ascending order, so 3 goes between 2 and
                            // 5; without sorting, lights stay in list order and only the first
                            // maxLights of them are used.
                            for (int i1 = 0; i1 < distances.size(); i1++) {
                                if (distance < ((float[]) distances.get(i1))[0]) {
                                    lightDistanceBuffer[i][0] = distance;
                                    lightDistanceBuffer[i][1] = i;
                                    distances.add(i1, lightDistanceBuffer[i]);
                                    insert = true;
                                    break;
                                }
                            }
                        }
                        if (!insert) {
                            lightDistanceBuffer[i][0] = distance;
                            lightDistanceBuffer[i][1] = i;
                            distances.add(lightDistanceBuffer[i]);
                        }
                    }
                }
            }

            final int maxCount = this.maxLights;
            // Fills at most maxLights rows, the nearest lights first when the list is sorted.
            final int size2 = maxCount > distances.size() ? distances.size() : maxCount;

            for (int i = 0; i < size2; i++) {
                final int i1 = (int) ((float[]) distances.get(i))[1];

                final boolean enabled;
                // Negative, disabled and out-of-range light indices get attenuation 0.
                if (i1 < 0) {
                    enabled = false;
                } else if (i1 < cfg.count && cfg.disabled[i1]) {
                    enabled = false;
                } else if (i1 < cfg.count) {
                    enabled = true;
                } else {
                    Logger.log("Tried to modify an undefined light source!", 1);
                    enabled = false;
                }

                float far;
                if (!enabled) {
                    far = 0.0F;
                } else {
                    far = cfg.attenuation[i1];
                }
                // In low quality, a negative attenuation other than -1 is replaced by
                // Config.cullDistance.
                if (far != -1.0F && far < 0.0F && Config.lowQuality) {
                    far = Config.cullDistance;
                }

                final float[] params = lightParams[i];
                params[0] = far;
                // The position uses the light's render coordinates with y and z negated; color
                // bytes map to 0..1, so 255 gives 1.0 and 128 about 0.502.
                params[1] = cfg.renderX[i1];
                params[2] = -cfg.renderY[i1];
                params[3] = -cfg.renderZ[i1];
                params[4] = cfg.red[i1] / 255.0F;
                params[5] = cfg.green[i1] / 255.0F;
                params[6] = cfg.blue[i1] / 255.0F;
            }
        }

        // In static mode, the first changed mesh part found has its flag cleared and marks the
        // object for update; one change is enough, so the scan stops there.
        if (mesh.parts != null && staticMode) {
            final List parts = mesh.parts;
            for (int i = 0; i < parts.size(); i++) {
                final MeshModifier part = (MeshModifier) parts.get(i);
                if (part.changed) {
                    part.changed = false;
                    needsUpdate = true;
                    break;
                }
            }
        }

        // The object registers itself with the visibility list and passes the update on to its
        // data source, which is then registered as well.
        if (staticMode && needsUpdate) {
            visList.register(this);
            if (dataSource != null) {
                dataSource.needsUpdate = true;
            }
        }

        if (staticMode && dataSource != null && dataSource.needsUpdate) {
            visList.register(dataSource);
        }
    }

    /**
     * Strips data that isn't needed anymore and reduces the texture information to one set, if all polygons use the
     * same textures.
     */
    final void optimizeTextureSet() {
        isPrepared = false;
        optimized = true;
        // Dynamic objects that keep their mesh drop the texture coordinates of every slot, the
        // extra layers and the vertex alpha, and strip the mesh.
        if (!staticMode && keepMesh) {
            final VertexData buffer = this.vertexBuffer;
            buffer.uCoords = null;
            buffer.vCoords = null;
            buffer.multiU = null;
            buffer.multiV = null;
            buffer.vertexAlpha = null;
            mesh.strip(world, this);
        }
        // Collapses the texture data to one entry when every polygon has the same base texture and
        // the same U index in each layer; polygons all on texture 3 with layer 0 index 7 give
        // textureIds [3] and textureIndexU [[7]].
        if (polygons != null && Config.optimizeTextureSets) {
            singleTextureSet = true;
            int length;
            if (textureIndexU != null) {
                length = textureIndexU.length;
            } else {
                length = 0;
            }
            length++;
            // -111 marks a texture id that hasn't been set yet
            final int[] ids = new int[length];
            for (int i = 0; i < ids.length; i++) {
                ids[i] = -111;
            }
            for (Polygon poly : (ArrayList<Polygon>) polygons) {
                final int index = poly.polyIndex;
                final int textureId = textureIds[index];
                // ids[0] holds the first base texture seen; any later, different one ends the
                // check.
                if (textureId != ids[0] && ids[0] != -111) {
                    singleTextureSet = false;
                    break;
                }
                ids[0] = textureId;
                if (textureIndexU != null) {
                    for (int i = 0; i < textureIndexU.length; i++) {
                        // A mismatch in a layer only leaves the layer loop; the flag stays false
                        // and the collapse is skipped after the scan.
                        if (ids[i + 1] != textureIndexU[i][index] && ids[i + 1] != -111) {
                            singleTextureSet = false;
                            break;
                        }
                        ids[i + 1] = textureIndexU[i][index];
                    }
                }
            }
            // Mixed sets keep their per-polygon arrays unchanged.
            if (!singleTextureSet) {
                Logger.log("Object '" + name + "' uses multiple texture sets!");
                return;
            }
            Logger.log("Object '" + name + "' uses one texture set!");
            textureIds = new int[1];
            textureIds[0] = ids[0];
            if (textureIndexU != null) {
                textureIndexU = new int[textureIndexU.length][1];
                for (int i = 0; i < textureIndexU.length; i++) {
                    textureIndexU[i][0] = ids[i + 1];
                }
            }
            return;
        }
    }

    /**
     * Untextured triangle with texture coordinates 0 and the default texture.
     */
    final int addTriangle(float x0, float y0, float z0, float x1, float y1, float z1, float x2, float y2, float z2) {
        return addTriangleInternal(x0, y0, z0, 0.0F, 0.0F, x1, y1, z1, 0.0F, 0.0F, x2, y2, z2, 0.0F, 0.0F, -1);
    }

    /**
     * Flat triangle on z = 0, with texture coordinates.
     */
    final int addTriangle(float x0, float y0, float u0, float v0, float x1, float y1, float u1, float v1, float x2,
            float y2, float u2, float v2) {
        return addTriangleInternal(x0, y0, 0.0F, u0, v0, x1, y1, 0.0F, u1, v1, x2, y2, 0.0F, u2, v2, -1);
    }

    final int addTriangle(float x0, float y0, float z0, float u0, float v0, float x1, float y1, float z1, float u1,
            float v1, float x2, float y2, float z2, float u2, float v2, int t) {
        return addTriangleInternal(x0, y0, z0, u0, v0, x1, y1, z1, u1, v1, x2, y2, z2, u2, v2, t);
    }

    /**
     * The index array receives the vertex indices used; under setIndexOverride it also supplies
     * them.
     */
    final int addTriangle(float x0, float y0, float z0, float u0, float v0, float x1, float y1, float z1, float u1,
            float v1, float x2, float y2, float z2, float u2, float v2, int t, int[] indices) {
        return addTriangleWithIndices(x0, y0, z0, u0, v0, x1, y1, z1, u1, v1, x2, y2, z2, u2, v2, t, indices);
    }

    /**
     * Adds a triangle that uses existing vertices.
     */
    final int addIndexedTriangle(int index0, float u0, float v0, int index1, float u1, float v1, int index2,
            float u2, float v2) {
        // Uses the same slot layout and capacity rule as addTriangleWithIndices, but the vertex
        // indices are taken as given, degenerate triangles are kept and the texture is always 0.
        if (mesh.coordCount + 3 < mesh.coordCapacity) {
            final int ptr0 = mesh.coordCount;
            final int tptr = mesh.polygonCount;
            mesh.coordIndices[ptr0] = index0;
            vertexBuffer.uCoords[ptr0] = u0;
            vertexBuffer.vCoords[ptr0] = v0;
            mesh.coordCount++;
            mesh.polygons[tptr][0] = ptr0;
            final int ptr1 = mesh.coordCount;
            mesh.coordIndices[ptr1] = index1;
            vertexBuffer.uCoords[ptr1] = u1;
            vertexBuffer.vCoords[ptr1] = v1;
            mesh.coordCount++;
            mesh.polygons[tptr][1] = ptr1;
            final int ptr2 = mesh.coordCount;
            mesh.coordIndices[ptr2] = index2;
            vertexBuffer.uCoords[ptr2] = u2;
            vertexBuffer.vCoords[ptr2] = v2;
            mesh.coordCount++;
            if (index2 < this.minVertexIndex) {
                this.minVertexIndex = index2;
            }
            if (index1 < this.minVertexIndex) {
                this.minVertexIndex = index1;
            }
            if (index0 < this.minVertexIndex) {
                this.minVertexIndex = index0;
            }
            if (index2 > maxVertexIndex) {
                maxVertexIndex = index2;
            }
            if (index1 > maxVertexIndex) {
                maxVertexIndex = index1;
            }
            if (index0 > maxVertexIndex) {
                maxVertexIndex = index0;
            }
            mesh.polygons[tptr][2] = ptr2;
            textureIds[tptr] = 0;
            mesh.polygonCount++;
        } else {
            Logger.log("Polygon index out of range - object is too large!", 0);
        }
        return mesh.polygonCount - 1;
    }

    /**
     * Texture coordinates are fixed at (0,0), (1,0) and (1,1).
     */
    public final int addVertexTriangle(final Vector3 v0, final Vector3 v1, final Vector3 v2) {
        return addTriangleInternal(v0.x, v0.y, v0.z, 0.0F, 0.0F, v1.x, v1.y, v1.z, 1.0F, 0.0F, v2.x, v2.y, v2.z,
                1.0F, 1.0F, -1);
    }

    public final void rotateX(float angle) {
        rotationMatrix.rotateX(angle);
    }

    public final void translate(float x, float y, float z) {
        translationMatrix.translate(x, y, z);
    }

    /**
     * Only static-mode objects with an animation are animated; for any other object the call does
     * nothing.
     */
    public final void animate(float index, int sequence) {
        if (staticMode && animation != null) {
            animation.animate(this, sequence, index);
        }
    }

    /**
     * Sets the render flags: bit 1 enables smoothing, bit 2 two sided rendering.
     */
    public void setRenderFlags(int renderFlags) {
        // Flags 3 turn on both, 2 gives two-sided rendering without smoothing, 1 gives smoothing
        // only, and 0 neither.
        if (renderFlags == 0) {
            smooth = false;
        } else {
            if ((renderFlags & 1) == 1) {
                smooth = true;
            } else {
                smooth = false;
            }
            if ((renderFlags & 2) == 2) {
                twoSided = true;
                return;
            }
        }
        twoSided = false;
    }

    /**
     * Sets the animation of this object or removes it, if animation is null. The meshes of the animation have to
     * match the object's mesh in size.
     */
    public final void setAnimation(final Animation animation) {
        // The vertex count compared below includes any box corners that updateBounds added, since
        // updateBounds removes them by cutting vertexCount back to obbStart.
        if (animation == null) {
            this.animation = null;
        } else {
            if (builtOnce && !staticMode) {
                Logger.log(
                        "You are adding an Animation to an Object3D that has already been build in static mode. Consider to use { calcNormals(); calcBoundingBox(); } instead of build() and call build() only after the animation has been set.",
                        1);
            }
            if (animation.frameCount != 0) {
                if (animation.frames[0].vertexCount == this.mesh.vertexCount) {
                    this.animation = animation;

                    Animation ani = this.animation;
                    Mesh mesh = this.mesh;
                    if (mesh != null) {
                        for (int i = 0; i < ani.frameCount; i++) {
                            Mesh mesh2 = ani.frames[i];
                            // A frame that is the object's own mesh would be rotated and
                            // translated twice by rotateMesh and applyTranslation, so it is
                            // replaced by a clone.
                            if (mesh2 != null && mesh2 == mesh) {
                                Logger.log("The animation shares a mesh with the animated object...fixing this...!",
                                        1);
                                ani.frames[i] = mesh2.cloneMesh();
                            }
                        }
                    }
                } else {
                    Logger.log("The sizes of the Animation's Meshes (" + animation.frames[0].vertexCount
                            + ") and the object's Mesh (" + this.mesh.vertexCount + ") don't match!", 0);
                }
            } else {
                Logger.log("This Animation is empty!", 0);
            }
        }
    }

    /**
     * Takes the matrix by reference; the scale field is not changed, so the new matrix carries
     * whatever scale it holds.
     */
    public final void setRotationMatrix(final Matrix4 matrix) {
        rotationMatrix = matrix;
    }

    /**
     * Shares the polygon data of the other object. Both objects have to use the same mesh.
     */
    public final void shareDataWith(final Object3D someOtherObject) {
        // The checks run in order and only the first failure is logged; a successful call makes
        // performCulling read polygons from the other object and updateLights pass updates on to
        // it.
        if (someOtherObject.dataSource != null) {
            Logger.log("Can't enable share data with an object that shares data itself! Use the source object instead!",
                    0);
        } else if (sharingData) {
            Logger.log("This object already shares data with '" + someOtherObject.name + "'", 0);
        } else if (someOtherObject.octree != null || octree != null) {
            Logger.log("No data sharing with octrees supported!", 0);
        } else if (someOtherObject.mesh != mesh) {
            Logger.log("Can't share data from different meshes!", 0);
        } else {
            dataSource = someOtherObject;
            sharingData = true;
        }
    }

    /**
     * An octree on either object blocks shareDataWith.
     */
    public final void setOctree(final Octree octree) {
        this.octree = octree;
    }

    /**
     * Sets the color of this object. The color values have to be in the range of [0..255].
     */
    public final void setColor(final RGBColor color) {
        // The color reference is stored even when a channel is out of range; the channel values
        // then stay as they were, so (300, 0, 0) leaves colorR unchanged.
        final int r = color.getRed();
        final int g = color.getGreen();
        final int b = color.getBlue();

        this.color = color;
        if (r >= 0 && r < 256 && g >= 0 && g < 256 && b >= 0 && b < 256) {
            colorR = r;
            colorG = g;
            colorB = b;
        } else {
            Logger.log("Color values need to be in the range of [0..255]!", 0);
        }
    }

    public final void translateBy(final Vector3 transformation) {
        translationMatrix.translate(transformation);
    }

    public final void rotateAxis(final Vector3 axis, final float angle) {
        rotationMatrix.rotateAxis(axis, angle);
    }

    /**
     * Requires the list that setStaticMode creates.
     */
    final void addPolygon(final Polygon polygon) {
        polygons.add(polygon);
    }

    /**
     * Assigns a custom object to this object. Only a reference to it is kept.
     */
    public final void setUserData(final Object userData) {
        this.userData = userData;
    }

    /**
     * Sets the name of this object, unless the world already contains an object with that name.
     */
    public final void setName(final String name) {
        // Without a world, any name is accepted.
        if (world != null && world.getObject(name) != null) {
            Logger.log("Object with name '" + name + "' already exists!", 0);
        } else {
            this.name = name;
        }
    }

    public void setVisible(final boolean visible) {
        this.visible = visible;
    }

    /**
     * Acts only while no polygon list exists, so only the first call, normally from build(), fixes
     * the mode.
     */
    public final void setStaticMode(final boolean isStatic, final boolean keep) {
        if (polygons == null) {
            staticMode = isStatic;
            // Direct rendering needs keep and no mesh parts, plus static mode, camera mode 2 or
            // more, or at least 1000 polygons, and forceRenderDirect overrides all of it; a
            // non-static object of 500 polygons in camera mode 0 is not rendered directly.
            renderDirect = (isStatic || Camera2.mode >= 2 || mesh.polygonCount >= 1000) && keep
                    && (mesh.parts == null || mesh.parts.size() == 0) || forceRenderDirect;

            keepMesh = keep;
            lastSortIndex = -1;

            // With soft shadows on, an active animation is set to index 0 of sequence 0 right
            // away.
            if (Config.softShadows && animation != null && animation.active) {
                animation.animate(this, 0, 0.0F);
            }

            if (polygons == null) {
                polygons = new ArrayList<>(1);
            }
        }
    }

    /**
     * Gets the translation of this object.
     */
    public final Vector3 getPosition(Vector3 out) {
        // Reads the translation row, not the pivot that setPosition writes.
        if (out == null) {
            out = new Vector3((byte) 0);
        }
        final float[] t3 = translationMatrix.mat[3];
        out.x = t3[0];
        out.y = t3[1];
        out.z = t3[2];
        return out;
    }

    public final Object getUserData() {
        return userData;
    }

    public final void rotateY(final float angle) {
        rotationMatrix.rotateY(angle);
    }

    /**
     * Sets the index of this object. A negative index means that no index is set.
     */
    public void setObjectIndex(final int index) {
        // hasIndex switches performCulling from texture sort keys to depth sort keys.
        objectIndex = index;
        if (index >= 0) {
            hasIndex = true;
        } else {
            hasIndex = false;
        }
    }

    public final void setTranslationMatrix(final Matrix4 matrix) {
        translationMatrix = matrix;
    }

    /**
     * Up to Config.lodLevels parents are kept. A null or self parent is logged and
     * ignored.
     */
    public final void addParent(final Object3D object) {
        // The same parent may be added more than once and is then applied once per entry.
        if (object == this) {
            Logger.log("An object can't be its own parent!", 1);
        } else if (object != null) {
            if (parentCount < Config.lodLevels) {
                parents[parentCount] = object;
                parentCount++;
            } else {
                Logger.log("Can't assign more than " + Config.lodLevels
                        + " objects as parent objects in the current Configuration!", 0);
            }
        } else {
            Logger.log("Tried to assign a nonexistent object as parent!", 0);
        }
    }

    /**
     * Looks the name up once and assigns that id to every entry of textureIds; an unknown name
     * leaves them all unchanged.
     */
    public void setTexture(final String textureName) {
        final int i = TextureManager.getInstance().getTextureId(textureName);
        if (i != -1) {
            for (int j = 0, len = textureIds.length; j < len; j++) {
                textureIds[j] = i;
            }
            return;
        }
        Logger.log("Tried to set an undefined texture!", 0);
    }

    public final void setCulling(boolean cullBackfaces) {
        culling = cullBackfaces;
    }

    /**
     * Applies the rotation matrix to the point and removes the object's scale from the result.
     */
    public final Vector3 unscalePoint(final Vector3 point) {
        // rotationMatrix carries the scale, so dividing by scale leaves the pure rotation; with
        // scale 2, a unit point comes out at length 2 and is brought back to 1.
        final Vector3 result = rotationMatrix.transform(point);
        result.scale(1.0F / scale);
        return result;
    }

    public final void setUnlimitedRange() {
        visibleRange = 10000.0F;
    }

    public final void rotateZ(final float angle) {
        rotationMatrix.rotateZ(angle);
    }

    /**
     * Uses the texture information of the other object. The arrays are shared, not copied.
     */
    public final void copyTextures(final Object3D otherObject) {
        // In-place writes such as setTexture show in both objects; optimizeTextureSet on one
        // object replaces its arrays and ends the sharing for that object.
        textureIds = otherObject.textureIds;
        textureIndexU = otherObject.textureIndexU;
        textureIndexV = otherObject.textureIndexV;
    }

    /**
     * Scales this object by the given factor, which has to be positive.
     */
    public void scale(float factor) {
        // Scale accumulates, so 2 and then 3 give 6; the same factor is multiplied into
        // rotationMatrix, where the transforms pick it up.
        if (factor > 0.0F) {
            this.scale *= factor;
            rotationMatrix.scale(factor);
        } else {
            Logger.log("Scale has to be greater than zero!", 0);
        }
    }

    /**
     * Sets the point around which this object is rotated.
     */
    public final void setPosition(final Vector3 position) {
        // Moves only the pivot; the translation is unchanged.
        pivotX = position.x;
        pivotY = position.y;
        pivotZ = position.z;
    }

    final boolean hasPolygons() {
        return polygons != null && polygons.size() > 0;
    }

    /**
     * Calling freeze() again releases the cached transform, so a frozen object recomputes it once
     * on the next pass.
     */
    public void refreshState() {
        if (staticMode) {
            needsUpdate = true;
        }
        if (frozen) {
            freeze();
        }
    }

    /**
     * Sets the scale factor of this object. Factors relative to the current scale below 0.0001 are raised to it.
     */
    public final void setScale(float newScale) {
        // Works through scale() with the ratio to the current scale, so going from 2 to 3 uses the
        // factor 1.5; ratios below 0.0001 are raised, so going from 1 to 0.00001 ends at 0.0001.
        final float minimum = 0.0001F;
        if (scale != 0.0F && newScale > 0.0F) {
            final float factor = newScale / scale;
            scale(!(factor < minimum) ? factor : minimum);
        } else {
            Logger.log("Invalid scale!", 0);
        }
    }

    /**
     * Texture set optimization runs only when polygons exist; isPrepared is set at the end because
     * optimizeTextureSet clears it.
     */
    public final void finishBuild() {
        if (polygons != null && polygons.size() > 0) {
            optimizeTextureSet();
        }
        isPrepared = true;
    }

    public final boolean getVisible() {
        return visible;
    }

    /**
     * Calculates the bounding box and adds its corners as vertices to the mesh.
     */
    public final void updateBounds() {
        // Locks the mesh, so concurrent box updates on a shared mesh take turns.
        synchronized (mesh) {
            final float[] bounds = mesh.getBoundingBox();
            final float minX = bounds[0];
            final float maxX = bounds[1];
            final float minY = bounds[2];
            final float maxY = bounds[3];
            final float minZ = bounds[4];
            final float maxZ = bounds[5];

            // remove the corners of a previous bounding box
            if (mesh.obbStart != 0) {
                mesh.vertexCount = mesh.obbStart;
                mesh.obbStart = 0;
                mesh.obbEnd = 0;
            }

            // Eight corners are added from obbStart to obbEnd; without a vertex buffer the old box
            // is still removed and hasBounds stays as it was.
            if (vertexBuffer != null) {
                mesh.obbStart = vertexBuffer.addVertex(minX, minY, minZ);
                vertexBuffer.addVertex(minX, minY, maxZ);
                vertexBuffer.addVertex(maxX, minY, minZ);
                vertexBuffer.addVertex(maxX, minY, maxZ);
                vertexBuffer.addVertex(maxX, maxY, minZ);
                vertexBuffer.addVertex(maxX, maxY, maxZ);
                vertexBuffer.addVertex(minX, maxY, minZ);
                mesh.obbEnd = vertexBuffer.addVertex(minX, maxY, maxZ);
                hasBounds = true;
            }
        }
    }

    /**
     * Order matters: the center and pivot come first, the box corners are added before normals are
     * calculated, and the mode is chosen last, since only the first setStaticMode call counts.
     */
    public final void build() {
        try {
            boolean complexMesh = true;
            builtOnce = true;
            if (!mesh.normalsCalculated) {
                refreshPosition();
                updateBounds();
                mesh.calcNormals();
            } else {
                refreshPosition();
                if (mesh.obbStart != 0) {
                    hasBounds = true;
                } else {
                    updateBounds();
                }
            }
            // Sector precomputation runs once per mesh.
            if (zone != null && zone.precompute && !mesh.processed) {
                mesh.process(vertexBuffer);
            }

            // An animation, a mesh controller or any animated part makes the mesh complex, which
            // selects static mode.
            if (animation == null && mesh.controller == null) {
                complexMesh = false;
            }

            if (!complexMesh && mesh.parts != null) {
                for (int i = 0; i < mesh.parts.size() && !complexMesh; i++) {
                    complexMesh |= ((MeshModifier) mesh.parts.get(i)).animated;
                }
            }

            if (complexMesh) {
                setStaticMode(true, true);
            } else {
                setStaticMode(false, true);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.log("Couldn't build() object (" + this.name
                    + ")! Check if the object is assigned to a world and if the TextureManager has all required textures loaded.",
                    0);
        }
    }

    /**
     * From now on, addTriangle with an index array uses the given vertex indices instead of
     * searching by position.
     */
    public final void setIndexOverride() {
        useProvidedIndices = true;
    }

    public final int getInstanceId() {
        return instanceId - 2;
    }

    public final String getName() {
        return name;
    }

    public final void disableLighting() {
        useLocalLights = false;
    }

    /**
     * Falls back to the world's sector when the object has no sector of its own.
     */
    final Sector getZone() {
        return zone == null && world != null && world.sector != null ? world.sector : zone;
    }

    /**
     * Returns the index of this object or -1, if no index has been set.
     */
    public int getIndex() {
        return !hasIndex ? -1 : objectIndex;
    }

    public final boolean hasVertexColors() {
        return vertexBuffer.vertexAlpha != null;
    }

    public final RGBColor getColor() {
        return color;
    }

    /**
     * Only the counters are reset; the arrays keep their size and old contents, which new
     * triangles overwrite.
     */
    public final void clearMesh() {
        mesh.obbStart = 0;
        mesh.obbEnd = 0;
        mesh.polygonCount = 0;
        mesh.vertexCount = 0;
        mesh.coordCount = 0;
    }

    /**
     * One-way switch; see localScaleFirst.
     */
    public final void setLocalScale() {
        localScaleFirst = true;
    }

    /**
     * Applies the translation matrix to the mesh (and to the frames of the animation, if any) and recalculates the
     * bounding box.
     */
    public final void applyTranslation() {
        // Translation and offset are baked into the mesh and into every animation frame.
        mesh.translate(this.translationMatrix, this.offsetMatrix);

        if (animation != null) {
            Animation ani = this.animation;

            final Matrix4 trans = this.translationMatrix;
            final Matrix4 off = this.offsetMatrix;

            for (int i = 0; i < ani.frameCount; i++) {
                if (ani.frames[i] != null) {
                    ani.frames[i].translate(trans, off);
                }
            }
        }
        this.transformDirty = false;
        updateBounds();
    }

    /**
     * Freezes the transformation of this object. The transformation is calculated once and reused afterwards.
     */
    public final void freeze() {
        // Hands the current cache to pendingTransform so the next computeWorldMatrix refills that
        // matrix; clearing cachedTransform forces the recomputation.
        frozen = true;
        if (pendingTransform == null) {
            pendingTransform = cachedTransform;
        }
        if (savedTransform == null) {
            savedTransform = spareTransform;
        }
        cachedTransform = null;
        spareTransform = null;
    }

    public final float getScale() {
        return scale;
    }

    public final Vector3 getTranslation() {
        return this.translationMatrix.getTranslation();
    }

    public final Matrix4 getRotationMatrix() {
        return rotationMatrix;
    }

    public final Matrix4 getTranslationMatrix() {
        return translationMatrix;
    }

    /**
     * Translation, offset and pivot are left untouched.
     */
    public final void resetTransform() {
        setScale(1.0F);
        rotationMatrix.setIdentity();
        // The identity holds no scale, even when setScale could not reach 1 from a tiny scale.
        scale = 1.0F;
    }
}
