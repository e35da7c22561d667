package cz.drabevex.abator.internal.java.dao;

import cz.drabevex.abator.api.dom.java.FullyQualifiedJavaType;

/**
 * A DAO implementation on Spring's support for MyBatis: it extends
 * SqlSessionDaoSupport and runs the statements on its SqlSession.
 *
 */
public class SpringMyBatisDAOTemplate extends AbstractDAOTemplate {

    public SpringMyBatisDAOTemplate() {
        super();
        superClass = new FullyQualifiedJavaType(
                "org.mybatis.spring.support.SqlSessionDaoSupport"); //$NON-NLS-1$
        constructorLines.add("super();"); //$NON-NLS-1$
        callTarget = "getSqlSession()"; //$NON-NLS-1$
        insertMethod = "insert"; //$NON-NLS-1$
        updateMethod = "update"; //$NON-NLS-1$
        deleteMethod = "delete"; //$NON-NLS-1$
        queryForObjectMethod = "selectOne"; //$NON-NLS-1$
        queryForListMethod = "selectList"; //$NON-NLS-1$
    }
}
