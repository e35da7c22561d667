/*
 * Declares a generator that is set up through its setters with properties, a warnings list, a
 * target package and project, and the model and SQL map generators, and then returns the Java
 * files of the DAO layer for one introspected table.
 */
package cz.drabevex.abator.api;

import java.util.List;
import java.util.Map;

/**
 * Generates the Java files of the DAO layer for a table.
 *
 */
public interface DAOGenerator {
    void addConfigurationProperties(Map<String, String> properties);

    void addContextProperties(Map<String, String> properties);

    void setWarnings(List<String> warnings);

    void setTargetPackage(String targetPackage);

    void setTargetProject(String targetProject);

    void setJavaModelGenerator(JavaModelGenerator javaModelGenerator);

    void setSqlMapGenerator(SqlMapGenerator sqlMapGenerator);

    List<GeneratedJavaFile> getGeneratedJavaFiles(IntrospectedTable introspectedTable,
            ProgressCallback callback);
}
