package cz.drabevex.abator.api.dom.java;

import cz.drabevex.abator.api.dom.OutputUtilities;

import java.util.ArrayList;
import java.util.List;

/**
 * An annotation with parameters, written on one line or with each parameter
 * on its own line.
 *
 */
public class StructuredAnnotation {
    private String name;

    private boolean multiLine;

    private List<AnnotationParameter> parameters;

    /**
     * @param name the annotation name with the @, e.g. "@SpringBean"
     */
    public StructuredAnnotation(String name) {
        this(name, false);
    }

    public StructuredAnnotation(String name, boolean multiLine) {
        super();
        this.name = name;
        this.multiLine = multiLine;
        parameters = new ArrayList<AnnotationParameter>();
    }

    public void addParameter(AnnotationParameter parameter) {
        parameters.add(parameter);
    }

    /**
     * The annotation's lines, each indented, without a trailing line separator.
     */
    public String getFormattedContent(int indentLevel) {
        StringBuilder sb = new StringBuilder();
        OutputUtilities.javaIndent(sb, indentLevel);
        sb.append(name);
        if (parameters.isEmpty()) {
            return sb.toString();
        }

        sb.append('(');
        boolean comma = false;
        for (AnnotationParameter parameter : parameters) {
            if (comma) {
                sb.append(multiLine ? "," : ", "); //$NON-NLS-1$ //$NON-NLS-2$
            }
            comma = true;
            if (multiLine) {
                OutputUtilities.newLine(sb);
                OutputUtilities.javaIndent(sb, indentLevel + 1);
            }
            sb.append(parameter.getFormattedContent());
        }
        if (multiLine) {
            OutputUtilities.newLine(sb);
            OutputUtilities.javaIndent(sb, indentLevel);
        }
        sb.append(')');
        return sb.toString();
    }
}
