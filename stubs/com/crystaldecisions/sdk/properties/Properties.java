/*
 * Stand-in for the report server's SDK, which cannot be had here: the property bag of an object. A
 * relation is a bag property whose own bag holds SI_TOTAL and the related ids under "1".."n".
 */
package com.crystaldecisions.sdk.properties;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Properties implements IProperties
	{
	/** The flag of add that makes the new property a bag. */
	public static final int BAG = 134217728;

	private final Map props = new LinkedHashMap();

	public IProperty getProperty(Object nameOrId)
		{
		return (IProperty) this.props.get(String.valueOf(nameOrId));
		}

	/** With the BAG flag and no value, the new property holds a new, empty bag. */
	public IProperty add(String name, Object value, int flags)
		{
		boolean bag = (flags & BAG) != 0;
		Property p = new Property(bag && value == null ? new Properties() : value, bag);
		this.props.put(name, p);
		return p;
		}

	public List names()
		{
		return new ArrayList(this.props.keySet());
		}

	public void remove(String name)
		{
		this.props.remove(name);
		}

	/** The value of a property, or null when there is none. */
	public Object value(String name)
		{
		IProperty p = getProperty(name);
		return p == null ? null : p.getValue();
		}

	public void set(String name, Object value)
		{
		IProperty p = getProperty(name);
		if (p == null)
			{
			add(name, value, 0);
			}
		else
			{
			p.setValue(value);
			}
		}

	/** The ids held in a bag property; none when there is no such bag. */
	public List ids(String name)
		{
		List ids = new ArrayList();
		IProperty p = getProperty(name);
		if (p != null && p.isContainer())
			{
			Properties bag = (Properties) p.getValue();
			int total = ((Integer) bag.value("SI_TOTAL")).intValue();
			for (int i = 1; i <= total; i++)
				{
				ids.add(bag.value(Integer.toString(i)));
				}
			}
		return ids;
		}

	/** Sets a bag property to hold the given ids, creating it if need be. */
	public void setIds(String name, Collection ids)
		{
		Properties bag = new Properties();
		bag.add("SI_TOTAL", new Integer(ids.size()), 0);
		int i = 0;
		for (Iterator it = ids.iterator(); it.hasNext();)
			{
			bag.add(Integer.toString(++i), it.next(), 0);
			}
		add(name, bag, BAG);
		}

	/** A deep copy: bags are copied, other values shared. */
	public Properties copy()
		{
		Properties c = new Properties();
		for (Iterator it = this.props.entrySet().iterator(); it.hasNext();)
			{
			Map.Entry e = (Map.Entry) it.next();
			Property p = (Property) e.getValue();
			c.props.put(e.getKey(), new Property(p.bag ? ((Properties) p.value).copy() : p.value, p.bag));
			}
		return c;
		}

	private static final class Property implements IProperty
		{
		private Object value;
		private final boolean bag;

		private Property(Object value, boolean bag)
			{
			this.value = value;
			this.bag = bag;
			}

		public boolean isContainer()
			{
			return this.bag;
			}

		public Object getValue()
			{
			return this.value;
			}

		public void setValue(Object value)
			{
			this.value = value;
			}

		public String toString()
			{
			return String.valueOf(this.value);
			}
		}
	}
