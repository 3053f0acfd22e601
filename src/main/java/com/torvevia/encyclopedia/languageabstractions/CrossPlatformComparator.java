/*
 * Marker type: a raw Comparator that adds no members of its own.
 */
package com.torvevia.encyclopedia.languageabstractions;

import java.util.Comparator;

public interface CrossPlatformComparator extends Comparator {}
