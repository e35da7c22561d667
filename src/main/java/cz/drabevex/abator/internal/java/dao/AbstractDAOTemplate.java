package cz.drabevex.abator.internal.java.dao;

import cz.drabevex.abator.api.FullyQualifiedTable;
import cz.drabevex.abator.api.dom.java.Field;
import cz.drabevex.abator.api.dom.java.FullyQualifiedJavaType;
import cz.drabevex.abator.api.dom.java.JavaVisibility;
import cz.drabevex.abator.api.dom.java.Method;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The parts of a DAO implementation that depend on the data access framework: the
 * super class, the constructor, the imports, the checked exceptions and the calls
 * that run a mapped statement. A subclass sets them in its constructor.
 *
 */
public abstract class AbstractDAOTemplate {
    /**
     * The super class of the DAO implementation.
     */
    protected FullyQualifiedJavaType superClass;

    /**
     * The body lines of the constructor.
     */
    protected List<String> constructorLines = new ArrayList<String>();

    /**
     * The imports of the DAO implementation.
     */
    protected List<FullyQualifiedJavaType> implementationImports = new ArrayList<FullyQualifiedJavaType>();

    /**
     * The imports of the DAO interface.
     */
    protected List<FullyQualifiedJavaType> interfaceImports = new ArrayList<FullyQualifiedJavaType>();

    /**
     * The checked exceptions of the DAO methods.
     */
    protected List<FullyQualifiedJavaType> checkedExceptions = new ArrayList<FullyQualifiedJavaType>();

    /**
     * The expression the statement calls are made on, like getSqlSession().
     */
    protected String callTarget;

    /**
     * The method that runs an insert statement.
     */
    protected String insertMethod;

    /**
     * The method that runs an update statement.
     */
    protected String updateMethod;

    /**
     * The method that runs a delete statement.
     */
    protected String deleteMethod;

    /**
     * The method that runs a select for one object.
     */
    protected String queryForObjectMethod;

    /**
     * The method that runs a select for a list.
     */
    protected String queryForListMethod;

    public AbstractDAOTemplate() {
        super();
    }

    public FullyQualifiedJavaType getSuperClass() {
        return superClass;
    }

    public List<FullyQualifiedJavaType> getImplementationImports() {
        return implementationImports;
    }

    public List<FullyQualifiedJavaType> getInterfaceImports() {
        return interfaceImports;
    }

    public List<FullyQualifiedJavaType> getCheckedExceptions() {
        return checkedExceptions;
    }

    /**
     * Returns a new public constructor of the DAO implementation with the body lines of
     * this template.
     *
     * @param type the type of the DAO implementation
     * @param table the table
     * @return the constructor
     */
    public Method getConstructorClone(FullyQualifiedJavaType type, FullyQualifiedTable table) {
        Method method = new Method();
        method.setConstructor(true);
        method.setName(type.getShortName());
        method.setVisibility(JavaVisibility.PUBLIC);
        for (String line : constructorLines) {
            method.addBodyLine(line);
        }
        return method;
    }

    /**
     * Returns the fields the template adds to the DAO implementation; none here.
     *
     * @param table the table
     * @return the fields
     */
    public Iterator<Field> getFieldClones(FullyQualifiedTable table) {
        return new ArrayList<Field>().iterator();
    }

    /**
     * Returns the methods the template adds to the DAO implementation; none here.
     *
     * @param table the table
     * @return the methods
     */
    public Iterator<Method> getMethodClones(FullyQualifiedTable table) {
        return new ArrayList<Method>().iterator();
    }

    public String getInsertMethod(String sqlMapNamespace, String statementId, String parameter) {
        return getCall(insertMethod, sqlMapNamespace, statementId, parameter);
    }

    public String getUpdateMethod(String sqlMapNamespace, String statementId, String parameter) {
        return getCall(updateMethod, sqlMapNamespace, statementId, parameter);
    }

    public String getDeleteMethod(String sqlMapNamespace, String statementId, String parameter) {
        return getCall(deleteMethod, sqlMapNamespace, statementId, parameter);
    }

    public String getQueryForObjectMethod(String sqlMapNamespace, String statementId, String parameter) {
        return getCall(queryForObjectMethod, sqlMapNamespace, statementId, parameter);
    }

    public String getQueryForListMethod(String sqlMapNamespace, String statementId, String parameter) {
        return getCall(queryForListMethod, sqlMapNamespace, statementId, parameter);
    }

    /**
     * Returns a statement call like
     * {@code getSqlSession().insert("ns.id", record);}.
     */
    private String getCall(String methodName, String sqlMapNamespace, String statementId,
            String parameter) {
        StringBuilder sb = new StringBuilder();
        sb.append(callTarget);
        sb.append('.');
        sb.append(methodName);
        sb.append("(\""); //$NON-NLS-1$
        sb.append(sqlMapNamespace);
        sb.append('.');
        sb.append(statementId);
        sb.append("\", "); //$NON-NLS-1$
        sb.append(parameter);
        sb.append(");"); //$NON-NLS-1$
        return sb.toString();
    }
}
