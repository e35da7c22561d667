package cz.drabevex.abator.api.dom;

/**
 * Helpers for writing formatted Java and XML text.
 *
 */
public class OutputUtilities {

    private OutputUtilities() {
        super();
    }

    /**
     * Appends two spaces for each indent level.
     */
    public static void xmlIndent(StringBuilder sb, int indentLevel) {
        for (int i = 0; i < indentLevel; i++) {
            sb.append("  "); //$NON-NLS-1$
        }
    }

    /**
     * Appends four spaces for each indent level.
     */
    public static void javaIndent(StringBuilder sb, int indentLevel) {
        for (int i = 0; i < indentLevel; i++) {
            sb.append("    "); //$NON-NLS-1$
        }
    }

    /**
     * Appends a line separator.
     */
    public static void newLine(StringBuilder sb) {
        sb.append('\n');
    }
}
