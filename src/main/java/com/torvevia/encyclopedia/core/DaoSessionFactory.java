/*
 * Each call returns a new, not yet logged-on CrystalEnterpriseDaoSession.
 */
package com.torvevia.encyclopedia.core;

public final class DaoSessionFactory
{
	private DaoSessionFactory()
	{
	}

	public static IDaoSession createDaoSession()
	{
		return new CrystalEnterpriseDaoSession();
	}
}
