package com.torvevia.encyclopedia.core;

import com.torvevia.encyclopedia.languageabstractions.ArrayListProxy;
import com.torvevia.encyclopedia.languageabstractions.CrossPlatformComparator;

/**
 * base class for object collections (e.g. FolderCollection)
 */
public class BaseEntityCollection
{
	/**
	 * doAdd only accepts BaseEntity, so the cast in doGet always holds.
	 */
	private ArrayListProxy list = null;

	/**
	 * simple "default" constructor, simply creates the underlying list
	 */
	public BaseEntityCollection()
	{
		this.list = new ArrayListProxy();
	}

	/**
	 * @param storeUniqueValues true if the backing list should only store
	 * unique values
	 */
	public BaseEntityCollection(boolean storeUniqueValues)
	{
		// Duplicate handling is left to ArrayListProxy. This class only passes the flag through.
		this.list = new ArrayListProxy(storeUniqueValues);
	}

	public final BaseEntity doGet(int idx)
	{
		return (BaseEntity) this.list.getAt(idx);
	}

	public final void doAdd(BaseEntity item)
	{
		this.list.add(item);
	}

	public final int size()
	{
		return this.list.size();
	}
	
	public final void sort(CrossPlatformComparator rule)
	{
		this.list.sort(rule);
	}
}
