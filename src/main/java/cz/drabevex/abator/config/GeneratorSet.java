package cz.drabevex.abator.config;

/**
 * Names, by class name, the generators that make one style of generated code.
 *
 */
public abstract class GeneratorSet {
    protected String javaModelGeneratorType;

    protected String javaTypeResolverType;

    protected String sqlMapGeneratorType;

    public GeneratorSet() {
        super();
    }

    public String getJavaModelGeneratorType() {
        return javaModelGeneratorType;
    }

    public String getJavaTypeResolverType() {
        return javaTypeResolverType;
    }

    public String getSqlMapGeneratorType() {
        return sqlMapGeneratorType;
    }

    /**
     * Translates the type attribute of the DAO generator to a class name.
     *
     * @param daoGeneratorType the type attribute, or null
     * @return the class name of the DAO generator
     */
    public abstract String translateDAOGeneratorType(String daoGeneratorType);
}
