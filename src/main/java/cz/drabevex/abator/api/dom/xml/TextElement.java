package cz.drabevex.abator.api.dom.xml;

import cz.drabevex.abator.api.dom.OutputUtilities;

/**
 * A line of text, written as given (not escaped) on its own indented line.
 *
 */
public class TextElement extends Element {
    private String content;

    public TextElement(String content) {
        super();
        this.content = content;
    }

    @Override
    public String getFormattedContent(int indentLevel) {
        StringBuilder sb = new StringBuilder();
        OutputUtilities.xmlIndent(sb, indentLevel);
        sb.append(content);
        return sb.toString();
    }
}
