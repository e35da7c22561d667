/*
 * Gives each DAO operation a fixed method name that does not depend on the table: every method
 * ignores its introspectedTable argument and returns a constant. ExtendedDAOMethodNameCalculator
 * builds the same names but puts the table's domain object name after the leading verb. These
 * constants are therefore its names with an empty domain object name, for example "update" + "" +
 * "ByPrimaryKey".
 */
package cz.drabevex.abator.internal;

import cz.drabevex.abator.api.DAOMethodNameCalculator;
import cz.drabevex.abator.api.IntrospectedTable;

/**
 * Names the DAO methods the same for every table: insert, updateByPrimaryKey,
 * selectByExample and so on. The generated service calls these names.
 *
 */
public class DefaultDAOMethodNameCalculator implements DAOMethodNameCalculator {

    /**
     * Holds no fields, so one instance can be shared across tables.
     */
    public DefaultDAOMethodNameCalculator() {
        super();
    }

    @Override
    public String getInsertMethodName(IntrospectedTable introspectedTable) {
        // insert has no ByPrimaryKey or ByExample part, so it is the bare verb, as select is.
        return "insert"; //$NON-NLS-1$
    }

    /**
     * The WithoutBLOBs variants drop that suffix, so this name is plain updateByPrimaryKey, while
     * the BLOB variant keeps WithBLOBs.
     */
    @Override
    public String getUpdateByPrimaryKeyWithoutBLOBsMethodName(IntrospectedTable introspectedTable) {
        return "updateByPrimaryKey"; //$NON-NLS-1$
    }

    @Override
    public String getUpdateByPrimaryKeyWithBLOBsMethodName(IntrospectedTable introspectedTable) {
        return "updateByPrimaryKeyWithBLOBs"; //$NON-NLS-1$
    }

    @Override
    public String getUpdateByPrimaryKeySelectiveMethodName(IntrospectedTable introspectedTable) {
        return "updateByPrimaryKeySelective"; //$NON-NLS-1$
    }

    @Override
    public String getUpdateByExampleWithoutBLOBsMethodName(IntrospectedTable introspectedTable) {
        return "updateByExample"; //$NON-NLS-1$
    }

    @Override
    public String getUpdateByExampleWithBLOBsMethodName(IntrospectedTable introspectedTable) {
        return "updateByExampleWithBLOBs"; //$NON-NLS-1$
    }

    @Override
    public String getUpdateByExampleSelectiveMethodName(IntrospectedTable introspectedTable) {
        return "updateByExampleSelective"; //$NON-NLS-1$
    }

    /**
     * Same rule: the variant without BLOBs is plain selectByExample.
     */
    @Override
    public String getSelectByExampleWithoutBLOBsMethodName(IntrospectedTable introspectedTable) {
        return "selectByExample"; //$NON-NLS-1$
    }

    @Override
    public String getSelectByExampleWithBLOBsMethodName(IntrospectedTable introspectedTable) {
        return "selectByExampleWithBLOBs"; //$NON-NLS-1$
    }

    @Override
    public String getSelectByPrimaryKeyMethodName(IntrospectedTable introspectedTable) {
        return "selectByPrimaryKey"; //$NON-NLS-1$
    }

    @Override
    public String getSelectSingleByExampleMethodName(IntrospectedTable introspectedTable) {
        return "selectSingleByExample"; //$NON-NLS-1$
    }

    @Override
    public String getSelectMethodName(IntrospectedTable introspectedTable) {
        return "select"; //$NON-NLS-1$
    }

    /**
     * countByExample, deleteByExample and deleteByPrimaryKey have no BLOB variants, so each has
     * one name.
     */
    @Override
    public String getCountByExampleMethodName(IntrospectedTable introspectedTable) {
        return "countByExample"; //$NON-NLS-1$
    }

    @Override
    public String getDeleteByExampleMethodName(IntrospectedTable introspectedTable) {
        return "deleteByExample"; //$NON-NLS-1$
    }

    @Override
    public String getDeleteByPrimaryKeyMethodName(IntrospectedTable introspectedTable) {
        return "deleteByPrimaryKey"; //$NON-NLS-1$
    }
}
