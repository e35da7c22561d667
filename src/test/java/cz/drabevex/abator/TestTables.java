package cz.drabevex.abator;

import cz.drabevex.abator.api.FullyQualifiedTable;
import cz.drabevex.abator.api.IntrospectedTable;
import cz.drabevex.abator.config.TableConfiguration;
import cz.drabevex.abator.internal.db.ColumnDefinition;
import cz.drabevex.abator.internal.db.ColumnDefinitions;
import cz.drabevex.abator.internal.types.AbatorTypeResolver;

import java.sql.JDBCType;
import java.sql.Types;

/**
 * Builds introspected tables in memory, as the introspection would, for the generator tests.
 */
public final class TestTables {
    private TestTables() {
    }

    /** A column whose property is its name, of a table with the given alias (or null). */
    public static ColumnDefinition column(String name, int jdbcType, String alias) {
        ColumnDefinition cd = new ColumnDefinition();
        cd.setColumnName(name);
        cd.setJdbcType(jdbcType);
        cd.setTypeName(JDBCType.valueOf(jdbcType).getName());
        cd.setTableAlias(alias);
        cd.setJavaProperty(name);
        cd.setResolvedJavaType(new AbatorTypeResolver().calculateJavaType(cd));
        return cd;
    }

    /** A column read as a list of the given element type, as a javaType override makes it. */
    public static ColumnDefinition listColumn(String name, String elementType) {
        ColumnDefinition cd = column(name, Types.INTEGER, null);
        cd.setConfiguredJavaType("java.util.List<" + elementType + ">");
        cd.setResolvedJavaType(new AbatorTypeResolver().calculateJavaType(cd));
        return cd;
    }

    /** A table named by its domain object; its first keyColumns columns make the key. */
    public static IntrospectedTable table(String domainObjectName, int keyColumns, ColumnDefinition... columns) {
        TableConfiguration tc = new TableConfiguration();
        tc.setTableName(domainObjectName.toLowerCase());
        ColumnDefinitions cds = new ColumnDefinitions();
        for (int i = 0; i < columns.length; i++) {
            cds.addColumn(columns[i], i < keyColumns);
        }
        return new IntrospectedTable(tc,
                new FullyQualifiedTable(null, null, tc.getTableName(), domainObjectName, null), cds);
    }
}
