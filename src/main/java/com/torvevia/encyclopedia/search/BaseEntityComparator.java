/*
 * Shared comparator passed to sort calls such as ArrayListProxy.sort for lists of BaseEntity
 * objects.
 */
package com.torvevia.encyclopedia.search;

import com.torvevia.encyclopedia.core.BaseEntity;
import com.torvevia.encyclopedia.languageabstractions.CrossPlatformComparator;

/**
 * Orders entities by title, ignoring case; null entries come last.
 */
public final class BaseEntityComparator implements CrossPlatformComparator
{
	private static BaseEntityComparator instance = new BaseEntityComparator();

	public static BaseEntityComparator getInstance()
	{
		return instance;
	}

	public int compare(Object a, Object b)
	{
		// Example: compare(null, x) gives 1 and compare(x, null) gives -1, so null sorts after x;
		// two nulls give 0.
		if (a == null || b == null)
			return a == null ? (b == null ? 0 : 1) : -1;
		// A non-null argument that is not a BaseEntity throws ClassCastException here.
		return ((BaseEntity) a).getTitle().compareToIgnoreCase(((BaseEntity) b).getTitle());
	}
}
