package com.threed.engine;

import java.util.HashMap;

/**
 * Registry of the textures by name and id. Ids start at 1; 0 is the id of untextured polygons.
 */
public final class TextureManager
{
	private static final TextureManager instance = new TextureManager();

	private final HashMap<String, Integer> ids = new HashMap<>();
	private final HashMap<Integer, String> names = new HashMap<>();
	private final HashMap<Integer, Texture> textures = new HashMap<>();
	private int nextId = 1;

	public static TextureManager getInstance()
	{
		return instance;
	}

	public synchronized boolean containsTexture(String name)
	{
		return ids.containsKey(name);
	}

	/**
	 * Registers the texture under a new id; a name already known keeps its id and gets the new
	 * texture.
	 */
	public synchronized void addTexture(String name, Texture texture)
	{
		Integer id = ids.get(name);
		if (id == null)
		{
			id = nextId++;
			ids.put(name, id);
			names.put(id, name);
		}
		textures.put(id, texture);
	}

	/**
	 * -1 if the name is unknown.
	 */
	public synchronized int getTextureId(String name)
	{
		Integer id = ids.get(name);
		return id == null ? -1 : id;
	}

	/**
	 * null if the id is unknown.
	 */
	public synchronized String getNameById(int id)
	{
		return names.get(id);
	}

	public synchronized Texture getTexture(String name)
	{
		Integer id = ids.get(name);
		return id == null ? null : textures.get(id);
	}

	public synchronized Texture getTextureById(int id)
	{
		return textures.get(id);
	}

	/**
	 * Removes the texture from the registry; unloading it from the GPU needs nothing here.
	 */
	public synchronized void removeAndUnload(String name, Camera2 buffer)
	{
		Integer id = ids.remove(name);
		if (id != null)
		{
			names.remove(id);
			textures.remove(id);
		}
	}
}
