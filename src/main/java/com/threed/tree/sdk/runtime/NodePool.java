/*
 * Recycles scene nodes per class id. poolsByClassId holds each class's nodes, and poolCounts holds
 * how many of them are free. obtain() hands out the first inactive node, or grows the pool by four
 * copies of its first node. sleep() marks a node pooled and raises the count, and preload() queues
 * asset loads for unknown ids. flushPending() removes queued nodes from the view in one locked
 * pass.
 */
package com.threed.tree.sdk.runtime;

import android.util.SparseArray;

import com.threed.engine.GraphicsContext;
import com.threed.tree.sdk.SdkGlobals;
import com.threed.tree.sdk.loader.AssetLoader;
import com.threed.tree.sdk.util.JsonUtils;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * An object pool of scene nodes, grouped by class id.
 */
public final class NodePool {
	public static NodeFactory factory;
	public final static SparseArray poolsByClassId = new SparseArray();
	final static ArrayList pendingRelease = new ArrayList(128);
	final static SparseArray poolCounts = new SparseArray();

	public static BaseNode obtain(int classId) {
		// A class with no pool is loaded first; the next line then reads the pool that loading is
		// expected to have put in poolsByClassId.
		if (poolsByClassId.indexOfKey(classId) < 0) {
			JsonUtils.logInfo("Warning, the system does not have object class for " + classId + ", I am loading now...");
			AssetLoader.loadObject(classId, new byte[0]);
		}
		ArrayList pool = (ArrayList) poolsByClassId.get(classId);
		JsonUtils.logInfo("produce " + classId);
		for (Iterator iterator = pool.iterator(); iterator.hasNext();) {
			BaseNode next = (BaseNode) iterator.next();

			if (!next.active) {
				JsonUtils.logInfo("reuse " + next);
				int available = (Integer) poolCounts.get(classId);
				poolCounts.put(classId, available - 1);
				return next.setPooled(false).refresh();

			}
		}
		// no free node left, grow the pool
		BaseNode poolObject = (BaseNode) pool.get(0);
		BaseNode instance = createPool(poolObject, classId, 4).setPooled(false).refresh();
		// decrease available quantity
		poolCounts.put(classId, ((Integer) poolCounts.get(classId)) - 1);

		return instance;
	}

	// A factory
	public static BaseNode createPool(BaseNode poolObject, int classId, int poolSize) {
		ArrayList pool;
		if (poolsByClassId.indexOfKey(classId) < 0) {
			pool = new ArrayList(poolSize);
			poolsByClassId.put(classId, pool);
		} else {
			pool = (ArrayList) poolsByClassId.get(classId);
		}
		// A class seen for the first time starts its count at 0 before poolSize is added.
		int poolCount = ((Integer) poolCounts.get(classId, Integer.valueOf(0))) + poolSize;
		poolCounts.put(classId, poolCount);
		JsonUtils.logInfo("class id " + classId + "pool size " + (pool.size() + poolSize));
		BaseNode instance = null;
		GraphicsContext view = SdkGlobals.gameEngine;

		// Each copy from makeUnique is added to the pool, built, hidden and added to the world;
		// the node returned is the last copy made.
		for (int i = poolSize - 1; i >= 0; i--) {
			instance = poolObject.makeUnique();

			pool.add(instance);
			instance.build();
			instance.setVisible(false);
			try {
				instance.addToWorld(view);
			} catch (Exception e) {
				e.printStackTrace();
				instance.addToWorld(view);
			}
			if (i == 0) {
				break;
			}
		}
		// With a poolSize of 0 or below the loop never runs and this exception is thrown.
		if (instance == null) {
			throw new RuntimeException("unexpected logic " + poolObject);
		}
		return instance;
	}

	public final static void flushPending(GraphicsContext view) {
		// The lock on pendingRelease is held through the whole walk and the clear. A failing
		// removeObject is ignored, and the remaining nodes are still removed.
		synchronized (pendingRelease) {
			if (pendingRelease.size() > 0) {
				for (Iterator i = pendingRelease.iterator(); i.hasNext();) {
					try {
						view.removeObject((BaseNode) i.next());
					} catch (Exception e) {
					}
				}
				pendingRelease.clear();
			}

		}

	}

	public final static void setFactory(NodeFactory factory) {
		NodePool.factory = factory;
	}

	/**
	 * Returns a node to the pool.
	 * 
	 * @param modelNode
	 */
	public static void sleep(BaseNode modelNode) {
		// sleep does not take the node out of the pool list; only its pooled flag and the class's
		// free count change.
		modelNode.setPooled(true);
		int available = (Integer) poolCounts.get(modelNode.classId);
		poolCounts.put(modelNode.classId, available + 1);
		JsonUtils.logInfo("sleep " + modelNode.classId);

	}

	/**
	 * Queues loading of the given class ids that are not pooled yet.
	 */
	public static void preload(int... ids) {
		for (int i : ids) {
			// loads only when the class id does NOT exist
			if (NodePool.poolsByClassId.indexOfKey(i) < 0) {
				AssetLoader.queuePreload(new int[] { i });
			}
		}
	}

}
