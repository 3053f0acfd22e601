/*
 * Stand-in for the report server's SDK, which cannot be had here: an object's security, its
 * principals with their roles, and the rights of the logged-on user that follow from them.
 */
package com.crystaldecisions.sdk.occa.infostore;

import com.crystaldecisions.sdk.exception.SDKException;

import java.util.AbstractCollection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

class Security implements ISecurityInfo
	{
	private final InfoObject obj;

	Security(InfoObject obj)
		{
		this.obj = obj;
		}

	/** The object's own principals: the same live collection each time, kept by save. */
	public IObjectPrincipals getObjectPrincipals() throws SDKException
		{
		return this.obj.principals;
		}

	/**
	 * The principal's own entry on the object, else the one inherited from the nearest folder
	 * above it that has one, else no access.
	 */
	public IObjectPrincipal getAnyPrincipal(int principalId) throws SDKException
		{
		IObjectPrincipal p = this.obj.principals.get(principalId);
		InfoObject o = this.obj;
		while (p == null && o.getParentID() != 0 && (o = Store.get().stored(o.getParentID())) != null)
			{
			p = o.principals.get(principalId);
			}
		return new Principal(principalId, p == null ? IRole.NO_ACCESS : p.getRole());
		}

	/** Full control grants every right (the add-on only asks for 6, edit); other roles none. */
	public boolean[] checkRights(int[] rightIds, boolean inherited) throws SDKException
		{
		int user = this.obj.owner.getUserId();
		IObjectPrincipal p = inherited ? getAnyPrincipal(user) : this.obj.principals.get(user);
		boolean[] granted = new boolean[rightIds.length];
		for (int i = 0; i < granted.length; i++)
			{
			granted[i] = p != null && IRole.FULL_CONTROL.equals(p.getRole());
			}
		return granted;
		}

	static final class Principals extends AbstractCollection implements IObjectPrincipals
		{
		private final Map byId = new LinkedHashMap();

		public IObjectPrincipal get(int principalId)
			{
			return (IObjectPrincipal) this.byId.get(new Integer(principalId));
			}

		public IObjectPrincipal add(int principalId)
			{
			Principal p = new Principal(principalId, IRole.NO_ACCESS);
			this.byId.put(new Integer(principalId), p);
			return p;
			}

		public Iterator iterator()
			{
			return this.byId.values().iterator();
			}

		public int size()
			{
			return this.byId.size();
			}

		Principals copy()
			{
			Principals c = new Principals();
			for (Iterator it = iterator(); it.hasNext();)
				{
				Principal p = (Principal) it.next();
				c.add(p.id).setRole(p.role);
				}
			return c;
			}
		}

	static final class Principal implements IObjectPrincipal
		{
		private final int id;
		private IRole role;
		private boolean inherited;

		Principal(int id, IRole role)
			{
			this.id = id;
			this.role = role;
			}

		public int getID()
			{
			return this.id;
			}

		public IRole getRole()
			{
			return this.role;
			}

		public void setRole(IRole role)
			{
			this.role = role;
			}

		public void setInherited(boolean inherited)
			{
			this.inherited = inherited;
			}
		}
	}
