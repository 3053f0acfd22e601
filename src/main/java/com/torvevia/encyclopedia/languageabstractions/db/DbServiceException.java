/*
 * Database-layer failure carrying a message, a cause, or both; the constructors pass these
 * straight to ServiceException.
 */
package com.torvevia.encyclopedia.languageabstractions.db;

import com.torvevia.encyclopedia.languageabstractions.ServiceException;

public class DbServiceException extends ServiceException {

    public DbServiceException(Exception e) {
        super(e);

    }

    public DbServiceException(String s, Exception e) {
        super(s, e);
    }

    public DbServiceException(String s) {
        super(s);
    }
}
