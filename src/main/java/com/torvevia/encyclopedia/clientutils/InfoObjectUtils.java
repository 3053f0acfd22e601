package com.torvevia.encyclopedia.clientutils;

import com.torvevia.encyclopedia.core.BaseEntity;
import com.crystaldecisions.sdk.exception.SDKException;
import com.crystaldecisions.sdk.occa.infostore.IInfoObject;
import com.crystaldecisions.sdk.occa.infostore.IInfoObjects;
import com.crystaldecisions.sdk.occa.infostore.IInfoStore;
import com.crystaldecisions.sdk.properties.IProperties;
import com.crystaldecisions.sdk.properties.IProperty;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Some utility functions that are useful for working with
 * info objects and DAO objects.
 */
public final class InfoObjectUtils {
		
	private static final boolean UPDATE_DELTA_BAGS = true;
	private static final boolean UPDATE_MAIN_PROPERTY_BAG = false;
	
	public static final String STD_PROPERTY_PREFIX    = "SI_";
	private static final String TOTAL_PROPERTY         = "SI_TOTAL";
	private static final String CUID_PROPERTY          = "SI_CUID";
	private static final String ID_PROPERTY            = "SI_ID";
	private static final String PROGID_PROPERTY        = "SI_PROGID";
	
	private static final String DELTABAG_PROPERTY_PREFIX   = "SI_ADM_";
	private static final String DELTA_ADD_PROPERTY_PREFIX   = "SI_ADM_ADD_";
	private static final String DELTA_DELETE_PROPERTY_PREFIX   = "SI_ADM_DEL_";
	
	private static final String QUERY_FMT = "SELECT * FROM {0} WHERE {1} = {2}";

	private static final String SQUOTE = "'";
	private static final String TABLE_NAMES[] = { "CI_INFOOBJECTS", "CI_APPOBJECTS",
												  "CI_SYSTEMOBJECTS" };
	
	/**
	 * Delegates to the IInfoObject overload with the entity's proxied object.
	 */
	public static int[] getPropertyItemIds(BaseEntity ent, String basePropertyName) {
		return getPropertyItemIds(ent.getProxiedObject(), basePropertyName);
	}
	
	/**
	 * Attempts to return the IDs of the items in a property bag. If the property
	 * cannot be found, then this method will return null.
	 * 
	 * @param obj
	 * @param basePropertyName
	 * @return an array of the IDs, a 0-length array or null if no property was found
	 */
	public static int[] getPropertyItemIds(IInfoObject obj, String basePropertyName) {
		// A property that is not a container yields this empty array.
		int[] result = new int[0];
		IProperties props = obj.properties();
		IProperty prop = props.getProperty(basePropertyName);		
		if (prop == null) {
			return null;  
		}
		if (prop.isContainer()) {
			IProperties bagProps = (IProperties)prop.getValue();
			IProperty countProp = bagProps.getProperty(TOTAL_PROPERTY);
			// Items are stored under names "1" to SI_TOTAL. For SI_TOTAL 3, "1", "2" and "3" fill
			// result[0..2].
			int count = ((Integer)countProp.getValue()).intValue();
			result = new int[count];
			for(int i=1; i<=count; ++i) {
				IProperty thisProp = bagProps.getProperty(Integer.toString(i));
				Integer id = (Integer)thisProp.getValue();
				result[i-1] = id.intValue();	
			}
		
			//if we're using a delta bag, then we should check there as well...	
			IProperties addDeltaBag = null;
			// Pending changes sit in sibling bags named SI_ADM_ADD_ and SI_ADM_DEL_ plus the base
			// name, and are merged over the stored items.
			IProperty addBagProp = props.getProperty(DELTA_ADD_PROPERTY_PREFIX + basePropertyName);
			IProperties delDeltaBag = null;
			IProperty delBagProp = props.getProperty(DELTA_DELETE_PROPERTY_PREFIX + basePropertyName);
			int addDeltaCount = 0;
			int delDeltaCount = 0;
			if (addBagProp != null) {
				addDeltaBag = (IProperties)addBagProp.getValue();
				IProperty totalProp = addDeltaBag.getProperty(TOTAL_PROPERTY);
				addDeltaCount = ((Integer)totalProp.getValue()).intValue();		
			}
			if (delBagProp != null) {
				delDeltaBag = (IProperties)delBagProp.getValue();
				IProperty totalProp = delDeltaBag.getProperty(TOTAL_PROPERTY);
				delDeltaCount = ((Integer)totalProp.getValue()).intValue();		
			}
			
			//are there ANY added/removed items?
			if (addDeltaCount <= 0 && delDeltaCount <= 0) {
				return result; //no
			}
				
			//put them together.
			Map allItems = new HashMap();
			for(int i=0; i<result.length; ++i) {
				allItems.put(new Integer(result[i]), null);
			}
			for(int i=0; i<addDeltaCount; ++i) {
				allItems.put(addDeltaBag.getProperty("" + (i+1)).getValue(), null);
			}
			for(int i=0; i<delDeltaCount; ++i) {
				allItems.remove(delDeltaBag.getProperty("" + (i+1)).getValue());
			}
			
			//put the result in an array
			result = new int[allItems.size()];
			Iterator it = allItems.keySet().iterator();
			int i = 0;
			while(it.hasNext()) {
				Object key = it.next();
		        result[i++] = ((Integer)key).intValue();
			}
			return result;
			
		} else {
			//non-set based property...
			return result;
		}
	}
	
	/**
	 * This function should ONLY be used in cases in which an item
	 * is added to a property bag, and there is no possibility
	 * that an item will be removed from that property bag.
	 * 
	 * 
	 * @param ent
	 * @param basePropertyName
	 * @param itemsToAdd
	 */
	public static final void addPropertyItemIds(BaseEntity ent, 
												String basePropertyName,
												int[] itemsToAdd) {
		addPropertyItemIds(ent.getProxiedObject(), basePropertyName, itemsToAdd);
	}
	
	/**
	 * The property must exist on the object. Additions go only to the add bag, and a non-container
	 * property is left unchanged.
	 */
	public static final void addPropertyItemIds(IInfoObject obj,
												String basePropertyName,
												int[] itemsToAdd) {
		IProperties props = obj.properties();
		IProperty prop = props.getProperty(basePropertyName);		
		if (prop.isContainer()) {
			IProperties deltaBag = null;
			IProperty bagProp;
			
			if (UPDATE_DELTA_BAGS) {
				bagProp = props.getProperty(DELTA_ADD_PROPERTY_PREFIX + basePropertyName);
				int count = 0;
				if (bagProp == null) {
					//it doesn't exist yet, so create it
					bagProp = props.add(DELTA_ADD_PROPERTY_PREFIX + basePropertyName,
													   	        null, 134217728);
					deltaBag = (IProperties)bagProp.getValue();
					deltaBag.add(TOTAL_PROPERTY, new Integer(itemsToAdd.length), 0);
				} else {
					deltaBag = (IProperties)bagProp.getValue();
					IProperty totalProp = deltaBag.getProperty(TOTAL_PROPERTY);	
					count = ((Integer)totalProp.getValue()).intValue();
					// Numbering continues from the current total. With total 2 and three items,
					// total becomes 5 and the items are "3", "4" and "5".
					totalProp.setValue(new Integer(count + itemsToAdd.length));
				}			
				for(int i=0; i<itemsToAdd.length; ++i) {
					deltaBag.add(Integer.toString(count + i + 1), new Integer(itemsToAdd[i]), 0);
				}
			}
		}
	}
	
	/**
	 * Given a document object, find the topic ID
	 * 
	 * @param obj
	 * @return the topic ID, or -1 if there is none
	 */
	public static final int getTopicIDFromDocument(IInfoObject obj) {
		// Only the first related ID is returned.
		int[] relationshipIDs = getPropertyItemIds(obj, "SI_TOPIC_TOPIC_FOR_SUBJECT_GENERICENTITY");		
		if (relationshipIDs == null || relationshipIDs.length == 0) {
			return -1;
		}
		return relationshipIDs[0];
	}
	
	public static final int getTopicIDFromAttributeValue(IInfoObject obj) {
		int[] relationshipIDs = getPropertyItemIds(obj, "SI_TOPIC_TOPIC_FOR_ATTRIBUTEVALUES_ATTRIBUTEVALUE");		
		if (relationshipIDs == null || relationshipIDs.length == 0) {
			return -1;
		}
		return relationshipIDs[0];
	}
	
	/**
	 * Given a topic, returns the document ID of the subject
	 * 
	 * @param topic
	 * @return the document ID, or -1 if there is none
	 */
	public static final int getDocumentIDFromTopic(IInfoObject topic) {
		int[] relationshipIDs = getPropertyItemIds(topic, "SI_GENERICENTITY_SUBJECT_FOR_TOPIC_TOPIC");		
		if (relationshipIDs == null || relationshipIDs.length == 0) {
			return -1;
		}
		return relationshipIDs[0];
	}
	
	/**
	 * Runs a query, paging through the results by SI_ID until all of the
	 * matching objects have been fetched.
	 * 
	 * @param iStore
	 * @param query
	 * @return the aggregate of the query results
	 */
	public static final IInfoObjects queryForAllObjects(IInfoStore iStore,
												String query) throws SDKException {
		// The query must not have its own ORDER BY, and its WHERE condition must be fully
		// parenthesised, because "AND SI_ID > n" is appended. While a batch holds fewer objects
		// than the total match count, the next batch starts after the last SI_ID fetched. For
		// example, 2500 matches at 1000 per batch take three queries.
		String orderBy = " ORDER BY SI_ID";
		IInfoObjects ret = iStore.query(query + orderBy);
		IInfoObjects results = ret;
		while (results.getResultSize() > results.size()) {
			String paging = " AND SI_ID > "
				+ ((IInfoObject)results.get(results.size() - 1)).getID();
			results = iStore.query(query + paging + orderBy);
			ret.merge(results);
		}
 	
		return ret;
	}
}
