/*
 * Declares the session that GenericDao and GenericEntity receive and pass along, covering logon by
 * credentials, token or identity, logoff, system property lookup, the current user's id, name and
 * favorites folder, and literal escaping.
 */
package com.torvevia.encyclopedia.core;

import javax.servlet.http.HttpServletRequest;

public interface IDaoSession {
    public void logon(String userName, String password, String cmsName, String authType);
    public void logonWithToken(String token);
    public void logonWithIdentity(EnterpriseIdentity identity);
    public void logoff();
    public String getSystemPropertyAsString(String propertyName);
    public boolean isEncyclopediaEnabled();
    public int getUserFavoritesFolderId();
    public int getUserId();
    public String getUserName();
    public void setRequest(HttpServletRequest request);
    public String escapeLiteralString(String s);
}
