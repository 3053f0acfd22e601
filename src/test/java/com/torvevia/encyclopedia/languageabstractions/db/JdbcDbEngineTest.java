/*
 * Runs DbEngine against an in-memory H2 database that is filled once per class with three topic
 * rows. The tests cover column reads by alias, date parameters bound in order, driver load failure
 * and connection cleanup. Each test gets its own engine from engine(), but all of them share the
 * one named database. DB_CLOSE_DELAY=-1 keeps that database alive after its last connection
 * closes.
 */
package com.torvevia.encyclopedia.languageabstractions.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.torvevia.encyclopedia.languageabstractions.Date;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Locale;

import org.junit.BeforeClass;
import org.junit.Test;

public class JdbcDbEngineTest {

    private static final String URL = "jdbc:h2:mem:dbengine;DB_CLOSE_DELAY=-1";

    @BeforeClass
    public static void createTable() throws Exception {
        Connection conn = DriverManager.getConnection(URL);
        Statement st = conn.createStatement();
        // Gamma's published flag is NULL; the boolean reads below are checked only on the first
        // two rows.
        st.execute("CREATE TABLE topic (id INT, name VARCHAR(40), published BOOLEAN, created DATE)");
        st.execute("INSERT INTO topic VALUES (1, 'Alpha', TRUE, DATE '2024-01-10'),"
                + " (2, 'Beta', FALSE, DATE '2024-02-20'), (3, 'Gamma', NULL, DATE '2024-03-30')");
        conn.close();
    }

    private static DbEngine engine() {
        DbEngine engine = DbEngineFactory.createDbEngine(Locale.ENGLISH);
        // Connection info is three tab-separated fields: the driver class, the URL and an empty
        // third field.
        engine.setConnectionInfo("org.h2.Driver\t" + URL + "\t");
        return engine;
    }

    @Test
    public void executeQueryReadsRows() {
        // The name column is read back under its alias, title.
        DbResultSet rs = engine().executeQuery("SELECT id, name AS title, published FROM topic ORDER BY id");
        assertTrue(rs.read());
        assertEquals(1, rs.getInt("id"));
        assertEquals("Alpha", rs.getString("title"));
        assertTrue(rs.getBoolean("published"));
        assertTrue(rs.read());
        assertEquals("Beta", rs.getObjectValue("title"));
        assertFalse(rs.getBoolean("published"));
        assertTrue(rs.read());
        // There are three rows, so the fourth read reports the end.
        assertFalse(rs.read());
    }

    @Test
    public void executeQueryWithDatesBindsParametersInOrder() {
        // The Dates fill the placeholders left to right: 2024-02-01 <= created < 2024-03-30
        // matches only Beta (2024-02-20). Gamma, on 2024-03-30, is excluded by the strict upper
        // bound.
        DbResultSet rs = engine().executeQueryWithDates(
                "SELECT name FROM topic WHERE created >= ? AND created < ? ORDER BY id",
                new Date[] { new Date(2024, 2, 1), new Date(2024, 3, 30) });
        assertTrue(rs.read());
        assertEquals("Beta", rs.getString("name"));
        assertFalse(rs.read());
    }

    @Test
    public void unknownDriverGivesNoJdbcMessage() {
        DbEngine engine = DbEngineFactory.createDbEngine(Locale.ENGLISH);
        DbServiceException e = assertThrows(DbServiceException.class,
                () -> engine.setConnectionInfo("no.such.Driver\t" + URL + "\t"));
        assertEquals("The JDBC driver could not be loaded", e.getMessage());
    }

    @Test
    public void closesTheConnectionsItOpens() throws Exception {
        // Runs two full reads, a query with invalid SQL and a date query whose null Date raises
        // NullPointerException, then counts the database sessions. Only the counting connection
        // may remain, so each of these paths must have closed the connection it opened.
        DbEngine engine = engine();
        DbResultSet rs = engine.executeQuery("SELECT id FROM topic");
        // The loops drain each result, so the session count is taken after the reads have
        // finished.
        while (rs.read()) {
        }
        rs = engine.executeQueryWithDates("SELECT id FROM topic WHERE created < ?", new Date[] { new Date(2024, 2, 1) });
        while (rs.read()) {
        }
        assertThrows(DbServiceException.class, () -> engine.executeQuery("SELECT nothing FROM topic"));
        assertThrows(NullPointerException.class, () -> engine.executeQueryWithDates("SELECT id FROM topic WHERE created < ?", new Date[1]));
        Connection conn = DriverManager.getConnection(URL);
        ResultSet sessions = conn.createStatement().executeQuery("SELECT COUNT(*) FROM INFORMATION_SCHEMA.SESSIONS");
        sessions.next();
        // One session: the connection opened just above.
        assertEquals(1, sessions.getInt(1));
        conn.close();
    }
}
