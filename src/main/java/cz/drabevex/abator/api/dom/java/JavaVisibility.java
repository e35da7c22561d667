package cz.drabevex.abator.api.dom.java;

/**
 * The visibility of a Java class, field or method.
 *
 */
public enum JavaVisibility {
    PUBLIC("public "), //$NON-NLS-1$
    PRIVATE("private "), //$NON-NLS-1$
    PROTECTED("protected "), //$NON-NLS-1$
    DEFAULT(""); //$NON-NLS-1$

    private final String value;

    JavaVisibility(String value) {
        this.value = value;
    }

    /**
     * The modifier as written before a declaration, with a trailing space, or
     * nothing for default visibility.
     */
    public String getValue() {
        return value;
    }
}
