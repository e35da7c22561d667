/*
 * Declares the generator of a table's SQL map XML files. It is set up like the DAO generator, with
 * properties, warnings, a target package and project, and the model generator. Besides the files,
 * it supplies the map's namespace for a table and the id of each statement, so other code can
 * refer to statements by these ids.
 */
package cz.drabevex.abator.api;

import java.util.List;
import java.util.Map;

/**
 * Generates the SQL map of a table and names its statements.
 *
 */
public interface SqlMapGenerator {
    void addConfigurationProperties(Map<String, String> properties);

    void addContextProperties(Map<String, String> properties);

    void setWarnings(List<String> warnings);

    void setTargetPackage(String targetPackage);

    void setTargetProject(String targetProject);

    void setJavaModelGenerator(JavaModelGenerator javaModelGenerator);

    List<GeneratedXmlFile> getGeneratedXMLFiles(IntrospectedTable introspectedTable,
            ProgressCallback callback);

    /**
     * Only the namespace depends on the table; the statement ids take no argument.
     */
    String getSqlMapNamespace(FullyQualifiedTable table);

    String getDeleteByPrimaryKeyStatementId();

    String getDeleteByExampleStatementId();

    String getInsertStatementId();

    String getSelectByPrimaryKeyStatementId();

    String getSelectSingleByExampleStatementId();

    String getSelectFullByIdStatementId();

    String getSelectByIdStatementId();

    String getSelectByMasterStatementId();

    String getCountByExampleStatementId();

    String getSelectByExampleStatementId();

    String getSelectByExampleWithBLOBsStatementId();

    String getUpdateByExampleStatementId();

    String getUpdateByExampleWithBLOBsStatementId();

    String getUpdateByExampleSelectiveStatementId();

    String getUpdateByPrimaryKeyStatementId();

    String getUpdateByPrimaryKeyWithBLOBsStatementId();

    String getUpdateByPrimaryKeySelectiveStatementId();
}
