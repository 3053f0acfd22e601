package com.torvevia.encyclopedia.core.dao;

import com.torvevia.encyclopedia.core.BaseEntity;
import com.torvevia.encyclopedia.core.CrystalEnterpriseDaoSession;
import com.torvevia.encyclopedia.core.DaoSessionException;
import com.torvevia.encyclopedia.core.IDaoSession;
import com.torvevia.encyclopedia.languageabstractions.Resource;
import com.torvevia.encyclopedia.languageabstractions.ResourceFactory;
import com.crystaldecisions.sdk.exception.SDKException;
import com.crystaldecisions.sdk.occa.infostore.IInfoObject;
import com.crystaldecisions.sdk.occa.infostore.IInfoObjects;
import com.crystaldecisions.sdk.occa.pluginmgr.IPluginInfo;
import com.crystaldecisions.sdk.properties.IProperties;
import com.crystaldecisions.sdk.properties.IProperty;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

/**
 * The BaseDao implements common/useful functionality for
 *  all Data Access Object classes. Specialized DAOs
 *  must extend this abstract class and use the doFind() and
 *  doCreate() methods to retrieve/create subclass-specific
 *  objects. The doFind(), doQuery(), findAll(), save(), delete()
 *  and reload() methods wrap SDK exceptions with DaoException.
 *  All methods in the DAO are "pure" SDK; that is, no distinct data
 *  model is represented.
 */

public abstract class BaseDao
{

    private final static boolean UPDATE_DELTA_BAGS = true;

	/**
	 * Always the negation of UPDATE_DELTA_BAGS, so with that flag set to true this is false.
	 */
	private final static boolean UPDATE_MAIN_PROPERTY_BAG =
                                                   !UPDATE_DELTA_BAGS;
 
    /**
     * doFind compares a CUID against this so that an empty CUID is reported with
     * MSG_OBJECT_CUID_UNDEFINED instead of a blank value.
     */
    private static final String EMPTY_STRING = "";

	/**
	 * These message patterns are assigned once, in the static block, from the "core" resource
	 * bundle for the default locale. They are passed to the exceptions together with an argument
	 * array.
	 */
	public static final String OBJECT_NOT_UNIQUE_FMT;
    public static final String OBJECT_NOT_FOUND_FMT;
    public static final String MSG_OBJECT_CUID_UNDEFINED;
    public static final String PROPERTY_NOT_FOUND_FMT;

    /**
     *  The default prefix for standard properties (Crystal)
     */
    public static final String STD_PROPERTY_PREFIX = "SI_";

    /**
     * Every property bag keeps its item count under SI_TOTAL. The items themselves are keyed "1"
     * to "n".
     */
    private static final String TOTAL_PROPERTY = STD_PROPERTY_PREFIX + "TOTAL";

    private static final String  CUID_PROPERTY = STD_PROPERTY_PREFIX + "CUID";
    
    private static final String    ID_PROPERTY = STD_PROPERTY_PREFIX + "ID";

    private static final String PROGID_PROPERTY = STD_PROPERTY_PREFIX + "PROGID";

    /**
     * For a base property SI_X, the add bag is named SI_ADM_ADD_SI_X and the delete bag
     * SI_ADM_DEL_SI_X.
     */
    private static final String DELTABAG_PROPERTY_PREFIX = STD_PROPERTY_PREFIX + "ADM_";
    
    private static final String DELTA_ADD_PROPERTY_PREFIX = 
                   DELTABAG_PROPERTY_PREFIX + "ADD_";

    private static final String DELTA_DELETE_PROPERTY_PREFIX = 

                   DELTABAG_PROPERTY_PREFIX + "DEL_";

    /**
     * For example, table CI_INFOOBJECTS, property SI_PROGID and value 'P' give SELECT * FROM
     * CI_INFOOBJECTS WHERE SI_PROGID = 'P'.
     */
    private static final String QUERY_FMT = "SELECT * FROM {0} WHERE {1} = {2}";

    private static final String SQUOTE = "'";

    /**
     * Names of the 3 repository tables, indexed by table ID
     */
    private static final String[] TABLE_NAMES;

    /**
     * This runs once, when the class loads. An exception thrown here leaves BaseDao and every
     * subclass unable to initialize.
     */
    static
    {
        final Resource  resource= ResourceFactory
                  .getResource("core", Locale.getDefault());

        OBJECT_NOT_UNIQUE_FMT =
                resource.getString("OBJECT_NOT_UNIQUE_FMT");

        MSG_OBJECT_CUID_UNDEFINED =
                resource.getString("MSG_OBJECT_CUID_UNDEFINED");

        OBJECT_NOT_FOUND_FMT =
                resource.getString("OBJECT_NOT_FOUND_FMT");

        PROPERTY_NOT_FOUND_FMT =
                resource.getString("PROPERTY_NOT_FOUND_FMT");

        // tableIDToString indexes this array, so the only valid table IDs are 0, 1 and 2.
        TABLE_NAMES = new String[] {
                        "CI_INFOOBJECTS", "CI_APPOBJECTS",
                        "CI_SYSTEMOBJECTS"
                      };
    }

    /**
     *  Creates a DAO bound to the given session
     */
    protected BaseDao(IDaoSession aSession)
    {
        // The cast fails at construction if the session is any other IDaoSession implementation.
        session = (CrystalEnterpriseDaoSession) aSession;
    }

    /**
     * Field initializers run before the constructor body, so this null does not overwrite the
     * session assigned above.
     */
    private CrystalEnterpriseDaoSession session = null;

    protected final IDaoSession getSession()
    {
        return session;
    }

    /**
     *  Must be implemented by subclasses. Use the specific
     *  objects table name as part of the query() method, as
     *  illustrated in this code snippet: <br>
     *  <br>
     *  final static String TABLE_NAME_SNIPPET<br>
     *     = getObjectTableName() + " WHERE {0} = {1}";<br>
     */
    protected abstract String getObjectTableName();


    /**
     * "*" requests all properties of the object.
     */
    protected final IInfoObject doFind(String cuid)
    {
        return this.doFind("*", cuid);
    }

    /**
     *  Finds the single object with the specified CUID.
     *  Throws ObjectNotFoundException if no object is found and
     *  DaoException if the query returns multiple objects.
     */
    protected final IInfoObject doFind(String props, String cuid)
    {
		IInfoObjects resultSet= null;

		try
        {
			// Session failures are rethrown as the unchecked DaoException.
			resultSet= session.cachedQueryObjectByCuid(props, cuid);
		}
        catch (DaoSessionException e)
        {
            throw new DaoException(e);
        }

		// Exactly one match is required. No match throws ObjectNotFoundException, and two or more
		// throw DaoException.
		if (resultSet.isEmpty())
			throw new ObjectNotFoundException(OBJECT_NOT_FOUND_FMT,
                new Object[]{cuid.equals(EMPTY_STRING)?
                             MSG_OBJECT_CUID_UNDEFINED:cuid});
		else if (resultSet.size() > 1)
			throw new DaoException(OBJECT_NOT_UNIQUE_FMT,
                               new Object[]{cuid});
        else
			return (IInfoObject) resultSet.get(0);
    }

    /**
     * Finds by ID
     *
     *@param  id  id of the object to find
     *@return     The FoundObject value
     */
    protected final IInfoObject doFind(int id)
    {
        return this.doFind("*", id);
    }

    /**
     *  Finds the single object with the given int ID
     *
     *@param  id  id of object to find
     *@return     The FoundObject value
     */
    protected final IInfoObject doFind(String props, int id)
    {
		IInfoObjects resultSet= null;

		resultSet= session.cachedQueryObjectById(props, id);

		// The same single-match rule applies as in the CUID lookup, with the ID as the message
		// argument.
		if (resultSet.isEmpty())
            throw new ObjectNotFoundException(OBJECT_NOT_FOUND_FMT,
				                              new Object[]{new Integer(id)});
		else if (resultSet.size() > 1)
			throw new DaoException(OBJECT_NOT_UNIQUE_FMT,
				     new Object[]{new Integer(id)});
		else
			return (IInfoObject) resultSet.get(0);
    }


    protected final IInfoObjects doFind(int[] ids)
    {
        return this.doFind("*", ids);
    }
    
    /**
     *  Returns the infoObjects with the ids passed into this method.
     *  If not every id yields exactly one object, an
     *  ObjectNotFoundException is thrown.
     */
    protected final IInfoObjects doFind(String props, int[] ids)
    {
		IInfoObjects resultSet= null;

        resultSet= session.cachedQueryObjectsByIds(props, ids);

        // Only the counts are compared. With 3 ids and 2 results this throws, and the message
        // argument is -1 rather than the missing id.
        if (resultSet.size() != ids.length)
            throw new ObjectNotFoundException(OBJECT_NOT_FOUND_FMT, new Object[]{new Integer(-1)});

        return resultSet;
    }

    protected final IInfoObjects doFind(String[] cuids)
    {
        return this.doFind("*", cuids);
    }

    /**
     *  Returns the infoObjects with the unique ids (CUID)
     *  passed into this method. If not all objects are found,
     *  an ObjectNotFoundException is thrown.
     */
    protected final IInfoObjects doFind(String props, String[] cuids)
    {
        IInfoObjects resultSet = null;

        resultSet = session.cachedQueryObjectsByCuids(props, cuids);

        // Only the counts are compared, and the message argument is the literal "cuid" rather than
        // the missing value.
        if (resultSet.size() != cuids.length)
            throw new ObjectNotFoundException(OBJECT_NOT_FOUND_FMT, new Object[]{"cuid"});

        return resultSet;
    }

/**
 * Deletes the infoObject and then removes it from the session cache.
 */
public final void delete(IInfoObject objectToDelete)
{
    try
    {
        // The cache is updated only after deleteNow succeeds. If deleteNow throws, the cached
        // entry stays as it was.
        objectToDelete.deleteNow();
        session.deleteObjectFromCache(objectToDelete);
    }
    catch (SDKException e)
    {
        throw new DaoException(e);
    }
}

/**
 * Saves the infoObject and then removes it from the session cache.
 */
    public final void save(IInfoObject objectToSave)
    {
        try
        {
            // The cache entry is dropped only after a successful save. If save throws, it is left
            // in place.
            objectToSave.save();
            session.deleteObjectFromCache(objectToSave);
        }
        catch (SDKException e)
        {
            throw new DaoException(e);
        }
    }

    /**
     *  Returns an array of item ids (integer) using the named property.
     *  This functionality assumes the items comprising the property are
     *  NOT containers by themselves. Note that this is a "live" view of
     *  add or delete operations performed within the current object's
     *  session context (transaction boundary); this method always
     *  searches the delta-list for items added and deleted.
     *
     *@param  basePropertyName name of property
     *@return     array of integers representing ids of the contained items
     */
    public final int[] getPropertyItemIds(IInfoObject obj,String basePropertyName)
    {
        // A property that is not a container yields this empty array.
        int[] result= new int[0];

        IProperties props= obj.properties();

        IProperty p= props.getProperty(basePropertyName);

        // The message receives the property name and the concrete DAO class name.
        if (p == null)
        {
            // This scenario should be considered fatal; since the property
            // was not found, one can infer that the object instance
            // provided is incorrect - possibly a 'stale' reference.

            throw new DaoException(PROPERTY_NOT_FOUND_FMT,
                          new Object[]{basePropertyName,getClass().getName()});
        }

        if (p.isContainer())
        {
            // Grab container count:
            IProperties bagProps = (IProperties) p.getValue();

            IProperty   countProp = bagProps.getProperty(TOTAL_PROPERTY);

            // For example, SI_TOTAL = 3 means keys "1", "2" and "3" are read into result[0] to
            // result[2].
            int count = ((Integer)(countProp.getValue())).intValue();

            result = new int[count];

            IProperty   thisProp = null;

            // Remember, in the bag there are 1-to-n integers representing
            // ids. These start from '1'.

            Integer     id = null;

            for (int i=1; i<=count; i++)
            {
                thisProp = bagProps.getProperty(Integer.toString(i));

                id = (Integer)(thisProp.getValue());

                result[i-1] = id.intValue();
            }

            // Now, if detail history deltas exist, add to (if added
            // during the current instance), or delete from (if deleted
            // during the current instance) the result. The merge is only
            // done when either delta count is > 0:

            IProperties addDeltaBag = null;

            IProperty   addBagProp = props.getProperty(DELTA_ADD_PROPERTY_PREFIX +
                                                       basePropertyName);

            IProperties delDeltaBag = null;

            IProperty   delBagProp = props.getProperty(DELTA_DELETE_PROPERTY_PREFIX +
                                                       basePropertyName);

            int addDeltaCount = 0;

            int delDeltaCount = 0;


            // Either delta bag may be absent, and a missing bag counts as 0 items.
            if (addBagProp != null)
            {
                addDeltaBag = (IProperties)addBagProp.getValue();

                IProperty totalProp =
                      addDeltaBag.getProperty(TOTAL_PROPERTY);

                addDeltaCount = ((Integer)(totalProp.getValue())).
                                                        intValue();
            }

            // Repeat for deletion delta
            if (delBagProp != null)
            {
                delDeltaBag = (IProperties)delBagProp.getValue();

                IProperty totalProp =
                      delDeltaBag.getProperty(TOTAL_PROPERTY);

                delDeltaCount =
                      ((Integer)(totalProp.getValue())).intValue();
            }

            // The base bag order is kept only when there are no deltas. After a merge, the order
            // follows HashMap iteration and duplicate ids collapse to one. Adds are applied before
            // deletes, so an id that is both added and deleted ends up removed. For example, base
            // [5,7] with add [9] and delete [7] gives {5,9} in any order.
            if (addDeltaCount > 0 || delDeltaCount >0)
            {
                // Create a Map class; the Integer (key) is added. Then
                // add delta items to add to the list, followed
                // by delta items to delete from the list. After 'double
                // entry bookkeeping' is complete, regenerate the
                // "result" initially retrieved, from the composited
                // Map:
                Map allItems = new HashMap();

                for (int i=0; i<result.length; i++)
                {
                    allItems.put(new Integer(result[i]), null);
                }

                // Now work with RS delta for added ids:
                for (int i=0; i<addDeltaCount; i++)
                {
                    // The keys are the Integer values stored in the bag, so they match the Integer
                    // ids boxed from the base bag.
                    allItems.put(addDeltaBag.
                                 getProperty(""+(i+1)).
                                 getValue(), null);
                }

                // ... and deleted ids:
                for (int i=0; i<delDeltaCount; i++)
                {
                    allItems.remove(delDeltaBag.
                                 getProperty(""+(i+1)).
                                 getValue());
                }

                // Now regenerate "result" from all keys left in the map:
                result = new int[allItems.size()];

                Iterator it = allItems.keySet().iterator();

                int count2 = 0;

                while (it.hasNext())
                {
                    Object key = it.next();

                    result[count2++] = ((Integer)key).intValue();
                }
            }

            // If either of above checks fail, the method will
            // fall-through
        }

        return result;
    }

    /**
     *  Adds 1-to-n items   to the named property. If the named
     *  property is not a property bag, nothing is changed. This
     *  method is the inverse of getPropertyItemIds(). Note
     *  that this is a live view of add or delete operations
     *  performed within the current object's session context
     *  (transaction boundary); the items are recorded in the "add"
     *  delta bag, which 'getPropertyItemIds' considers.
     */
    public final void addPropertyItemIds(IInfoObject  obj,
                                         String basePropertyName, int[] itemsToAdd)
    {
        IProperties properties = obj.properties();

        IProperty   p = properties.getProperty(basePropertyName);

        // If the property is not a container, nothing is written.
        if (p.isContainer())
        {

            IProperties deltaBag = null;

            IProperty   bagProp =
                properties.getProperty(DELTA_ADD_PROPERTY_PREFIX +
                                       basePropertyName);

            // Grab container count:
            int count = 0;

            // On the first call the bag is created with SI_TOTAL equal to the number of new items,
            // and keys start at "1". An empty array still creates the bag, with a total of 0.
            if (bagProp == null)
            {
                bagProp = properties.add(DELTA_ADD_PROPERTY_PREFIX +
                                         basePropertyName,
                                         null,
                                         134217728);

                deltaBag = (IProperties)bagProp.getValue();

                // Add first/total count:
                deltaBag.add(TOTAL_PROPERTY, new Integer(itemsToAdd.length),
                             0);

            }
            else
            {
                deltaBag = (IProperties)bagProp.getValue();

                IProperty   countProp = deltaBag.getProperty(TOTAL_PROPERTY);

                count = ((Integer)(countProp.getValue())).intValue();

                // New keys continue after the old total. For example, a total of 2 plus 3 new
                // items gives keys "3", "4" and "5", and the total becomes 5.
                countProp.setValue
                             (new Integer(count + itemsToAdd.length));

            }

            // With delta bag understood/acquired, add new itemsToAdd:
            for (int i=0; i < itemsToAdd.length; i++)
                deltaBag.add(Integer.toString(count + i + 1),
                             new Integer(itemsToAdd[i]), 0);

        }
    }

    /**
     *  Deletes 1-to-n items from the named property. If the property
     *  is not a container bag, nothing is changed. Note that this is
     *  a live view of add or delete operations performed within the
     *  current object's session context (transaction boundary). This
     *  implementation is similar to the addPropertyItemIds() method,
     *  with the exception that items are added to the detail history "delete"
     *  container list, rather than the "add" list.
     */
    public final void deletePropertyItemIds(IInfoObject  obj,
          String basePropertyName, int[] itemsToDelete)
    {
        IProperties properties = obj.properties();
        IProperty   p = properties.getProperty(basePropertyName);

        // This mirrors addPropertyItemIds but writes to the delete bag. getPropertyItemIds removes
        // these ids even when they also appear in the add bag.
        if (p.isContainer())
        {

            IProperties deltaBag = null;

            IProperty   bagProp =
                properties.getProperty(DELTA_DELETE_PROPERTY_PREFIX +
                                       basePropertyName);

            // Grab container count:
            int count = 0;

            if (bagProp == null)
            {
                bagProp = properties.add(DELTA_DELETE_PROPERTY_PREFIX +
                                         basePropertyName,
                                         null,
                                         134217728);

                deltaBag = (IProperties)bagProp.getValue();

                // Add first/total count:
                deltaBag.add(TOTAL_PROPERTY, new Integer(itemsToDelete.length),
                             0);
            }
            else
            {
                deltaBag = (IProperties)bagProp.getValue();

                IProperty   countProp = deltaBag.getProperty(TOTAL_PROPERTY);

                count = ((Integer)(countProp.getValue())).intValue();

                // As with adds, a total of 2 plus 3 items gives keys "3" to "5" and a total of 5.
                countProp.setValue
                             (new Integer(count + itemsToDelete.length));
            }

            // With delta bag understood/acquired, add new itemsToDelete:
            for (int i=0; i < itemsToDelete.length; i++)
                deltaBag.add(Integer.toString(count + i + 1),
                             new Integer(itemsToDelete[i]), 0);

        }
    }


    /**
     *  Converts a named integer into a table string,
     *  suitable for using in a query statement. It is
     *  expected that this method will be used in conjunction
     *  with the "table-agnostic" doFind method using infoObject ID.
     */
    protected final static String tableIDToString(int id)
    {
        // Valid ids are 0 to 2. Any other value throws ArrayIndexOutOfBoundsException.
        return TABLE_NAMES[id];
    }

    private String quote(String s)
    {
        // For example, abc becomes 'abc'.
        return SQUOTE + s + SQUOTE;
    }

    /**
     *  Re-fetches the infoObject of the given entity by its ID.
     */
    public final IInfoObject reload(BaseEntity object)
    {
        // This uses the same cached single-ID lookup as doFind(int), so it throws
        // ObjectNotFoundException if the ID no longer matches an object.
        return doFind(object.getId());
    }

    /**
     * Creates and returns an empty infoObject with the specified progId. Use
     * this method to create instances of objects whose progId is NOT provided
     * by the implementation of the BaseDao. If the object we are trying to
     * create is not being found, then an exception will be thrown and wrapped
     * into a DaoException.
     */
    protected final IInfoObject doCreate(String pluginName)
    {
        IPluginInfo pluginInfo = null;
        IInfoObject object     = null;

        try
        {
            // Failures in the plugin lookup and in object creation are both rethrown as
            // DaoException.
            pluginInfo = session.getPluginInfo(pluginName);
            object     = session.create(pluginInfo);
        }
        catch (DaoSessionException e)
        {
            throw new DaoException(e);
        }

        return object;
    }

    /**
     *  Executes a query that returns all infoObjects of the
     *  type/class specified (using progID)
     */
    public final IInfoObjects findAll(String pluginName)
    {
        IInfoObjects resultSet = null;

        try
        {
            // This builds SELECT * FROM <table> WHERE SI_PROGID = '<pluginName>', where the table
            // comes from the subclass.
            resultSet = session.query(MessageFormat.format(QUERY_FMT,
                                                     new Object[] {
                                                       getObjectTableName(),
                                                       PROGID_PROPERTY,
                                                       quote(pluginName)
                                                     }));
        }
        catch (DaoSessionException e)
        {
            throw new DaoException(e);
        }

		return resultSet;
    }

    /**
     *  Performs a query and returns the resultant
     *  infoObjects wrapped in an IInfoObjects. The
     *  client is responsible for constructing the
     *  query statement.
     */
    protected final IInfoObjects doQuery(String query)
    {
        IInfoObjects resultSet = null;

        try
        {
            // The statement is passed to the session unchanged.
            resultSet = session.query(query);
        }
        catch (DaoSessionException dse)
        {
            throw new DaoException(dse);
        }

		return resultSet;
    }

}
