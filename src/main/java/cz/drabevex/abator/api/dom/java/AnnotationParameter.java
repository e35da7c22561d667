/*
 * Renders one name and value pair of an annotation as source text.
 */
package cz.drabevex.abator.api.dom.java;

/**
 * A parameter of a structured annotation: name="value", or name=value when
 * the value is not quoted.
 *
 */
public class AnnotationParameter {
    private String name;

    private String value;

    private boolean quoted;

    public AnnotationParameter(String name, String value) {
        this(name, value, true);
    }

    /**
     * Pass quoted as false for a value that must appear as written, such as 10 or Foo.class. The
     * value is appended without escaping in both cases.
     */
    public AnnotationParameter(String name, String value, boolean quoted) {
        super();
        this.name = name;
        this.value = value;
        this.quoted = quoted;
    }

    /**
     * With name length and value 10, this gives length="10" when quoted and length=10 otherwise.
     */
    public String getFormattedContent() {
        StringBuilder sb = new StringBuilder();
        sb.append(name);
        sb.append('=');
        if (quoted) {
            sb.append('"');
            sb.append(value);
            sb.append('"');
        } else {
            sb.append(value);
        }
        return sb.toString();
    }
}
