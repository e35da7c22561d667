/*
 * Declares one name per DAO operation. Each name is computed from a table, and the operations are
 * insert, select, count, update and delete. Updates and selects are split into by-primary-key and
 * by-example forms, and some are split again by whether BLOB columns are included or only the
 * given properties are written (selective).
 */
package cz.drabevex.abator.api;

/**
 * Calculates the method names of the generated DAO.
 *
 */
public interface DAOMethodNameCalculator {
    /**
     * Each method receives the whole introspected table, so a name may be built from its domain
     * object name, columns or configuration.
     */
    String getInsertMethodName(IntrospectedTable introspectedTable);

    String getUpdateByPrimaryKeyWithoutBLOBsMethodName(IntrospectedTable introspectedTable);

    String getUpdateByPrimaryKeyWithBLOBsMethodName(IntrospectedTable introspectedTable);

    String getUpdateByPrimaryKeySelectiveMethodName(IntrospectedTable introspectedTable);

    String getUpdateByExampleWithoutBLOBsMethodName(IntrospectedTable introspectedTable);

    String getUpdateByExampleWithBLOBsMethodName(IntrospectedTable introspectedTable);

    String getUpdateByExampleSelectiveMethodName(IntrospectedTable introspectedTable);

    String getSelectByExampleWithoutBLOBsMethodName(IntrospectedTable introspectedTable);

    String getSelectByExampleWithBLOBsMethodName(IntrospectedTable introspectedTable);

    String getSelectByPrimaryKeyMethodName(IntrospectedTable introspectedTable);

    String getSelectSingleByExampleMethodName(IntrospectedTable introspectedTable);

    String getSelectMethodName(IntrospectedTable introspectedTable);

    String getCountByExampleMethodName(IntrospectedTable introspectedTable);

    String getDeleteByExampleMethodName(IntrospectedTable introspectedTable);

    String getDeleteByPrimaryKeyMethodName(IntrospectedTable introspectedTable);
}
