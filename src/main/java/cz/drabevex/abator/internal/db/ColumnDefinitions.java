package cz.drabevex.abator.internal.db;

import java.util.ArrayList;
import java.util.List;

/**
 * The columns of a table in table order, split into key, base and BLOB columns.
 *
 */
public class ColumnDefinitions {
    private List<ColumnDefinition> allColumns = new ArrayList<ColumnDefinition>();

    private List<ColumnDefinition> primaryKeyColumns = new ArrayList<ColumnDefinition>();

    private List<ColumnDefinition> baseColumns = new ArrayList<ColumnDefinition>();

    private List<ColumnDefinition> blobColumns = new ArrayList<ColumnDefinition>();

    /**
     * Adds a column; columns are added in table order.
     *
     * @param cd the column
     * @param primaryKey true for a key column
     */
    public void addColumn(ColumnDefinition cd, boolean primaryKey) {
        allColumns.add(cd);
        if (primaryKey) {
            primaryKeyColumns.add(cd);
        } else if (cd.isBLOBColumn()) {
            blobColumns.add(cd);
        } else {
            baseColumns.add(cd);
        }
    }

    /**
     * Returns a column by its name in any case.
     *
     * @param name the column name
     * @return the column, or null
     */
    public ColumnDefinition getColumn(String name) {
        for (ColumnDefinition cd : allColumns) {
            if (cd.getColumnName().equalsIgnoreCase(name)) {
                return cd;
            }
        }
        return null;
    }

    public List<ColumnDefinition> getAllColumns() {
        return allColumns;
    }

    public List<ColumnDefinition> getPrimaryKeyColumns() {
        return primaryKeyColumns;
    }

    public List<ColumnDefinition> getBaseColumns() {
        return baseColumns;
    }

    public List<ColumnDefinition> getBLOBColumns() {
        return blobColumns;
    }
}
