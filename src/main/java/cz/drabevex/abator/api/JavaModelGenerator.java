/*
 * Declares where model classes are generated and, for a table, the types of its base record,
 * example, primary key and record with BLOBs, so other generators can refer to them.
 */
package cz.drabevex.abator.api;

import cz.drabevex.abator.api.dom.java.FullyQualifiedJavaType;

/**
 * Names the model types that the other generators refer to.
 *
 */
public interface JavaModelGenerator {
    void setTargetPackage(String targetPackage);

    void setTargetProject(String targetProject);

    String getTargetPackage();

    FullyQualifiedJavaType getBaseRecordType(FullyQualifiedTable table);

    FullyQualifiedJavaType getExampleType(FullyQualifiedTable table);

    FullyQualifiedJavaType getPrimaryKeyType(FullyQualifiedTable table);

    FullyQualifiedJavaType getRecordWithBLOBsType(FullyQualifiedTable table);
}
