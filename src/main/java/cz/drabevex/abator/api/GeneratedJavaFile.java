/*
 * Wraps a compilation unit as a generated file and takes its content, file name and package from
 * the unit itself.
 */
package cz.drabevex.abator.api;

import cz.drabevex.abator.api.dom.java.CompilationUnit;

/**
 * A generated Java source file.
 *
 */
public class GeneratedJavaFile extends GeneratedFile {
    private CompilationUnit compilationUnit;

    public GeneratedJavaFile(CompilationUnit compilationUnit, String targetProject) {
        super(targetProject);
        this.compilationUnit = compilationUnit;
    }

    @Override
    public String getFormattedContent() {
        return compilationUnit.getFormattedContent();
    }

    @Override
    public String getFileName() {
        // For a type a.b.Order this gives Order.java, which is written in the directory a/b under
        // the target project.
        return compilationUnit.getType().getSimpleName() + ".java"; //$NON-NLS-1$
    }

    @Override
    public String getTargetPackage() {
        return compilationUnit.getType().getPackageName();
    }
}
