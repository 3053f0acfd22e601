/*
 * Wraps a raw ArrayList behind final methods for adding, indexed reading, membership tests,
 * iteration, clearing and sorting with a CrossPlatformComparator; when built with
 * storeUniqueValues true, add checks equals against the stored items first.
 */
package com.torvevia.encyclopedia.languageabstractions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

public class ArrayListProxy
	{
	private ArrayList list = new ArrayList();
	private boolean storeUniqueValues;

	public ArrayListProxy()
		{
		this(false);
		}

	public ArrayListProxy(boolean storeUniqueValues)
		{
		this.storeUniqueValues = storeUniqueValues;
		}

	public final void add(Object item)
		{
		// With uniqueness on, each add scans the whole list, and an item already present is
		// dropped without notice; with it off, duplicates are kept.
		if (!this.storeUniqueValues || !this.list.contains(item))
			{
			this.list.add(item);
			}
		}

	public final Object getAt(int idx)
		{
		return this.list.get(idx);
		}

	public final int size()
		{
		return this.list.size();
		}

	public final boolean contains(Object item)
		{
		return this.list.contains(item);
		}

	public final Iterator iterator()
		{
		return this.list.iterator();
		}

	public final void clear()
		{
		this.list.clear();
		}

	public final void sort(CrossPlatformComparator rule)
		{
		Collections.sort(this.list, rule);
		}
	}
