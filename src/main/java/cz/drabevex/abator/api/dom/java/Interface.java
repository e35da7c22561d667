/*
 * Renders one interface as Java source text: package and imports from the inherited helper, a
 * header with any extended interfaces, then each method as a bodiless signature, closing with a
 * brace and a line break.
 */
package cz.drabevex.abator.api.dom.java;

import cz.drabevex.abator.api.dom.OutputUtilities;

/**
 * A public interface in its own source file.
 *
 */
public class Interface extends AbstractCompilationUnit {

    public Interface(FullyQualifiedJavaType type) {
        super(type);
    }

    @Override
    public String getFormattedContent() {
        StringBuilder sb = new StringBuilder();
        addPackageAndImports(sb);

        sb.append(visibility.getValue());
        sb.append("interface "); //$NON-NLS-1$
        sb.append(type.getShortName());
        addSuperInterfaces(sb, " extends "); //$NON-NLS-1$
        sb.append(" {"); //$NON-NLS-1$
        OutputUtilities.newLine(sb);

        // The flag puts a blank line between methods but not before the first; with no methods the
        // body is empty.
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
