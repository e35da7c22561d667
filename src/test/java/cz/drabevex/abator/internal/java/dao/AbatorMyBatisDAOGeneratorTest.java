/*
 * Runs the DAO generator on one order table (id, name and a list column of OrderItem records) and
 * checks the Java source of the DAO interface, its implementation and the service implementation.
 * The model and SQL map generators are set up only with their target packages, which the DAO
 * generator reads to name model types and statement ids. Configuration properties go in through a
 * map for each test, and bad values are reported as warnings. JUnit 5 creates a new test instance
 * for each test method by default, so the warnings list starts empty in every test.
 */
package cz.drabevex.abator.internal.java.dao;

import static cz.drabevex.abator.TestTables.column;
import static cz.drabevex.abator.TestTables.listColumn;
import static cz.drabevex.abator.TestTables.table;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cz.drabevex.abator.api.GeneratedJavaFile;
import cz.drabevex.abator.api.IntrospectedTable;
import cz.drabevex.abator.internal.java.model.AbatorJava5ModelGenerator;
import cz.drabevex.abator.internal.sqlmap.AbatorMyBatisMapGenerator;

import java.sql.Types;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class AbatorMyBatisDAOGeneratorTest {
    /**
     * Receives the generator's warnings. One test expects exactly two entries and another expects
     * none.
     */
    private final List<String> warnings = new ArrayList<>();

    /**
     * The items list column is what leads the service implementation to get its saveItems and
     * deleteItems helpers.
     */
    private final IntrospectedTable order = table("Order", 1, column("id", Types.INTEGER, null),
            column("name", Types.VARCHAR, null), listColumn("items", "com.example.model.OrderItem"));

    /** Generates the files of the order table and returns the content of the named one. */
    private String generate(Map<String, String> properties, String fileName) {
        AbatorJava5ModelGenerator model = new AbatorJava5ModelGenerator();
        model.setTargetPackage("com.example.model");
        AbatorMyBatisMapGenerator maps = new AbatorMyBatisMapGenerator();
        maps.setTargetPackage("com.example.maps");
        AbatorMyBatisDAOGenerator generator = new AbatorMyBatisDAOGenerator();
        // The generator is wired to the warnings list, its package and both sibling generators
        // before the properties are added.
        generator.setWarnings(warnings);
        generator.setTargetPackage("com.example.dao");
        generator.setJavaModelGenerator(model);
        generator.setSqlMapGenerator(maps);
        generator.addConfigurationProperties(properties);
        // The second argument is a progress callback that does nothing here. The first file whose
        // name matches exactly is returned, and if none matches the test fails.
        for (GeneratedJavaFile file : generator.getGeneratedJavaFiles(order, task -> { })) {
            if (file.getFileName().equals(fileName)) {
                return file.getFormattedContent();
            }
        }
        throw new AssertionError(fileName + " not generated");
    }

    @Test
    void defaultAndExtendedMethodNames() {
        // An empty property map gives the default names: insert, selectByExample, and
        // deleteByPrimaryKey taking the Integer id.
        String dao = generate(Map.of(), "OrderDAO.java");
        assertTrue(dao.contains("int insert(Order record);"), dao);
        assertTrue(dao.contains("List<Order> selectByExample(OrderExample example);"), dao);
        assertTrue(dao.contains("int deleteByPrimaryKey(Integer id);"), dao);

        // The extended calculator puts the table name into each method name. For example, insert
        // becomes insertOrder and deleteByPrimaryKey becomes deleteOrderByPrimaryKey.
        String extended = generate(Map.of("methodNameCalculator", "extended"), "OrderDAO.java");
        assertTrue(extended.contains("int insertOrder(Order record);"), extended);
        assertTrue(extended.contains("selectOrderByExample(OrderExample example);"), extended);
        assertTrue(extended.contains("int deleteOrderByPrimaryKey(Integer id);"), extended);
        // Valid properties must produce no warnings.
        assertTrue(warnings.isEmpty(), warnings.toString());
    }

    @Test
    void badPropertiesWarnAndKeepTheDefaults() {
        // An unknown calculator class and an unknown visibility each add one warning that names
        // the bad value. Generation still goes ahead with the default method names.
        String dao = generate(Map.of("methodNameCalculator", "com.example.NoSuchCalculator",
                "exampleMethodVisibility", "bogus"), "OrderDAO.java");
        assertEquals(2, warnings.size(), warnings.toString());
        assertTrue(warnings.stream().anyMatch(w -> w.contains("com.example.NoSuchCalculator")), warnings.toString());
        assertTrue(warnings.stream().anyMatch(w -> w.contains("bogus")), warnings.toString());
        assertTrue(dao.contains("int insert(Order record);"), dao);
        assertTrue(dao.contains("int deleteByExample(OrderExample example);"), dao);
    }

    @Test
    void templateGivesTheStatementCalls() {
        // The implementation extends mybatis-spring's SqlSessionDaoSupport. Each statement id
        // joins the map package, the table name and an a_-prefixed statement name, for example
        // com.example.maps.Order.a_insert.
        String impl = generate(Map.of(), "OrderDAOImpl.java");
        assertTrue(impl.contains("public class OrderDAOImpl extends SqlSessionDaoSupport implements OrderDAO {"), impl);
        assertTrue(impl.contains("import org.mybatis.spring.support.SqlSessionDaoSupport;"), impl);
        assertTrue(impl.contains("super();"), impl);
        assertTrue(impl.contains("int rows = getSqlSession().insert(\"com.example.maps.Order.a_insert\", record);"), impl);
        assertTrue(impl.contains("int rows = getSqlSession().update(\"com.example.maps.Order.a_updateByPrimaryKey\", record);"), impl);
        assertTrue(impl.contains("int rows = getSqlSession().delete(\"com.example.maps.Order.a_deleteByExample\", example);"), impl);
        assertTrue(impl.contains("Order record = getSqlSession().selectOne(\"com.example.maps.Order.a_selectByPrimaryKey\", key);"), impl);
        assertTrue(impl.contains("List<Order> list = getSqlSession().selectList(\"com.example.maps.Order.a_selectByExample\", example);"), impl);
    }

    @Test
    void serviceSaveKeepsTheInsertedKeyAndItsHelpersArePrivate() {
        // Setting generateBeanServiceImpl to true requests OrderServiceImpl.java.
        String impl = generate(Map.of("generateBeanServiceImpl", "true"), "OrderServiceImpl.java");
        assertTrue(impl.contains("        orderDAO.insert(order);\n"), impl);
        // The service calls insert on the record and must not copy an id back through setId
        // afterwards.
        assertFalse(impl.contains("setId(id)"), impl);
        // The helpers for the items list must be private, and no private method may carry
        // @Override above @AbatorGenerated.
        assertTrue(impl.contains("private void saveItems(Order order) {"), impl);
        assertTrue(impl.contains("private void deleteItems(Order order) {"), impl);
        assertFalse(impl.contains("@Override\n    @AbatorGenerated\n    private"), impl);
    }
}
