package com.torvevia.encyclopedia.core;

import com.torvevia.encyclopedia.core.dao.BaseDao;
import com.torvevia.encyclopedia.core.dao.BaseDaoException;
import com.torvevia.encyclopedia.core.dao.DaoException;
import com.torvevia.encyclopedia.languageabstractions.Resource;
import com.torvevia.encyclopedia.languageabstractions.ResourceFactory;
import com.crystaldecisions.sdk.exception.SDKException;
import com.crystaldecisions.sdk.occa.infostore.IInfoObject;

import java.util.Locale;

/**
 * Wraps one info object from the store. Every accessor reads or writes that object directly, so
 * changes exist only in memory until save() is called.
 */
public abstract class BaseEntity
{
	/* Error message text for unsupported interface, for use by inheritors */
	public static final String UNSUPPORTED_INTERFACE_ERR_MSG;
	public static final String NO_SESSION;
	public static final String NO_INFO_OBJECT;

	/**
	 * The messages are resolved once, when the class loads, in the JVM default locale at that
	 * moment. A later change of the default locale does not affect them.
	 */
	static
	{
		Resource r = ResourceFactory.getResource(
			"core", Locale.getDefault());
			
		UNSUPPORTED_INTERFACE_ERR_MSG = r.getString(
			"UNSUPPORTED_INTERFACE_ERR_MSG");
		NO_SESSION = r.getString(
			"NO_SESSION");
		NO_INFO_OBJECT = r.getString(
			"NO_INFO_OBJECT");
	}

	/**
	 * this member holds the session object through which the target entity will 
	 * perform its database operations
	 */
	private CrystalEnterpriseDaoSession session = null;

	/**
	 * this member holds the actual entity that is being proxied by 
	 * the DAO object
	 */
	private IInfoObject proxiedObject = null;

	/**
	 * flag set at construction when the proxied object is dirty, i.e. a new
	 * object rather than a reloaded existing one
	 */
	private boolean isNewObject = false;

	/**
	 * protected constructor, used by DAO objects
	 * @param aSession container session
	 * @param aObject object to be proxied by this DAO 
	 */
	protected BaseEntity(IDaoSession aSession, IInfoObject aObject)
	{
		// A null session and a null object raise different exception types, so callers catching
		// DaoException will not catch the BaseDaoException for a null object.
		if (aSession == null)
		{
			throw new DaoException(
				NO_SESSION);
		}

		if (aObject == null)
		{
			throw new BaseDaoException(
				NO_INFO_OBJECT);
		}

		// Any other IDaoSession implementation fails here with a ClassCastException.
		this.session = (CrystalEnterpriseDaoSession) aSession;
		this.proxiedObject = aObject;

		// An object that is dirty before it has ever been saved is taken to be newly created. That
		// decides whether save() reloads it afterwards.
		if (aObject.isDirty())
		{
			isNewObject = true;
		}
	}

	public final IDaoSession getSession()
	{
		return this.session;
	}

	public final IInfoObject getProxiedObject()
	{
		return this.proxiedObject;
	}

	public final boolean isNewObject()
	{
		return isNewObject;
	}

	public final int getId()
	{
		return proxiedObject.getID();
	}

	public final String getTitle()
	{
		return proxiedObject.getTitle();
	}

	public final void setTitle(String value)
	{
		proxiedObject.setTitle(value);
	}

	public final String getDescription()
	{
		return proxiedObject.getDescription();
	}

	public final void setDescription(String value)
	{
		proxiedObject.setDescription(value);
	}

	/**
	 * @return int
	 */
	public final int getParentId()
	{
		return proxiedObject.getParentID();
	}

	/**
	 * @param value
	 */
	public final void setParentId(int value)
	{
		proxiedObject.setParentID(value);
	}

	/**
	 * @return java.lang.String
	 */
	public final String getParentCuid()
	{
		// SDKException is checked. It is wrapped in the unchecked DaoException so these getters
		// need no throws clause.
		try
		{
			return proxiedObject.getParentCUID();
		}
		catch (SDKException sdke)
		{
			throw new DaoException(sdke);
		}
	}

	/**
	 * @return java.lang.String
	 */
	public final String getGuid()
	{
		try
		{
			return proxiedObject.getGUID();
		}
		catch (SDKException sdke)
		{
			throw new DaoException(sdke);
		}
	}

	public final String getCuid()
	{
		try
		{
			return proxiedObject.getCUID();
		}
		catch (SDKException sdke)
		{
			throw new DaoException(sdke);
		}
	}

	public final String getProgId()
	{
		try
		{
			return proxiedObject.getProgID();
		}
		catch (SDKException sdke)
		{
			throw new DaoException(sdke);
		}
	}

	public final void save()
	{
		BaseDao dao = getDao();

		dao.save(this.getProxiedObject());
		// Only the first save of a new object reloads it. Clearing the flag means later saves
		// write without reloading.
		if (isNewObject)
		{
			//re-retrieve the object after its first save
			proxiedObject = dao.reload(this);
			isNewObject = false;
		}
	}

	public final void delete()
	{
		this.getDao().delete(this.getProxiedObject());
		// After this call every accessor that reads the proxied object throws
		// NullPointerException.
		proxiedObject = null;
	}

	/**
	 * Returns the DAO object for this entity on this session
	 * @return the DAO
	 */
	protected abstract BaseDao getDao();

	public final void reload()
	{
		proxiedObject = getDao().reload(this);
	}

	public final boolean isInstance()
	{
		return proxiedObject.isInstance();
	}
}
