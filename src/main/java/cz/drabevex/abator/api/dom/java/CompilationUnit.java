package cz.drabevex.abator.api.dom.java;

/**
 * A Java source file's content: a class or an interface.
 *
 */
public interface CompilationUnit {
    void addImportedType(FullyQualifiedJavaType importedType);

    FullyQualifiedJavaType getType();

    String getFormattedContent();
}
