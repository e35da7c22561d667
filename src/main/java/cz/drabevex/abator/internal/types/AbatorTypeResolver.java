/*
 * Maps a column to the Java type of its model property, together with the JDBC type name given to
 * MyBatis and whether the column is a timestamp. calculateJavaType first settles the JDBC type
 * number, letting a configured jdbcType name replace the one read from the database. It then takes
 * a configured javaType exactly as written, or else falls back to the getJavaType switch. The
 * class holds no state.
 */
package cz.drabevex.abator.internal.types;

import cz.drabevex.abator.api.JavaTypeResolver;
import cz.drabevex.abator.api.dom.java.FullyQualifiedJavaType;
import cz.drabevex.abator.internal.db.ColumnDefinition;

import java.sql.JDBCType;
import java.sql.Types;

/**
 * Resolves the Java type of a column from its JDBC type. A configured jdbcType replaces the
 * database's, and a configured javaType wins over the mapping.
 *
 */
public class AbatorTypeResolver implements JavaTypeResolver {

    @Override
    public ResolvedJavaType calculateJavaType(ColumnDefinition columnDefinition) {
        int jdbcType = columnDefinition.getJdbcType();
        if (columnDefinition.getConfiguredJdbcType() != null) {
            // JDBCType.valueOf(String) matches enum constant names exactly, so upper-casing lets a
            // configured "varchar" resolve to VARCHAR, whose vendor type number is Types.VARCHAR.
            // A name that is not a JDBCType constant throws IllegalArgumentException.
            jdbcType = JDBCType.valueOf(columnDefinition.getConfiguredJdbcType().toUpperCase())
                    .getVendorTypeNumber();
        }

        String javaType = columnDefinition.getConfiguredJavaType();
        if (javaType == null) {
            javaType = getJavaType(jdbcType);
        }

        // The type name comes from JDBCType, for example "CLOB" for Types.CLOB, and a number that
        // is not a JDBCType constant throws here. The timestamp flag follows the JDBC type only,
        // so a configured javaType leaves it unchanged.
        return new ResolvedJavaType(new FullyQualifiedJavaType(javaType),
                JDBCType.valueOf(jdbcType).getName(), jdbcType == Types.TIMESTAMP);
    }

    /**
     * Returns boxed classes rather than primitives, so the property can hold a SQL NULL. DATE,
     * TIME and TIMESTAMP all map to java.util.Date, binary types map to the literal "byte[]", and
     * any unlisted type maps to Object.
     */
    private String getJavaType(int jdbcType) {
        switch (jdbcType) {
        case Types.BIT:
        case Types.BOOLEAN:
            return Boolean.class.getName();
        case Types.TINYINT:
            return Byte.class.getName();
        case Types.SMALLINT:
            return Short.class.getName();
        case Types.INTEGER:
            return Integer.class.getName();
        case Types.BIGINT:
            return Long.class.getName();
        case Types.DECIMAL:
        case Types.NUMERIC:
            return java.math.BigDecimal.class.getName();
        case Types.REAL:
            return Float.class.getName();
        case Types.FLOAT:
        case Types.DOUBLE:
            return Double.class.getName();
        case Types.CHAR:
        case Types.VARCHAR:
        case Types.LONGVARCHAR:
        case Types.CLOB:
            return String.class.getName();
        case Types.DATE:
        case Types.TIME:
        case Types.TIMESTAMP:
            return java.util.Date.class.getName();
        case Types.BLOB:
        case Types.BINARY:
        case Types.VARBINARY:
        case Types.LONGVARBINARY:
            return "byte[]"; //$NON-NLS-1$
        default:
            return Object.class.getName();
        }
    }
}
