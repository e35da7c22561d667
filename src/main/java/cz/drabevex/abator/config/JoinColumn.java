package cz.drabevex.abator.config;

import cz.drabevex.abator.internal.db.ColumnDefinition;

/**
 * A column of a join table, selected with the table's own columns in lists.
 *
 */
public class JoinColumn extends ColumnDefinition {
}
