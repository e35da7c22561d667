package cz.drabevex.abator.api;

/**
 * A generated file: its content and where it is written.
 *
 */
public abstract class GeneratedFile {
    protected String targetProject;

    public GeneratedFile(String targetProject) {
        super();
        this.targetProject = targetProject;
    }

    public abstract String getFormattedContent();

    public abstract String getFileName();

    public abstract String getTargetPackage();

    public String getTargetProject() {
        return targetProject;
    }
}
