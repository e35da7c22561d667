package cz.drabevex.abator.internal.java.model;

import cz.drabevex.abator.api.FullyQualifiedTable;
import cz.drabevex.abator.api.JavaModelGenerator;
import cz.drabevex.abator.api.dom.java.FullyQualifiedJavaType;

/**
 * Names the model types of a table in the target package: the base record,
 * the example, the primary key and the record with BLOBs. It writes no files.
 *
 */
public class AbatorJava5ModelGenerator implements JavaModelGenerator {
    /**
     * The target package.
     */
    protected String targetPackage;

    /**
     * The target project.
     */
    protected String targetProject;

    public AbatorJava5ModelGenerator() {
        super();
    }

    @Override
    public void setTargetPackage(String targetPackage) {
        this.targetPackage = targetPackage;
    }

    @Override
    public void setTargetProject(String targetProject) {
        this.targetProject = targetProject;
    }

    @Override
    public String getTargetPackage() {
        return targetPackage;
    }

    @Override
    public FullyQualifiedJavaType getBaseRecordType(FullyQualifiedTable table) {
        return new FullyQualifiedJavaType(getTypeName(table, "")); //$NON-NLS-1$
    }

    @Override
    public FullyQualifiedJavaType getExampleType(FullyQualifiedTable table) {
        return new FullyQualifiedJavaType(getTypeName(table, "Example")); //$NON-NLS-1$
    }

    @Override
    public FullyQualifiedJavaType getPrimaryKeyType(FullyQualifiedTable table) {
        return new FullyQualifiedJavaType(getTypeName(table, "Key")); //$NON-NLS-1$
    }

    @Override
    public FullyQualifiedJavaType getRecordWithBLOBsType(FullyQualifiedTable table) {
        return new FullyQualifiedJavaType(getTypeName(table, "WithBLOBs")); //$NON-NLS-1$
    }

    /**
     * Returns the target package, a dot, the domain object name and the suffix.
     */
    private String getTypeName(FullyQualifiedTable table, String suffix) {
        return targetPackage + '.' + table.getDomainObjectName() + suffix;
    }
}
