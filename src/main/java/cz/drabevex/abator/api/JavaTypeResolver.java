package cz.drabevex.abator.api;

import cz.drabevex.abator.internal.db.ColumnDefinition;
import cz.drabevex.abator.internal.types.ResolvedJavaType;

/**
 * Resolves the Java type of a column.
 *
 */
public interface JavaTypeResolver {
    /**
     * Resolves the Java type of a column from its JDBC type, unless its configuration names
     * another Java type.
     *
     * @param columnDefinition the column
     * @return the resolved type
     */
    ResolvedJavaType calculateJavaType(ColumnDefinition columnDefinition);
}
