/*
 * Holds a class field's type, name, visibility and annotation lines, and renders them as indented
 * source text.
 */
package cz.drabevex.abator.api.dom.java;

import cz.drabevex.abator.api.dom.OutputUtilities;

import java.util.ArrayList;
import java.util.List;

/**
 * A field of a class.
 *
 */
public class Field {
    private FullyQualifiedJavaType type;

    private String name;

    private JavaVisibility visibility;

    private List<String> annotations;

    /**
     * A new field has default visibility and no annotations. Type and name start as null, and the
     * type must be set before getFormattedContent, which calls a method on it.
     */
    public Field() {
        super();
        visibility = JavaVisibility.DEFAULT;
        annotations = new ArrayList<String>();
    }

    public FullyQualifiedJavaType getType() {
        return type;
    }

    public void setType(FullyQualifiedJavaType type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setVisibility(JavaVisibility visibility) {
        this.visibility = visibility;
    }

    /**
     * Adds an annotation, written as given, e.g. "@AbatorGenerated".
     */
    public void addAnnotation(String annotation) {
        annotations.add(annotation);
    }

    /**
     * The annotation lines and the declaration, without a trailing line separator.
     */
    public String getFormattedContent(int indentLevel) {
        // At indent level 2, each annotation line and the declaration are each preceded by eight
        // spaces.
        StringBuilder sb = new StringBuilder();
        for (String annotation : annotations) {
            OutputUtilities.javaIndent(sb, indentLevel);
            sb.append(annotation);
            OutputUtilities.newLine(sb);
        }
        OutputUtilities.javaIndent(sb, indentLevel);
        // The visibility text and the type name are appended with no separator added between them.
        sb.append(visibility.getValue());
        // The short name is written, so java.util.List<Order> appears as List<Order>; the
        // enclosing unit needs the matching imports for the source to compile.
        sb.append(type.getShortName());
        sb.append(' ');
        sb.append(name);
        sb.append(';');
        return sb.toString();
    }
}
