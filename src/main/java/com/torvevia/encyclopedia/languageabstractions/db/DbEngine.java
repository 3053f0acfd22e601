package com.torvevia.encyclopedia.languageabstractions.db;

import com.torvevia.encyclopedia.languageabstractions.Date;

/**
 * This interface defines a simple DB service.
 * At this level we start speaking in terms of <code>DbResultSet</code> to be
 * as generic as possible. <code>DbResultSet</code> class gets the result of a query,
 * in the case there was one.
 *
 *
 */
public interface DbEngine {

    public void connect(String connString);

    public void registerDriver(String driver);

    public DbResultSet executeQuery(String qry);

    /**
     * Each date binds, in order, to the next '?' of qry as an SQL date.
     */
    public DbResultSet executeQueryWithDates(String qry, Date[] dates);

    /**
     * The JDBC engine expects the driver class and URL, each followed by a tab.
     */
    public void setConnectionInfo(String connectionData);
}
