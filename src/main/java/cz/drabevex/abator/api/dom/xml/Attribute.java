package cz.drabevex.abator.api.dom.xml;

/**
 * An attribute of an XML element.
 *
 */
public class Attribute {
    private String name;

    private String value;

    public Attribute(String name, String value) {
        super();
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    /**
     * The attribute as name="value", with &amp;, &lt; and &quot; escaped in the value.
     */
    public String getFormattedContent() {
        StringBuilder sb = new StringBuilder();
        sb.append(name);
        sb.append("=\""); //$NON-NLS-1$
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if (c == '&') {
                sb.append("&amp;"); //$NON-NLS-1$
            } else if (c == '<') {
                sb.append("&lt;"); //$NON-NLS-1$
            } else if (c == '"') {
                sb.append("&quot;"); //$NON-NLS-1$
            } else {
                sb.append(c);
            }
        }
        sb.append('"');
        return sb.toString();
    }
}
