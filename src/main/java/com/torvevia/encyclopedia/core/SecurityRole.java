package com.torvevia.encyclopedia.core;

import com.crystaldecisions.sdk.occa.infostore.IRole;

/**
 * Enumeration of security roles that can be assigned to a user or group.
 */
public class SecurityRole {
    /**
     * getIRole compares by identity, so only these constants map to an IRole.
     */
    public static final SecurityRole ADVANCED = new SecurityRole("ADVANCED");
    public static final SecurityRole NO_ACCESS = new SecurityRole("NO_ACCESS");
    public static final SecurityRole VIEW = new SecurityRole("VIEW");
    public static final SecurityRole SCHEDULE = new SecurityRole("SCHEDULE");
    public static final SecurityRole FULL_CONTROL = new SecurityRole("FULL_CONTROL");
    public static final SecurityRole VIEW_ON_DEMAND = new SecurityRole("VIEW_ON_DEMAND");

    // CLASS VARIABLES

    private String name;

    // CLASS METHODS

    public SecurityRole(String s) {
        // A role built here, even with a matching name, is a distinct instance, and getIRole
        // returns null for it.
        name = s;
    }

    /**
     * Gets the IRole value for this SecurityRole instance.
     * @return the IRole value for this SecurityRole instance.
     */
    protected final IRole getIRole() {
        // Stays null when this is none of the constants.
        IRole ret = null;

        if (this == ADVANCED) {
            ret = IRole.ADVANCED;
        }
        else if (this == NO_ACCESS) {
            ret = IRole.NO_ACCESS;
        }
        else if (this == VIEW) {
            ret = IRole.VIEW;
        }
        else if (this == VIEW_ON_DEMAND) {
            ret = IRole.VIEW_ON_DEMAND;
        }
        else if (this == SCHEDULE) {
            ret = IRole.SCHEDULE;
        }
        else if (this == FULL_CONTROL) {
            ret = IRole.FULL_CONTROL;
        }

        return ret;
    }
}
