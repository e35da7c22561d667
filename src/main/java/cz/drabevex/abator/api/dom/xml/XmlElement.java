package cz.drabevex.abator.api.dom.xml;

import cz.drabevex.abator.api.dom.OutputUtilities;

import java.util.ArrayList;
import java.util.List;

/**
 * An XML element with attributes and child elements.
 *
 */
public class XmlElement extends Element {
    private String name;

    private List<Attribute> attributes;

    private List<Element> elements;

    public XmlElement(String name) {
        super();
        this.name = name;
        attributes = new ArrayList<Attribute>();
        elements = new ArrayList<Element>();
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Adds the attribute and returns this element, so that calls can be chained.
     */
    public XmlElement addAttribute(Attribute attribute) {
        attributes.add(attribute);
        return this;
    }

    public void addElement(Element element) {
        elements.add(element);
    }

    public List<Element> getElements() {
        return elements;
    }

    /**
     * Adds a child comment saying that the element is generated.
     */
    public void addComment() {
        addElement(new TextElement(
                "<!-- WARNING - This element is generated. Do not edit it by hand. -->")); //$NON-NLS-1$
    }

    @Override
    public String getFormattedContent(int indentLevel) {
        StringBuilder sb = new StringBuilder();
        OutputUtilities.xmlIndent(sb, indentLevel);
        sb.append('<');
        sb.append(name);
        for (Attribute attribute : attributes) {
            sb.append(' ');
            sb.append(attribute.getFormattedContent());
        }

        if (elements.isEmpty()) {
            sb.append(" />"); //$NON-NLS-1$
            return sb.toString();
        }

        sb.append('>');
        for (Element element : elements) {
            OutputUtilities.newLine(sb);
            sb.append(element.getFormattedContent(indentLevel + 1));
        }
        OutputUtilities.newLine(sb);
        OutputUtilities.xmlIndent(sb, indentLevel);
        sb.append("</"); //$NON-NLS-1$
        sb.append(name);
        sb.append('>');
        return sb.toString();
    }
}
