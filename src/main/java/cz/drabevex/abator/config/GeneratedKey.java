package cz.drabevex.abator.config;

/**
 * The generated key of a table: its column, the SQL statement that reads it and whether the
 * column is an identity column.
 *
 */
public class GeneratedKey {
    private String column;

    private String sqlStatement;

    private boolean identity;

    public GeneratedKey(String column, String sqlStatement, boolean identity) {
        super();
        this.column = column;
        this.sqlStatement = sqlStatement;
        this.identity = identity;
    }

    public String getColumn() {
        return column;
    }

    public String getSqlStatement() {
        return sqlStatement;
    }

    public boolean isIdentity() {
        return identity;
    }
}
