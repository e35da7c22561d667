/*
 * Wraps an XML document as a generated file. Unlike a Java file, its name and package come from
 * the caller instead of the content.
 */
package cz.drabevex.abator.api;

import cz.drabevex.abator.api.dom.xml.Document;

/**
 * A generated XML file.
 *
 */
public class GeneratedXmlFile extends GeneratedFile {
    private Document document;

    private String fileName;

    private String targetPackage;

    /**
     * The target package becomes directories under the target project when the file is written;
     * for example, a.b.maps gives a/b/maps.
     */
    public GeneratedXmlFile(Document document, String fileName, String targetPackage,
            String targetProject) {
        super(targetProject);
        this.document = document;
        this.fileName = fileName;
        this.targetPackage = targetPackage;
    }

    @Override
    public String getFormattedContent() {
        return document.getFormattedContent();
    }

    @Override
    public String getFileName() {
        return fileName;
    }

    @Override
    public String getTargetPackage() {
        return targetPackage;
    }
}
