package com.torvevia.encyclopedia.clientutils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.torvevia.encyclopedia.core.DaoSessionFactory;
import com.torvevia.encyclopedia.core.GenericEntity;
import com.torvevia.encyclopedia.core.IDaoSession;

import org.junit.Test;

/**
 * The viewer path of an object, from the web desktop's configuration of its progid: the report's
 * "view" action, and none for a folder, whose progid has no configuration.
 */
public class ViewerHelperTest {
	@Test
	public void aReportIsViewedThroughItsViewActionAndAFolderNot() {
		IDaoSession session = DaoSessionFactory.createDaoSession();
		session.logon("administrator", "secret", "", "secEnterprise");
		assertEquals("/viewer/report", ViewerHelper.getViewerPath(GenericEntity.find(session, 202)));
		assertNull(ViewerHelper.getViewerPath(GenericEntity.find(session, 200)));
	}
}
