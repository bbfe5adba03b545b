/*
 * A label and its value, both kept as strings.
 */
package com.wellaren.model;

public final class StatisticsEntry {
    public String label;
    public String value;
}
