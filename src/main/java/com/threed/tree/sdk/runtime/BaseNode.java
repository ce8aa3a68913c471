package com.threed.tree.sdk.runtime;

import com.threed.engine.Camera2;
import com.threed.engine.GraphicsContext;
import com.threed.engine.Object3D;
import com.threed.engine.RGBColor;
import com.threed.engine.Texture;
import com.threed.engine.TextureManager;
import com.threed.engine.Vector3;
import com.threed.tree.sdk.loader.AssetLoader;
import com.threed.tree.sdk.util.JsonUtils;

/**
 * Base class of scene nodes that can be queued for rendering.
 */
public abstract class BaseNode extends Object3D implements RenderFilter
{
    /**
     * Set once the node has been added for rendering
     */
    public boolean rendered;
    /**
     * Whether the node is queued in SceneController
     */
    public boolean registered;
    public int textureId;
    /**
     * Render flags last passed to setRenderFlags(int)
     */
    protected byte layer;
    /**
     * The current state, set by setState(byte)
     */
    protected byte state;
    /**
     * When set, accept does not render the node itself
     */
    protected Marker owner;
    protected boolean active;
    /**
     * Mesh bounds shifted by the node's position, set by setBoundsActive(true)
     */
    public float[] bounds;
    /**
     * Whether the bounds are used by containsPoint
     */
    boolean hasBounds2;
    /**
     * Whether the node stays in the render queue
     */
    boolean visible2;
    public int classId;
    /**
     * Mesh bounds stored by refreshState()
     */
    protected float[] localBounds;

    /**
     * The first makeUnique call sets this, and later calls return copies.
     */
    boolean isClone = false;

    /**
     * One shared color instance for every node's default texture.
     */
    final static RGBColor defaultColor = new RGBColor();

    public BaseNode()
    {
        super(1);
        // -1 means no texture, so makeUnique does not retain one.
        textureId = -1;
    }

    /**
     * Copy source node to current one; a source that is no node
     * supplies its settings through its NodeData
     * 
     * @param source
     * The original node from which copy data
     */
    public BaseNode(Object3D source)
    {
        super(source, true);
        textureId = -1;
        if (source instanceof BaseNode) 
        {
            BaseNode s = (BaseNode) source;
            this.classId = s.classId;
            this.textureId = s.textureId;
            // Goes through the overridden setRenderFlags(int), so layer is copied too.
            this.setRenderFlags(s.layer);
        }
        else
        {
            // Proceed the copying
            NodeData param = (NodeData) getUserData();
            // Without NodeData, classId stays 0 and textureId stays -1.
            if (param != null)
            {
                classId = param.classId;
                textureId = param.texture;
                this.setRenderFlags(param.state);
            }

        }
    }

    protected abstract BaseNode createCopy();

    /**
     * Leaves are not queued for rendering when activated
     * 
     * @return Returns true if the node is a leaf
     */
    public abstract boolean isLeaf();


    /**
     * Compute and return bounds of node
     * 
     * @return
     * Return an array of min,max values
     */
    protected float[] computeBounds()
    {
        // Callers may modify the returned array. setBoundsActive shifts it in place.
        return getMesh().getBoundingBox();
    }

    /**
     * @return
     * Returns current node
     */
    public BaseNode refresh()
    {
        resetTranslation();
        resetTransform();
        return this;
    }

    /**
     * Sets a 4x4 texture made from the default color, registering it
     * on first use
     */
    public final void loadTexture()
    {
        // The key is the same on every call, so the texture is built once and then looked up.
        String color = "2552550255";
        TextureManager m = TextureManager.getInstance();
        if (!m.containsTexture(color)) 
        {
            m.addTexture(color, new Texture(4, 4, defaultColor));
        }
        int t = m.getTextureId(color);
        setTexture(TextureManager.getInstance().getNameById(t));
    }

    /**
     * Sets the texture registered under textureId.
     */
    public final void reloadTexture()
    {
        setTexture(TextureManager.getInstance().getNameById(this.textureId));
    }

    /**
     * Returns this node on the first call; afterwards returns a copy
     * that shares this node's data.
     */
    public final BaseNode makeUnique()
    {
        BaseNode copy = this;
        if (!isClone) 
        {
            isClone = true;
        }
        else 
        {
            copy = this.createCopy();
            copy.shareDataWith(this);
            copy.copyTextures(this);
            copy.isClone = true;
            // Read before refresh() and set again afterwards, so the copy ends with this node's
            // value.
            float scale = copy.getScale();
            copy.refresh();
            copy.setScale(scale);
            // Each copy retains the shared texture once more.
            if (textureId != -1) AssetLoader.retain(textureId);
    
            copy.owner = owner;
            // Copies start inactive and unqueued until entered.
            copy.active = false;
        }
        return copy;
    }

    /**
     * Returns the bounds stored by the last refreshState() call
     * @return
     * Returns bounds values
     */
    public final float[] getLocalBounds()
    {
        return localBounds;
    }

    @Override
    public final void setRenderFlags(int renderFlags)
    {
        // Stored as a byte, so 300 becomes 44. The parent receives the full value.
        this.layer = (byte) renderFlags;
        super.setRenderFlags(renderFlags);
    }

    /**
     * Called by setState(byte) with the requested state
     * 
     * @param paramInt
     * The requested state
     */
    public void onBitChanged(byte paramInt)
    {
    }

    /**
     * Marks the node as rendered and adds it to g.
     * 
     * @param g
     */
    protected void addToWorld(GraphicsContext g)
    {
        this.rendered = true;
        g.addObject(this);
    }

    /**
     * Renders the node when it has no owner
     * @param g
     * @param cam
     */
    public abstract void render(GraphicsContext g, Camera2 cam);

    /**
     * Verify the region contains the object
     * @param minx
     * minimum value on x axis
     * @param maxx
     * maximum value on x axis
     * @param miny
     * minimum value on y axis
     * @param maxy
     * maximum value on y axis
     * @param minz
     * minimum value on z axis
     * @param maxz
     * maximum value on z axis
     * @return
     * Returns true if the region contains this node instance
     */
    public final boolean intersects(float minx, float maxx, float miny,
        float maxy, float minz,
        float maxz)
    {
        // Overlap test on [minX, maxX, minY, maxY, minZ, maxZ], where touching edges count. Needs
        // setBoundsActive(true) first.
        return !(bounds[0] > maxx || bounds[1] < minx || bounds[2] > maxy
            || bounds[3] < miny || bounds[4] > maxz
            || bounds[5] < minz);
    }

    /**
     * Since scene graph must be sorted, group must define how it will
     *add the other groups as child.
     *
     * @param g
     * group which will be the child of current group
     * @return
     * Returns true if group accept and added to group queue,
     * the condition is relay on the way that current group implemented 
     */
    public abstract boolean addChild(BaseNode g);

    /**
     * Activates the node, adds it to g and clears the object given to setUserData(Object)
     * 
     * @param g
     */
    public void enter(GraphicsContext g)
    {
        // setPooled(false) marks the node active and queues it unless it is a leaf.
        setPooled(false);
        addToWorld(g);
        setUserData(null);
    }

    /**
     * Returns a boolean indicator if node state can be changable
     * Override current canEnterState() if you want to prevent
     * a specific state
     * @param value 
     * State id value 
     */
    protected boolean canEnterState(byte value)
    {
        return true;
    }

    /**
     * @return
     * Returns true when the node is no longer visible, so it is
     * removed from the render queue
     */
    @Override
    public final boolean accept(GraphicsContext g, Camera2 cam)
    {
        boolean decision = false;
        if (!visible2) 
        {
            // Cleared so a later setVisible2(true) can queue the node again.
            this.registered = false;
            // Returning true makes SceneController drop the node from the queue.
            decision = true;
        } 
        else 
        {
            // a node with an owner is not rendered here
            if (owner == null)
            {
                this.render(g, cam);
            }
        }
        return decision;
    }

    /**
     * Queues the node in SceneController when made visible and not yet queued
     * @param visible
     * Boolean
     */
    public final void setVisible2(boolean visible)
    {
        // registered prevents the node from being queued twice.
        if (visible && !registered)
        {
            SceneController.addHandler(this);            
            registered = visible;
        }
        this.visible2 = visible;
    }

    public final boolean containsPoint(float x, float y)
    {
        // Always false while bounds are disabled.
        return hasBounds2 && x <= bounds[5] && y >= bounds[4];
    }

    protected boolean isDifferentState(byte value)
    {
        return this.state != value;
    }

    /** 
     * Hides the node when the flag is true, shows it otherwise;
     * it will return current node
     */
    final BaseNode setPooled(boolean pooled)
    {
        if(pooled)
        {
            if(this.registered)
            {
                // Only clears visible2. The node leaves the queue on its next accept.
                setVisible2(false);
            }
           this.active = false;
           setVisible(false);
        }
        else
        {
            this.active = true;
            setVisible(true);
            if(!this.isLeaf())
            {
                setVisible2(true);
            }
        }
        
        return this;
    }

    public void onStateLeave(byte paramInt)
    {
    }

    @Override
    public final void scale(float val)
    {
        float origin = this.getScale();
        // Ignored unless val has the same sign as getScale() and both are nonzero. With getScale() 2 and val -1
        // the product is -2, so nothing changes.
        if (origin * val <= 0)
        {
            return;
        }
        super.scale(val);
    }

    /**
     * Place the entity in state enter
     *
     * @param paramInt
     * State of the object
     * @return the previous state
     */
    public final byte setState(byte paramInt)
    {
        byte previousId = state;
        // A refused state is kept unchanged, but onBitChanged still gets the request. An unchanged
        // state only logs a warning, and the previous state is returned either way.
        if (!canEnterState(paramInt))
        {
            onBitChanged(paramInt);
        }
        else if (isDifferentState(paramInt))
        {
            onStateLeave(previousId);
            state = paramInt;
            onBitChanged(paramInt);
        }
        else
        {
            JsonUtils.logWarning("you can't enter state because you have no permission: " + paramInt);
        }
        return previousId;
    }

    @Override
    public void refreshState()
    {
        super.refreshState();
        // Refreshed after every refreshState(), so getLocalBounds returns the latest mesh bounds.
        this.localBounds = getMesh().getBoundingBox();
    }

    /** Enables or disables the bounds; when enabled, the mesh bounds
     * are shifted by the node's position and stored
     *
     * @param state
     * Boolean if the object shoul provide its boundings
     */
    public final void setBoundsActive(boolean state)
    {
        if (state)
        {
            // Shifted by position. Bounds x [-1, 1] with position x 5 give [4, 6].
            float[] minBounds = computeBounds();
            final Vector3 translate = getTranslation();
            minBounds[0] += translate.x;
            minBounds[1] += translate.x;
            minBounds[2] += translate.y;
            minBounds[3] += translate.y;
            minBounds[4] += translate.z;
            minBounds[5] += translate.z;
            bounds = minBounds;
        }
        // Disabling keeps the old array, but containsPoint ignores it.
        this.hasBounds2 = state;
    }

    @Override
    public String toString()
    {
        return super.toString() + "\n class id " + classId + " texture " + textureId + " name " + this.getName();
    }
}
