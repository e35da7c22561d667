package cz.drabevex.abator.api.dom.xml;

import cz.drabevex.abator.api.dom.OutputUtilities;

/**
 * An XML document: the XML declaration, an optional DOCTYPE and the root element.
 *
 */
public class Document {
    private String publicId;

    private String systemId;

    private XmlElement rootElement;

    /**
     * A document without a DOCTYPE.
     */
    public Document() {
        super();
    }

    /**
     * A document with a DOCTYPE naming the root element and these identifiers.
     */
    public Document(String publicId, String systemId) {
        super();
        this.publicId = publicId;
        this.systemId = systemId;
    }

    public void setRootElement(XmlElement rootElement) {
        this.rootElement = rootElement;
    }

    public String getFormattedContent() {
        StringBuilder sb = new StringBuilder();
        sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>"); //$NON-NLS-1$
        OutputUtilities.newLine(sb);

        if (publicId != null && systemId != null) {
            sb.append("<!DOCTYPE "); //$NON-NLS-1$
            sb.append(rootElement.getName());
            sb.append(" PUBLIC \""); //$NON-NLS-1$
            sb.append(publicId);
            sb.append("\" \""); //$NON-NLS-1$
            sb.append(systemId);
            sb.append("\">"); //$NON-NLS-1$
            OutputUtilities.newLine(sb);
        }

        sb.append(rootElement.getFormattedContent(0));
        OutputUtilities.newLine(sb);
        return sb.toString();
    }
}
