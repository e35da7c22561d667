/*
 * Runs the SQL map generator on small introspected tables and checks the mapper XML it emits. Some
 * checks read the text directly; others let MyBatis parse one element and render it to SQL for a
 * given parameter. generate wires a Java model generator so type names resolve, render feeds an
 * element found by XPath through MyBatis's XPathParser and XMLLanguageDriver, and statement slices
 * one element's text out by its id. The tests cover unique statement ids, the example WHERE
 * clause, columns kept out of updates and column lists, and sub-packages with parent-table
 * fragments.
 */
package cz.drabevex.abator.internal.sqlmap;

import static cz.drabevex.abator.TestTables.column;
import static cz.drabevex.abator.TestTables.listColumn;
import static cz.drabevex.abator.TestTables.table;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cz.drabevex.abator.api.FullyQualifiedTable;
import cz.drabevex.abator.api.GeneratedXmlFile;
import cz.drabevex.abator.api.IntrospectedTable;
import cz.drabevex.abator.config.JoinColumn;
import cz.drabevex.abator.config.JoinTableConfiguration;
import cz.drabevex.abator.internal.java.model.AbatorJava5ModelGenerator;

import java.sql.Types;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.ibatis.builder.xml.XMLMapperEntityResolver;
import org.apache.ibatis.parsing.XPathParser;
import org.apache.ibatis.scripting.xmltags.XMLLanguageDriver;
import org.apache.ibatis.session.Configuration;
import org.junit.jupiter.api.Test;

class AbatorMyBatisMapGeneratorTest {

    /** Generates the SQL map of the table with the given properties. */
    private static GeneratedXmlFile generate(IntrospectedTable table, Map<String, String> properties) {
        AbatorJava5ModelGenerator model = new AbatorJava5ModelGenerator();
        model.setTargetPackage("com.example.model");
        AbatorMyBatisMapGenerator generator = new AbatorMyBatisMapGenerator();
        generator.setTargetPackage("com.example.maps");
        generator.setJavaModelGenerator(model);
        generator.setWarnings(new ArrayList<>());
        generator.addConfigurationProperties(properties);
        // Only the first generated XML file is used, and the progress callback does nothing.
        return generator.getGeneratedXMLFiles(table, task -> { }).get(0);
    }

    /** Renders the map's element at the path with MyBatis, white space folded. */
    private static String render(String map, String path, Object parameter) {
        // The second argument turns DTD validation off, and XMLMapperEntityResolver resolves the
        // mapper DOCTYPE from MyBatis's bundled DTD.
        XPathParser parser = new XPathParser(map, false, null, new XMLMapperEntityResolver());
        // getBoundSql evaluates the dynamic tags against the parameter. Runs of white space are
        // then folded to one space, so the asserts do not depend on the generator's indentation.
        return new XMLLanguageDriver().createSqlSource(new Configuration(), parser.evalNode(path), Object.class)
                .getBoundSql(parameter).getSql().replaceAll("\\s+", " ").trim();
    }

    /** The map's child element with the id, from its id to its end tag. */
    private static String statement(String map, String id) {
        // Cuts from the first match of the id attribute, so it relies on ids being unique. A
        // missing id makes indexOf return -1, and substring then throws.
        String statement = map.substring(map.indexOf(" id=\"" + id + "\""));
        // Ends before the first closing tag indented two spaces, which is the end of a direct
        // child of the mapper root.
        return statement.substring(0, statement.indexOf("\n  </"));
    }

    @Test
    void eachStatementIdComesOnceAndUpdateByExampleSelectiveIsThere() {
        // A LONGVARCHAR column is added so that the map also holds the variants that carry it.
        String map = generate(table("Order", 1, column("id", Types.INTEGER, null),
                column("name", Types.VARCHAR, null), column("note", Types.LONGVARCHAR, null)), Map.of())
                .getFormattedContent();

        List<String> ids = new ArrayList<>();
        // Collects every id attribute in document order. The list and the set have the same size
        // only when no id repeats.
        Matcher m = Pattern.compile(" id=\"([^\"]+)\"").matcher(map);
        while (m.find()) {
            ids.add(m.group(1));
        }
        Set<String> unique = new HashSet<>(ids);
        assertEquals(unique.size(), ids.size(), ids.toString());
        assertTrue(unique.contains("a_updateByPrimaryKeySelective"), ids.toString());
        assertTrue(unique.contains("a_updateByExampleSelective"), ids.toString());

        // This statement takes a java.util.Map parameter, so record fields are addressed as
        // record.name and record.note. The example WHERE fragment is included by its fully
        // qualified id.
        String statement = statement(map, "a_updateByExampleSelective");
        assertTrue(statement.contains("parameterClass=\"java.util.Map\""), statement);
        assertTrue(statement.contains("<if test=\"record.note != null\">"), statement);
        assertTrue(statement.contains("name = #{record.name,jdbcType=VARCHAR},"), statement);
        assertTrue(statement.contains("<include refid=\"com.example.maps.Order.a_Example_Where_Clause\" />"), statement);
    }

    /** A criterion with a list of values, as the example classes hold it. */
    public static class ListCriterion {
        /**
         * MyBatis reads condition and values through these getters, so this criterion renders as
         * "id in" with two placeholders.
         */
        public String getCondition() {
            return "id in";
        }

        public List<Integer> getValues() {
            return List.of(1, 2);
        }
    }

    /**
     * Builds one criteria group as a map keyed by the four lists the WHERE fragment walks. The
     * between list is always left empty here.
     */
    private static Map<String, Object> criteria(List<String> withoutValue, List<Map<String, Object>> singleValue,
            List<ListCriterion> listValue) {
        return Map.of("criteriaWithoutValue", withoutValue, "criteriaWithSingleValue", singleValue,
                "criteriaWithListValue", listValue, "criteriaWithBetweenValue", List.of());
    }

    @Test
    void exampleWhereClauseIsSql() {
        String map = generate(table("Order", 1, column("id", Types.INTEGER, null),
                column("name", Types.VARCHAR, null)), Map.of()).getFormattedContent();
        String where = "/mapper/sql[@id='a_Example_Where_Clause']";
        // A single-value criterion: the condition "name =", one value and an empty suffix.
        Map<String, Object> nameIs = Map.of("condition", "name =", "value", "x", "suffix", "");
        Map<String, Object> none = criteria(List.of(), List.of(), List.of());

        // An empty required group adds nothing. The single ored group joins its single-value and
        // list criteria with "and" inside its own parentheses.
        assertEquals("WHERE ( ( name = ? and id in ( ? , ? ) ) )", render(map, where, Map.of("requiredCriteria", none,
                "oredCriteria", List.of(criteria(List.of(), List.of(nameIs), List.of(new ListCriterion()))))));
        // A non-empty required group comes first in its own parentheses and is followed by "and".
        // The ored groups are then joined by "or", each in parentheses.
        assertEquals("WHERE ( name = ? ) and ( ( note is null ) or( id in ( ? , ? ) ) )", render(map, where,
                Map.of("requiredCriteria", criteria(List.of(), List.of(nameIs), List.of()), "oredCriteria",
                        List.of(criteria(List.of("note is null"), List.of(), List.of()),
                                criteria(List.of(), List.of(), List.of(new ListCriterion()))))));
    }

    @Test
    void listColumnsAndQueriedJoinColumnsStayOutOfTheSql() {
        // The table mixes plain columns with the items list column and the LONGVARCHAR note, and a
        // join column on name with alias c and a column query is added to its configuration.
        IntrospectedTable order = table("Order", 1, column("id", Types.INTEGER, null),
                column("name", Types.VARCHAR, null), listColumn("items", "com.example.model.OrderItem"),
                column("note", Types.LONGVARCHAR, null));
        JoinColumn customer = new JoinColumn();
        customer.setColumnName("name");
        customer.setTableAlias("c");
        customer.setColumnQuery("com.example.maps.Customer.a_selectById");
        JoinTableConfiguration join = new JoinTableConfiguration();
        join.addJoinColumn(customer);
        order.getTableConfiguration().addJoinTable(join);
        String map = generate(order, Map.of()).getFormattedContent();

        // The map has no note key, so in the selective update the note <if> test sees null and
        // leaves it out. SET in capitals comes from MyBatis's set element.
        Map<String, Object> record = Map.of("id", 1, "name", "x", "items", List.of());
        assertEquals("update order set name = ? where id = ?",
                render(map, "/mapper/update[@id='a_updateByPrimaryKey']", record));
        assertEquals("update order SET name = ? where id = ?",
                render(map, "/mapper/update[@id='a_updateByPrimaryKeySelective']", record));
        assertFalse(map.contains("items ="), map);
        // Neither column list contains items. The WithBLOBs list adds note after id and name.
        assertTrue(statement(map, "a_OrderListResult_columns").endsWith("id, name"), map);
        assertTrue(statement(map, "a_OrderListResultWithBLOBs_columns").endsWith("id, name, note"), map);
    }

    @Test
    void packageAndParentFragmentsFollowTheTables() {
        // Every column carries alias i. The first two parts of the qualified table, Shop and
        // Sales, are expected to come out lower-cased as sub-packages when enableSubPackages is
        // true.
        IntrospectedTable invoice = table("Invoice", 1, column("id", Types.INTEGER, "i"),
                column("note", Types.LONGVARCHAR, "i"));
        FullyQualifiedTable qualified = new FullyQualifiedTable("Shop", "Sales", "invoice", "Invoice", "i");
        invoice.setTable(qualified);
        invoice.setParentTable(table("Document", 1, column("id", Types.INTEGER, "d")));
        GeneratedXmlFile file = generate(invoice, Map.of("enableSubPackages", "true"));

        assertEquals("com.example.maps.shop.sales", file.getTargetPackage());
        // The delete is expected to name the table as invoice alone.
        assertTrue(file.getFormattedContent().contains("delete from invoice\n"), file.getFormattedContent());
        // Generation must leave the table's FullyQualifiedTable as it was set.
        assertEquals(qualified, invoice.getTable());
        // With a parent table, the select includes the parent's column fragment under the parent's
        // namespace, com.example.maps.Document.
        assertTrue(statement(file.getFormattedContent(), "a_selectByExampleWithBLOBs")
                .contains("<include refid=\"com.example.maps.Document.a_DocumentListResult_columns\" />"));
    }
}
