package cz.drabevex.abator.internal.db;

import cz.drabevex.abator.internal.types.ResolvedJavaType;

import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * One column: what the database says of it, how it is configured and its resolved Java type.
 *
 */
public class ColumnDefinition {
    private String columnName;

    private int jdbcType;

    private String typeName;

    private int length;

    private boolean identity;

    private String tableAlias;

    private String javaProperty;

    private String configuredJavaType;

    private String configuredJdbcType;

    private String typeHandler;

    private String columnQuery;

    private boolean beanColumn;

    private boolean innerBeanColumn;

    private boolean inner;

    private boolean readonly;

    private boolean ignoredInList;

    private List<ColumnDefinition> additional;

    private ResolvedJavaType resolvedJavaType;

    public String getColumnName() {
        return columnName;
    }

    public void setColumnName(String columnName) {
        this.columnName = columnName;
    }

    public int getJdbcType() {
        return jdbcType;
    }

    public void setJdbcType(int jdbcType) {
        this.jdbcType = jdbcType;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public int getLength() {
        return length;
    }

    public void setLength(int length) {
        this.length = length;
    }

    /**
     * Returns true for an auto-increment column.
     *
     * @return true for an identity column
     */
    public boolean isIdentity() {
        return identity;
    }

    public void setIdentity(boolean identity) {
        this.identity = identity;
    }

    public void setTableAlias(String tableAlias) {
        this.tableAlias = tableAlias;
    }

    /**
     * Returns the property path as configured, such as "customer.name".
     *
     * @return the full Java property
     */
    public String getFullJavaProperty() {
        return javaProperty;
    }

    /**
     * Returns the first segment of the property path; for a plain column, the property itself.
     *
     * @return the Java property
     */
    public String getJavaProperty() {
        int index = javaProperty.indexOf('.');
        return index < 0 ? javaProperty : javaProperty.substring(0, index);
    }

    public void setJavaProperty(String javaProperty) {
        this.javaProperty = javaProperty;
    }

    public String getConfiguredJavaType() {
        return configuredJavaType;
    }

    public void setConfiguredJavaType(String configuredJavaType) {
        this.configuredJavaType = configuredJavaType;
    }

    public String getConfiguredJdbcType() {
        return configuredJdbcType;
    }

    public void setConfiguredJdbcType(String configuredJdbcType) {
        this.configuredJdbcType = configuredJdbcType;
    }

    public String getTypeHandler() {
        return typeHandler;
    }

    public void setTypeHandler(String typeHandler) {
        this.typeHandler = typeHandler;
    }

    public String getColumnQuery() {
        return columnQuery;
    }

    public void setColumnQuery(String columnQuery) {
        this.columnQuery = columnQuery;
    }

    public boolean isBeanColumn() {
        return beanColumn;
    }

    public void setBeanColumn(boolean beanColumn) {
        this.beanColumn = beanColumn;
    }

    public boolean isInnerBeanColumn() {
        return innerBeanColumn;
    }

    public void setInnerBeanColumn(boolean innerBeanColumn) {
        this.innerBeanColumn = innerBeanColumn;
    }

    public boolean isInner() {
        return inner;
    }

    public void setInner(boolean inner) {
        this.inner = inner;
    }

    public boolean isReadonly() {
        return readonly;
    }

    public void setReadonly(boolean readonly) {
        this.readonly = readonly;
    }

    public boolean isIgnoredInList() {
        return ignoredInList;
    }

    public void setIgnoredInList(boolean ignoredInList) {
        this.ignoredInList = ignoredInList;
    }

    /**
     * Returns the additional columns configured for this column, or null.
     *
     * @return the additional columns
     */
    public List<ColumnDefinition> getAdditional() {
        return additional;
    }

    public void addAdditional(ColumnDefinition columnDefinition) {
        if (additional == null) {
            additional = new ArrayList<ColumnDefinition>();
        }
        additional.add(columnDefinition);
    }

    public ResolvedJavaType getResolvedJavaType() {
        return resolvedJavaType;
    }

    public void setResolvedJavaType(ResolvedJavaType resolvedJavaType) {
        this.resolvedJavaType = resolvedJavaType;
    }

    public boolean isListColumn() {
        return resolvedJavaType.getFullyQualifiedJavaType().isListType();
    }

    public boolean isArrayProperty() {
        return resolvedJavaType.getFullyQualifiedJavaType().getFullyQualifiedName().endsWith("[]"); //$NON-NLS-1$
    }

    public boolean isStringColumn() {
        return "java.lang.String".equals( //$NON-NLS-1$
                resolvedJavaType.getFullyQualifiedJavaType().getFullyQualifiedName());
    }

    public boolean isBLOBColumn() {
        switch (jdbcType) {
        case Types.BLOB:
        case Types.CLOB:
        case Types.LONGVARCHAR:
        case Types.LONGVARBINARY:
        case Types.BINARY:
        case Types.VARBINARY:
            return true;
        default:
            return false;
        }
    }

    /**
     * Returns "alias.column", or the column name when the table has no alias.
     *
     * @return the aliased column name
     */
    public String getAliasedColumnName() {
        return StringUtils.isEmpty(tableAlias) ? columnName : tableAlias + '.' + columnName;
    }

    /**
     * Returns "alias_column", or the column name when the table has no alias.
     *
     * @return the renamed column name
     */
    public String getRenamedColumnName() {
        return StringUtils.isEmpty(tableAlias) ? columnName : tableAlias + '_' + columnName;
    }

    /**
     * Returns "alias.column as alias_column", or the column name when the table has no alias.
     *
     * @return the phrase for a select list
     */
    public String getSelectListPhrase() {
        if (StringUtils.isEmpty(tableAlias)) {
            return columnName;
        }
        return getAliasedColumnName() + " as " + getRenamedColumnName(); //$NON-NLS-1$
    }

    /**
     * Returns the parameter clause, such as #{customerId,jdbcType=INTEGER}.
     *
     * @return the parameter clause
     */
    public String getMyBatisFormattedParameterClause() {
        return getMyBatisFormattedParameterClause(null);
    }

    /**
     * Returns the parameter clause of the property under a prefix, such as
     * #{record.customerId,jdbcType=INTEGER}.
     *
     * @param prefix the prefix, or null
     * @return the parameter clause
     */
    public String getMyBatisFormattedParameterClause(String prefix) {
        StringBuilder sb = new StringBuilder();
        sb.append("#{"); //$NON-NLS-1$
        if (prefix != null) {
            sb.append(prefix);
            sb.append('.');
        }
        sb.append(javaProperty);
        sb.append(",jdbcType="); //$NON-NLS-1$
        sb.append(resolvedJavaType.getJdbcTypeName());
        if (StringUtils.isNotEmpty(typeHandler)) {
            sb.append(",typeHandler="); //$NON-NLS-1$
            sb.append(typeHandler);
        }
        sb.append('}');
        return sb.toString();
    }
}
