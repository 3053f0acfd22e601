/*
 * Wraps a JDBC ResultSet and turns each SQLException into a DbServiceException, which these
 * methods throw without declaring it. Callers loop on read and, after each true result, fetch
 * columns by name or alias. When read returns false it closes the connection behind the statement,
 * so the set cannot be used after that. A null result set is rejected at construction.
 */
package com.torvevia.encyclopedia.languageabstractions.db;

import com.torvevia.encyclopedia.languageabstractions.Resource;
import com.torvevia.encyclopedia.languageabstractions.ResourceFactory;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Locale;

public class JdbcResultSet implements DbResultSet {

    private ResultSet rs;

    public JdbcResultSet(ResultSet resultSet, Locale loc) {

        if (resultSet == null) {
            // The resource bundle is loaded only on this failure path, to build a localized
            // message.
            Resource res = ResourceFactory.getResource("common", loc);
            throw new IllegalArgumentException(res.getString("NULL_RESULTS"));
        } else {
            rs = resultSet;

        }

    }

    public final boolean read() {

        try {
            // Returns false once rows are exhausted, and closes the query's connection then.
            // Getters are only valid after it returns true.
            if (rs.next()) {
                return true;
            }
            rs.getStatement().getConnection().close();
            return false;
        } catch (SQLException sqle) {
            throw new DbServiceException(sqle);
        }
    }


    /**
     * As in plain JDBC, an SQL NULL column comes back as 0.
     */
    public int getInt(String colOrAlias) {

        try {
            return rs.getInt(colOrAlias);
        } catch (SQLException sqle) {
            throw new DbServiceException(sqle);
        }
    }

    public Object getObjectValue(String colOrAlias) {

        try {
            // Returns null for an SQL NULL, unlike the primitive getters.
            return rs.getObject(colOrAlias);
        } catch (SQLException sqle) {
            throw new DbServiceException(sqle);
        }

    }

    public String getString(String colOrAlias) {
          try {
              return rs.getString(colOrAlias);
          } catch (SQLException sqle) {
              throw new DbServiceException(sqle);
          }
    }

    /**
     * An SQL NULL column comes back as false.
     */
    public boolean getBoolean(String colOrAlias) {
          try {
              return rs.getBoolean(colOrAlias);
          } catch (SQLException sqle) {
              throw new DbServiceException(sqle);
          }
    }
}
