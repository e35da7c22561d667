/*
 * Reads an XML configuration into one object per abatorContext element, then turns each into
 * generated files. parseConfiguration walks the DOM through the static parse helpers, filling
 * connection settings, generator targets, property maps and table configurations. generateFiles
 * then builds the generators named by the generator set and wires them together. It opens a JDBC
 * connection, introspects every configured table, links child tables to their parents, and asks
 * the SQL map and DAO generators for files.
 */
package cz.drabevex.abator.config;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import cz.drabevex.abator.api.DAOGenerator;
import cz.drabevex.abator.api.GeneratedFile;
import cz.drabevex.abator.api.IntrospectedTable;
import cz.drabevex.abator.api.JavaModelGenerator;
import cz.drabevex.abator.api.JavaTypeResolver;
import cz.drabevex.abator.api.ProgressCallback;
import cz.drabevex.abator.api.SqlMapGenerator;
import cz.drabevex.abator.internal.AbatorObjectFactory;
import cz.drabevex.abator.internal.MVCGeneratorSet;
import cz.drabevex.abator.internal.db.ColumnDefinition;
import cz.drabevex.abator.internal.db.DatabaseIntrospector;
import cz.drabevex.abator.internal.util.messages.Messages;

/**
 * One abatorContext of the configuration file: a database, the generators and the tables.
 * Also reads the configuration file.
 *
 */
public class AbatorContext {
    /**
     * Chooses the generator set; null or MVC selects the built-in MVC set, and any other value is
     * passed to AbatorObjectFactory.createObject.
     */
    private String generatorSetType;

    /**
     * Context-wide properties from the property children of abatorContext; both the SQL map and
     * DAO generators receive them.
     */
    private Map<String, String> properties = new HashMap<>();

    private String driverClass;

    private String connectionURL;

    private String userId;

    private String password;

    private String javaModelTargetPackage;

    private String javaModelTargetProject;

    private String sqlMapTargetPackage;

    private String sqlMapTargetProject;

    /**
     * Stays empty unless a sqlMapGenerator element is present, in which case its property children
     * replace it.
     */
    private Map<String, String> sqlMapProperties = new HashMap<>();

    private String daoType;

    private String daoTargetPackage;

    private String daoTargetProject;

    private Map<String, String> daoProperties = new HashMap<>();

    /**
     * Kept in file order, which sets the order of introspection and generation.
     */
    private List<TableConfiguration> tableConfigurations = new ArrayList<>();

    /**
     * Instances are made only by parseContext, so every context comes from a configuration file.
     */
    private AbatorContext() {
        super();
    }

    /**
     * Reads a configuration file.
     *
     * @param file the configuration file
     * @return its contexts, in file order
     * @throws Exception if the file cannot be read or parsed
     */
    public static List<AbatorContext> parseConfiguration(File file) throws Exception {
        // A default DocumentBuilderFactory is neither namespace-aware nor validating, so elements
        // are matched by their plain tag names.
        Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file)
                .getDocumentElement();
        List<AbatorContext> answer = new ArrayList<>();
        // Only direct children of the root are read, so an abatorContext nested deeper is not
        // found.
        for (Element element : children(root, "abatorContext")) { //$NON-NLS-1$
            answer.add(parseContext(element));
        }
        return answer;
    }

    private static AbatorContext parseContext(Element element) {
        AbatorContext context = new AbatorContext();
        context.generatorSetType = attribute(element, "generatorSet"); //$NON-NLS-1$
        context.properties = properties(element);
        // Each loop runs once per matching child: a repeated element overwrites the earlier
        // values, and a missing one leaves the fields null.
        for (Element e : children(element, "jdbcConnection")) { //$NON-NLS-1$
            context.driverClass = attribute(e, "driverClass"); //$NON-NLS-1$
            context.connectionURL = attribute(e, "connectionURL"); //$NON-NLS-1$
            context.userId = attribute(e, "userId"); //$NON-NLS-1$
            context.password = attribute(e, "password"); //$NON-NLS-1$
        }
        for (Element e : children(element, "javaModelGenerator")) { //$NON-NLS-1$
            context.javaModelTargetPackage = attribute(e, "targetPackage"); //$NON-NLS-1$
            context.javaModelTargetProject = attribute(e, "targetProject"); //$NON-NLS-1$
        }
        for (Element e : children(element, "sqlMapGenerator")) { //$NON-NLS-1$
            context.sqlMapTargetPackage = attribute(e, "targetPackage"); //$NON-NLS-1$
            context.sqlMapTargetProject = attribute(e, "targetProject"); //$NON-NLS-1$
            // properties(e) replaces the map, so sqlMapGenerator properties are not merged across
            // repeated elements.
            context.sqlMapProperties = properties(e);
        }
        for (Element e : children(element, "daoGenerator")) { //$NON-NLS-1$
            context.daoType = attribute(e, "type"); //$NON-NLS-1$
            context.daoTargetPackage = attribute(e, "targetPackage"); //$NON-NLS-1$
            context.daoTargetProject = attribute(e, "targetProject"); //$NON-NLS-1$
            context.daoProperties = properties(e);
        }
        for (Element e : children(element, "table")) { //$NON-NLS-1$
            context.tableConfigurations.add(parseTable(e));
        }
        return context;
    }

    private static TableConfiguration parseTable(Element element) {
        TableConfiguration tc = new TableConfiguration();
        tc.setTableName(attribute(element, "tableName")); //$NON-NLS-1$
        tc.setCatalog(attribute(element, "catalog")); //$NON-NLS-1$
        tc.setSchema(attribute(element, "schema")); //$NON-NLS-1$
        tc.setDomainObjectName(attribute(element, "domainObjectName")); //$NON-NLS-1$
        tc.setAlias(attribute(element, "alias")); //$NON-NLS-1$
        tc.setParent(attribute(element, "parent")); //$NON-NLS-1$
        // joinType is passed only when present, leaving the TableConfiguration's own value alone
        // when the attribute is absent or empty.
        if (attribute(element, "joinType") != null) { //$NON-NLS-1$
            tc.setJoinType(attribute(element, "joinType")); //$NON-NLS-1$
        }
        tc.setJoinCondition(attribute(element, "joinCondition")); //$NON-NLS-1$
        if (attribute(element, "entriesTable") != null) { //$NON-NLS-1$
            // Boolean.parseBoolean yields true only for "true" in any letter case; any other text
            // gives false.
            tc.setEntriesTable(Boolean.parseBoolean(attribute(element, "entriesTable"))); //$NON-NLS-1$
        }
        if (attribute(element, "generateBeanContext") != null) { //$NON-NLS-1$
            tc.setGenerateBeanContext(
                    Boolean.parseBoolean(attribute(element, "generateBeanContext"))); //$NON-NLS-1$
        }
        if (attribute(element, "generateListContext") != null) { //$NON-NLS-1$
            tc.setGenerateListContext(
                    Boolean.parseBoolean(attribute(element, "generateListContext"))); //$NON-NLS-1$
        }
        tc.setSelectByPrimaryKeyQueryId(attribute(element, "selectByPrimaryKeyQueryId")); //$NON-NLS-1$
        tc.setSelectByExampleQueryId(attribute(element, "selectByExampleQueryId")); //$NON-NLS-1$

        // A missing identity attribute reaches parseBoolean as null and gives false. Each
        // generatedKey element is passed to setGeneratedKey in order.
        for (Element e : children(element, "generatedKey")) { //$NON-NLS-1$
            tc.setGeneratedKey(new GeneratedKey(attribute(e, "column"), //$NON-NLS-1$
                    attribute(e, "sqlStatement"), //$NON-NLS-1$
                    Boolean.parseBoolean(attribute(e, "identity")))); //$NON-NLS-1$
        }
        for (Element e : children(element, "columnOverride")) { //$NON-NLS-1$
            // Each override is a fresh ColumnDefinition; its additionalColumn children are parsed
            // the same way and attached to it rather than to the table.
            ColumnDefinition override = parseColumn(e, new ColumnDefinition());
            for (Element a : children(e, "additionalColumn")) { //$NON-NLS-1$
                override.addAdditional(parseColumn(a, new ColumnDefinition()));
            }
            tc.addColumnOverride(override);
        }
        for (Element e : children(element, "joinTable")) { //$NON-NLS-1$
            JoinTableConfiguration jt = new JoinTableConfiguration();
            jt.setTableName(attribute(e, "tableName")); //$NON-NLS-1$
            jt.setCatalog(attribute(e, "catalog")); //$NON-NLS-1$
            jt.setSchema(attribute(e, "schema")); //$NON-NLS-1$
            jt.setAlias(attribute(e, "alias")); //$NON-NLS-1$
            if (attribute(e, "joinType") != null) { //$NON-NLS-1$
                jt.setJoinType(attribute(e, "joinType")); //$NON-NLS-1$
            }
            jt.setJoinCondition(attribute(e, "joinCondition")); //$NON-NLS-1$
            for (Element c : children(e, "joinColumn")) { //$NON-NLS-1$
                // parseColumn returns the object it was given, so the cast back to JoinColumn
                // holds.
                jt.addJoinColumn((JoinColumn) parseColumn(c, new JoinColumn()));
            }
            tc.addJoinTable(jt);
        }
        return tc;
    }

    /**
     * Sets the configured values of a columnOverride, additionalColumn or joinColumn element.
     */
    private static ColumnDefinition parseColumn(Element element, ColumnDefinition cd) {
        cd.setColumnName(attribute(element, "column")); //$NON-NLS-1$
        cd.setJavaProperty(attribute(element, "property")); //$NON-NLS-1$
        cd.setConfiguredJavaType(attribute(element, "javaType")); //$NON-NLS-1$
        cd.setConfiguredJdbcType(attribute(element, "jdbcType")); //$NON-NLS-1$
        cd.setTypeHandler(attribute(element, "typeHandler")); //$NON-NLS-1$
        cd.setColumnQuery(attribute(element, "columnQuery")); //$NON-NLS-1$
        // A missing flag reaches parseBoolean as null and is set to false, so only a written true
        // turns a flag on.
        cd.setBeanColumn(Boolean.parseBoolean(attribute(element, "bean"))); //$NON-NLS-1$
        cd.setInnerBeanColumn(Boolean.parseBoolean(attribute(element, "innerBean"))); //$NON-NLS-1$
        cd.setInner(Boolean.parseBoolean(attribute(element, "inner"))); //$NON-NLS-1$
        cd.setReadonly(Boolean.parseBoolean(attribute(element, "readonly"))); //$NON-NLS-1$
        cd.setIgnoredInList(Boolean.parseBoolean(attribute(element, "ignoredInList"))); //$NON-NLS-1$
        return cd;
    }

    /**
     * Returns an attribute's value, or null when it is missing or empty.
     */
    private static String attribute(Element element, String name) {
        // DOM returns an empty string for an absent attribute, so an absent and an empty attribute
        // both map to null here.
        String value = element.getAttribute(name);
        return value.isEmpty() ? null : value;
    }

    /**
     * Only direct children are scanned, in document order, unlike getElementsByTagName, which
     * would also collect nested elements of the same name.
     */
    private static List<Element> children(Element element, String name) {
        List<Element> answer = new ArrayList<>();
        NodeList nodes = element.getChildNodes();
        for (int i = 0; i < nodes.getLength(); i++) {
            Node node = nodes.item(i);
            // The instanceof check skips text, comment and other non-element nodes between the
            // tags.
            if (node instanceof Element && name.equals(node.getNodeName())) {
                answer.add((Element) node);
            }
        }
        return answer;
    }

    private static Map<String, String> properties(Element element) {
        Map<String, String> answer = new HashMap<>();
        for (Element e : children(element, "property")) { //$NON-NLS-1$
            // Values here are raw getAttribute results, not passed through attribute; a repeated
            // name keeps the last value.
            answer.put(e.getAttribute("name"), e.getAttribute("value")); //$NON-NLS-1$ //$NON-NLS-2$
        }
        return answer;
    }

    /**
     * Introspects the tables of this context and runs the SQL map and DAO generators on each.
     *
     * @param callback receives the progress
     * @param warnings the list the warnings are added to
     * @return the generated files
     * @throws Exception if the driver cannot be loaded or a database call fails
     */
    public List<GeneratedFile> generateFiles(ProgressCallback callback, List<String> warnings)
            throws Exception {
        // Loading the driver class lets DriverManager find it when the connection opens below; an
        // unknown class fails here with ClassNotFoundException before any generator is built.
        Class.forName(driverClass);

        GeneratorSet generatorSet;
        if (generatorSetType == null || "MVC".equals(generatorSetType)) { //$NON-NLS-1$
            generatorSet = new MVCGeneratorSet();
        } else {
            generatorSet = (GeneratorSet) AbatorObjectFactory.createObject(generatorSetType);
        }

        // Each generator and the type resolver are built by class name from the generator set's
        // type strings.
        JavaModelGenerator javaModelGenerator = (JavaModelGenerator) AbatorObjectFactory
                .createObject(generatorSet.getJavaModelGeneratorType());
        javaModelGenerator.setTargetPackage(javaModelTargetPackage);
        javaModelGenerator.setTargetProject(javaModelTargetProject);

        JavaTypeResolver javaTypeResolver = (JavaTypeResolver) AbatorObjectFactory
                .createObject(generatorSet.getJavaTypeResolverType());

        SqlMapGenerator sqlMapGenerator = (SqlMapGenerator) AbatorObjectFactory
                .createObject(generatorSet.getSqlMapGeneratorType());
        sqlMapGenerator.setTargetPackage(sqlMapTargetPackage);
        sqlMapGenerator.setTargetProject(sqlMapTargetProject);
        sqlMapGenerator.setWarnings(warnings);
        sqlMapGenerator.addContextProperties(properties);
        sqlMapGenerator.addConfigurationProperties(sqlMapProperties);
        // The SQL map generator receives the shared Java model generator, and the DAO generator
        // receives both it and the SQL map generator, before any table is processed.
        sqlMapGenerator.setJavaModelGenerator(javaModelGenerator);

        DAOGenerator daoGenerator = (DAOGenerator) AbatorObjectFactory
                .createObject(generatorSet.translateDAOGeneratorType(daoType));
        daoGenerator.setTargetPackage(daoTargetPackage);
        daoGenerator.setTargetProject(daoTargetProject);
        daoGenerator.setWarnings(warnings);
        daoGenerator.addContextProperties(properties);
        daoGenerator.addConfigurationProperties(daoProperties);
        daoGenerator.setJavaModelGenerator(javaModelGenerator);
        daoGenerator.setSqlMapGenerator(sqlMapGenerator);

        List<GeneratedFile> answer = new ArrayList<>();
        // Try-with-resources closes the connection after generation finishes or fails, so all
        // introspection and generation happen within one open connection.
        try (Connection connection = DriverManager.getConnection(connectionURL, userId, password)) {
            DatabaseIntrospector introspector = new DatabaseIntrospector(connection,
                    javaTypeResolver, warnings);
            // A LinkedHashMap keyed by table name keeps configuration order; a later configuration
            // with the same table name replaces the earlier table but keeps its original position.
            Map<String, IntrospectedTable> tables = new LinkedHashMap<>();
            for (TableConfiguration tc : tableConfigurations) {
                callback.startSubTask(Messages.getString("Progress.2", tc.getTableName())); //$NON-NLS-1$
                IntrospectedTable introspectedTable = introspector.introspectTable(tc);
                // Tables for which introspection returns null are left out, so they get no files
                // and cannot serve as parents.
                if (introspectedTable != null) {
                    tables.put(tc.getTableName(), introspectedTable);
                }
            }

            // Parents are linked in a second pass, after every table is introspected, so a parent
            // listed after its child is still found. The lookup uses the configured table name,
            // e.g. parent "ORDERS" links to the table configured with tableName ORDERS; an
            // unmatched name only adds a warning.
            for (IntrospectedTable introspectedTable : tables.values()) {
                String parent = introspectedTable.getTableConfiguration().getParent();
                if (parent != null) {
                    IntrospectedTable parentTable = tables.get(parent);
                    if (parentTable == null) {
                        warnings.add(Messages.getString("Warning.23", parent, //$NON-NLS-1$
                                introspectedTable.getTableConfiguration().getTableName()));
                    } else {
                        introspectedTable.setParentTable(parentTable);
                    }
                }
            }

            // Generation runs only after linking, so each generator sees the parent tables; for
            // each table, its XML files are added before its Java files.
            for (IntrospectedTable introspectedTable : tables.values()) {
                answer.addAll(sqlMapGenerator.getGeneratedXMLFiles(introspectedTable, callback));
                answer.addAll(daoGenerator.getGeneratedJavaFiles(introspectedTable, callback));
            }
        }
        return answer;
    }
}
