/*
 * Builds tables in memory through TestTables, with no database, and checks several pieces of the
 * generator in isolation. It covers Rules decisions for key and BLOB columns, column naming and
 * MyBatis parameter clauses with and without an alias, type resolution with configured overrides,
 * how parent and additional columns are aggregated, and how DAO generator types are translated.
 */
package cz.drabevex.abator.api;

import static cz.drabevex.abator.TestTables.column;
import static cz.drabevex.abator.TestTables.table;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cz.drabevex.abator.internal.MVCGeneratorSet;
import cz.drabevex.abator.internal.db.ColumnDefinition;
import cz.drabevex.abator.internal.java.dao.AbatorMyBatisDAOGenerator;
import cz.drabevex.abator.internal.java.model.AbatorJava5ModelGenerator;
import cz.drabevex.abator.internal.rules.Rules;
import cz.drabevex.abator.internal.types.AbatorTypeResolver;
import cz.drabevex.abator.internal.types.ResolvedJavaType;

import java.sql.Types;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.junit.jupiter.api.Test;

class IntrospectedTableTest {

    /**
     * Consumes the iterator and keeps its order, so the list assertions below also check column
     * order.
     */
    private static List<String> properties(Iterator<ColumnDefinition> iter) {
        List<String> list = new ArrayList<>();
        iter.forEachRemaining(cd -> list.add(cd.getFullJavaProperty()));
        return list;
    }

    @Test
    void rulesFollowTheKeyAndBlobColumns() {
        AbatorJava5ModelGenerator model = new AbatorJava5ModelGenerator();
        // A one-letter package keeps expected names short, for example "m.Order".
        model.setTargetPackage("m");

        // With no key column, no key class is generated, so a base record is; the LONGVARCHAR body
        // counts as a BLOB column, which turns on the with-BLOBs record and update.
        Rules noKey = table("Log", 0, column("name", Types.VARCHAR, null),
                column("body", Types.LONGVARCHAR, null)).getRules();
        assertFalse(noKey.generatePrimaryKeyClass());
        assertTrue(noKey.generateBaseRecordClass());
        assertFalse(noKey.generateSelectByPrimaryKey());
        assertFalse(noKey.generateDeleteByPrimaryKey());
        assertFalse(noKey.generateUpdateByPrimaryKeySelective());
        assertTrue(noKey.generateRecordWithBLOBsClass());
        assertTrue(noKey.generateUpdateByExampleWithBLOBs());

        IntrospectedTable keyed = table("Order", 1, column("id", Types.INTEGER, null),
                column("name", Types.VARCHAR, null));
        Rules single = keyed.getRules();
        assertFalse(single.generatePrimaryKeyClass());
        assertTrue(single.generateUpdateByPrimaryKeyWithoutBLOBs());
        assertFalse(single.generateUpdateByPrimaryKeyWithBLOBs());
        assertFalse(single.generateResultMapWithBLOBs());
        // A single-column key makes no key class, and with no BLOBs calculateAllFieldsClass falls
        // through to the base record.
        assertEquals("m.Order", single.calculateAllFieldsClass(model, keyed.getTable()).getFullyQualifiedName());

        IntrospectedTable pair = table("Link", 2, column("a", Types.INTEGER, null),
                column("b", Types.INTEGER, null));
        Rules twoKeys = pair.getRules();
        assertTrue(twoKeys.generatePrimaryKeyClass());
        // With both columns in the key there are no base columns, so there is no base record and
        // no selective update, and the all-fields class falls back to the key class "m.LinkKey".
        assertFalse(twoKeys.generateBaseRecordClass());
        assertFalse(twoKeys.generateUpdateByPrimaryKeySelective());
        assertFalse(twoKeys.generateUpdateByExampleSelective());
        assertEquals("m.LinkKey", twoKeys.calculateAllFieldsClass(model, pair.getTable()).getFullyQualifiedName());

        IntrospectedTable blobs = table("Doc", 1, column("id", Types.INTEGER, null),
                column("scan", Types.BLOB, null));
        // The only non-key column is a BLOB, so only the with-BLOBs update is generated, and the
        // all-fields class is the with-BLOBs record.
        assertTrue(blobs.getRules().generateUpdateByPrimaryKeyWithBLOBs());
        assertFalse(blobs.getRules().generateUpdateByPrimaryKeyWithoutBLOBs());
        assertEquals("m.DocWithBLOBs", blobs.getRules().calculateAllFieldsClass(model, blobs.getTable()).getFullyQualifiedName());
    }

    @Test
    void columnNamesAndParameterClausesFollowTheAlias() {
        ColumnDefinition aliased = column("customer_id", Types.INTEGER, "i");
        aliased.setJavaProperty("customerId");
        // With alias "i", the aliased name is "i.customer_id", the renamed name is
        // "i_customer_id", and the select phrase joins them with "as"; the parameter clause uses
        // the Java property and the resolved JDBC type name.
        assertEquals("i.customer_id", aliased.getAliasedColumnName());
        assertEquals("i_customer_id", aliased.getRenamedColumnName());
        assertEquals("i.customer_id as i_customer_id", aliased.getSelectListPhrase());
        assertEquals("#{customerId,jdbcType=INTEGER}", aliased.getMyBatisFormattedParameterClause());
        aliased.setTypeHandler("x.H");
        // The prefix is put before the property with a dot, and the type handler is appended last.
        assertEquals("#{record.customerId,jdbcType=INTEGER,typeHandler=x.H}",
                aliased.getMyBatisFormattedParameterClause("record"));

        ColumnDefinition plain = column("note", Types.VARCHAR, null);
        // Without an alias, all three forms are the bare column name.
        assertEquals("note", plain.getAliasedColumnName());
        assertEquals("note", plain.getRenamedColumnName());
        assertEquals("note", plain.getSelectListPhrase());

        ColumnDefinition path = column("customer_name", Types.VARCHAR, null);
        path.setJavaProperty("customer.name");
        // A dotted property is cut at the dot for getJavaProperty, while getFullJavaProperty keeps
        // the whole path.
        assertEquals("customer", path.getJavaProperty());
        assertEquals("customer.name", path.getFullJavaProperty());
    }

    @Test
    void typesMapFromJdbcAndOverridesWin() {
        AbatorTypeResolver resolver = new AbatorTypeResolver();
        ColumnDefinition blob = column("scan", Types.BLOB, null);
        assertEquals("byte[]", blob.getResolvedJavaType().getFullyQualifiedJavaType().getFullyQualifiedName());
        assertTrue(blob.isArrayProperty());
        assertTrue(blob.isBLOBColumn());
        assertTrue(column("at", Types.TIMESTAMP, null).getResolvedJavaType().isJDBCTimestamp());
        assertEquals("java.lang.Boolean", column("paid", Types.BIT, null).getResolvedJavaType()
                .getFullyQualifiedJavaType().getFullyQualifiedName());

        ColumnDefinition cd = column("state", Types.INTEGER, null);
        // The lower-case name is upper-cased by the resolver and replaces INTEGER, giving String;
        // only the returned value is checked here, because cd's own resolved type is left
        // unchanged.
        cd.setConfiguredJdbcType("varchar");
        ResolvedJavaType byJdbc = resolver.calculateJavaType(cd);
        assertEquals("java.lang.String", byJdbc.getFullyQualifiedJavaType().getFullyQualifiedName());
        assertEquals("VARCHAR", byJdbc.getJdbcTypeName());

        cd.setConfiguredJavaType("java.util.List<com.example.model.Item>");
        cd.setResolvedJavaType(resolver.calculateJavaType(cd));
        assertTrue(cd.isListColumn());
        // The configured generic javaType wins, and isStringColumn is false even though the JDBC
        // type is now VARCHAR.
        assertFalse(cd.isStringColumn());
    }

    @Test
    void parentAndAdditionalColumnsAreAggregated() {
        IntrospectedTable parent = table("Document", 1, column("id", Types.INTEGER, "d"),
                column("vlozeno", Types.TIMESTAMP, "d"));
        ColumnDefinition customerId = column("customer_id", Types.INTEGER, "i");
        ColumnDefinition customer = column("customer_id", Types.INTEGER, "i");
        customer.setJavaProperty("customer");
        customerId.addAdditional(customer);
        IntrospectedTable child = table("Invoice", 1, column("id", Types.INTEGER, "i"), customerId);
        child.setParentTable(parent);

        // The shared id appears once and comes from the child ("i.id"), followed by the parent's
        // vlozeno and then the child's customer_id; the additional column is left out.
        assertEquals(List.of("id", "vlozeno", "customer_id"), properties(child.getAgregatedColumns()));
        assertEquals("i.id", child.getAgregatedColumns().next().getAliasedColumnName());
        // Here the child's own columns come first, then the parent's columns that are not already
        // present.
        assertEquals(List.of("id", "customer_id", "vlozeno"), properties(child.getAllUniqueColumns()));
        // Field columns are the child's own columns plus the additional column, without the
        // parent's.
        assertEquals(List.of("id", "customer_id", "customer"),
                properties(child.getFieldColumns().iterator()));
        assertEquals(parent.getTableConfiguration(), child.getParentConfiguration());
        // Looking up "ID" finds the column named "id".
        assertEquals("id", child.getColumn("ID").getColumnName());
    }

    @Test
    void daoGeneratorTypesTranslate() {
        MVCGeneratorSet set = new MVCGeneratorSet();
        String dao = AbatorMyBatisDAOGenerator.class.getName();
        // null, "ibatis" and the mixed-case "Spring" all map to the built-in DAO generator, while
        // any other value is passed through as a class name unchanged.
        assertEquals(dao, set.translateDAOGeneratorType(null));
        assertEquals(dao, set.translateDAOGeneratorType("ibatis"));
        assertEquals(dao, set.translateDAOGeneratorType("Spring"));
        assertEquals("com.example.MyGenerator", set.translateDAOGeneratorType("com.example.MyGenerator"));
    }
}
