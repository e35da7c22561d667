package cz.drabevex.abator.api.dom.java;

import cz.drabevex.abator.api.dom.OutputUtilities;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 * A public interface in its own source file.
 *
 */
public class Interface implements CompilationUnit {
    private FullyQualifiedJavaType type;

    private Set<FullyQualifiedJavaType> importedTypes;

    private List<FullyQualifiedJavaType> superInterfaces;

    private List<Method> methods;

    private JavaVisibility visibility;

    public Interface(FullyQualifiedJavaType type) {
        super();
        this.type = type;
        importedTypes = new TreeSet<FullyQualifiedJavaType>();
        superInterfaces = new ArrayList<FullyQualifiedJavaType>();
        methods = new ArrayList<Method>();
        visibility = JavaVisibility.DEFAULT;
    }

    @Override
    public FullyQualifiedJavaType getType() {
        return type;
    }

    /**
     * Adds an import for the type; its type arguments are not imported with it.
     */
    @Override
    public void addImportedType(FullyQualifiedJavaType importedType) {
        importedTypes.add(importedType);
    }

    public void addSuperInterface(FullyQualifiedJavaType superInterface) {
        superInterfaces.add(superInterface);
    }

    public void addMethod(Method method) {
        methods.add(method);
    }

    public void setVisibility(JavaVisibility visibility) {
        this.visibility = visibility;
    }

    @Override
    public String getFormattedContent() {
        StringBuilder sb = new StringBuilder();

        if (type.getPackageName().length() > 0) {
            sb.append("package "); //$NON-NLS-1$
            sb.append(type.getPackageName());
            sb.append(';');
            OutputUtilities.newLine(sb);
            OutputUtilities.newLine(sb);
        }

        Set<String> imports = new TreeSet<String>();
        for (FullyQualifiedJavaType importedType : importedTypes) {
            String importName = importedType.getImportName();
            if (importName != null
                    && !importedType.getPackageName().equals(type.getPackageName())) {
                imports.add(importName);
            }
        }
        for (String importName : imports) {
            sb.append("import "); //$NON-NLS-1$
            sb.append(importName);
            sb.append(';');
            OutputUtilities.newLine(sb);
        }
        if (!imports.isEmpty()) {
            OutputUtilities.newLine(sb);
        }

        sb.append(visibility.getValue());
        sb.append("interface "); //$NON-NLS-1$
        sb.append(type.getShortName());
        if (!superInterfaces.isEmpty()) {
            sb.append(" extends "); //$NON-NLS-1$
            boolean comma = false;
            for (FullyQualifiedJavaType superInterface : superInterfaces) {
                if (comma) {
                    sb.append(", "); //$NON-NLS-1$
                }
                comma = true;
                sb.append(superInterface.getShortName());
            }
        }
        sb.append(" {"); //$NON-NLS-1$
        OutputUtilities.newLine(sb);

        boolean first = true;
        for (Method method : methods) {
            if (!first) {
                OutputUtilities.newLine(sb);
            }
            first = false;
            sb.append(method.getFormattedContent(1, true));
            OutputUtilities.newLine(sb);
        }

        sb.append('}');
        OutputUtilities.newLine(sb);
        return sb.toString();
    }
}
