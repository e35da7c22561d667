package cz.drabevex.abator.internal.rules;

import cz.drabevex.abator.api.FullyQualifiedTable;
import cz.drabevex.abator.api.IntrospectedTable;
import cz.drabevex.abator.api.JavaModelGenerator;
import cz.drabevex.abator.api.dom.java.FullyQualifiedJavaType;

/**
 * Decides, from the columns of a table, which classes and statements are generated for it.
 *
 */
public class Rules {
    private IntrospectedTable introspectedTable;

    public Rules(IntrospectedTable introspectedTable) {
        super();
        this.introspectedTable = introspectedTable;
    }

    /**
     * A primary key class is generated for a key of more than one column.
     *
     * @return true when the primary key class is generated
     */
    public boolean generatePrimaryKeyClass() {
        return introspectedTable.getColumnDefinitions().getPrimaryKeyColumns().size() > 1;
    }

    public boolean generateBaseRecordClass() {
        return !generatePrimaryKeyClass() || introspectedTable.hasBaseColumns();
    }

    public boolean generateRecordWithBLOBsClass() {
        return introspectedTable.hasBLOBColumns();
    }

    public boolean generateResultMapWithBLOBs() {
        return introspectedTable.hasBLOBColumns();
    }

    public boolean generateSelectByExampleWithBLOBs() {
        return introspectedTable.hasBLOBColumns();
    }

    public boolean generateUpdateByExampleWithBLOBs() {
        return introspectedTable.hasBLOBColumns();
    }

    public boolean generateBaseResultMap() {
        return true;
    }

    public boolean generateSQLExampleWhereClause() {
        return true;
    }

    public boolean generateSelectSingleByExample() {
        return true;
    }

    public boolean generateSelectByExampleWithoutBLOBs() {
        return true;
    }

    public boolean generateCountByExample() {
        return true;
    }

    public boolean generateDeleteByExample() {
        return true;
    }

    public boolean generateInsert() {
        return true;
    }

    public boolean generateSelectByPrimaryKey() {
        return introspectedTable.hasPrimaryKeyColumns();
    }

    public boolean generateDeleteByPrimaryKey() {
        return introspectedTable.hasPrimaryKeyColumns();
    }

    public boolean generateUpdateByPrimaryKeyWithoutBLOBs() {
        return introspectedTable.hasPrimaryKeyColumns() && introspectedTable.hasBaseColumns();
    }

    public boolean generateUpdateByPrimaryKeyWithBLOBs() {
        return introspectedTable.hasPrimaryKeyColumns() && introspectedTable.hasBLOBColumns();
    }

    public boolean generateUpdateByPrimaryKeySelective() {
        return introspectedTable.hasPrimaryKeyColumns()
                && (introspectedTable.hasBaseColumns() || introspectedTable.hasBLOBColumns());
    }

    public boolean generateUpdateByExampleWithoutBLOBs() {
        return introspectedTable.hasBaseColumns();
    }

    public boolean generateUpdateByExampleSelective() {
        return introspectedTable.hasBaseColumns() || introspectedTable.hasBLOBColumns();
    }

    /**
     * Returns the class that holds all fields of a record: the record with BLOBs if it is
     * generated, else the base record if it is generated, else the primary key.
     *
     * @param javaModelGenerator the model generator
     * @param table the table
     * @return the type of the class with all fields
     */
    public FullyQualifiedJavaType calculateAllFieldsClass(JavaModelGenerator javaModelGenerator,
            FullyQualifiedTable table) {
        if (generateRecordWithBLOBsClass()) {
            return javaModelGenerator.getRecordWithBLOBsType(table);
        } else if (generateBaseRecordClass()) {
            return javaModelGenerator.getBaseRecordType(table);
        } else {
            return javaModelGenerator.getPrimaryKeyType(table);
        }
    }
}
