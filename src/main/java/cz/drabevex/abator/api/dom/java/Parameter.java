package cz.drabevex.abator.api.dom.java;

/**
 * A method parameter.
 *
 */
public class Parameter {
    private FullyQualifiedJavaType type;

    private String name;

    public Parameter(FullyQualifiedJavaType type, String name) {
        super();
        this.type = type;
        this.name = name;
    }

    public FullyQualifiedJavaType getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    /**
     * The parameter as written in a method declaration, e.g. "Order record".
     */
    public String getFormattedContent() {
        return type.getShortName() + ' ' + name;
    }
}
