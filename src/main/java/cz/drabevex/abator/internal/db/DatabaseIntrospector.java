package cz.drabevex.abator.internal.db;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.JDBCType;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import cz.drabevex.abator.api.FullyQualifiedTable;
import cz.drabevex.abator.api.IntrospectedTable;
import cz.drabevex.abator.api.JavaTypeResolver;
import cz.drabevex.abator.config.JoinColumn;
import cz.drabevex.abator.config.JoinTableConfiguration;
import cz.drabevex.abator.config.TableConfiguration;
import cz.drabevex.abator.internal.util.messages.Messages;

/**
 * Reads the columns and keys of the configured tables from the database metadata.
 *
 */
public class DatabaseIntrospector {
    private Connection connection;

    private DatabaseMetaData metaData;

    private JavaTypeResolver javaTypeResolver;

    private List<String> warnings;

    public DatabaseIntrospector(Connection connection, JavaTypeResolver javaTypeResolver,
            List<String> warnings) throws SQLException {
        super();
        this.connection = connection;
        this.metaData = connection.getMetaData();
        this.javaTypeResolver = javaTypeResolver;
        this.warnings = warnings;
    }

    /**
     * Introspects a table and its join tables.
     *
     * @param tc the table configuration
     * @return the introspected table, or null (and a warning) when the table is not found
     * @throws SQLException if the metadata cannot be read
     */
    public IntrospectedTable introspectTable(TableConfiguration tc) throws SQLException {
        String catalog = tc.getCatalog() == null ? connection.getCatalog() : tc.getCatalog();
        List<ColumnDefinition> dbColumns = new ArrayList<>();
        String tableName = readColumns(catalog, tc.getSchema(), tc.getTableName(), dbColumns);
        if (tableName == null) {
            warnings.add(Messages.getString("Warning.21", tc.getTableName())); //$NON-NLS-1$
            return null;
        }

        Set<String> keys = new HashSet<>();
        try (ResultSet rs = metaData.getPrimaryKeys(catalog, tc.getSchema(), tableName)) {
            while (rs.next()) {
                keys.add(rs.getString("COLUMN_NAME")); //$NON-NLS-1$
            }
        }

        ColumnDefinitions columnDefinitions = new ColumnDefinitions();
        for (ColumnDefinition db : dbColumns) {
            ColumnDefinition cd = tc.getColumnOverride(db.getColumnName());
            if (cd == null) {
                cd = new ColumnDefinition();
            }
            copyDatabaseValues(db, cd, tc.getAlias());
            cd.setIdentity(db.isIdentity());
            resolve(cd);
            if (cd.getAdditional() != null) {
                for (ColumnDefinition additional : cd.getAdditional()) {
                    copyDatabaseValues(db, additional, tc.getAlias());
                    additional.setResolvedJavaType(javaTypeResolver.calculateJavaType(additional));
                }
            }
            columnDefinitions.addColumn(cd, keys.contains(db.getColumnName()));
        }

        if (tc.hasJoinTables()) {
            for (JoinTableConfiguration jt : tc.getJoinTables()) {
                introspectJoinTable(jt);
            }
        }

        String domainObjectName = tc.getDomainObjectName() == null
                ? camelCase(tc.getTableName(), true) : tc.getDomainObjectName();
        FullyQualifiedTable table = new FullyQualifiedTable(tc.getCatalog(), tc.getSchema(),
                tc.getTableName(), domainObjectName, tc.getAlias());
        return new IntrospectedTable(tc, table, columnDefinitions);
    }

    /**
     * Sets the database values of a join table's join columns.
     */
    private void introspectJoinTable(JoinTableConfiguration jt) throws SQLException {
        String catalog = jt.getCatalog() == null ? connection.getCatalog() : jt.getCatalog();
        List<ColumnDefinition> dbColumns = new ArrayList<>();
        readColumns(catalog, jt.getSchema(), jt.getTableName(), dbColumns);
        for (JoinColumn jc : jt.getJoinColumns()) {
            ColumnDefinition db = null;
            for (ColumnDefinition cd : dbColumns) {
                if (cd.getColumnName().equalsIgnoreCase(jc.getColumnName())) {
                    db = cd;
                }
            }
            if (db == null) {
                warnings.add(Messages.getString("Warning.22", //$NON-NLS-1$
                        jc.getColumnName(), jt.getTableName()));
                continue;
            }
            copyDatabaseValues(db, jc, jt.getAlias());
            resolve(jc);
        }
    }

    /**
     * Reads the columns of a table, trying its name as given, then in upper and lower case.
     *
     * @return the table name as found, or null when no columns were found
     */
    private String readColumns(String catalog, String schema, String tableName,
            List<ColumnDefinition> columns) throws SQLException {
        String escape = metaData.getSearchStringEscape();
        for (String name : new String[] { tableName, tableName.toUpperCase(),
                tableName.toLowerCase() }) {
            String pattern = name.replace("_", escape + "_") //$NON-NLS-1$ //$NON-NLS-2$
                    .replace("%", escape + "%"); //$NON-NLS-1$ //$NON-NLS-2$
            try (ResultSet rs = metaData.getColumns(catalog, schema, pattern, null)) {
                while (rs.next()) {
                    ColumnDefinition cd = new ColumnDefinition();
                    cd.setColumnName(rs.getString("COLUMN_NAME")); //$NON-NLS-1$
                    cd.setJdbcType(rs.getInt("DATA_TYPE")); //$NON-NLS-1$
                    cd.setTypeName(rs.getString("TYPE_NAME")); //$NON-NLS-1$
                    cd.setLength(rs.getInt("COLUMN_SIZE")); //$NON-NLS-1$
                    cd.setIdentity("YES".equals(rs.getString("IS_AUTOINCREMENT"))); //$NON-NLS-1$ //$NON-NLS-2$
                    columns.add(cd);
                }
            }
            if (!columns.isEmpty()) {
                return name;
            }
        }
        return null;
    }

    /**
     * Copies the database values of a column; a configured jdbcType replaces the database's.
     */
    private static void copyDatabaseValues(ColumnDefinition from, ColumnDefinition to,
            String tableAlias) {
        to.setColumnName(from.getColumnName());
        to.setJdbcType(to.getConfiguredJdbcType() == null ? from.getJdbcType()
                : JDBCType.valueOf(to.getConfiguredJdbcType().toUpperCase()).getVendorTypeNumber());
        to.setTypeName(from.getTypeName());
        to.setLength(from.getLength());
        to.setTableAlias(tableAlias);
    }

    /**
     * Gives a column its default property when none is configured, and resolves its type.
     */
    private void resolve(ColumnDefinition cd) {
        if (cd.getFullJavaProperty() == null) {
            cd.setJavaProperty(camelCase(cd.getColumnName(), false));
        }
        cd.setResolvedJavaType(javaTypeResolver.calculateJavaType(cd));
    }

    /**
     * Returns a database name in camel case ("order_item" gives "orderItem", or "OrderItem"
     * with a capital first letter). A name all in upper case is taken in lower case first.
     *
     * @param name the table or column name
     * @param firstUpper whether the first letter is a capital
     * @return the name in camel case
     */
    private static String camelCase(String name, boolean firstUpper) {
        if (name.equals(name.toUpperCase())) {
            name = name.toLowerCase();
        }
        StringBuilder sb = new StringBuilder();
        boolean upper = firstUpper;
        for (char c : name.toCharArray()) {
            if (c == '_' || c == ' ' || c == '-') {
                upper = sb.length() > 0 || firstUpper;
            } else if (upper) {
                sb.append(Character.toUpperCase(c));
                upper = false;
            } else {
                sb.append(c);
            }
        }
        if (!firstUpper && sb.length() > 0) {
            sb.setCharAt(0, Character.toLowerCase(sb.charAt(0)));
        }
        return sb.toString();
    }
}
