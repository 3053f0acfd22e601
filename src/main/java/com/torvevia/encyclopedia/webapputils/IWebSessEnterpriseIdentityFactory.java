package com.torvevia.encyclopedia.webapputils;

import com.torvevia.encyclopedia.core.EnterpriseIdentity;

/**
 * Makes the logon identity of a web session.
 */
public interface IWebSessEnterpriseIdentityFactory
	{
	public EnterpriseIdentity createEnterpriseIdentity(WebSession sess);
	}
