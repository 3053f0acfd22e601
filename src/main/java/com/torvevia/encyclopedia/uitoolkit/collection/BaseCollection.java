/*
 * Keeps elements in an ArrayListProxy with uniqueness off, so duplicates are stored; typed
 * subclasses add, read and remove through the protected methods, while size, clear, iteration and
 * sorting are public.
 */
package com.torvevia.encyclopedia.uitoolkit.collection;

import com.torvevia.encyclopedia.languageabstractions.ArrayListProxy;
import com.torvevia.encyclopedia.languageabstractions.CrossPlatformComparator;

import java.util.Iterator;

/**
 * Base of the toolkit's ordered collections; elements are told apart by identity.
 */
public abstract class BaseCollection
	{
	private ArrayListProxy list = new ArrayListProxy();

	protected final void add(Object item)
		{
		this.list.add(item);
		}

	protected final Object getAt(int idx)
		{
		return this.list.getAt(idx);
		}

	/**
	 * Returns the first matching position or -1 when absent; an item stored at positions 0 and 2
	 * gives 0, and an equal but distinct object gives -1.
	 */
	protected final int indexOf(Object item)
		{
		for (int i = 0; i < this.list.size(); i++)
			{
			if (this.list.getAt(i) == item)
				{
				return i;
				}
			}
		return -1;
		}

	protected final void remove(Object item)
		{
		// Removing through the iterator avoids ConcurrentModificationException; the return after
		// the first match leaves any later duplicate of the same object in place.
		for (Iterator it = this.list.iterator(); it.hasNext(); )
			{
			if (it.next() == item)
				{
				it.remove();
				return;
				}
			}
		}

	public final int size()
		{
		return this.list.size();
		}

	public final void clear()
		{
		this.list.clear();
		}

	public final Iterator iterator()
		{
		return this.list.iterator();
		}

	public final void sort(CrossPlatformComparator rule)
		{
		this.list.sort(rule);
		}
	}
