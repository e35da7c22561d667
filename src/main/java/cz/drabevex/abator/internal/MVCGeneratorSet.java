package cz.drabevex.abator.internal;

import cz.drabevex.abator.config.GeneratorSet;
import cz.drabevex.abator.internal.java.dao.AbatorMyBatisDAOGenerator;
import cz.drabevex.abator.internal.java.model.AbatorJava5ModelGenerator;
import cz.drabevex.abator.internal.sqlmap.AbatorMyBatisMapGenerator;
import cz.drabevex.abator.internal.types.AbatorTypeResolver;

/**
 * This class defines the types of artifacts that are created for the MVC style of generated code.
 * 
 */
public class MVCGeneratorSet extends GeneratorSet {
    /**
     * Generator types are stored as class name strings, not instances.
     */
    public MVCGeneratorSet() {
        super();
        this.javaModelGeneratorType = AbatorJava5ModelGenerator.class.getName();
        this.javaTypeResolverType = AbatorTypeResolver.class.getName();
        this.sqlMapGeneratorType = AbatorMyBatisMapGenerator.class.getName();
    }

    @Override
    public String translateDAOGeneratorType(String daoGeneratorType) {
        String generatorType;
        // A missing type and the case-insensitive aliases IBATIS and SPRING all resolve to the
        // same AbatorMyBatisDAOGenerator class.
        if (daoGeneratorType == null) {
            generatorType = AbatorMyBatisDAOGenerator.class.getName();
        } else if ("IBATIS".equalsIgnoreCase(daoGeneratorType)) { //$NON-NLS-1$
            generatorType = AbatorMyBatisDAOGenerator.class.getName();
        } else if ("SPRING".equalsIgnoreCase(daoGeneratorType)) { //$NON-NLS-1$
            generatorType = AbatorMyBatisDAOGenerator.class.getName();
        } else {
            // Any other value is returned unchanged as the generator type name.
            generatorType = daoGeneratorType;
        }

        return generatorType;
    }
}
