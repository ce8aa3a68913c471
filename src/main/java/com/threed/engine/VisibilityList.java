/*
 * Collects visible entries in five parallel arrays (object, polygon id, flag, sort key, layer) and
 * sorts them by key, with every swap moving all five together. add fills slots 0 through capacity
 * and logs once on overflow. sort then orders slots 0 through its argument inclusive, with a
 * recursive quicksort for short lists and a histogram distribution sort followed by an insertion
 * pass for long ones. Separately, register and releaseAll keep a duplicate-free list of objects
 * whose polygons are updated and then forgotten.
 */
package com.threed.engine;

import java.io.Serializable;
import java.util.ArrayList;

final class VisibilityList implements Serializable
{
	/**
	 * Slot i of items, ids, flags, keys and layers describes one entry, and slots 0 through top
	 * are filled.
	 */
	Object3D[] items;
	int[] ids;
	int[] flags;
	float[] keys;
	int capacity;
	/**
	 * Index of the last filled slot, where -1 means empty.
	 */
	int top;
	long frameId = -1;
	private int pivot;
	private int overflowCount = 0;
	private int maxLayer = 0;
	private ArrayList registered = new ArrayList();
	/**
	 * Bucket counters for the histogram sort, replaced by a larger array when a list needs more
	 * buckets.
	 */
	private int[] histogram = new int[30];
	int[] layers;

	/**
	 * Arrays get capacity+1 slots because add lets top climb from -1 up to capacity itself.
	 */
	VisibilityList(int capacity)
	{
		this.items = new Object3D[capacity+1];
		this.ids = new int[capacity+1];
		this.flags = new int[capacity+1];
		this.keys = new float[capacity+1];
		this.layers = new int[capacity+1];
		this.capacity = capacity;
		this.top =-1;
	}

	private void quickSort(int l, int r)
	{
		Object3D t0;
		float temp3, pivotValue;
		int left, right, temp0, temp1, temp2;

		// Recurses on the lower partition and handles the upper one by moving l and looping, so
		// only one side uses the call stack.
		while (true)
		{
			this.pivot = -1;
			pivotValue = this.keys[l];
			// Takes the larger of keys[l] and the first key that differs from it. Then some key is
			// below the pivot and the pivot itself is not, so both partitions are non-empty. For
			// keys 3,3,1 the scan hits 1 and picks the value 3.
			for (int i = l; this.pivot == -1 && i <= r; i++)
			{
				if (this.keys[i] > pivotValue)
				{
					this.pivot = i;
				}

				else if (this.keys[i]< pivotValue)
				{
					this.pivot=l;
				}
			}

			// Every key in l..r is equal, or the range is empty, so there is nothing to order.
			if (this.pivot == -1)
			{
				return;
			}

			pivotValue = this.keys[this.pivot];
			left = l;
			right = r;

			// Moves keys below the pivot value to the left end and keys at or above it to the
			// right end, swapping all five arrays together.
			while( left <= right)
			{
				if( this.keys[left] < pivotValue)
				{
					left++;
				}
				else if (this.keys[right] >= pivotValue)
				{
					right--;
				}
				else
				{
					temp3 = keys[right];
					this.keys[right] =  this.keys[left];
					this.keys[left]  = temp3;

					t0 =  this.items[right];
					this.items[right]=  this.items[left];
					this.items[left]  = t0;

					temp0 =  this.ids[right];
					this.ids[right]   =  this.ids[left];
					this.ids[left]  =  temp0;

					temp1 =  this.flags[right];
					this.flags[right]=  this.flags[left];
					this.flags[left] =  temp1;

					temp2 =  this.layers[right];
					this.layers[right]=  this.layers[left];
					this.layers[left] =  temp2;

					right --;
					left ++;
					}
			}

			quickSort(l, left-1);
			l = left;
		}
	}

	/**
	 * Clears the instance list.
	 */
	final void reset()
	{
		// The overflow count and the stored entries are left as they are, so the overflow warning
		// is not logged again.
		this.top = -1;
		this.maxLayer  = 0;
	}

	/**
	 * The argument is the last index to sort, not a count, and keys end up ascending.
	 */
	final void sort(int n0)
	{
		int size;

		if(	n0 >= Config.maxPolysVisible)
		{
			// Histogram based sort for large lists, finished by an insertion sort
			n0++;
			// n0 was incremented just above, turning the inclusive last index into a count.
			float min = this.keys[0];
			int q = 0;
			// One bucket per 20 entries, with at least 30 buckets.
			size = n0/20;
			if( size < 30)
			{
				size = 30;
			}

			if(size > histogram.length)
			{
				histogram = new int[size];
			}

			int l, k, j, i;

			int[] h = histogram;

			for(int ll = 0, m = h.length; ll < m; ll++)
			{
				h[ll] = 0;
			}

			// Finds the smallest key and the index q of the largest key.
			for( i = 1 ; i < n0; i++)
			{
				if( keys[i] < min)
				{
					min = keys[i];
				}

				if( keys[i] > keys[q])
				{
					q = i;
				}
			}

			// If all keys are equal, the distribution step is skipped and only the insertion pass
			// runs.
			if( min != keys[q])
			{
				// Maps min to bucket 0 and the max to bucket size-1. For example, with min 0, max
				// 10 and 30 buckets, c is 2.9 and key 5 lands in bucket 14.
				float c = (size - 1.0f) / (keys[q]-min);
				for( k = 0; k < n0; k++)
				{
					h[((int)((keys[k]-min) * c))]++;
				}

				// After the prefix sums, h[k] is one past the last slot that bucket k will fill.
				for( l = 1 ; l < size; l ++)
				{
					h[l] += h[l-1];
				}

				l = 0;
				k = size-1;

				// Moves the largest entry to slot 0 so that it starts the first placement cycle.
				float tmpKey = (keys[0]);
				keys[0] = keys[q];
				keys[q] = tmpKey;

				int id = (ids[0]);
				ids[0] = ids[q];
				ids[q] = id;

				int pLayer = layers[0];
				layers[0] = layers[q];
				layers[q] = pLayer;

				int flag = flags[0];
				flags[0] = flags[q];
				flags[q] = flag;

				Object3D t = items[0];
				items[0] = items[q];
				items[q] = t;

				float a;
				float b;
				int d;
				int f;
				int g, cl;
				Object3D e;

				// size is reused here to count placements. The loop ends after n0-1 moves, because
				// the last entry is then already in place.
				size = 0;

				while (size < n0-1)
				{
					// Skips slots already filled by earlier cycles and recomputes the bucket of
					// the next candidate.
					while (l > (h[k]-1))
					{
						l++;
						k=((int) ((keys[l]-min) * c));
					}

					a = (keys[l]);
					d = (ids[l]);
					f = layers[l];
					cl = flags[l];
					e = items[l];

					// Places the carried entry at the top free slot of its bucket and picks up the
					// entry it displaces, until the cycle comes back to slot l.
					while (l != h[k])
					{
						k = ((int) ((a-min) * c));
						q = h[k]-1;

						b= (keys[q]);
						keys[q] = a;

						g = (ids[q]);
						ids[q] = d;

						pLayer = layers[q];
						layers[q] = f;

						flag = flags[q];
						flags[q] = cl;

						t = items[q];
						items[q] = e;

						a = b;
						d = g;
						f = pLayer;
						cl = flag;
						e = t;

						h[k]--;
						size++;
					}
				}
			}
			// Insertion pass that orders entries within each bucket, shifting the smaller
			// neighbours left until the saved key fits.
			for( j = n0 -3; j >= 0; j--)
			{
				if(keys[j+1] < keys[j])
				{
					float p = (keys[j]);
					Object3D t =  items[j];
					int id = (ids[j]);
					int layer = layers[j];
					int flag = (flags[j]);

					for( i = j; keys[i+1] < p; i++)
					{
						keys[i] = keys[i+1];
						items[i]= items[i+1];
						ids[i]   = ids[i+1];
						layers[i] = layers[i+1];
						flags[i] = flags[i+1];
					}

					keys[i]   = p;
					items[i] = t;
					ids[i]   = id;
					layers[i] = layer;
					flags[i] = flag;
				}
			}
		}
		else
		{
			// Short lists go to quicksort, which also takes inclusive bounds.
			quickSort(0, n0);
		}
	}

	final synchronized void register(Object3D object)
	{
		// The contains check keeps each object in the list at most once, at the cost of a linear
		// scan.
		if(!registered.contains(object)) registered. add(object);
	}

	final void add(Object3D obj, float dist, int flag, Polygon poly)
	{
				// Entries past capacity are counted but dropped.
				if(top < capacity)
				{
					int visId = poly.getId();
					int layer = poly.getLayer() - 1;
					top++;
					if (layer > maxLayer)
					{
						maxLayer = layer;
					}

					layers[top] = layer;
					items[top] = obj;
					ids[top] = visId;

					// Entries of objects with hasIndex get an inverted key, so they sort in
					// descending distance. For example, z values 10 and 20 give keys 999990 and
					// 999980, and the 20 sorts first.
					float z = obj.visibleRange + dist;
					if (obj.hasIndex)
					{
						keys[top] = 1000000 - z;
					}
					else
					{
						keys[top] = z;
					}

					flags[top] = flag;
				}
				else
				{
					// Logs only on the first overflow, because overflowCount is never reset.
					if(overflowCount == 0) Logger.log("You've exceeded the configured instance limit for the visibility list. Consider adjusting Config.maxPolysVisible!", 1);
					overflowCount++;
				}
	}

	final void clear()
	{
		reset();
		// Drops every object reference, including stale ones beyond top, since reset only moves
		// the fill index.
		for(int i = 0; i <= capacity; i++)
		{
			items[i] = null;
		}
	}

	final synchronized void releaseAll()
	{
		int size = registered.size();
		Object3D o;
		for(int i = 0; i < size; i++)
		{
			o = (Object3D) registered.get(i);
			Polygon p;

			// Only objects flagged needsUpdate have their polygons updated, and the flag is
			// cleared so the next registration starts fresh.
			if(o.needsUpdate)
			{
				for(int pz = 0, nz = o.polygons.size(); pz < nz; pz++)
				{
					p = (Polygon) o.polygons.get(pz);
					p.update();
				}

				o.needsUpdate = false;
			}
		}
		registered.clear();
	}
}
