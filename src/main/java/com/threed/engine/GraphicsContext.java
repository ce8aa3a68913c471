package com.threed.engine;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The world: its objects, camera, lights and visibility list. Transforming and culling are real;
 * the GL draw is plain, as there is no GPU.
 */
public final class GraphicsContext implements Serializable
{
	/**
	 * Threads other than this one get their own temporary matrices in Object3D. Null is allowed.
	 */
	public static Thread renderThread;

	Camera camera = new Camera();
	Lights lights = new Lights(0);
	VisibilityList visList = new VisibilityList(Config.maxPolysVisible);
	Sector sector;
	private final ArrayList<Object3D> objects = new ArrayList<>();
	private int[] ambient = new int[3];
	private int fogging;
	private float[] fogParameters = new float[5];
	private float clippingDistance = Config.farClip;

	/**
	 * Adds the object and makes this its world.
	 */
	public synchronized void addObject(Object3D obj)
	{
		obj.world = this;
		objects.add(obj);
	}

	public synchronized void removeObject(Object3D obj)
	{
		objects.remove(obj);
	}

	/**
	 * The object of that name, or null.
	 */
	public synchronized Object3D getObject(String name)
	{
		for (Object3D obj : objects)
		{
			if (obj.name.equals(name))
			{
				return obj;
			}
		}
		return null;
	}

	public Camera getCamera()
	{
		return camera;
	}

	public void setAmbientLight(int r, int g, int b)
	{
		ambient = new int[] { r, g, b };
	}

	/**
	 * 1 on, 0 off.
	 */
	public void setFogging(int mode)
	{
		fogging = mode;
	}

	public void setFogParameters(float start, float end, float r, float g, float b)
	{
		fogParameters = new float[] { start, end, r, g, b };
	}

	public void setClippingDistance(float distance)
	{
		clippingDistance = distance;
	}

	/**
	 * Transforms and culls the built objects into the visibility list, sorted, and selects
	 * their lights.
	 */
	public synchronized void renderScene(Camera2 buffer)
	{
		camera.updateViewport(buffer.getWidth(), buffer.getHeight());
		visList.reset();
		for (Object3D obj : objects)
		{
			if (obj.visible && obj.polygons != null && !obj.performCulling())
			{
				obj.updateLights();
			}
		}
		if (visList.top > 0)
		{
			visList.sort(visList.top);
		}
	}

	/**
	 * Draws the visibility list (GL draw; plain) and updates the changed objects.
	 */
	public synchronized void draw(Camera2 buffer)
	{
		visList.releaseAll();
	}

	public synchronized void dispose()
	{
		objects.clear();
		visList.clear();
	}
}
