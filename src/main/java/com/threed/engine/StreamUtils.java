/*
 * Parses model data from streams into Object3D instances, adding each triangle through
 * Object3D.addTriangle with a final -1. readAll buffers a whole stream and closes it, and
 * readText, load3DS and loadMD2 parse that copy. loadOBJ instead reads line by line into lists and
 * builds its objects at the end. load3DS walks the chunks of a little-endian buffer and emits a
 * mesh whenever the next object chunk starts. Texture v is stored as 1 - v for OBJ and 3DS but is
 * taken unchanged from MD2.
 */
package com.threed.engine;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/**
 * Reads text and models from streams. The model readers take the geometry and texture
 * coordinates; materials and animation frames are not read.
 */
public final class StreamUtils
{
	/**
	 * Reads the whole stream as UTF-8 text and closes it.
	 */
	public static String readText(InputStream in) throws IOException
	{
		return new String(readAll(in), StandardCharsets.UTF_8);
	}

	private static byte[] readAll(InputStream in) throws IOException
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int n;
		while ((n = in.read(buf)) != -1)
		{
			out.write(buf, 0, n);
		}
		// Closing here means callers of readAll need not close the stream themselves.
		in.close();
		return out.toByteArray();
	}

	/**
	 * One object per "o"/"g" group of a Wavefront OBJ file; faces are split into triangle fans.
	 * The material file is not used.
	 */
	public static Object3D[] loadOBJ(InputStream obj, InputStream mtl, float scale) throws IOException
	{
		ArrayList<float[]> v = new ArrayList<>();
		ArrayList<float[]> vt = new ArrayList<>();
		ArrayList<ArrayList<int[][]>> groups = new ArrayList<>();
		ArrayList<int[][]> faces = new ArrayList<>();
		// Group 0 exists from the start, so faces before any o or g line go to an unnamed group.
		groups.add(faces);
		// the name each group is given by its "o"/"g" line, so a split model finds its parts
		ArrayList<String> names = new ArrayList<>();
		// names stays parallel to groups, so names.get(n) is the name of groups.get(n).
		names.add(null);
		BufferedReader r = new BufferedReader(new InputStreamReader(obj, StandardCharsets.UTF_8));
		for (String line; (line = r.readLine()) != null;)
		{
			// A blank line gives one empty token that matches no keyword, so it is skipped like
			// any unknown line.
			String[] t = line.trim().split("\\s+");
			if (t[0].equals("v"))
			{
				v.add(new float[] { Float.parseFloat(t[1]) * scale, Float.parseFloat(t[2]) * scale,
						Float.parseFloat(t[3]) * scale });
			}
			else if (t[0].equals("vt"))
			{
				vt.add(new float[] { Float.parseFloat(t[1]), 1f - Float.parseFloat(t[2]) });
			}
			else if (t[0].equals("o") || t[0].equals("g"))
			{
				// A new group starts only once the current one has faces, so "o body" followed by
				// "g arm" names one group "arm".
				if (!faces.isEmpty())
				{
					faces = new ArrayList<>();
					groups.add(faces);
					names.add(null);
				}
				names.set(names.size() - 1, t.length > 1 ? t[1] : null);
			}
			else if (t[0].equals("f"))
			{
				int[][] f = new int[t.length - 1][];
				for (int i = 1; i < t.length; i++)
				{
					String[] p = t[i].split("/");
					// Indices resolve against the lists as read so far, so -1 after five v lines
					// means vertex 4; a normal index after a second slash is ignored.
					f[i - 1] = new int[] { index(p[0], v.size()),
							p.length > 1 && !p[1].isEmpty() ? index(p[1], vt.size()) : -1 };
				}
				faces.add(f);
			}
		}
		r.close();
		ArrayList<Object3D> result = new ArrayList<>();
		for (int n = 0; n < groups.size(); n++)
		{
			ArrayList<int[][]> g = groups.get(n);
			int count = 0;
			for (int[][] f : g)
			{
				// A fan turns an n-sided face into n - 2 triangles, e.g. 2 for a quad.
				count += f.length - 2;
			}
			// A group without triangles becomes no object.
			if (count == 0)
			{
				continue;
			}
			Object3D o = new Object3D(count);
			if (names.get(n) != null)
			{
				o.setName(names.get(n));
			}
			for (int[][] f : g)
			{
				// Fan around the first corner: face a b c d gives (a,b,c) and (a,c,d).
				for (int i = 1; i < f.length - 1; i++)
				{
					addTriangle(o, v, vt, f[0], f[i], f[i + 1]);
				}
			}
			result.add(o);
		}
		return result.toArray(new Object3D[0]);
	}

	/**
	 * OBJ indices count from 1, negative ones from the end.
	 */
	private static int index(String s, int size)
	{
		int i = Integer.parseInt(s);
		// "3" gives 2; "-2" with 5 entries gives 3.
		return i < 0 ? size + i : i - 1;
	}

	private static void addTriangle(Object3D o, ArrayList<float[]> v, ArrayList<float[]> vt, int[] a, int[] b,
			int[] c)
	{
		float[] pa = v.get(a[0]), pb = v.get(b[0]), pc = v.get(c[0]);
		// A corner without a texture index gets u = v = 0.
		float[] ta = a[1] < 0 ? new float[2] : vt.get(a[1]);
		float[] tb = b[1] < 0 ? new float[2] : vt.get(b[1]);
		float[] tc = c[1] < 0 ? new float[2] : vt.get(c[1]);
		o.addTriangle(pa[0], pa[1], pa[2], ta[0], ta[1], pb[0], pb[1], pb[2], tb[0], tb[1], pc[0], pc[1], pc[2],
				tc[0], tc[1], -1);
	}

	/**
	 * One object per mesh of a 3DS file (chunks 0x4000 object, 0x4110 vertices, 0x4120 faces,
	 * 0x4140 texture coordinates).
	 */
	public static Object3D[] load3DS(InputStream in, float scale) throws IOException
	{
		ByteBuffer b = ByteBuffer.wrap(readAll(in)).order(ByteOrder.LITTLE_ENDIAN);
		ArrayList<Object3D> result = new ArrayList<>();
		float[] xyz = null;
		float[] uv = null;
		int[] faces = null;
		while (b.remaining() >= 6)
		{
			int id = b.getShort() & 0xffff;
			// Java evaluates position() before getInt(), so position() - 2 is the chunk start and
			// end is the start plus the stored length.
			int end = b.position() - 2 + b.getInt();
			if (id == 0x4d4d || id == 0x3d3d || id == 0x4100)
			{
				// No jump to end here, so the next loop pass reads the sub-chunks inside this
				// chunk.
				continue;
			}
			if (id == 0x4000)
			{
				// Emits the mesh built so far; at the first 0x4000 faces is still null, so nothing
				// is added. The vertex array is kept, but faces and uv are cleared for the new
				// object.
				add3DS(result, xyz, uv, faces);
				faces = null;
				uv = null;
				// Skips the zero-terminated object name.
				while (b.get() != 0)
				{
				}
				continue;
			}
			if (id == 0x4110 || id == 0x4140)
			{
				// A 16-bit count comes first; positions have 3 floats per entry and are scaled,
				// texture coordinates 2 and are not.
				float[] f = new float[(b.getShort() & 0xffff) * (id == 0x4110 ? 3 : 2)];
				for (int i = 0; i < f.length; i++)
				{
					f[i] = b.getFloat() * (id == 0x4110 ? scale : 1f);
				}
				if (id == 0x4110)
				{
					xyz = f;
				}
				else
				{
					uv = f;
				}
			}
			else if (id == 0x4120)
			{
				faces = new int[(b.getShort() & 0xffff) * 3];
				for (int i = 0; i < faces.length; i += 3)
				{
					faces[i] = b.getShort() & 0xffff;
					faces[i + 1] = b.getShort() & 0xffff;
					faces[i + 2] = b.getShort() & 0xffff;
					// Each face holds a fourth 16-bit value that is read and dropped.
					b.getShort();
				}
			}
			// Moves past the remainder of the chunk, which skips every chunk id not handled above.
			b.position(end);
		}
		// Emits the last mesh, which no later 0x4000 chunk flushes.
		add3DS(result, xyz, uv, faces);
		return result.toArray(new Object3D[0]);
	}

	private static void add3DS(ArrayList<Object3D> result, float[] xyz, float[] uv, int[] faces)
	{
		if (faces == null)
		{
			return;
		}
		// One polygon per face; c holds three corners of x, y, z, u, v.
		Object3D o = new Object3D(faces.length / 3);
		float[] c = new float[15];
		for (int f = 0; f < faces.length; f += 3)
		{
			for (int k = 0; k < 3; k++)
			{
				int p = faces[f + k];
				c[k * 5] = xyz[p * 3];
				c[k * 5 + 1] = xyz[p * 3 + 1];
				c[k * 5 + 2] = xyz[p * 3 + 2];
				c[k * 5 + 3] = uv == null ? 0f : uv[p * 2];
				c[k * 5 + 4] = uv == null ? 0f : 1f - uv[p * 2 + 1];
			}
			o.addTriangle(c[0], c[1], c[2], c[3], c[4], c[5], c[6], c[7], c[8], c[9], c[10], c[11], c[12], c[13],
					c[14], -1);
		}
		result.add(o);
	}

	/**
	 * The first frame of a Quake 2 MD2 model.
	 */
	public static Object3D loadMD2(InputStream in, float scale) throws IOException
	{
		ByteBuffer b = ByteBuffer.wrap(readAll(in)).order(ByteOrder.LITTLE_ENDIAN);
		// Absolute gets read the header without moving the buffer position.
		int skinW = b.getInt(8);
		int skinH = b.getInt(12);
		int numTris = b.getInt(32);
		int ofsSt = b.getInt(48);
		int ofsTris = b.getInt(52);
		int ofsFrames = b.getInt(56);
		float[] s = new float[6];
		for (int i = 0; i < 6; i++)
		{
			s[i] = b.getFloat(ofsFrames + i * 4);
		}
		// The frame's vertices follow its six floats (24 bytes) and 16 further bytes.
		int verts = ofsFrames + 40;
		Object3D o = new Object3D(numTris);
		float[] c = new float[15];
		for (int t = 0; t < numTris; t++)
		{
			// Each triangle takes 12 bytes: three 16-bit vertex indices, then three 16-bit texture
			// indices.
			int tri = ofsTris + t * 12;
			for (int k = 0; k < 3; k++)
			{
				int vi = b.getShort(tri + k * 2) & 0xffff;
				int st = ofsSt + (b.getShort(tri + 6 + k * 2) & 0xffff) * 4;
				for (int a = 0; a < 3; a++)
				{
					// Each vertex takes 4 bytes, of which the first three are coordinates: byte
					// 200 with s[a] = 0.5 and s[a+3] = -10 gives 90, then times scale.
					c[k * 5 + a] = ((b.get(verts + vi * 4 + a) & 0xff) * s[a] + s[a + 3]) * scale;
				}
				// Texture coordinates are pixel values divided by the skin size.
				c[k * 5 + 3] = (float) b.getShort(st) / skinW;
				c[k * 5 + 4] = (float) b.getShort(st + 2) / skinH;
			}
			o.addTriangle(c[0], c[1], c[2], c[3], c[4], c[5], c[6], c[7], c[8], c[9], c[10], c[11], c[12], c[13],
					c[14], -1);
		}
		return o;
	}

	/**
	 * An object written with ObjectOutputStream.
	 */
	public static Object3D loadSerialized(InputStream in) throws IOException
	{
		// Closing the ObjectInputStream also closes in.
		try (ObjectInputStream ois = new ObjectInputStream(in))
		{
			return (Object3D) ois.readObject();
		}
		catch (ClassNotFoundException e)
		{
			// Wrapped so the method declares only IOException.
			throw new IOException(e);
		}
	}
}
