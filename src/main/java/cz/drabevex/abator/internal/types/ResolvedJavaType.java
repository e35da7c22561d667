package cz.drabevex.abator.internal.types;

import cz.drabevex.abator.api.dom.java.FullyQualifiedJavaType;

/**
 * The Java type of a column and the JDBC type name that MyBatis is given for it.
 *
 */
public class ResolvedJavaType {
    private FullyQualifiedJavaType fullyQualifiedJavaType;

    private String jdbcTypeName;

    private boolean jdbcTimestamp;

    public ResolvedJavaType(FullyQualifiedJavaType fullyQualifiedJavaType, String jdbcTypeName,
            boolean jdbcTimestamp) {
        super();
        this.fullyQualifiedJavaType = fullyQualifiedJavaType;
        this.jdbcTypeName = jdbcTypeName;
        this.jdbcTimestamp = jdbcTimestamp;
    }

    public FullyQualifiedJavaType getFullyQualifiedJavaType() {
        return fullyQualifiedJavaType;
    }

    /**
     * Returns the name of the JDBC type, as java.sql.JDBCType names it.
     *
     * @return the JDBC type name
     */
    public String getJdbcTypeName() {
        return jdbcTypeName;
    }

    public boolean isJDBCTimestamp() {
        return jdbcTimestamp;
    }
}
