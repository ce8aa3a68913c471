/*
 * Static hub between the engine and the scene. render walks the queued RenderFilters, drops those
 * whose accept returns true, then flushes NodePool and calls renderListener. Touch input is mapped
 * into overlay coordinates and offered to the current scene; when the scene does not take it,
 * touchListener gets pause, dispose or start for down, up and hold. init stores the config and
 * registers the three tasks that set and clear the initialized and paused flags.
 */
package com.threed.tree.sdk.runtime;

import com.threed.engine.Camera2;
import com.threed.engine.GraphicsContext;
import com.threed.tree.sdk.SdkGlobals;
import com.threed.tree.sdk.texture.Scene;
import com.threed.tree.sdk.texture.SceneManager;
import com.threed.tree.sdk.ui.Projector;
import com.threed.tree.sdk.ui.UiOverlay;
import com.threed.tree.sdk.ui.Vec3;

import java.util.Iterator;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.json.JSONObject;

public final class SceneController {
    /**
     * A concurrent queue, so filters can be added or removed while render is iterating without the
     * iterator failing.
     */
    static final ConcurrentLinkedQueue<RenderFilter> handlers;
    public static UiOverlay overlay;
    public static RenderListener renderListener;
    public static JSONObject config = null;
    public static boolean paused;
    static boolean initialized;
    /**
     * Receives updates and the touches that the scene did not handle
     */
    static Lifecycle touchListener;
    static Vec3 touchPoint;
    static Callback currentListener;


    static {
        initialized = false;
        touchPoint = new Vec3();
        handlers = new ConcurrentLinkedQueue<RenderFilter>();
    }



    public static void update(float delta) {
        if (touchListener != null) {
            touchListener.update(delta);
        }

    }

    // converts the touch to normalized coordinates and transforms it by the overlay matrix
    private static void transformTouch(float x, float y) {
        Projector g = overlay;
        Vec3 ab = touchPoint.set(x, y, 0);
        float w = SdkGlobals.displayWidth;
        float h = SdkGlobals.displayHeight;
        float x1 = ab.x; 
        float y1 = ab.y;
        // Flips y so the origin moves from the top edge to the bottom; on a 480-high display y 0
        // becomes 479, and the next step gives 479*2/480-1, about 0.996.
        float v = SdkGlobals.displayHeight - y1 - 1.0f - 0.0f;
        // Maps x from 0..w to -1..1; with w 800, x 400 gives 0.
        ab.x = (x1 - 0.0f) * 2.0f/w - 1.0f;
        ab.y = v * 2.0f / h - 1.0f;
        // z starts at 0, so it always becomes -1 here.
        ab.z = ab.z * 2.0f - 1.0f;
        ab.transform(g.matrix);
        touchPoint.y = 854 - touchPoint.y;
    }

    public static void render(GraphicsContext g, Camera2 cam) {
        // While paused, no filter is asked and NodePool is not flushed, but renderListener still
        // runs below.
        if (!paused) {
            Iterator<RenderFilter> next = handlers.iterator(); 
            while (next.hasNext()) {
                try {
                    RenderFilter f = next.next();
                    boolean accept = f.accept(g, cam);
                    if (accept) {
                        // A filter that returns true, such as a BaseNode no longer visible, leaves
                        // the queue; an exception from one filter is printed and the walk goes on
                        // with the next.
                        handlers.remove(f);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            NodePool.flushPending(g);
        }
        if (renderListener != null) {
            renderListener.render(g, cam);
        }
    }

    public static void addHandler(RenderFilter filter) {
        handlers.add(filter);
    }

    public static void setFactory(NodeFactory f) {
        NodePool.setFactory(f);
        // Installing a factory also clears currentListener.
        currentListener = null;
    }

    /**
     * Initilize event handlers and config
     * 
     * @param c
     *            The game config
     */
    public static void init(JSONObject c) {
        config = c;
        EventBus.register(new IdleTask());
        EventBus.register(new SetReadyTask());
        EventBus.register(new ResetReadyTask());
    }

    public static boolean onTouchDown(float x, float y, int pointer) {
        transformTouch(x, y);
        // The scene sees the touch first; touchListener hears only touches the scene returned
        // false for. Every touch handler returns true whatever happens.
        if (!SceneManager.currentScene().touchDown(touchPoint.x, touchPoint.y, pointer)) {
            if (touchListener != null) {
                touchListener.pause();
            }
        }
        return true;
    }


    public static boolean onTouchUp(float x, float y, int pointer) {
        transformTouch(x, y);
        if (!Scene.touchUp(touchPoint.x, touchPoint.y, pointer)) {
            if (touchListener != null) {
                touchListener.dispose();
            }
        }
        return true;
    }

    public static boolean onTouchHold(float x, float y, int pointer) {
        transformTouch(x, y);
        if (!Scene.touchHold(pointer)) {
            if (touchListener != null){

                touchListener.start();
            }
        }
        return true;
    }

    public static void setTouchListener(Lifecycle aListener) {
        touchListener = aListener;
    }
}
