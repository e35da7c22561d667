package cz.drabevex.abator.api;

import cz.drabevex.abator.config.GeneratedKey;
import cz.drabevex.abator.config.JoinColumn;
import cz.drabevex.abator.config.JoinTableConfiguration;
import cz.drabevex.abator.config.TableConfiguration;
import cz.drabevex.abator.internal.db.ColumnDefinition;
import cz.drabevex.abator.internal.db.ColumnDefinitions;
import cz.drabevex.abator.internal.rules.Rules;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A table as read from the database, with its configuration, its columns and its parent table.
 *
 */
public class IntrospectedTable {
    private TableConfiguration tableConfiguration;

    private FullyQualifiedTable table;

    private ColumnDefinitions columnDefinitions;

    private IntrospectedTable parentTable;

    private Rules rules;

    public IntrospectedTable(TableConfiguration tableConfiguration, FullyQualifiedTable table,
            ColumnDefinitions columnDefinitions) {
        super();
        this.tableConfiguration = tableConfiguration;
        this.table = table;
        this.columnDefinitions = columnDefinitions;
        this.rules = new Rules(this);
    }

    public FullyQualifiedTable getTable() {
        return table;
    }

    public void setTable(FullyQualifiedTable table) {
        this.table = table;
    }

    public TableConfiguration getTableConfiguration() {
        return tableConfiguration;
    }

    public Rules getRules() {
        return rules;
    }

    public boolean hasParent() {
        return parentTable != null;
    }

    public IntrospectedTable getParentTable() {
        return parentTable;
    }

    public void setParentTable(IntrospectedTable parentTable) {
        this.parentTable = parentTable;
    }

    /**
     * Returns the configuration of the parent table, or null when there is no parent.
     *
     * @return the parent's configuration
     */
    public TableConfiguration getParentConfiguration() {
        return parentTable == null ? null : parentTable.getTableConfiguration();
    }

    public GeneratedKey getGeneratedKey() {
        return tableConfiguration.getGeneratedKey();
    }

    public boolean isEntriesTable() {
        return tableConfiguration.isEntriesTable();
    }

    public boolean isGenerateBeanContext() {
        return tableConfiguration.isGenerateBeanContext();
    }

    public boolean isGenerateListContext() {
        return tableConfiguration.isGenerateListContext();
    }

    public String getSelectByPrimaryKeyQueryId() {
        return tableConfiguration.getSelectByPrimaryKeyQueryId();
    }

    public String getSelectByExampleQueryId() {
        return tableConfiguration.getSelectByExampleQueryId();
    }

    public ColumnDefinitions getColumnDefinitions() {
        return columnDefinitions;
    }

    public ColumnDefinition getColumn(String columnName) {
        return columnDefinitions.getColumn(columnName);
    }

    public boolean hasPrimaryKeyColumns() {
        return !columnDefinitions.getPrimaryKeyColumns().isEmpty();
    }

    public boolean hasBaseColumns() {
        return !columnDefinitions.getBaseColumns().isEmpty();
    }

    public boolean hasBLOBColumns() {
        return !columnDefinitions.getBLOBColumns().isEmpty();
    }

    public Iterator<ColumnDefinition> getPrimaryKeyColumns() {
        return columnDefinitions.getPrimaryKeyColumns().iterator();
    }

    /**
     * Returns the base and BLOB columns, in table order.
     *
     * @return the columns that are not key columns
     */
    public Iterator<ColumnDefinition> getNonPrimaryKeyColumns() {
        List<ColumnDefinition> list = new ArrayList<ColumnDefinition>(columnDefinitions.getAllColumns());
        list.removeAll(columnDefinitions.getPrimaryKeyColumns());
        return list.iterator();
    }

    public Iterator<ColumnDefinition> getBaseColumns() {
        return columnDefinitions.getBaseColumns().iterator();
    }

    public Iterator<ColumnDefinition> getBLOBColumns() {
        return columnDefinitions.getBLOBColumns().iterator();
    }

    public Iterator<ColumnDefinition> getAllColumns() {
        return columnDefinitions.getAllColumns().iterator();
    }

    /**
     * Returns the key and base columns, in table order.
     *
     * @return the columns of the base result map
     */
    public Iterator<ColumnDefinition> getResultMapColumns() {
        List<ColumnDefinition> list = new ArrayList<ColumnDefinition>(columnDefinitions.getAllColumns());
        list.removeAll(columnDefinitions.getBLOBColumns());
        return list.iterator();
    }

    public Iterator<ColumnDefinition> getResultMapWithBLOBsColumns() {
        return getAllColumns();
    }

    /**
     * Returns the result map columns that are not ignored in lists.
     *
     * @return the columns of the list result maps
     */
    public Iterator<ColumnDefinition> getListResultColumns() {
        List<ColumnDefinition> list = new ArrayList<ColumnDefinition>();
        Iterator<ColumnDefinition> iter = getResultMapColumns();
        while (iter.hasNext()) {
            ColumnDefinition cd = iter.next();
            if (!cd.isIgnoredInList()) {
                list.add(cd);
            }
        }
        return list.iterator();
    }

    /**
     * Returns the columns of the join tables, in configuration order.
     *
     * @return the join columns
     */
    public Iterator<JoinColumn> getJoinColumns() {
        List<JoinColumn> list = new ArrayList<JoinColumn>();
        for (JoinTableConfiguration jt : tableConfiguration.getJoinTables()) {
            list.addAll(jt.getJoinColumns());
        }
        return list.iterator();
    }

    /**
     * Returns the columns of the table, each followed by its additional columns.
     *
     * @return the columns that make the fields of the record
     */
    public List<ColumnDefinition> getFieldColumns() {
        List<ColumnDefinition> list = new ArrayList<ColumnDefinition>();
        for (ColumnDefinition cd : columnDefinitions.getAllColumns()) {
            list.add(cd);
            if (cd.getAdditional() != null) {
                list.addAll(cd.getAdditional());
            }
        }
        return list;
    }

    /**
     * Returns the aggregated columns of the parent, then the columns of this table; a property
     * comes only once, and a column of this table takes the place of the parent's column of the
     * same property.
     *
     * @return the aggregated columns
     */
    public Iterator<ColumnDefinition> getAgregatedColumns() {
        Map<String, ColumnDefinition> columns = new LinkedHashMap<String, ColumnDefinition>();
        if (parentTable != null) {
            Iterator<ColumnDefinition> iter = parentTable.getAgregatedColumns();
            while (iter.hasNext()) {
                ColumnDefinition cd = iter.next();
                columns.put(cd.getFullJavaProperty(), cd);
            }
        }
        for (ColumnDefinition cd : columnDefinitions.getAllColumns()) {
            columns.put(cd.getFullJavaProperty(), cd);
        }
        return columns.values().iterator();
    }

    /**
     * Returns the columns of this table, then those of the parent; a column name comes only
     * once.
     *
     * @return the unique columns
     */
    public Iterator<ColumnDefinition> getAllUniqueColumns() {
        List<ColumnDefinition> list = new ArrayList<ColumnDefinition>();
        Set<String> names = new HashSet<String>();
        for (ColumnDefinition cd : columnDefinitions.getAllColumns()) {
            if (names.add(cd.getColumnName().toLowerCase())) {
                list.add(cd);
            }
        }
        if (parentTable != null) {
            for (ColumnDefinition cd : parentTable.getColumnDefinitions().getAllColumns()) {
                if (names.add(cd.getColumnName().toLowerCase())) {
                    list.add(cd);
                }
            }
        }
        return list.iterator();
    }
}
