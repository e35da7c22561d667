package cz.drabevex.abator.api.dom.xml;

/**
 * A part of an XML document: an element or a line of text.
 *
 */
public abstract class Element {

    public Element() {
        super();
    }

    /**
     * The element's lines, each indented, without a trailing line separator.
     */
    public abstract String getFormattedContent(int indentLevel);
}
