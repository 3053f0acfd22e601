package com.torvevia.encyclopedia.languageabstractions.db;

/**
 * This class get the result of a query sent to a DB, in the case there was one.
 * It can be seen as a wrapper for the existing result set objects which are specific to
 * the incarnation of the V.L.A. chosen by the factory.
 * It is not a column by column implementation and therefore
 * can't access members of the wrapped result set like fetchSize directly. No interface
 * can be shared between different incarnations of the V.L.A. This object should be treated
 * by the client as it is.
 *
 *
 */
public interface DbResultSet {


    /**
     * Advances to the next row and returns false once rows run out. Call it before the first
     * getter.
     */
    public boolean read();

    /**
     * Columns are looked up by name or alias, never by position.
     */
    public Object getObjectValue(String colOrAlias);

    public int getInt(String colOrAlias);

    public String getString(String colOrAlias);

    public boolean getBoolean(String colOrAlias);


}
