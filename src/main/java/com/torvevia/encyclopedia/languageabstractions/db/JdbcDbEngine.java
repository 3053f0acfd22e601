package com.torvevia.encyclopedia.languageabstractions.db;

import com.torvevia.encyclopedia.languageabstractions.Date;
import com.torvevia.encyclopedia.languageabstractions.LoggingProxy;
import com.torvevia.encyclopedia.languageabstractions.ObjectFactory;
import com.torvevia.encyclopedia.languageabstractions.ObjectFactoryServiceException;
import com.torvevia.encyclopedia.languageabstractions.Resource;
import com.torvevia.encyclopedia.languageabstractions.ResourceFactory;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Locale;

/**
 * This class implements <code>DbEngine</code> for JDBC
 */
public class JdbcDbEngine implements DbEngine {

    private Locale locale;
    private String driver;
    private String connUrl;
    /**
     * Named after the interface, so all engines share one logger.
     */
    private static LoggingProxy log = new LoggingProxy(DbEngine.class.getName());

    private Resource res;

    public JdbcDbEngine(Locale loc) {
        this.locale = loc;
        res = ResourceFactory.getResource("common", this.locale);
    }

    /**
     * registerDriver must run first, since the driver name is read here. The URL is kept even if
     * the attempt fails.
     */
    public void connect(String connString) {

        this.connUrl = connString;

        try {
            //make sure the driver will be located
            ObjectFactory.createInstance(this.driver);

            // This only proves a connection can be opened, and closes it. Each query opens its own.
            DriverManager.getConnection(this.connUrl).close();
        } catch (ObjectFactoryServiceException ofse) {

            // An unloadable driver class gets the localized NO_JDBC message. SQL failures are
            // wrapped unchanged.
            throw new DbServiceException(res.getString("NO_JDBC"), ofse);
        } catch (SQLException sqle) {
            throw new DbServiceException(sqle);
        }

    }

    private static void close(Connection conn) {
        if (conn != null) {
            try {
                conn.close();
            } catch (SQLException sqle) {
                log.logError(sqle.getMessage());
            }
        }
    }

    public void registerDriver(String driver) {
        this.driver = driver;
    }


    public DbResultSet executeQuery(String qry) {
        if (qry == null) {
            throw new IllegalArgumentException();
        }

        ResultSet rs = null;
        Connection conn = null;

        try {
            //make sure the driver will be located
            ObjectFactory.createInstance(driver);

            // A fresh connection for every query, from the URL stored by connect.
            conn = DriverManager.getConnection(this.connUrl);
            Statement st = conn.createStatement();

            log.logInfo(qry);
            rs = st.executeQuery(qry);
            // Without this check, a null would reach JdbcResultSet and fail there with
            // IllegalArgumentException.
            if (rs == null) {
                throw new DbServiceException(res.getString("NO_RESULTSET"));
            }


        } catch (ObjectFactoryServiceException ofse) {
            throw new DbServiceException(res.getString("NO_JDBC"), ofse);
        } catch (SQLException sqle) {
            throw new DbServiceException(sqle);
        } finally {
            // Without a result the connection is closed here; with one, the result set closes it
            // once it is read to the end.
            if (rs == null) {
                close(conn);
            }
        }

        return new JdbcResultSet(rs, locale);

    }

    public DbResultSet executeQueryWithDates(String qry, Date[] dates) {
        if ((dates == null) || (qry == null)) {
            throw new IllegalArgumentException();
        }

        ResultSet rs = null;
        Connection conn = null;

        try {
            //make sure the driver will be located
            ObjectFactory.createInstance(driver);

            conn = DriverManager.getConnection(this.connUrl);
            PreparedStatement st = conn.prepareStatement(qry);

            log.logInfo(qry);

            // JDBC parameters are 1-based, so dates[0] binds to the first '?'. A null element
            // throws NullPointerException. An empty array binds nothing.
            for (int i = 0; i < dates.length; i++) {
                st.setDate(i + 1, new java.sql.Date(dates[i].getTimeInMillis()));
            }
            rs = st.executeQuery();

            if (rs == null) {
                throw new DbServiceException(res.getString("NO_RESULTSET"));
            }


        } catch (ObjectFactoryServiceException ofse) {
            throw new DbServiceException(res.getString("NO_JDBC"), ofse);
        } catch (SQLException sqle) {
            throw new DbServiceException(sqle);
        } finally {
            // Without a result the connection is closed here; with one, the result set closes it
            // once it is read to the end.
            if (rs == null) {
                close(conn);
            }
        }

        return new JdbcResultSet(rs, locale);
    }


    /**
     * Sets up the JDBC connection information - DriverClass and ConnectionURL,
     * each terminated by a tab character.
     * @param connectionData
     */
    public void setConnectionInfo(String connectionData) {
        // Both tabs are required. "D\tU\t" gives driver "D" and URL "U". A missing tab makes
        // indexOf return -1 and substring throw. Text after the second tab is ignored.
        int startpos = 0;
        //parse the info
        int endpos = connectionData.indexOf('\t');
        String driver = connectionData.substring(startpos, endpos);

        startpos = endpos + 1;
        endpos = connectionData.indexOf('\t', startpos);
        String connection = connectionData.substring(startpos, endpos);

        // The order matters because connect loads the driver registered here.
        registerDriver(driver);
        connect(connection);
    }


}
