/*
 * Holds one join table as set from configuration: its name, catalog, schema, alias, join type and
 * condition, and the join columns to select from it. DatabaseIntrospector reads the table's
 * columns from the metadata and, for each listed JoinColumn, fills in its database values and
 * resolved type in place. The columns must therefore be added before introspection runs.
 */
package cz.drabevex.abator.config;

import cz.drabevex.abator.api.FullyQualifiedTable;

import java.util.ArrayList;
import java.util.List;

/**
 * A table joined to a configured table in lists (the joinTable element), with the columns
 * selected from it.
 *
 */
public class JoinTableConfiguration {
    private String tableName;

    private String catalog;

    private String schema;

    private String alias;

    /**
     * Used as given until setJoinType replaces it; no check is made on the value.
     */
    private String joinType = "inner join"; //$NON-NLS-1$

    private String joinCondition;

    private List<JoinColumn> joinColumns = new ArrayList<JoinColumn>();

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

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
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

    /**
     * Returns the backing list itself, not a copy, so changes made through it change this
     * configuration.
     */
    public List<JoinColumn> getJoinColumns() {
        return joinColumns;
    }

    public void addJoinColumn(JoinColumn joinColumn) {
        joinColumns.add(joinColumn);
    }

    /**
     * Builds a FullyQualifiedTable with no domain object name, only to reuse its formatting of the
     * aliased name.
     */
    public String getAliasedFullyQualifiedTableName() {
        return new FullyQualifiedTable(catalog, schema, tableName, null, alias)
                .getAliasedFullyQualifiedTableName();
    }
}
