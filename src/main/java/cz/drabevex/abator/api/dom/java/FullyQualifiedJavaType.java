package cz.drabevex.abator.api.dom.java;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A Java type: a class name with its package and type arguments, a primitive,
 * an array or a wildcard such as "? extends Bean".
 *
 */
public class FullyQualifiedJavaType implements Comparable<FullyQualifiedJavaType> {
    private static final List<String> PRIMITIVES = Arrays.asList(
            "boolean", "byte", "char", "short", "int", "long", "float", "double", "void"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$ //$NON-NLS-9$

    /**
     * The qualified name without type arguments, e.g. "java.util.List" or "byte[]".
     */
    private String baseQualifiedName;

    private String packageName;

    private String simpleName;

    private boolean primitive;

    /**
     * For a wildcard: the bound keyword ("extends" or "super") or null.
     */
    private String wildcardBound;

    /**
     * For a wildcard: the bound type or null.
     */
    private FullyQualifiedJavaType boundType;

    private boolean wildcard;

    private List<FullyQualifiedJavaType> typeArguments;

    /**
     * @param fullTypeSpecification e.g. "a.b.C", "a.b.C&lt;x.Y, z.W&gt;", "int",
     *     "byte[]" or "? extends Bean"
     */
    public FullyQualifiedJavaType(String fullTypeSpecification) {
        super();
        typeArguments = new ArrayList<FullyQualifiedJavaType>();
        parse(fullTypeSpecification.trim());
    }

    private void parse(String spec) {
        if (spec.startsWith("?")) { //$NON-NLS-1$
            wildcard = true;
            packageName = ""; //$NON-NLS-1$
            String rest = spec.substring(1).trim();
            if (rest.length() > 0) {
                int space = rest.indexOf(' ');
                wildcardBound = rest.substring(0, space);
                boundType = new FullyQualifiedJavaType(rest.substring(space + 1));
            }
            return;
        }

        String base = spec;
        int open = spec.indexOf('<');
        if (open >= 0) {
            base = spec.substring(0, open).trim();
            int close = spec.lastIndexOf('>');
            parseTypeArguments(spec.substring(open + 1, close));
            // an array of a generic type, e.g. "List<String>[]"
            base = base + spec.substring(close + 1).trim();
        }

        baseQualifiedName = base;
        String element = base;
        while (element.endsWith("[]")) { //$NON-NLS-1$
            element = element.substring(0, element.length() - 2).trim();
        }
        primitive = element.equals(base) && PRIMITIVES.contains(base);

        int dot = base.lastIndexOf('.');
        if (dot >= 0) {
            packageName = base.substring(0, dot);
            simpleName = base.substring(dot + 1);
        } else {
            packageName = ""; //$NON-NLS-1$
            simpleName = base;
        }
    }

    private void parseTypeArguments(String arguments) {
        int depth = 0;
        int start = 0;
        for (int i = 0; i < arguments.length(); i++) {
            char c = arguments.charAt(i);
            if (c == '<') {
                depth++;
            } else if (c == '>') {
                depth--;
            } else if (c == ',' && depth == 0) {
                typeArguments.add(new FullyQualifiedJavaType(arguments.substring(start, i)));
                start = i + 1;
            }
        }
        String last = arguments.substring(start).trim();
        if (last.length() > 0) {
            typeArguments.add(new FullyQualifiedJavaType(last));
        }
    }

    /**
     * The qualified name without type arguments, e.g. "java.util.List".
     */
    public String getFullyQualifiedName() {
        if (wildcard) {
            return boundType == null ? "?" //$NON-NLS-1$
                    : "? " + wildcardBound + ' ' + boundType.getFullyQualifiedName(); //$NON-NLS-1$
        }
        return baseQualifiedName;
    }

    /**
     * The simple name with the short names of the type arguments,
     * e.g. "List&lt;Order&gt;".
     */
    public String getShortName() {
        if (wildcard) {
            return boundType == null ? "?" //$NON-NLS-1$
                    : "? " + wildcardBound + ' ' + boundType.getShortName(); //$NON-NLS-1$
        }
        return withTypeArguments(simpleName, true);
    }

    /**
     * The name followed by the type arguments, if any, in their short or whole names.
     */
    private String withTypeArguments(String name, boolean shortNames) {
        if (typeArguments.isEmpty()) {
            return name;
        }
        StringBuilder sb = new StringBuilder();
        sb.append(name);
        sb.append('<');
        boolean comma = false;
        for (FullyQualifiedJavaType argument : typeArguments) {
            if (comma) {
                sb.append(", "); //$NON-NLS-1$
            }
            comma = true;
            sb.append(shortNames ? argument.getShortName() : argument.toString());
        }
        sb.append('>');
        return sb.toString();
    }

    /**
     * The simple name alone, e.g. "List".
     */
    public String getSimpleName() {
        if (wildcard) {
            return getShortName();
        }
        return simpleName;
    }

    /**
     * The package name, or "" when there is none.
     */
    public String getPackageName() {
        return packageName;
    }

    public List<FullyQualifiedJavaType> getTypeArguments() {
        return typeArguments;
    }

    public FullyQualifiedJavaType addTypeArgument(FullyQualifiedJavaType type) {
        typeArguments.add(type);
        return this;
    }

    public boolean isListType() {
        return "java.util.List".equals(baseQualifiedName); //$NON-NLS-1$
    }

    /**
     * The name to write in an import statement, or null when the type needs no
     * import (primitives, arrays of primitives, java.lang, wildcards, names
     * without a package). Type arguments are not included.
     */
    public String getImportName() {
        if (wildcard || primitive || packageName.length() == 0
                || "java.lang".equals(packageName)) { //$NON-NLS-1$
            return null;
        }
        String name = baseQualifiedName;
        while (name.endsWith("[]")) { //$NON-NLS-1$
            name = name.substring(0, name.length() - 2).trim();
        }
        return name;
    }

    /**
     * The whole name, type arguments included.
     */
    @Override
    public String toString() {
        if (wildcard) {
            return getFullyQualifiedName();
        }
        return withTypeArguments(baseQualifiedName, false);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof FullyQualifiedJavaType)) {
            return false;
        }
        return toString().equals(obj.toString());
    }

    @Override
    public int hashCode() {
        return toString().hashCode();
    }

    @Override
    public int compareTo(FullyQualifiedJavaType other) {
        return toString().compareTo(other.toString());
    }

    public static FullyQualifiedJavaType getIntInstance() {
        return new FullyQualifiedJavaType("int"); //$NON-NLS-1$
    }

    /**
     * A new "java.util.List" each call.
     */
    public static FullyQualifiedJavaType getNewListInstance() {
        return new FullyQualifiedJavaType("java.util.List"); //$NON-NLS-1$
    }

    /**
     * A new "java.util.Map" each call.
     */
    public static FullyQualifiedJavaType getNewMapInstance() {
        return new FullyQualifiedJavaType("java.util.Map"); //$NON-NLS-1$
    }

    /**
     * A new "java.util.HashMap" each call.
     */
    public static FullyQualifiedJavaType getNewHashMapInstance() {
        return new FullyQualifiedJavaType("java.util.HashMap"); //$NON-NLS-1$
    }
}
