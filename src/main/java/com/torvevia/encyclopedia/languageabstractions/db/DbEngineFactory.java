package com.torvevia.encyclopedia.languageabstractions.db;

import java.util.Locale;

/**
 * This class returns the implementation of the DbEngine for the given Locale.
 *
 *
 * In UML, an  object of this class actually represents a
 * family of classes among which the concrete class to instantiate is being chosen.
 * A sort of Abstract Factory Design Pattern.
 */
public class DbEngineFactory {


    public static DbEngine createDbEngine(Locale loc) {

        // Always JDBC. The locale only picks the engine's message resources.
        return new JdbcDbEngine(loc);

    }
}
