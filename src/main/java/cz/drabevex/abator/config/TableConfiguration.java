/*
 * Holds the settings of one configured table; setters fill it and
 * DatabaseIntrospector.introspectTable reads it. That method reads the table's columns from the
 * metadata and looks each one up among the column overrides. It copies the database values into
 * the override, or into a new definition when none matches, and then fills the join tables'
 * columns the same way. There a null catalog is replaced by the connection's catalog, and a null
 * domain object name by the table name in camel case, so "order_item" gives "OrderItem".
 */
package cz.drabevex.abator.config;

import cz.drabevex.abator.internal.db.ColumnDefinition;

import java.util.ArrayList;
import java.util.List;

/**
 * The configuration of one table (the table element).
 *
 */
public class TableConfiguration {
    private String tableName;

    private String catalog;

    private String schema;

    private String domainObjectName;

    /**
     * When set, each introspected column and additional column gets this alias, so its select
     * phrase reads "alias.column as alias_column".
     */
    private String alias;

    private String parent;

    /**
     * Starts as "inner join", the same default as in JoinTableConfiguration.
     */
    private String joinType = "inner join"; //$NON-NLS-1$

    private String joinCondition;

    private boolean entriesTable = false;

    private boolean generateBeanContext = true;

    private boolean generateListContext = true;

    private String selectByPrimaryKeyQueryId;

    private String selectByExampleQueryId;

    private GeneratedKey generatedKey;

    /**
     * Kept in the order added; getColumnOverride scans it from the front.
     */
    private List<ColumnDefinition> columnOverrides = new ArrayList<ColumnDefinition>();

    private List<JoinTableConfiguration> joinTables = new ArrayList<JoinTableConfiguration>();

    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public String getCatalog() {
        return catalog;
    }

    public void setCatalog(String catalog) {
        this.catalog = catalog;
    }

    public String getSchema() {
        return schema;
    }

    public void setSchema(String schema) {
        this.schema = schema;
    }

    public String getDomainObjectName() {
        return domainObjectName;
    }

    public void setDomainObjectName(String domainObjectName) {
        this.domainObjectName = domainObjectName;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    /**
     * Returns the table name of the parent table, or null.
     *
     * @return the parent table name
     */
    public String getParent() {
        return parent;
    }

    public void setParent(String parent) {
        this.parent = parent;
    }

    public String getJoinType() {
        return joinType;
    }

    public void setJoinType(String joinType) {
        this.joinType = joinType;
    }

    public String getJoinCondition() {
        return joinCondition;
    }

    public void setJoinCondition(String joinCondition) {
        this.joinCondition = joinCondition;
    }

    public boolean isEntriesTable() {
        return entriesTable;
    }

    public void setEntriesTable(boolean entriesTable) {
        this.entriesTable = entriesTable;
    }

    public boolean isGenerateBeanContext() {
        return generateBeanContext;
    }

    public void setGenerateBeanContext(boolean generateBeanContext) {
        this.generateBeanContext = generateBeanContext;
    }

    public boolean isGenerateListContext() {
        return generateListContext;
    }

    public void setGenerateListContext(boolean generateListContext) {
        this.generateListContext = generateListContext;
    }

    public String getSelectByPrimaryKeyQueryId() {
        return selectByPrimaryKeyQueryId;
    }

    public void setSelectByPrimaryKeyQueryId(String selectByPrimaryKeyQueryId) {
        this.selectByPrimaryKeyQueryId = selectByPrimaryKeyQueryId;
    }

    public String getSelectByExampleQueryId() {
        return selectByExampleQueryId;
    }

    public void setSelectByExampleQueryId(String selectByExampleQueryId) {
        this.selectByExampleQueryId = selectByExampleQueryId;
    }

    public GeneratedKey getGeneratedKey() {
        return generatedKey;
    }

    public void setGeneratedKey(GeneratedKey generatedKey) {
        this.generatedKey = generatedKey;
    }

    public void addColumnOverride(ColumnDefinition columnOverride) {
        columnOverrides.add(columnOverride);
    }

    /**
     * Returns the override of a column, found by its name in any case.
     *
     * @param columnName the column name
     * @return the override, or null
     */
    public ColumnDefinition getColumnOverride(String columnName) {
        // Linear, case-insensitive scan: the first override whose name matches wins, so a
        // duplicate name added later is never returned. Each override needs a non-null column
        // name, since it is dereferenced here; a null argument matches nothing and gives null.
        for (ColumnDefinition cd : columnOverrides) {
            if (cd.getColumnName().equalsIgnoreCase(columnName)) {
                // introspectTable copies database values into this same object and uses it as the
                // column definition, so the stored override is changed in place.
                return cd;
            }
        }
        return null;
    }

    public void addJoinTable(JoinTableConfiguration joinTable) {
        joinTables.add(joinTable);
    }

    public List<JoinTableConfiguration> getJoinTables() {
        return joinTables;
    }

    /**
     * introspectTable checks this before walking the join tables; with none added it is false.
     */
    public boolean hasJoinTables() {
        return !joinTables.isEmpty();
    }
}
