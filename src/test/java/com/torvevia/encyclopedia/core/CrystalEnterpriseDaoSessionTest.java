/*
 * Checks the DAO session against the users and rights of the default data file: password and token
 * logons, with a DaoSessionException for a wrong password or an unknown name, the encyclopedia
 * flag, and edit and full-control rights read through EntityRightsMgr. Each test logs on sessions
 * of its own.
 */
package com.torvevia.encyclopedia.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Sign-in, licence and rights through the DAO session, against the users and the security folder
 * of the report server stand-in's default data file.
 */
public class CrystalEnterpriseDaoSessionTest
{
	private static final String SECURITY_FOLDER_CUID = "AUmEZJ9HRTNFv7oA8G9E6H0";
	private static final String ENCYCLOPEDIA_FOLDER_CUID = "AQO6STrJC1BErbrCE3K5wYk";

	@Test
	public void logonChecksThePassword()
	{
		IDaoSession session = DaoSessionFactory.createDaoSession();
		session.logon("administrator", "secret", "", "secEnterprise");
		assertEquals("administrator", session.getUserName());
		// 15 is the favourites folder id the data file gives this user.
		assertEquals(15, session.getUserFavoritesFolderId());
		try
		{
			// A new session each time, so the failed logon is not tried on the session already
			// logged on above.
			DaoSessionFactory.createDaoSession().logon("administrator", "wrong", "", "secEnterprise");
			throw new AssertionError("a wrong password logged on");
		}
		catch (DaoSessionException expected)
		{
		}
	}

	@Test
	public void logonWithTokenTakesAUserName()
	{
		IDaoSession session = DaoSessionFactory.createDaoSession();
		session.logonWithToken("guest");
		// The token is taken as a user name; this user's id is 12, the same id the full-control
		// test expects to lack full control.
		assertEquals(12, session.getUserId());
		try
		{
			DaoSessionFactory.createDaoSession().logonWithToken("nobody");
			throw new AssertionError("an unknown token logged on");
		}
		catch (DaoSessionException expected)
		{
		}
	}

	@Test
	public void encyclopediaIsNeverEnabled()
	{
		IDaoSession session = DaoSessionFactory.createDaoSession();
		session.logon("administrator", "secret", "", "secEnterprise");
		assertFalse(session.isEncyclopediaEnabled());
	}

	@Test
	public void editRightsFollowTheUsersRole()
	{
		IDaoSession admin = DaoSessionFactory.createDaoSession();
		admin.logon("administrator", "secret", "", "secEnterprise");
		IDaoSession guest = DaoSessionFactory.createDaoSession();
		guest.logonWithToken("guest");
		// The same folder, looked up by CUID through each user's session, grants edit rights to
		// one user and not the other.
		assertTrue(new EntityRightsMgr(GenericEntity.find(admin, SECURITY_FOLDER_CUID)).currentUserHasEditRights());
		assertFalse(new EntityRightsMgr(GenericEntity.find(guest, SECURITY_FOLDER_CUID)).currentUserHasEditRights());
	}

	@Test
	public void fullControlIsInheritedFromTheParentFolder()
	{
		IDaoSession admin = DaoSessionFactory.createDaoSession();
		admin.logon("administrator", "secret", "", "secEnterprise");
		EntityRightsMgr rights = new EntityRightsMgr(GenericEntity.find(admin, ENCYCLOPEDIA_FOLDER_CUID));
		assertTrue(rights.userOrGroupHasFullControl(11));
		assertFalse(rights.userOrGroupHasFullControl(12));
	}
}
