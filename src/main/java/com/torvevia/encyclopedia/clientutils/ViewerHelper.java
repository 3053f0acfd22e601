package com.torvevia.encyclopedia.clientutils;

import com.torvevia.encyclopedia.core.CrystalEnterpriseDaoSession;
import com.torvevia.encyclopedia.core.GenericEntity;
import com.torvevia.encyclopedia.core.dao.DaoException;
import com.crystaldecisions.ePortfolio.appconfig.AbstractPluginHelper;
import com.crystaldecisions.ePortfolio.appconfig.ActionBean;
import com.crystaldecisions.ePortfolio.appconfig.IDesktopPluginConfig;
import com.crystaldecisions.ePortfolio.appconfig.IDesktopPluginHelper;
import com.crystaldecisions.sdk.exception.SDKException;
import com.crystaldecisions.webapp.exception.WebException;
import com.crystaldecisions.webapp.framework.AppMgrFactory;
import com.crystaldecisions.webapp.framework.IApplication;
import com.crystaldecisions.webapp.framework.IApplicationMgr;

public final class ViewerHelper {

  /**
   * Returns the path of the first action named "view", in any case, that the entity's plugin
   * allows. Returns null when no plugin config exists for the entity's prog id or no such action
   * remains. The entity must be on a CrystalEnterpriseDaoSession, or the casts throw.
   */
  public static final String getViewerPath(GenericEntity ent) {
    IApplicationMgr appMgr = AppMgrFactory.getApplicationMgr();
    try {
      IApplication app = appMgr.getApplication("ePortfolio");
      IDesktopPluginConfig pluginConfig =
          (IDesktopPluginConfig) app.getPluginConfiguration(ent.getProgId());
      if(null == pluginConfig) {
        return null;
      }
      Object pluginHelper = pluginConfig.getPluginHelper();
      if(null == pluginHelper) {
        // An empty helper stands in so the actions are still filtered through checkActions.
        pluginHelper = new AbstractPluginHelper() {};
      }
      ActionBean actions[] = ((IDesktopPluginHelper) pluginHelper).checkActions(
          pluginConfig.getActions(),
          ((CrystalEnterpriseDaoSession)ent.getSession()).getSession(),
          ((CrystalEnterpriseDaoSession)ent.getSession()).getStore(),
          ent.getProxiedObject());

      for (int i = 0; i < actions.length; i++) {
        if(actions[i].getName().equalsIgnoreCase("view")) {
          return actions[i].getPath();
        }
      }
    
      return null;
    } catch (WebException ex) {
      throw new DaoException(ex);
    } catch (SDKException ex) {
      throw new DaoException(ex);
    }
  }
}
