/*
 * Holds the parts of a method or constructor declaration and renders them as indented Java source.
 * Setters and add methods fill the fields in any order, and getFormattedContent reads them all at
 * once. It writes the annotations, then the signature with parameters and throws clause, then
 * either a semicolon for an interface or a brace-delimited body whose indentation comes from the
 * lines' own braces.
 */
package cz.drabevex.abator.api.dom.java;

import cz.drabevex.abator.api.dom.OutputUtilities;

import java.util.ArrayList;
import java.util.List;

/**
 * A method or constructor.
 *
 */
public class Method {
    private String name;

    private FullyQualifiedJavaType returnType;

    private JavaVisibility visibility;

    private boolean constructor;

    private List<Parameter> parameters;

    private List<FullyQualifiedJavaType> exceptions;

    private List<String> bodyLines;

    private List<String> annotations;

    /**
     * Every list starts empty and visibility starts at DEFAULT, so a method built without setters
     * renders with no modifier, no parameters and an empty body.
     */
    public Method() {
        super();
        visibility = JavaVisibility.DEFAULT;
        parameters = new ArrayList<Parameter>();
        exceptions = new ArrayList<FullyQualifiedJavaType>();
        bodyLines = new ArrayList<String>();
        annotations = new ArrayList<String>();
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * @param returnType the return type, or null for void
     */
    public void setReturnType(FullyQualifiedJavaType returnType) {
        this.returnType = returnType;
    }

    public void setVisibility(JavaVisibility visibility) {
        this.visibility = visibility;
    }

    /**
     * A constructor is written without a return type.
     */
    public void setConstructor(boolean constructor) {
        this.constructor = constructor;
    }

    public void addParameter(Parameter parameter) {
        parameters.add(parameter);
    }

    public void addException(FullyQualifiedJavaType exception) {
        exceptions.add(exception);
    }

    public void addBodyLine(String line) {
        bodyLines.add(line);
    }

    /**
     * Adds an annotation after the others, written as given.
     */
    public void addAnnotation(String annotation) {
        annotations.add(annotation);
    }

    /**
     * Adds an annotation before the others, written as given.
     */
    public void insertAnnotation(String annotation) {
        annotations.add(0, annotation);
    }

    /**
     * Removes an annotation written as given.
     */
    public void removeAnnotation(String annotation) {
        // List.remove(Object) drops only the first entry equal to the given string; nothing
        // happens if none matches.
        annotations.remove(annotation);
    }

    /**
     * The method's lines, without a trailing line separator. An interface
     * method has no visibility and no body and ends in ';'.
     */
    public String getFormattedContent(int indentLevel, boolean interfaceMethod) {
        StringBuilder sb = new StringBuilder();
        for (String annotation : annotations) {
            OutputUtilities.javaIndent(sb, indentLevel);
            sb.append(annotation);
            OutputUtilities.newLine(sb);
        }

        OutputUtilities.javaIndent(sb, indentLevel);
        if (!interfaceMethod) {
            sb.append(visibility.getValue());
        }
        // Constructors skip the return type entirely, so the name follows the visibility directly.
        if (!constructor) {
            sb.append(returnType == null ? "void" : returnType.getShortName()); //$NON-NLS-1$
            sb.append(' ');
        }
        sb.append(name);
        sb.append('(');
        boolean comma = false;
        for (Parameter parameter : parameters) {
            if (comma) {
                sb.append(", "); //$NON-NLS-1$
            }
            comma = true;
            sb.append(parameter.getFormattedContent());
        }
        sb.append(')');

        // The comma flag is reused, so it must be reset here before the exception list.
        if (!exceptions.isEmpty()) {
            sb.append(" throws "); //$NON-NLS-1$
            comma = false;
            for (FullyQualifiedJavaType exception : exceptions) {
                if (comma) {
                    sb.append(", "); //$NON-NLS-1$
                }
                comma = true;
                sb.append(exception.getShortName());
            }
        }

        // Interface methods end after the signature; any body lines added are ignored.
        if (interfaceMethod) {
            sb.append(';');
            return sb.toString();
        }

        sb.append(" {"); //$NON-NLS-1$
        // Depth starts one level inside the method and follows the body's braces. For indentLevel
        // 1 and the lines "if (a) {", "b();", "}": the if is written at depth 2, b() at 3, and the
        // brace drops back to 2 before it is written.
        int depth = indentLevel + 1;
        for (String line : bodyLines) {
            // Decrementing before writing puts a closing line at its opening line's depth; a line
            // like "} else {" drops one level and then rises again.
            if (line.startsWith("}")) { //$NON-NLS-1$
                depth--;
            }
            OutputUtilities.newLine(sb);
            // An empty line gets only the line break, with no trailing indentation.
            if (line.length() > 0) {
                OutputUtilities.javaIndent(sb, depth);
                sb.append(line);
            }
            if (line.endsWith("{")) { //$NON-NLS-1$
                depth++;
            }
        }
        OutputUtilities.newLine(sb);
        OutputUtilities.javaIndent(sb, indentLevel);
        sb.append('}');
        return sb.toString();
    }
}
