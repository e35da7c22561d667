package cz.drabevex.abator.api;

import java.util.Objects;

import org.apache.commons.lang3.StringUtils;

/**
 * The name of a table: catalog, schema, table name, domain object name and alias.
 *
 */
public class FullyQualifiedTable {
    private String catalog;

    private String schema;

    private String tableName;

    private String domainObjectName;

    private String alias;

    public FullyQualifiedTable(String catalog, String schema, String tableName,
            String domainObjectName, String alias) {
        super();
        this.catalog = catalog;
        this.schema = schema;
        this.tableName = tableName;
        this.domainObjectName = domainObjectName;
        this.alias = alias;
    }

    public String getCatalog() {
        return catalog;
    }

    public String getSchema() {
        return schema;
    }

    public String getDomainObjectName() {
        return domainObjectName;
    }

    public String getAlias() {
        return alias;
    }

    /**
     * Returns catalog.schema.table, leaving out the empty parts.
     *
     * @return the fully qualified table name
     */
    public String getFullyQualifiedTableName() {
        StringBuilder sb = new StringBuilder();
        if (StringUtils.isNotEmpty(catalog)) {
            sb.append(catalog);
            sb.append('.');
        }
        if (StringUtils.isNotEmpty(schema)) {
            sb.append(schema);
            sb.append('.');
        }
        sb.append(tableName);
        return sb.toString();
    }

    /**
     * Returns the fully qualified table name followed by the alias, if there is one.
     *
     * @return the aliased fully qualified table name
     */
    public String getAliasedFullyQualifiedTableName() {
        if (StringUtils.isEmpty(alias)) {
            return getFullyQualifiedTableName();
        }
        return getFullyQualifiedTableName() + ' ' + alias;
    }

    /**
     * Returns a copy of this table without catalog and schema.
     *
     * @return the plain table
     */
    public FullyQualifiedTable getPlainTable() {
        return new FullyQualifiedTable(null, null, tableName, domainObjectName, alias);
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof FullyQualifiedTable)) {
            return false;
        }
        FullyQualifiedTable other = (FullyQualifiedTable) obj;
        return Objects.equals(catalog, other.catalog) && Objects.equals(schema, other.schema)
                && Objects.equals(tableName, other.tableName)
                && Objects.equals(domainObjectName, other.domainObjectName)
                && Objects.equals(alias, other.alias);
    }

    @Override
    public int hashCode() {
        return Objects.hash(catalog, schema, tableName, domainObjectName, alias);
    }
}
