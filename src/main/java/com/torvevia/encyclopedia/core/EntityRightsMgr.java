package com.torvevia.encyclopedia.core;

import com.torvevia.encyclopedia.core.dao.DaoException;
import com.crystaldecisions.sdk.exception.SDKException;
import com.crystaldecisions.sdk.occa.infostore.IInfoObject;
import com.crystaldecisions.sdk.occa.infostore.IObjectPrincipal;
import com.crystaldecisions.sdk.occa.infostore.IObjectPrincipals;
import com.crystaldecisions.sdk.occa.infostore.IRole;
import com.crystaldecisions.sdk.occa.infostore.ISecurityInfo;

import java.util.Iterator;

/**
 * A Security Rights Manager for an Encyclopedia entity.
 */
public class EntityRightsMgr {
    // CLASS VARIABLES

    /**
     * entity this EntityRightsMgr instance will manage.
     */
    private BaseEntity entity;

    // CLASS METHODS

    /**
     * Creates a rights manager for the given entity.
     * */
    public EntityRightsMgr(BaseEntity ent) {
        // Every method dereferences entity without a check, so a manager must never hold null.
        if (ent == null) {
            throw new IllegalArgumentException("ent parameter was null");
        }
        this.entity = ent;
    }

    /**
     * Gets the number of ObjectPrincipals setup for this entity.
     * @return the number of ObjectPrincipals.
     */
    public int getObjectPrincipalsSize() {
        // SDK failures are rethrown as the unchecked DaoException, so callers need no throws
        // clause.
        try {
            final IInfoObject iObj = entity.getProxiedObject();
            final ISecurityInfo iSec = iObj.getSecurityInfo();
            final IObjectPrincipals iPrincs = iSec.getObjectPrincipals();
            return iPrincs.size();
        }
        catch (SDKException sdke) {
            throw new DaoException(sdke);
        }
    }

    /**
     * Gets a comma separated list of ids that are in the ObjectPrincipals collection.
     * @return a String containing a comma separated list of ids of the ObjectPrincipals
     * collection for this entity.
     */
    public String getObjectPrincipalIds() {
        final IInfoObject iObj = entity.getProxiedObject();
        final ISecurityInfo iSec = iObj.getSecurityInfo();
        // A comma goes before every id but the first. No principals gives "", and ids 12, 15 and
        // 20 give "12,15,20".
        String ret = "";

        try {
            final IObjectPrincipals iPrincs = iSec.getObjectPrincipals();
            for (@SuppressWarnings("unchecked")
            Iterator<IObjectPrincipal> it = iPrincs.iterator(); it.hasNext();) {
                final IObjectPrincipal iPrinc = it.next();
                if (!ret.equals("")) {
                    ret += ",";
                }
                ret += iPrinc.getID();
            }
        }
        catch (SDKException sdke) {
            throw new DaoException(sdke);
        }

        return ret;
    }

    /**
     * Gets the users or groups of the given collection that have the given role on the entity.
     * @return the users or groups with the given role.
     */
    public GenericEntityCollection getUsersOrGroupsWithRole(
        GenericEntityCollection coll,
        SecurityRole role
    ){
        final IInfoObject iObj = entity.getProxiedObject();
        final ISecurityInfo iSec = iObj.getSecurityInfo();
        final GenericEntityCollection ret = new GenericEntityCollection();

        for (int i=0; i < coll.size(); i++) {
            final GenericEntity userOrGroup = coll.getItemAt(i);

            try {
                // The explicit principals of this object are tried first. Only when the id has
                // none there does it fall back to getAnyPrincipal.
                IObjectPrincipal iPrinc = iSec.getObjectPrincipals().get(userOrGroup.getId());
                if (iPrinc == null) {
                    iPrinc = iSec.getAnyPrincipal(userOrGroup.getId());
                }
                if (iPrinc.getRole().equals(role.getIRole())) {
                    ret.add(userOrGroup);
                }
            }
            catch (SDKException sdke) {
                // One SDK error aborts the whole call. No partial collection is returned.
                throw new DaoException(sdke);
            }
        }

        return ret;
    }

    /**
     * Gets whether or not the current user has edit rights on this entity.
     * @return whether or not the current user has edit rights on this entity.
     */
    public boolean currentUserHasEditRights()  {
        try {
            final IInfoObject iObj = entity.getProxiedObject();
            final ISecurityInfo iSec = iObj.getSecurityInfo();
            // right id 6 is checked as the edit right
            return iSec.checkRights(new int[] {6}, true)[0];
        }
        catch (Exception e) {
            // Any exception, SDK or otherwise, is reported as "no edit rights" rather than thrown.
            return false;
        }
    }

    /**
     * Gets whether or not the given user or group has Full Control rights on this entity.
     * @return whether or not the given user or group has Full Control rights on this entity.
     */
    public boolean userOrGroupHasFullControl(int id) {
        try {
            final IInfoObject iObj = entity.getProxiedObject();
            final ISecurityInfo iSec = iObj.getSecurityInfo();
            // The explicit principal first, then the inherited one, as in getUsersOrGroupsWithRole.
            IObjectPrincipal iPrinc = iSec.getObjectPrincipals().get(id);
            if (iPrinc == null) {
                iPrinc = iSec.getAnyPrincipal(id);
            }
            return iPrinc.getRole().equals(IRole.FULL_CONTROL);
        }
        catch (SDKException sdke) {
            throw new DaoException(sdke);
        }
    }

    /**
     * Gets the ids of the given users or groups that have the given role on the entity.
     * @return the ids of the users or groups with the given role.
     */
    public int[] getUsersOrGroupsWithRole(int[] coll, SecurityRole role) {
        final IInfoObject iObj = entity.getProxiedObject();
        final ISecurityInfo iSec = iObj.getSecurityInfo();
        // temp is sized for the case where every id matches, and j counts actual matches. Input
        // order is kept, and a repeated id can appear more than once.
        int[] temp = new int[coll.length];
        int j = 0;

        for (int i=0; i < coll.length; i++) {
            final int id = coll[i];

            try {
                IObjectPrincipal iPrinc = iSec.getObjectPrincipals().get(id);
                if (iPrinc == null) {
                    iPrinc = iSec.getAnyPrincipal(id);
                }
                if (iPrinc.getRole().equals(role.getIRole())) {
                    temp[j++] = id;
                }
            }
            catch (SDKException sdke) {
                throw new DaoException(sdke);
            }
        }

        // Copies the first j matches into an exactly sized array. For example, 5 ids with 2
        // matches give a length-2 result.
        final int[] ret = new int[j];
        for (int i=0; i < j; i++) {
            ret[i] = temp[i];
        }

        return ret;
    }

    /**
     * Sets the permission role for the list of users or groups given the integer ids
     * and saves the entity.
     * It is assumed that the id is an id for an existing user or group.
     * @param ids an Array of the ids of groups or users whose role its been changed for
     * @param role the SecurityRole that the user or group should get.
     */
    public void setRoleForUsersOrGroups(int[] ids, SecurityRole role) {
        if (ids == null) {
            throw new IllegalArgumentException("ids parameter was null");
        }

        final IInfoObject iObj = entity.getProxiedObject();
        final ISecurityInfo iSec = iObj.getSecurityInfo();
        IObjectPrincipals iPrincipals = null;

        try {
            iPrincipals = iSec.getObjectPrincipals();
        }
        catch (SDKException sdke) {
            throw new DaoException(sdke);
        }

        for (int i=0; i < ids.length; i++) {
            // An id with no explicit principal gets one added, so this call can grow the
            // principals collection.
            IObjectPrincipal iPrinc = iPrincipals.get(ids[i]);
            if (iPrinc == null) {
                iPrinc = iPrincipals.add(ids[i]);
            }
            // Each principal is made non-inherited before its role is set. Nothing persists until
            // the single save after the loop.
            iPrinc.setInherited(false);
            iPrinc.setRole(role.getIRole());
        }

        // save changes
        entity.save();
    }

    // ACCESSOR / MUTATORS

    /**
     * Gets the entity value for this EntityRightsMgr instance.
     * @return This EntityRightsMgr instance's entity value.
     */
    public final BaseEntity getEntity() {
        return entity;
    }

    /**
     * Sets the entity value for this EntityRightsMgr instance.
     * @param entity The new value for this EntityRightsMgr instance's entity
     * property.  Cannot be null.
     */
    public void setEntity(BaseEntity entity) {
        // Same non-null rule as the constructor.
        if (entity == null) {
            throw new IllegalArgumentException("entity parameter was null");
        }
        this.entity = entity;
    }
}
