/*
 * Ordered holder of Application objects, added through BaseCollection's shared list.
 */
package com.torvevia.encyclopedia.uitoolkit.collection;

import com.torvevia.encyclopedia.uitoolkit.Application;

public class ApplicationCollection extends BaseCollection
	{
	public final void addApplication(Application item)
		{
		add(item);
		}
	}
