/*
 * Renders a class as Java source text: package and imports, its structured annotations at column
 * zero, and the header with an optional superclass and implemented interfaces. Then come all
 * fields followed by all methods, each at one indent level. Fields, annotations and the superclass
 * are collected through the setters before getFormattedContent is called.
 */
package cz.drabevex.abator.api.dom.java;

import cz.drabevex.abator.api.dom.OutputUtilities;

import java.util.ArrayList;
import java.util.List;

/**
 * A public class in its own source file.
 *
 */
public class TopLevelClass extends AbstractCompilationUnit {
    private FullyQualifiedJavaType superClass;

    private List<StructuredAnnotation> annotations = new ArrayList<StructuredAnnotation>();

    private List<Field> fields = new ArrayList<Field>();

    public TopLevelClass(FullyQualifiedJavaType type) {
        super(type);
    }

    public void setSuperClass(FullyQualifiedJavaType superClass) {
        this.superClass = superClass;
    }

    public void addAnnotation(StructuredAnnotation annotation) {
        annotations.add(annotation);
    }

    public void addField(Field field) {
        fields.add(field);
    }

    /**
     * True when the class already has a field of this name.
     */
    public boolean hasField(String name) {
        // A linear scan comparing names with equals, so the match is exact and case-sensitive.
        for (Field field : fields) {
            if (field.getName().equals(name)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public String getFormattedContent() {
        StringBuilder sb = new StringBuilder();

        addPackageAndImports(sb);

        for (StructuredAnnotation annotation : annotations) {
            sb.append(annotation.getFormattedContent(0));
            OutputUtilities.newLine(sb);
        }

        sb.append(visibility.getValue());
        sb.append("class "); //$NON-NLS-1$
        sb.append(type.getShortName());
        // With no superclass set, the extends clause is left out.
        if (superClass != null) {
            sb.append(" extends "); //$NON-NLS-1$
            sb.append(superClass.getShortName());
        }
        addSuperInterfaces(sb, " implements "); //$NON-NLS-1$
        sb.append(" {"); //$NON-NLS-1$
        OutputUtilities.newLine(sb);

        // One flag spans both loops, so a blank line separates every member, including the step
        // from the last field to the first method, but none comes before the first member.
        boolean first = true;
        for (Field field : fields) {
            if (!first) {
                OutputUtilities.newLine(sb);
            }
            first = false;
            sb.append(field.getFormattedContent(1));
            OutputUtilities.newLine(sb);
        }
        for (Method method : methods) {
            if (!first) {
                OutputUtilities.newLine(sb);
            }
            first = false;
            // False selects a full method with visibility and body rather than an interface
            // signature.
            sb.append(method.getFormattedContent(1, false));
            OutputUtilities.newLine(sb);
        }

        sb.append('}');
        OutputUtilities.newLine(sb);
        return sb.toString();
    }
}
