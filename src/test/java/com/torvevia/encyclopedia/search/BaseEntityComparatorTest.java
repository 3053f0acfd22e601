package com.torvevia.encyclopedia.search;

import static org.junit.Assert.assertArrayEquals;

import com.torvevia.encyclopedia.core.DaoSessionFactory;
import com.torvevia.encyclopedia.core.GenericEntity;
import com.torvevia.encyclopedia.core.IDaoSession;

import java.util.Arrays;

import org.junit.Test;

/**
 * Search results' subjects sort by title, with the missing ones (null) last.
 */
public class BaseEntityComparatorTest
{
	@Test
	public void sortsByTitleWithNullsLast()
	{
		IDaoSession session = DaoSessionFactory.createDaoSession();
		session.logon("administrator", "secret", "", "secEnterprise");
		GenericEntity quarterlySales = GenericEntity.find(session, 201);
		GenericEntity regionalMargins = GenericEntity.find(session, 202);
		GenericEntity[] subjects = {null, regionalMargins, null, quarterlySales};
		Arrays.sort(subjects, BaseEntityComparator.getInstance());
		assertArrayEquals(new GenericEntity[] {quarterlySales, regionalMargins, null, null}, subjects);
	}
}
