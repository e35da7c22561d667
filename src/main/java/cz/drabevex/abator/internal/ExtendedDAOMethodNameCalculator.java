package cz.drabevex.abator.internal;

import cz.drabevex.abator.api.DAOMethodNameCalculator;
import cz.drabevex.abator.api.IntrospectedTable;

/**
 * Names the DAO methods with the domain object name of the table. The rule: each
 * default name starts with a verb, the leading lower-case word (insert, update, select,
 * count, delete); the domain object name is put right after it and the rest follows
 * unchanged. For a table Order: insertOrder, updateOrderByPrimaryKey,
 * selectOrderByExample, selectOrderSingleByExample, selectOrder, countOrderByExample,
 * deleteOrderByPrimaryKey and so on.
 *
 */
public class ExtendedDAOMethodNameCalculator implements DAOMethodNameCalculator {

    public ExtendedDAOMethodNameCalculator() {
        super();
    }

    /**
     * Puts the domain object name of the table after the verb.
     *
     * @param verb the leading verb
     * @param rest the rest of the default name
     * @param introspectedTable the table
     * @return the method name
     */
    private String getName(String verb, String rest, IntrospectedTable introspectedTable) {
        return verb + introspectedTable.getTable().getDomainObjectName() + rest;
    }

    @Override
    public String getInsertMethodName(IntrospectedTable introspectedTable) {
        return getName("insert", "", introspectedTable); //$NON-NLS-1$ //$NON-NLS-2$
    }

    @Override
    public String getUpdateByPrimaryKeyWithoutBLOBsMethodName(IntrospectedTable introspectedTable) {
        return getName("update", "ByPrimaryKey", introspectedTable); //$NON-NLS-1$ //$NON-NLS-2$
    }

    @Override
    public String getUpdateByPrimaryKeyWithBLOBsMethodName(IntrospectedTable introspectedTable) {
        return getName("update", "ByPrimaryKeyWithBLOBs", introspectedTable); //$NON-NLS-1$ //$NON-NLS-2$
    }

    @Override
    public String getUpdateByPrimaryKeySelectiveMethodName(IntrospectedTable introspectedTable) {
        return getName("update", "ByPrimaryKeySelective", introspectedTable); //$NON-NLS-1$ //$NON-NLS-2$
    }

    @Override
    public String getUpdateByExampleWithoutBLOBsMethodName(IntrospectedTable introspectedTable) {
        return getName("update", "ByExample", introspectedTable); //$NON-NLS-1$ //$NON-NLS-2$
    }

    @Override
    public String getUpdateByExampleWithBLOBsMethodName(IntrospectedTable introspectedTable) {
        return getName("update", "ByExampleWithBLOBs", introspectedTable); //$NON-NLS-1$ //$NON-NLS-2$
    }

    @Override
    public String getUpdateByExampleSelectiveMethodName(IntrospectedTable introspectedTable) {
        return getName("update", "ByExampleSelective", introspectedTable); //$NON-NLS-1$ //$NON-NLS-2$
    }

    @Override
    public String getSelectByExampleWithoutBLOBsMethodName(IntrospectedTable introspectedTable) {
        return getName("select", "ByExample", introspectedTable); //$NON-NLS-1$ //$NON-NLS-2$
    }

    @Override
    public String getSelectByExampleWithBLOBsMethodName(IntrospectedTable introspectedTable) {
        return getName("select", "ByExampleWithBLOBs", introspectedTable); //$NON-NLS-1$ //$NON-NLS-2$
    }

    @Override
    public String getSelectByPrimaryKeyMethodName(IntrospectedTable introspectedTable) {
        return getName("select", "ByPrimaryKey", introspectedTable); //$NON-NLS-1$ //$NON-NLS-2$
    }

    @Override
    public String getSelectSingleByExampleMethodName(IntrospectedTable introspectedTable) {
        return getName("select", "SingleByExample", introspectedTable); //$NON-NLS-1$ //$NON-NLS-2$
    }

    @Override
    public String getSelectMethodName(IntrospectedTable introspectedTable) {
        return getName("select", "", introspectedTable); //$NON-NLS-1$ //$NON-NLS-2$
    }

    @Override
    public String getCountByExampleMethodName(IntrospectedTable introspectedTable) {
        return getName("count", "ByExample", introspectedTable); //$NON-NLS-1$ //$NON-NLS-2$
    }

    @Override
    public String getDeleteByExampleMethodName(IntrospectedTable introspectedTable) {
        return getName("delete", "ByExample", introspectedTable); //$NON-NLS-1$ //$NON-NLS-2$
    }

    @Override
    public String getDeleteByPrimaryKeyMethodName(IntrospectedTable introspectedTable) {
        return getName("delete", "ByPrimaryKey", introspectedTable); //$NON-NLS-1$ //$NON-NLS-2$
    }
}
