/*
 * Stand-in for the report server's web desktop, which loads this add-on and cannot be had here: the
 * entry point to its applications. The "ePortfolio" application's plug-in configurations give the
 * actions that the stand-in's data file lists for a progid.
 */
package com.crystaldecisions.webapp.framework;

import com.crystaldecisions.ePortfolio.appconfig.ActionBean;
import com.crystaldecisions.ePortfolio.appconfig.IDesktopPluginConfig;
import com.crystaldecisions.sdk.occa.infostore.Store;
import com.crystaldecisions.webapp.exception.WebException;

import java.util.List;

public final class AppMgrFactory
	{
	private AppMgrFactory()
		{
		}

	public static IApplicationMgr getApplicationMgr()
		{
		return new IApplicationMgr()
			{
			public IApplication getApplication(String name) throws WebException
				{
				if (!name.equals("ePortfolio"))
					{
					throw new WebException("no application " + name);
					}
				return new IApplication()
					{
					public Object getPluginConfiguration(String progId) throws WebException
						{
						List list = Store.get().actions(progId);
						if (list == null)
							{
							return null;
							}
						final ActionBean[] actions = new ActionBean[list.size()];
						for (int i = 0; i < actions.length; i++)
							{
							String[] action = (String[]) list.get(i);
							actions[i] = new ActionBean(action[0], action[1]);
							}
						return new IDesktopPluginConfig()
							{
							public Object getPluginHelper()
								{
								return null;
								}

							public ActionBean[] getActions()
								{
								return actions;
								}
							};
						}
					};
				}
			};
		}
	}
