/*
 * Turns the Crystal identity kept in a web session into an EnterpriseIdentity, through one factory
 * instance that getInstance creates on its first call and then reuses.
 */
package com.torvevia.encyclopedia.clientutils;

import com.torvevia.encyclopedia.core.EnterpriseIdentity;
import com.torvevia.encyclopedia.webapputils.IWebSessEnterpriseIdentityFactory;
import com.torvevia.encyclopedia.webapputils.WebSession;
import com.crystaldecisions.ePortfolio.framework.common.CrystalIdentity;
import com.crystaldecisions.sdk.exception.SDKException;

import javax.servlet.http.HttpServletRequest;

public final class WebSessEnterpriseIdentityFactory 
  implements IWebSessEnterpriseIdentityFactory {
  private static WebSessEnterpriseIdentityFactory m_instance;
  private  WebSessEnterpriseIdentityFactory() {
  }

  public static IWebSessEnterpriseIdentityFactory getInstance() {
    if (m_instance == null) {
      m_instance = new  WebSessEnterpriseIdentityFactory();
    }
    return m_instance;

  }

  public EnterpriseIdentity createEnterpriseIdentity(WebSession sess) {
    HttpServletRequest request = sess.getRequest();
    // The "CE_Session" attribute is read and cast only after the request passes the identity
    // check; otherwise the method returns null.
    if (CrystalIdentity.checkIdentity(request)) {
      CrystalIdentity identity = (CrystalIdentity) sess.getAttribute("CE_Session");
      try {
        return new EnterpriseIdentity(identity.getSession(), identity.getInfoStore());
      }
      catch (SDKException e) {
        return null;
      }
    }
    return null;
  }
}
