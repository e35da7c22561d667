/*
 * Creates four tables in an in-memory H2 database, writes an XML configuration naming them into a
 * temporary directory, and runs AbatorRunner.main once for the whole class. It then checks the
 * captured console text and the generated files for expected fragments. The @BeforeAll method
 * fills the static dir and output fields, and the tests only read them, so the tests do not depend
 * on their order.
 */
package cz.drabevex.abator.api;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Runs the generator once on a small H2 database and checks the files each job writes.
 *
 */
class AbatorRunnerTest {
    /**
     * DB_CLOSE_DELAY=-1 keeps the in-memory database alive after its last connection closes;
     * without it, the tables created below would vanish before the generator opens its own
     * connection to the same URL.
     */
    private static final String URL = "jdbc:h2:mem:abator;MODE=MySQL;DB_CLOSE_DELAY=-1";

    @TempDir
    static Path dir;

    /**
     * Holds everything the generator printed to System.out during the single run.
     */
    private static String output;

    @BeforeAll
    static void generate() throws Exception {
        try (Connection connection = DriverManager.getConnection(URL, "sa", "");
                Statement st = connection.createStatement()) {
            // document is the parent of invoice, which shares its id through the join condition
            // d.id = i.id in the configuration; the auto-increment key pairs with the generatedKey
            // element.
            st.execute("create table document (id int auto_increment primary key,"
                    + " vlozeno timestamp, nazev varchar(50))");
            st.execute("create table customer (id int primary key, name varchar(50))");
            // The CLOB note column backs the jdbcType=CLOB parameter check, and the decimal castka
            // column backs the number field expected in the list template.
            st.execute("create table invoice (id int primary key, customer_id int, note clob,"
                    + " castka decimal(10,2))");
            // master_id is the column the entries-table select filters on, as the a_selectByMaster
            // assertion expects.
            st.execute("create table invoice_item (id int auto_increment primary key,"
                    + " master_id int, poradi int, popis varchar(50))");
        }
        String target = dir.toString();
        // formatted fills the four %s places in order: the URL, then the same directory for the
        // model, SQL map and DAO projects, so every generated file lands under dir, where read()
        // looks.
        String config = """
                <abatorConfiguration>
                  <abatorContext generatorSet="MVC">
                    <jdbcConnection driverClass="org.h2.Driver" connectionURL="%s"
                        userId="sa" password=""/>
                    <javaModelGenerator targetPackage="com.example.model" targetProject="%s"/>
                    <sqlMapGenerator targetPackage="com.example.maps" targetProject="%s">
                      <property name="generateFormsAndLists" value="true"/>
                    </sqlMapGenerator>
                    <daoGenerator type="SPRING" targetPackage="com.example.dao" targetProject="%s">
                      <property name="generateBeanService" value="true"/>
                      <property name="generateBeanServiceImpl" value="true"/>
                      <property name="generateBeanContext" value="true"/>
                      <property name="generateListContext" value="true"/>
                    </daoGenerator>
                    <table tableName="document" alias="d">
                      <generatedKey column="id" sqlStatement="SELECT LAST_INSERT_ID()" identity="true"/>
                    </table>
                    <table tableName="invoice" alias="i" parent="document" joinCondition="d.id = i.id">
                      <columnOverride column="customer_id">
                        <additionalColumn property="customer" javaType="com.example.model.Customer"
                            columnQuery="com.example.maps.Customer.a_selectById" bean="true"/>
                      </columnOverride>
                      <joinTable tableName="customer" alias="c" joinType="left join"
                          joinCondition="c.id = i.customer_id">
                        <joinColumn column="name" property="customerName"/>
                      </joinTable>
                    </table>
                    <table tableName="invoice_item" alias="ii" entriesTable="true"/>
                  </abatorContext>
                </abatorConfiguration>
                """.formatted(URL, target, target, target);
        Path configFile = dir.resolve("abator.xml");
        Files.writeString(configFile, config);

        // System.out is swapped to capture progress messages and restored in finally, so a failing
        // run does not leave later output going into the buffer.
        PrintStream out = System.out;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        System.setOut(new PrintStream(buffer, true, "UTF-8"));
        try {
            AbatorRunner.main(new String[] { configFile.toString() });
        } finally {
            System.setOut(out);
        }
        // Decodes with the same UTF-8 charset the PrintStream encoded with.
        output = buffer.toString("UTF-8");
    }

    /**
     * Resolves a path relative to the output directory; a file that was not written makes this
     * throw and fails the test.
     */
    private static String read(String path) throws Exception {
        return Files.readString(dir.resolve(path));
    }

    /**
     * The message supplier runs only on failure and includes the whole searched text, to show what
     * was generated instead.
     */
    private static void assertContains(String text, String... parts) {
        for (String part : parts) {
            assertTrue(text.contains(part), () -> "missing: " + part + "\nin:\n" + text);
        }
    }

    @Test
    void printsProgressAndSummary() {
        // The file count is exact for this configuration; adding or removing a table or a generate
        // property changes it.
        assertContains(output, "Introspecting table invoice", "Generating SQL map for table invoice",
                "30 files written");
    }

    @Test
    void sqlMap() throws Exception {
        // The namespace is the SQL map package plus the domain object name, and the nested select
        // reference comes straight from the additionalColumn's columnQuery.
        assertContains(read("com/example/maps/Invoice_SqlMap.xml"),
                "<mapper namespace=\"com.example.maps.Invoice\">",
                "<select id=\"a_selectByPrimaryKey\"",
                "NOTE = #{note,jdbcType=CLOB}",
                "select=\"com.example.maps.Customer.a_selectById\"");
        assertContains(read("com/example/maps/Document_SqlMap.xml"),
                "useGeneratedKeys=\"true\" keyProperty=\"id\"");
        assertContains(read("com/example/maps/InvoiceItem_SqlMap.xml"),
                "<select id=\"a_selectByMaster\"", "where ii.MASTER_ID = #{id}");
    }

    @Test
    void formTemplate() throws Exception {
        // nazev belongs to the parent document table, so the invoice form also lists inherited
        // columns.
        assertContains(read("com/example/model/gen/InvoiceBean.xml"),
                "<form>", "<text property=\"nazev\" />", "<save-action hotkey=\"F2\" />");
    }

    @Test
    void listTemplate() throws Exception {
        assertContains(read("com/example/model/gen/InvoiceList.xml"),
                "<list>", "<number property=\"castka\" />", "<paging />");
    }

    @Test
    void daoInterfaceAndImplementation() throws Exception {
        assertContains(read("com/example/dao/InvoiceDAO.java"),
                "public interface InvoiceDAO {", "selectByPrimaryKey(Integer id);");
        // The insert line is what getCall builds from the Spring template: callTarget
        // "getSqlSession()", method "insert", namespace "com.example.maps.Invoice", statement
        // "a_insert" and parameter "record".
        assertContains(read("com/example/dao/InvoiceDAOImpl.java"),
                "public class InvoiceDAOImpl extends SqlSessionDaoSupport implements InvoiceDAO {",
                "getSqlSession().insert(\"com.example.maps.Invoice.a_insert\", record);");
    }

    @Test
    void mapperInterface() throws Exception {
        assertContains(read("com/example/dao/maps/InvoiceMapper.java"),
                "package com.example.dao.maps;", "import java.util.List;", "public interface InvoiceMapper {",
                "a_selectFullById(int id);");
    }

    @Test
    void beanService() throws Exception {
        // The service, implementation and context files are read from cz/drabevex/mvc paths, not
        // from the configured target packages.
        assertContains(read("cz/drabevex/mvc/services/InvoiceService.java"),
                "public interface InvoiceService extends BeanService<Invoice, InvoiceExample> {");
    }

    @Test
    void serviceImplementation() throws Exception {
        assertContains(read("cz/drabevex/mvc/services/InvoiceServiceImpl.java"),
                "public class InvoiceServiceImpl implements InvoiceService {",
                "private InvoiceDAO invoiceDAO;", "documentService.save(invoice);");
    }

    @Test
    void beanContext() throws Exception {
        assertContains(read("cz/drabevex/mvc/context/InvoiceBeanContext.java"),
                "public class InvoiceBeanContext extends BeanContext<Invoice, InvoiceExample> {",
                "this.beanService = this.invoiceService;");
    }

    @Test
    void listContext() throws Exception {
        assertContains(read("cz/drabevex/mvc/context/InvoiceListContext.java"),
                "public class InvoiceListContext extends ListContext<Invoice, InvoiceExample> {");
    }

    @Test
    void parentAndChild() throws Exception {
        // The child result map extends the parent's, reuses its column list by include, and the
        // from clause joins the parent with an inner join on the configured condition.
        assertContains(read("com/example/maps/Invoice_SqlMap.xml"),
                "extends=\"com.example.maps.Document.a_DocumentResult\"",
                "<include refid=\"com.example.maps.Document.a_DocumentResult_columns\" />",
                "from invoice i inner join document d on (d.id = i.id)");
    }

    @Test
    void joinTable() throws Exception {
        String sqlMap = read("com/example/maps/Invoice_SqlMap.xml");
        // The substring runs from that select to the end of the map, so the join must appear in
        // that statement or after it; a missing select makes indexOf return -1 and substring
        // throw.
        String selectByExample = sqlMap.substring(sqlMap.indexOf("<select id=\"a_selectByExample\""));
        assertContains(selectByExample,
                "left join customer c on (c.id = i.customer_id)");
        // The joined column is selected under the name alias, underscore, column ("c_NAME") and
        // mapped to the configured property.
        assertContains(sqlMap, "c.NAME as c_NAME",
                "<result column=\"c_NAME\" property=\"customerName\" jdbcType=\"VARCHAR\" />");
    }
}
