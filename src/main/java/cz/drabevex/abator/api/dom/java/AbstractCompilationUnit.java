package cz.drabevex.abator.api.dom.java;

import cz.drabevex.abator.api.dom.OutputUtilities;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 * What a class and an interface share: the type, its imports, super interfaces, methods and
 * visibility, and the rendering of the package, the imports and a list of super types.
 *
 */
public abstract class AbstractCompilationUnit implements CompilationUnit {
    protected FullyQualifiedJavaType type;

    protected Set<FullyQualifiedJavaType> importedTypes = new TreeSet<FullyQualifiedJavaType>();

    protected List<FullyQualifiedJavaType> superInterfaces = new ArrayList<FullyQualifiedJavaType>();

    protected List<Method> methods = new ArrayList<Method>();

    protected JavaVisibility visibility = JavaVisibility.DEFAULT;

    public AbstractCompilationUnit(FullyQualifiedJavaType type) {
        super();
        this.type = type;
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

    /**
     * Appends the package line and the sorted imports, leaving out the types that need none
     * and those of the unit's own package.
     */
    protected void addPackageAndImports(StringBuilder sb) {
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
    }

    /**
     * Appends " keyword A, B" for the super interfaces, or nothing when there are none.
     */
    protected void addSuperInterfaces(StringBuilder sb, String keyword) {
        boolean comma = false;
        for (FullyQualifiedJavaType superInterface : superInterfaces) {
            sb.append(comma ? ", " : keyword); //$NON-NLS-1$
            comma = true;
            sb.append(superInterface.getShortName());
        }
    }
}
