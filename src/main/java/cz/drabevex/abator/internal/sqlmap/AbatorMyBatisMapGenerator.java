/*
 * Builds, for one introspected table, a MyBatis 3 mapper XML document and, when asked, two XML UI
 * templates: a form and a list. getGeneratedXMLFiles reads the boolean properties and, unless
 * fully qualified names are wanted, switches the table, parent table and join tables to plain
 * names. It then builds the files and puts the original names back. getSqlMapElement asks the
 * table's rules which result maps, column fragments, where-clause fragment and statements to
 * build, and appends each non-null result in a fixed order. Derived names such as the namespace,
 * result map ids, file names and package are cached per table in tableStringMaps. Statements refer
 * to result maps and fragments by namespace-qualified ids, so those name methods must stay in
 * step.
 */
package cz.drabevex.abator.internal.sqlmap;

import cz.drabevex.abator.api.FullyQualifiedTable;
import cz.drabevex.abator.api.GeneratedXmlFile;
import cz.drabevex.abator.api.IntrospectedTable;
import cz.drabevex.abator.api.JavaModelGenerator;
import cz.drabevex.abator.api.ProgressCallback;
import cz.drabevex.abator.api.SqlMapGenerator;
import cz.drabevex.abator.api.dom.OutputUtilities;
import cz.drabevex.abator.api.dom.java.FullyQualifiedJavaType;
import cz.drabevex.abator.api.dom.xml.Attribute;
import cz.drabevex.abator.api.dom.xml.Document;
import cz.drabevex.abator.api.dom.xml.TextElement;
import cz.drabevex.abator.api.dom.xml.XmlElement;
import cz.drabevex.abator.config.GeneratedKey;
import cz.drabevex.abator.config.JoinColumn;
import cz.drabevex.abator.config.JoinTableConfiguration;
import cz.drabevex.abator.internal.db.ColumnDefinition;
import cz.drabevex.abator.internal.util.messages.Messages;
import cz.drabevex.mvc.util.CollectionUtils;
import cz.drabevex.mvc.util.JavaBeansUtil;

import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

/**
 * Holds its configuration in fields set through the interface setters and property methods. Every
 * derived name is cached the first time it is computed and never recomputed, so setTargetPackage
 * and the properties must be in place before the first table is generated. A namespace or package
 * built while targetPackage was still unset would otherwise stay cached.
 */
public class AbatorMyBatisMapGenerator implements SqlMapGenerator {

	protected List<String> warnings;
	/**
	 * Base package for the mapper namespace and the sql map package. It is read lazily by the name
	 * methods and frozen into their per-table cache on first use.
	 */
	protected String targetPackage;
	/**
	 * Passed unchanged into every GeneratedXmlFile built here: the mapper, the form template and
	 * the list template.
	 */
	protected String targetProject;
	/**
	 * Supplies the record, BLOB record, primary key and example class names used as result map
	 * classes and parameter classes. It also supplies the target package that the form and list
	 * templates are placed under, with .gen appended.
	 */
	protected JavaModelGenerator javaModelGenerator;
	
	/**
	 * Two-level cache of derived strings. The outer key is the table object, and the inner key is
	 * the name of the method that computed the string. Nothing removes entries, so a value
	 * computed once is returned for that table key for the life of this instance.
	 */
	private Map<FullyQualifiedTable, Map<String, String>> tableStringMaps;
	/**
	 * Switched on from the generateFormsAndLists property inside getGeneratedXMLFiles. Nothing in
	 * this class sets it back to false, so once on it stays on for every later table handled by
	 * the same instance.
	 */
	private boolean generateFormsAndLists = false;
	/**
	 * Switched on the same way as generateFormsAndLists and likewise never reset here. When on,
	 * getGeneratedXMLFiles leaves the table, parent and join table names as they are instead of
	 * swapping in plain names.
	 */
	private boolean useFullyQualifiedTableNames = false;

	/**
	 * The cache map and the property map are created here because both add methods call putAll on
	 * properties and every name method reads tableStringMaps. Neither method checks for null
	 * first.
	 */
	public AbatorMyBatisMapGenerator() {
		super();
		tableStringMaps = new HashMap<>();
		properties = new HashMap<>();
	}

	/**
	 * Returns the table's name cache, creating and storing an empty map on the first request, so
	 * callers can put into the returned map and see the entry on the next call. Example: the first
	 * call for table T stores an empty map; getSqlMapNamespace puts its key into it; a second call
	 * returns that same map with the entry.
	 */
	private Map<String, String> getTableStringMap(FullyQualifiedTable table) {
		Map<String, String> map = tableStringMaps.get(table);
		if (map == null) {
			map = new HashMap<>();
			tableStringMaps.put(table, map);
		}
		
		return map;
	}

	/**
	 * Merged configuration and context properties. This class reads the generateFormsAndLists,
	 * useFullyQualifiedTableNames and enableSubPackages keys from it.
	 */
	protected Map<String, String> properties;

	/**
	 * Both add methods copy the given entries into the one shared map, so for a key present in
	 * both sources the value from whichever method ran last is kept. Later changes to the caller's
	 * map are not reflected here.
	 */
	@Override
	public void addConfigurationProperties(Map<String, String> properties) {
		this.properties.putAll(properties);
	}

	@Override
	public void addContextProperties(Map<String, String> properties) {
		this.properties.putAll(properties);
	}

	@Override
	public void setTargetPackage(String targetPackage) {
		this.targetPackage = targetPackage;
	}

	@Override
	public void setJavaModelGenerator(
			JavaModelGenerator javaModelGenerator) {
		this.javaModelGenerator = javaModelGenerator;
	}

	/**
	 * Returns the mapper file first and then, when generateFormsAndLists is on, the form template
	 * and the list template, so the list holds one or three files. The table objects are mutated
	 * for the build and restored after it. No exception handling surrounds the builders, so the
	 * restore block runs only when they return normally.
	 */
	@Override
	public List<GeneratedXmlFile> getGeneratedXMLFiles(
			IntrospectedTable introspectedTable, ProgressCallback callback) {

		List<GeneratedXmlFile> list = new ArrayList<>();

		// Only the text true, in any letter case, switches the flag on. Any other value, or a
		// missing key, leaves the field as it was, which may already be true from an earlier call
		// on this instance.
		if (properties.containsKey("generateFormsAndLists")) {
			String value = properties.get("generateFormsAndLists");
			if ("true".equalsIgnoreCase(value)) {
				generateFormsAndLists = true;
			}
		}
		// všechny sql dotazy s plně kvalifikovaným jménem tabulky
		if (properties.containsKey("useFullyQualifiedTableNames")) {
			String value = properties.get("useFullyQualifiedTableNames");
			if ("true".equalsIgnoreCase(value)) {
				useFullyQualifiedTableNames = true;
			}
		}

		// The original table objects are captured before anything is mutated so the restore block
		// can hand them back. origTable also supplies the progress message and, through getSqlMap,
		// the package the mapper file is placed in.
		FullyQualifiedTable origTable = introspectedTable.getTable();
		FullyQualifiedTable origParentTable = null;
		// The parent table is looked up only when a parent configuration exists. The restore block
		// checks origParentTable for null, so a table without a parent is never touched on that
		// path.
		if (introspectedTable.getParentConfiguration() != null) {
			origParentTable = introspectedTable.getParentTable().getTable();
		}

		// The join table catalogs and schemas are recorded by position before they are nulled, so
		// the restore loop can hand each one back.
		List<String> origJoinCatalog = CollectionUtils.newList();
		List<String> origJoinSchema = CollectionUtils.newList(); // originalni schema pro join tabulky
		if (introspectedTable.getTableConfiguration().hasJoinTables()) {
			for (JoinTableConfiguration jt : introspectedTable
					.getTableConfiguration().getJoinTables()) {
				origJoinCatalog.add(jt.getCatalog());
				origJoinSchema.add(jt.getSchema());
			}
		}
		// When fully qualified names are not wanted, the table and its parent are switched to
		// their plain forms, and join tables lose their catalog and schema. Every builder reads
		// introspectedTable.getTable() and the parent's getTable(), so each SQL text and name
		// derived during the build sees the plain versions.
		if (!useFullyQualifiedTableNames) {
			introspectedTable.setTable(origTable.getPlainTable());

			if (origParentTable != null) {
				introspectedTable.getParentTable().setTable(
						origParentTable.getPlainTable());
			}

			if (introspectedTable.getTableConfiguration().hasJoinTables()) {
				for (JoinTableConfiguration jt : introspectedTable
						.getTableConfiguration().getJoinTables()) {
					jt.setCatalog(null);
					jt.setSchema(null);
				}
			}
		}

		// The progress text uses the original name with catalog and schema, so it is read from
		// origTable and not from the possibly swapped table.
		callback.startSubTask(Messages.getString("Progress.12", origTable.getFullyQualifiedTableName())); //$NON-NLS-1$

		// The mapper is built while the tables are in their swapped state. Its file name and all
		// cached names come from the current table object, while origTable is passed along only to
		// choose the package.
		list.add(getSqlMap(introspectedTable, origTable));
		// The two templates are built under the same swapped state as the mapper, just before the
		// restore. Their file names therefore come from the same table object as the mapper's file
		// name.
		if (generateFormsAndLists) {
			list.add(getFormTemplate(introspectedTable));
			list.add(getListTemplate(introspectedTable));
		}
		
		// Mirrors the block that made the swap and runs under the same flag, which has not changed
		// since. It hands back the original table and parent table, then the join table catalogs
		// and schemas in recorded order.
		if (!useFullyQualifiedTableNames) {
			introspectedTable.setTable(origTable);

			if (origParentTable != null) {
				introspectedTable.getParentTable().setTable(origParentTable);
			}

			if (introspectedTable.getTableConfiguration().hasJoinTables()) {
				int i = 0;
				for (JoinTableConfiguration jt : introspectedTable
						.getTableConfiguration().getJoinTables()) {
					// The restore matches catalogs and schemas by index, so it depends on
					// getJoinTables returning the same tables in the same order and count as when
					// they were recorded.
					jt.setCatalog(origJoinCatalog.get(i));
					jt.setSchema(origJoinSchema.get(i++));
				}
			}
		}

		return list;
	}

	/**
	 * The package is computed from the original table, with its catalog and schema, even when the
	 * SQL is built from the plain table.
	 */
	protected GeneratedXmlFile getSqlMap(IntrospectedTable introspectedTable, FullyQualifiedTable origTable) {
		// The public and system identifiers declare the MyBatis 3 mapper DTD for the output
		// document. The form and list templates are built without identifiers.
		Document document = new Document("-//mybatis.org//DTD Mapper 3.0//EN", //$NON-NLS-1$
				"http://mybatis.org/dtd/mybatis-3-mapper.dtd"); //$NON-NLS-1$ 
		// The whole mapper element tree is built before the file wrapper is created, so the
		// table's namespace and result map names are cached by the time the file name is looked
		// up.
		document.setRootElement(getSqlMapElement(introspectedTable));

		FullyQualifiedTable table = introspectedTable.getTable();
		GeneratedXmlFile answer = new GeneratedXmlFile(
				document,
				getSqlMapFileName(table),
				getSqlMapPackage(origTable),
				targetProject);
		return answer;
	}

	/**
	 * The form template goes to the model generator's target package plus .gen, in a file named
	 * from the domain object name with Bean.xml. Example: model package p and domain object Foo
	 * give FooBean.xml in p.gen.
	 */
	protected GeneratedXmlFile getFormTemplate(
			IntrospectedTable introspectedTable) {
		Document document = new Document();
		document.setRootElement(getFormTemplateElement(introspectedTable));

		FullyQualifiedTable table = introspectedTable.getTable();
		GeneratedXmlFile answer = new GeneratedXmlFile(document, 
				getFormTemplateName(table), 
				javaModelGenerator.getTargetPackage() + ".gen", 
				targetProject);
		return answer;
	}

	/**
	 * Builds an mvc-module root holding one form. Fields are first collected into a form-table so
	 * that their count can pick the layout. With at most five children the table becomes a single
	 * form-line with the footer, renamed actions, inside it. Otherwise the footer toolbar follows
	 * the table inside the form.
	 */
	private XmlElement getFormTemplateElement(IntrospectedTable introspectedTable) {
		// The namespace, schema instance and schema location attributes are fixed text, written
		// identically into every form and list template.
		XmlElement answer = new XmlElement("mvc-module");
		answer.addAttribute(new Attribute( "xmlns", "http://ivy.drabevex.cz:82/schema/tdp-mvc"));
		answer.addAttribute(new Attribute( "xmlns:xsi", "http://www.w3.org/2001/XMLSchema-instance"));
		answer.addAttribute(new Attribute( "xsi:schemaLocation", "http://ivy.drabevex.cz:82/schema/tdp-mvc http://ivy.drabevex.cz:82/schema/tdp-mvc/tdp-mvc-2.0.xsd"));
		
		XmlElement form = new XmlElement("form");
		XmlElement formTable = new XmlElement("form-table");
		getFormTemplateFields(introspectedTable, formTable);

		form.addElement(formTable);

		// The footer always gets a save action with hotkey F2 and an up action with ESC. A clear
		// action sits between them only for short forms. Both checks count the form-table's
		// children before the footer is appended, so the footer never counts toward the five.
		// Example: three fields give save, clear, up; seven fields give save, up.
		XmlElement footerToolbar = new XmlElement("toolbar");
		// TODO remove hardcoded accelerator
		footerToolbar.addElement(new XmlElement("save-action").addAttribute(new Attribute("hotkey", "F2")));
		// TODO remove hardcoded limit
		if (formTable.getElements().size() <= 5)
			footerToolbar.addElement(new XmlElement("clear-action"));
		// TODO remove hardcoded accelerator
		footerToolbar.addElement(new XmlElement("up-action").addAttribute(new Attribute("hotkey", "ESC")));

		// TODO remove hardcoded limit
		if (formTable.getElements().size() <= 5) {
			// The same size test as above decides the layout. Example: three fields leave a
			// form-line holding the fields and then an actions element; seven fields leave a
			// form-table followed by a toolbar inside the form.
			formTable.setName("form-line");
			footerToolbar.setName("actions");
			formTable.addElement(footerToolbar);
		} else {
			form.addElement(footerToolbar);
		}

		answer.addElement(form);
		
		return answer;
	}

	/**
	 * Walks the aggregated columns. For each one it first tries the column itself and then its
	 * additional columns in order. Additional list columns become entry-table or bean-table
	 * blocks. Every other column, plain or additional, goes through createFormFieldElement, which
	 * may still skip it by property name.
	 */
	protected void getFormTemplateFields(IntrospectedTable introspectedTable,
			XmlElement answer) {
		Iterator<ColumnDefinition> iter = introspectedTable.getAgregatedColumns();
		while (iter.hasNext()) {
			ColumnDefinition cd = iter.next();
			// plain fields
			createFormFieldElement(cd, answer);
			// extra join fields
			if (cd.getAdditional() != null) {
				for (ColumnDefinition additional : cd.getAdditional()) {
					if (additional.isListColumn()) {
						// The table's own domain object name is passed as the module, and
						// createFormListFieldElement uses it as the prefix test that separates
						// entry tables from other bean tables.
						createFormListFieldElement(additional, answer, introspectedTable.getTable().getDomainObjectName());
					} else {
						createFormFieldElement(additional, answer);
					}
				}
			}
		}
	}

	/**
	 * The entry module name is the short name of the first type argument of the column's Java
	 * type, so the type must carry at least one type argument or get(0) throws. A name starting
	 * with module gives an entry-table with an inline form and a grid; any other gives a
	 * bean-table. Example: module Order with element type OrderItem gives an entry-table; element
	 * type Customer gives a bean-table.
	 */
	private void createFormListFieldElement(ColumnDefinition cd,
			XmlElement answer, String module) {
		String entryModule = cd.getResolvedJavaType().getFullyQualifiedJavaType().getTypeArguments().get(0).getShortName();
		if (entryModule.startsWith(module)) {
			// table of entries bean table
			XmlElement field = new XmlElement("entry-table");
			field.addAttribute(new Attribute("property", cd.getFullJavaProperty()));
			field.addAttribute(new Attribute("module", entryModule));

			// The entry form holds one form-line whose fields are left as a placeholder text
			// element, followed by an actions element with insert-row and clear-row actions.
			XmlElement form = new XmlElement("form");
			XmlElement formLine = new XmlElement("form-line");
			formLine.addElement(new TextElement("<!-- add entry table form fields here -->"));
			XmlElement actionsElt = new XmlElement("actions");
			actionsElt.addElement(new XmlElement("insert-row-action"));
			actionsElt.addElement(new XmlElement("clear-row-action"));
			formLine.addElement(actionsElt);
			form.addElement(formLine);

			field.addElement(form);

			// The grid gets its own placeholder and its own actions element with a delete action.
			// actionsElt is simply reassigned; the form's actions element was already added to the
			// form-line, so it stays there.
			XmlElement list = new XmlElement("grid");
			list.addElement(new TextElement("<!-- add entry table fields here -->"));
			actionsElt = new XmlElement("actions");
			actionsElt.addElement(new XmlElement("delete-entry-action"));
			list.addElement(actionsElt);

			field.addElement(list);
			answer.addElement(field);
		} else {
			// non-entry table as bean table
			XmlElement field = new XmlElement("bean-table");
			field.addAttribute(new Attribute("property", cd.getFullJavaProperty()));
			field.addAttribute(new Attribute("module", entryModule));

			// A bean-table carries only a placeholder and a delete action, with no inline form or
			// grid.
			field.addElement(new TextElement("<!-- add bean table fields here -->"));
			XmlElement actionsElt = new XmlElement("actions");
			actionsElt.addElement(new XmlElement("delete-entry-action"));
			field.addElement(actionsElt);

			answer.addElement(field);
		}
	}

	/**
	 * Skips a column whose property is listed in ignoredFields or ends with Id, so key and
	 * bookkeeping properties never get form fields. Because of this early return, the property
	 * test inside getFieldType's INTEGER branch always passes for fields reaching it. Only the
	 * column name ending in _id then decides popupwin.
	 */
	private void createFormFieldElement(ColumnDefinition cd, XmlElement answer) {
		if (ignoredFields.contains(cd.getFullJavaProperty()))
			return;
		if (cd.getFullJavaProperty().endsWith("Id")) {
			return;
		}

		String fieldType = getFieldType(cd);
		XmlElement field = new XmlElement(fieldType);
		field.addAttribute(new Attribute("property", cd.getFullJavaProperty()));

		// Only a popupwin widget gets a popupModule attribute. Its value is
		// JavaBeansUtil.getFirstUppercaseName applied to the property.
		if ("popupwin".equals(fieldType)) {
			field.addAttribute(new Attribute("popupModule", JavaBeansUtil.getFirstUppercaseName(cd.getFullJavaProperty())));
		}

		answer.addElement(field);	
	}
	
	/**
	 * Maps the column's JDBC type to a form widget name. Unlisted JDBC types give file for BLOB
	 * columns and text for everything else. getColumnType repeats this mapping for list columns
	 * with two differences.
	 */
	private String getFieldType(ColumnDefinition cd) {
		switch (cd.getJdbcType()) {
		case Types.BIT:
			// BIT columns of length 0 or 1 are checkboxes, and any longer BIT is flags. Example:
			// BIT(1) gives checkbox and BIT(8) gives flags.
			if (cd.getLength() <= 1) return "checkbox";
			else return "flags";
		case Types.TINYINT:
			// Only a TINYINT of length exactly 1 is a checkbox. Any other length falls through the
			// following case labels and returns number. Example: TINYINT(4) gives number.
			if (cd.getLength() == 1) return "checkbox";
			// else no break
		case Types.BIGINT:
		case Types.NUMERIC:
		case Types.DECIMAL:
		case Types.SMALLINT:
		case Types.FLOAT:
		case Types.REAL:
		case Types.DOUBLE:
			return "number";
		case Types.LONGVARCHAR:
		case Types.CLOB:
			return "textarea";
		case Types.CHAR:
			// The type name is lower-cased and trimmed before a case-insensitive compare, so an
			// enum type name in any case and with surrounding spaces gives select. Every other
			// CHAR column gives text. A null type name would throw a NullPointerException here.
			if ("enum".equalsIgnoreCase(cd.getTypeName().toLowerCase().trim())) return "select";
			else  return "text";
		case Types.INTEGER:
			// An INTEGER column is a foreign-key popup when its column name ends in _id and its
			// property does not end in Id. Example: column customer_id mapped to property customer
			// gives popupwin; column amount gives number.
			if (cd.getColumnName().endsWith("_id") && ! cd.getFullJavaProperty().endsWith("Id")) return "popupwin";
			else return "number";
		case Types.BOOLEAN:
			return "checkbox";
		case Types.DATE:
			return "date";
		case Types.TIME:
			return "time";
		case Types.TIMESTAMP:
			return "datetime";
		default:
			if (cd.isBLOBColumn()) return "file";
			else if (cd.isStringColumn()) return "text";
			else return "text";
		}
	}
	
	/**
	 * The list template is placed exactly like the form template, in the model package plus .gen,
	 * with the file named from the domain object name plus List.xml. Example: domain object Foo
	 * gives FooList.xml.
	 */
	protected GeneratedXmlFile getListTemplate(
			IntrospectedTable introspectedTable) {
		Document document = new Document();
		document.setRootElement(getListTemplateElement(introspectedTable));

		FullyQualifiedTable table = introspectedTable.getTable();
		GeneratedXmlFile answer = new GeneratedXmlFile(document, 
				getListTemplateName(table), 
				javaModelGenerator.getTargetPackage() + ".gen", 
				targetProject);
		return answer;
	}

	/**
	 * Builds an mvc-module with one list: a top toolbar, the column table ending in an actions
	 * element, and a bottom toolbar with paging, in that order. The column table is filled before
	 * any toolbar decision so that its size can be tested.
	 */
	private XmlElement getListTemplateElement(IntrospectedTable introspectedTable) {
		XmlElement answer = new XmlElement("mvc-module");
		answer.addAttribute(new Attribute( "xmlns", "http://ivy.drabevex.cz:82/schema/tdp-mvc"));
		answer.addAttribute(new Attribute( "xmlns:xsi", "http://www.w3.org/2001/XMLSchema-instance"));
		answer.addAttribute(new Attribute( "xsi:schemaLocation", "http://ivy.drabevex.cz:82/schema/tdp-mvc http://ivy.drabevex.cz:82/schema/tdp-mvc/tdp-mvc-2.0.xsd"));
		
		XmlElement listElt = new XmlElement("list");
		XmlElement tableElt = new XmlElement("table");
		getListTemplateColumns(introspectedTable, tableElt);

		// The top toolbar always has search. The new-entry action with hotkey F3 is added only
		// when the table holds more than five column elements. Example: six columns add it, five
		// do not.
		XmlElement toolbar = new XmlElement("toolbar");
		// TODO remove hardcoded options
		toolbar.addElement(new XmlElement("search"));
		// TODO remove hardcoded limit
		if (tableElt.getElements().size() > 5)
			// TODO remove hardcoded accelerator
			toolbar.addElement(new XmlElement("new-entry-action").addAttribute(new Attribute("hotkey", "F3")));

		// The actions element is appended after the size test, so it never counts toward the five.
		// It ends up as the last child of the table, after every column.
		XmlElement actionsElt = new XmlElement("actions");
		// TODO remove hardcoded options
		actionsElt.addElement(new XmlElement("delete-entry-action"));
		tableElt.addElement(actionsElt);

		listElt.addElement(toolbar);
		listElt.addElement(tableElt);

		// The variable is reused for the bottom toolbar. The first toolbar was already added to
		// the list, so reassigning the local leaves it in place.
		toolbar = new XmlElement("toolbar");
		// TODO remove hardcoded options and limit
		toolbar.addElement(new XmlElement("paging"));
		listElt.addElement(toolbar);

		answer.addElement(listElt);
		
		return answer;
	}

	/**
	 * For each aggregated column, and then each of its additional columns, adds a list column
	 * unless it is ignored in lists or is a list column. createListColumnElement may still drop it
	 * by property name. Ignoring a column here does not skip its additional columns, since they
	 * are checked separately.
	 */
	protected void getListTemplateColumns(IntrospectedTable introspectedTable,
			XmlElement answer) {
		// TODO tohle by melo byt asi udelane jinak?
		Iterator<ColumnDefinition> iter = introspectedTable.getAgregatedColumns();
		while (iter.hasNext()) {
			ColumnDefinition cd = iter.next();

			// plain fields
			if (!cd.isIgnoredInList() && ! cd.isListColumn()) createListColumnElement(cd, answer);
			// extra join fields
			if (cd.getAdditional() != null) {
				for (ColumnDefinition additional : cd.getAdditional()) {
					if (!additional.isIgnoredInList() && ! additional.isListColumn()) createListColumnElement(additional, answer);
				}
			}
			
		}
	}	
	
	/**
	 * Applies the same property filter as the form fields: names in ignoredFields and properties
	 * ending in Id are skipped. As in the form, the property test inside getColumnType's INTEGER
	 * branch then always passes. The element name is the column type, and its only attribute is
	 * the property.
	 */
	private void createListColumnElement(ColumnDefinition cd, XmlElement answer) {
		if (ignoredFields.contains(cd.getFullJavaProperty())) return;
		if (cd.getFullJavaProperty().endsWith("Id")) {
			return;
		}
        
		XmlElement field = new XmlElement(getColumnType(cd));
		field.addAttribute(new Attribute("property", cd.getFullJavaProperty()));

		answer.addElement(field);	
	}
	
	/**
	 * Exact property names left out of every form and list template. A bare id has to be listed
	 * because String.endsWith is case-sensitive, so the Id suffix test does not match it. The set
	 * is static and shared by all instances.
	 */
	private static final Set<String> ignoredFields = CollectionUtils.newSet(new String[] {"id", "masterId", "poradi", "vlozeno", "vlozil", "zmeneno", "zmenil", "zruseno"});
	
	/**
	 * Same mapping as getFieldType with two differences: a CHAR column whose type name is set
	 * becomes flags, and a foreign-key INTEGER becomes popup instead of popupwin. Example: an
	 * INTEGER column customer_id with property customer gives popup in the list and popupwin in
	 * the form.
	 */
	private String getColumnType(ColumnDefinition cd) {
		switch (cd.getJdbcType()) {
		case Types.BIT:
			if (cd.getLength() <= 1) return "checkbox";
			else return "flags";
		case Types.TINYINT:
			if (cd.getLength() == 1) return "checkbox";
			// else no break
		case Types.BIGINT:
		case Types.NUMERIC:
		case Types.DECIMAL:
		case Types.SMALLINT:
		case Types.FLOAT:
		case Types.REAL:
		case Types.DOUBLE:
			return "number";
		case Types.LONGVARCHAR:
		case Types.CLOB:
			return "textarea";
		case Types.CHAR:
			// The enum test runs before the set test. Both compare the lower-cased, trimmed type
			// name without case, so only those two names change the widget from text.
			if ("enum".equalsIgnoreCase(cd.getTypeName().toLowerCase().trim())) return "select";
			else if ("set".equalsIgnoreCase(cd.getTypeName().toLowerCase().trim())) return "flags";
			else  return "text";
		case Types.INTEGER:
			if (cd.getColumnName().endsWith("_id") && ! cd.getFullJavaProperty().endsWith("Id")) return "popup";
			else return "number";
		case Types.BOOLEAN:
			return "checkbox";
		case Types.DATE:
			return "date";
		case Types.TIME:
			return "time";
		case Types.TIMESTAMP:
			return "datetime";
		default:
			if (cd.isBLOBColumn()) return "file";
			else if (cd.isStringColumn()) return "text";
			else return "text";
		}
	}	
	
	/**
	 * The mapper root carries the cached namespace of the current, possibly plain, table. The
	 * table's rules decide which builders run, and each builder's result is appended only when
	 * non-null. Result maps come first, then the example where-clause fragment, then column
	 * fragments, then the statements.
	 */
	protected XmlElement getSqlMapElement(IntrospectedTable introspectedTable) {
		FullyQualifiedTable table = introspectedTable.getTable();
		XmlElement answer = new XmlElement("mapper"); //$NON-NLS-1$ 
		
		answer.addAttribute(new Attribute("namespace", //$NON-NLS-1$
				getSqlMapNamespace(table)));

		// ResultMap
		if (introspectedTable.getRules().generateBaseResultMap()) {
			XmlElement element = getBaseResultMapElement(introspectedTable);
			if (element != null)
				answer.addElement(element);
			
			element = getListResultMapElement(introspectedTable);
			if (element != null)
				answer.addElement(element);

			element = getSimpleListResultMapElement(introspectedTable);
			if (element != null)
				answer.addElement(element);
		}
		if (introspectedTable.getRules().generateResultMapWithBLOBs()) {
			XmlElement element = getResultMapWithBLOBsElement(introspectedTable);
			if (element != null)
				answer.addElement(element);
			element = getListResultMapWithBLOBsElement(introspectedTable);
			if (element != null)
				answer.addElement(element);
		}

		if (introspectedTable.getRules().generateSQLExampleWhereClause()) {
			XmlElement element = getByExampleWhereClauseFragment(introspectedTable);
			if (element != null)
				answer.addElement(element);
		}
		// These fragments come after the where-clause fragment. Each fragment's id is its result
		// map name plus _columns, which is the refid every select below builds.
		if (introspectedTable.getRules().generateBaseResultMap()) {
			XmlElement element = getResultMapColumnsFragment(introspectedTable);
			if (element != null)
				answer.addElement(element);
			element = getListResultMapColumnsFragment(introspectedTable);
			if (element != null)
				answer.addElement(element);
			element = getSimpleListResultMapColumnsFragment(introspectedTable);
			if (element != null)
				answer.addElement(element);
		}

		// Only the list WithBLOBs columns fragment is emitted under this rule.
		// getSelectByExampleWithBLOBs includes it by list result map name plus WithBLOBs_columns.
		if (introspectedTable.getRules().generateResultMapWithBLOBs()) {
			XmlElement element = getListResultMapWithBLOBsColumnsFragment(introspectedTable);
			if (element != null)
				answer.addElement(element);
		}

		if (introspectedTable.getRules().generateSelectByPrimaryKey()) {
			XmlElement element = getSelectByPrimaryKey(introspectedTable);
			if (element != null)
				answer.addElement(element);
		}
		
		if (introspectedTable.getRules().generateSelectSingleByExample()) {
			XmlElement element = getSelectSingleByExample(introspectedTable);
			if (element != null)
				answer.addElement(element);
		}

		if (introspectedTable.getRules().generateSelectByExampleWithoutBLOBs()) {
			XmlElement element = getSelectByExample(introspectedTable);
			if (element != null)
				answer.addElement(element);
		}

		if (introspectedTable.getRules().generateCountByExample()) {
			XmlElement element = getCountByExample(introspectedTable);
			if (element != null)
				answer.addElement(element);
		}

		if (introspectedTable.getRules().generateSelectByExampleWithBLOBs()) {
			XmlElement element = getSelectByExampleWithBLOBs(introspectedTable);
			if (element != null)
				answer.addElement(element);
		}

		if (introspectedTable.getRules().generateDeleteByPrimaryKey()) {
			XmlElement element = getDeleteByPrimaryKey(introspectedTable);
			if (element != null)
				answer.addElement(element);
		}

		if (introspectedTable.getRules().generateDeleteByExample()) {
			XmlElement element = getDeleteByExample(introspectedTable);
			if (element != null)
				answer.addElement(element);
		}

		if (introspectedTable.getRules().generateInsert()) {
			XmlElement element = getInsertElement(introspectedTable);
			if (element != null)
				answer.addElement(element);
		}

		if (introspectedTable.getRules().generateUpdateByPrimaryKeyWithBLOBs()) {
			XmlElement element = getUpdateByPrimaryKeyWithBLOBs(introspectedTable);
			if (element != null)
				answer.addElement(element);
		}

		if (introspectedTable.getRules().generateUpdateByPrimaryKeyWithoutBLOBs()) {
			XmlElement element = getUpdateByPrimaryKeyWithoutBLOBs(introspectedTable);
			if (element != null)
				answer.addElement(element);
		}

		if (introspectedTable.getRules().generateUpdateByPrimaryKeySelective()) {
			XmlElement element = getUpdateByPrimaryKeySelective(introspectedTable);
			if (element != null)
				answer.addElement(element);
		}
		
		if (introspectedTable.getRules().generateUpdateByExampleWithoutBLOBs()) {
			XmlElement element = getUpdateByExampleWithoutBLOBs(introspectedTable);
			if (element != null)
				answer.addElement(element);
		}

		if (introspectedTable.getRules().generateUpdateByExampleWithBLOBs()) {
			XmlElement element = getUpdateByExampleWithBLOBs(introspectedTable);
			if (element != null)
				answer.addElement(element);
		}

		if (introspectedTable.getRules().generateUpdateByExampleSelective()) {
			XmlElement element = getUpdateByExampleSelective(introspectedTable);
			if (element != null)
				answer.addElement(element);
		}

		// selectById and selectFullById need the select-by-key rule and no separate primary key
		// class. Both builders also return null when a key class is generated, so the null check
		// covers that case a second time.
		if (introspectedTable.getRules().generateSelectByPrimaryKey() && ! introspectedTable.getRules().generatePrimaryKeyClass()) {
			XmlElement element = getSelectById(introspectedTable);
			if (element != null)
				answer.addElement(element);
		}

		if (introspectedTable.getRules().generateSelectByPrimaryKey() && ! introspectedTable.getRules().generatePrimaryKeyClass()) {
			XmlElement element = getSelectFullById(introspectedTable);
			if (element != null)
				answer.addElement(element);
		}

		// selectByMaster is built only for entry tables without a primary key class, independent
		// of the select-by-key rule.
		if (!introspectedTable.getRules().generatePrimaryKeyClass() && introspectedTable.isEntriesTable()) {
			XmlElement element = getSelectByMaster(introspectedTable);
			if (element != null)
				answer.addElement(element);
		}

		return answer;
	}
	
	/**
	 * The map's class is the base record type when one is generated, otherwise the primary key
	 * type. Each result-map column is written, followed directly by its additional columns.
	 * Example: package p with domain objects Item and Parent gives id a_ItemResult, and with a
	 * parent configuration it extends p.Parent.a_ParentResult.
	 */
	protected XmlElement getBaseResultMapElement(
			IntrospectedTable introspectedTable) {
		XmlElement answer = new XmlElement("resultMap"); //$NON-NLS-1$ 

		FullyQualifiedTable table = introspectedTable.getTable();

		answer.addAttribute(new Attribute( "id", getResultMapName(table))); //$NON-NLS-1$ 

		FullyQualifiedJavaType returnType;

		if (introspectedTable.getRules().generateBaseRecordClass()) {
			returnType = javaModelGenerator.getBaseRecordType(table);
		} else {
			returnType = javaModelGenerator.getPrimaryKeyType(table);
		}

		answer.addAttribute(new Attribute( "class", returnType.getFullyQualifiedName())); //$NON-NLS-1$ 

		// The extends value is the parent's namespace, a dot and the parent's base result map
		// name, so the parent mapper must define that map for the reference to resolve.
		if (introspectedTable.getParentConfiguration() != null) {
			answer.addAttribute(new Attribute("extends", //$NON-NLS-1$
					getSqlMapNamespace(introspectedTable.getParentTable().getTable())
							+ '.' + getResultMapName(introspectedTable.getParentTable().getTable())));
		}

		answer.addComment();

		Iterator<ColumnDefinition> iter = introspectedTable.getResultMapColumns();
		while (iter.hasNext()) {
			ColumnDefinition cd = iter.next();
			// plain fields
			createResultElement(cd, answer);
			// extra join fields
			if (cd.getAdditional() != null) {
				for (ColumnDefinition additional : cd.getAdditional()) {
					createResultElement(additional, answer);
				}
			}
		}

		return answer;
	}

	/**
	 * Same class and extends logic as the base map, under the list map id. Columns ignored in
	 * lists are dropped. Any column or additional column with a non-empty column query is also
	 * left out, so the list map never issues nested selects. Join table columns without a query
	 * are appended last.
	 */
	protected XmlElement getListResultMapElement(
			IntrospectedTable introspectedTable) {
		XmlElement answer = new XmlElement("resultMap"); //$NON-NLS-1$ 

		FullyQualifiedTable table = introspectedTable.getTable();

		answer.addAttribute(new Attribute( "id", getListResultMapName(table))); //$NON-NLS-1$ 

		FullyQualifiedJavaType returnType;

		if (introspectedTable.getRules().generateBaseRecordClass()) {
			returnType = javaModelGenerator.getBaseRecordType(table);
		} else {
			returnType = javaModelGenerator.getPrimaryKeyType(table);
		}

		answer.addAttribute(new Attribute( "class", returnType.getFullyQualifiedName())); //$NON-NLS-1$ 

		if (introspectedTable.getParentConfiguration() != null) {
			answer.addAttribute(new Attribute("extends", //$NON-NLS-1$
					getSqlMapNamespace(introspectedTable.getParentTable().getTable())
							+ '.' + getListResultMapName(introspectedTable.getParentTable().getTable())));
		}

		answer.addComment();

		Iterator<ColumnDefinition> iter = introspectedTable.getResultMapColumns();
		while (iter.hasNext()) {
			ColumnDefinition cd = iter.next();
			// continue skips the column's additional columns as well, so an ignored column hides
			// everything attached to it.
			if (cd.isIgnoredInList()) continue;
			
			// plain fields
			if (cd.getColumnQuery() == null || cd.getColumnQuery().length() == 0)
				createResultElement(cd, answer);
			// extra join fields
			if (cd.getAdditional() != null) {
				for (ColumnDefinition additional : cd.getAdditional()) {
					if (additional.getColumnQuery() == null || additional.getColumnQuery().length() == 0)
					createResultElement(additional, answer);
				}
			}
		}

		// join table columns
		if (introspectedTable.getTableConfiguration().hasJoinTables()) {
			// Join columns are read only when the table configuration has join tables, and only
			// those without a column query get a mapping.
			Iterator<JoinColumn> jci = introspectedTable.getJoinColumns();
			while (jci.hasNext()) {
				JoinColumn cd = jci.next();
				if (cd.getColumnQuery() == null || cd.getColumnQuery().length() == 0)
					createResultElement(cd, answer);
			}
		}

		return answer;
	}

	/**
	 * Applies the list map's filtering to getResultMapWithBLOBsColumns under id list map name plus
	 * WithBLOBs. Example: domain object Item gives a_ItemListResultWithBLOBs.
	 */
	protected XmlElement getListResultMapWithBLOBsElement(
			IntrospectedTable introspectedTable) {
		XmlElement answer = new XmlElement("resultMap"); //$NON-NLS-1$ 

		FullyQualifiedTable table = introspectedTable.getTable();

		answer
				.addAttribute(new Attribute( "id", getListResultMapName(table) //$NON-NLS-1$
						+ "WithBLOBs")); //$NON-NLS-1$ 

		FullyQualifiedJavaType returnType;

		if (introspectedTable.getRules().generateBaseRecordClass()) {
			returnType = javaModelGenerator.getBaseRecordType(table);
		} else {
			returnType = javaModelGenerator.getPrimaryKeyType(table);
		}

		answer.addAttribute(new Attribute( "class", returnType.getFullyQualifiedName())); //$NON-NLS-1$

		// The extends value names the parent's plain list map, built from getListResultMapName
		// without the WithBLOBs suffix.
		if (introspectedTable.getParentConfiguration() != null) {
			answer.addAttribute(new Attribute("extends", //$NON-NLS-1$
					getSqlMapNamespace(introspectedTable.getParentTable().getTable())
							+ '.' + getListResultMapName(introspectedTable.getParentTable().getTable())));
		}

		answer.addComment();

		Iterator<ColumnDefinition> iter = introspectedTable.getResultMapWithBLOBsColumns();
		while (iter.hasNext()) {
			ColumnDefinition cd = iter.next();
			if (cd.isIgnoredInList()) continue;
				
			// plain fields
			if (cd.getColumnQuery() == null || cd.getColumnQuery().length() == 0)
				createResultElement(cd, answer);
			// extra join fields
			if (cd.getAdditional() != null) {
				for (ColumnDefinition additional : cd.getAdditional()) {
					if (additional.getColumnQuery() == null || additional.getColumnQuery().length() == 0)
					createResultElement(additional, answer);
				}
			}
		}

		// join table columns
		if (introspectedTable.getTableConfiguration().hasJoinTables()) {
			Iterator<JoinColumn> jci = introspectedTable.getJoinColumns();
			while (jci.hasNext()) {
				JoinColumn cd = jci.next();
				if (cd.getColumnQuery() == null || cd.getColumnQuery().length() == 0)
					createResultElement(cd, answer);
			}
		}
		
		return answer;
	}
	
	/**
	 * Filters like the list map, under the simple list id, but appends no join table columns. It
	 * pairs with the simple list columns fragment, which also has no join columns.
	 */
	protected XmlElement getSimpleListResultMapElement(IntrospectedTable introspectedTable) {
		XmlElement answer = new XmlElement("resultMap"); //$NON-NLS-1$ 

		FullyQualifiedTable table = introspectedTable.getTable();

		answer.addAttribute(new Attribute( "id", getSimpleListResultMapName(table))); //$NON-NLS-1$ 

		FullyQualifiedJavaType returnType;

		if (introspectedTable.getRules().generateBaseRecordClass()) {
			returnType = javaModelGenerator.getBaseRecordType(table);
		} else {
			returnType = javaModelGenerator.getPrimaryKeyType(table);
		}

		answer.addAttribute(new Attribute( "class", returnType.getFullyQualifiedName())); //$NON-NLS-1$ 

		// The extends value names the parent's list result map, built from getListResultMapName.
		if (introspectedTable.getParentConfiguration() != null) {
			answer.addAttribute(new Attribute("extends", //$NON-NLS-1$
					getSqlMapNamespace(introspectedTable.getParentTable().getTable())
							+ '.' + getListResultMapName(introspectedTable.getParentTable().getTable())));
		}

		answer.addComment();

		Iterator<ColumnDefinition> iter = introspectedTable.getResultMapColumns();
		while (iter.hasNext()) {
			ColumnDefinition cd = iter.next();
			if (cd.isIgnoredInList()) continue;
			
			// plain fields
			if (cd.getColumnQuery() == null || cd.getColumnQuery().length() == 0)
				createResultElement(cd, answer);
			// extra join fields
			if (cd.getAdditional() != null) {
				for (ColumnDefinition additional : cd.getAdditional()) {
					if (additional.getColumnQuery() == null || additional.getColumnQuery().length() == 0)
					createResultElement(additional, answer);
				}
			}}
		
		return answer;
	}

	/**
	 * Writes one mapping whose tag comes from getResultElementTagName. The column and jdbcType
	 * attributes are written only when the renamed column name is non-empty; otherwise only the
	 * property is written. Example: renamed name C_NAME with property name gives a result with
	 * column C_NAME, property name and the resolved JDBC type name.
	 */
	private void createResultElement(ColumnDefinition cd, XmlElement answer) {
		XmlElement resultElement = new XmlElement(getResultElementTagName(cd));
		if (StringUtils.isNotEmpty(cd.getRenamedColumnName()))
			resultElement.addAttribute(new Attribute("column", cd.getRenamedColumnName())); //$NON-NLS-1$
		resultElement.addAttribute(new Attribute( "property", cd.getFullJavaProperty())); //$NON-NLS-1$
		if (StringUtils.isNotEmpty(cd.getRenamedColumnName()))
			resultElement.addAttribute(new Attribute( "jdbcType", cd.getResolvedJavaType().getJdbcTypeName())); //$NON-NLS-1$
		// javaType is given only for array properties, taken from the resolved type's fully
		// qualified name. select and typeHandler are added only when their strings are non-empty.
		if (cd.isArrayProperty()) 
			resultElement.addAttribute(new Attribute( "javaType", cd.getResolvedJavaType().getFullyQualifiedJavaType().getFullyQualifiedName()));
		if (StringUtils.isNotEmpty(cd.getColumnQuery()))
			resultElement.addAttribute(new Attribute( "select", cd.getColumnQuery())); //$NON-NLS-1$
		if (StringUtils.isNotEmpty(cd.getTypeHandler()))
			resultElement.addAttribute(new Attribute("typeHandler", cd.getTypeHandler())); //$NON-NLS-1$

		answer.addElement(resultElement);
	}
	
	/**
	 * The identity check runs first, so a column that is both identity and a list column maps to
	 * id. After that, list columns become collection, bean columns become association, and
	 * anything else becomes result.
	 */
	private String getResultElementTagName(ColumnDefinition cd) {
		if (cd.isIdentity()) return "id";
		else if (cd.isListColumn()) return "collection";
		else if (cd.isBeanColumn()) return "association";
		else return "result";
	}

	/**
	 * Holds only the BLOB columns and always extends this table's own base result map, so the base
	 * columns come by inheritance. The class is the BLOB record type when one is generated,
	 * otherwise the base record. Example: package p and domain object Item give id
	 * a_ItemResultWithBLOBs extending p.Item.a_ItemResult.
	 */
	protected XmlElement getResultMapWithBLOBsElement(
			IntrospectedTable introspectedTable) {
		XmlElement answer = new XmlElement("resultMap"); //$NON-NLS-1$ 

		FullyQualifiedTable table = introspectedTable.getTable();

		StringBuilder sb = new StringBuilder();
		sb.append(getResultMapName(table));
		sb.append("WithBLOBs"); //$NON-NLS-1$
		answer.addAttribute(new Attribute("id", sb.toString())); //$NON-NLS-1$ 

		FullyQualifiedJavaType returnType;

		if (introspectedTable.getRules().generateRecordWithBLOBsClass()) {
			returnType = javaModelGenerator.getRecordWithBLOBsType(table);
		} else {
			returnType = javaModelGenerator.getBaseRecordType(table);
		}

		answer.addAttribute(new Attribute( "class", returnType.getFullyQualifiedName())); //$NON-NLS-1$ 

		// The builder is cleared and reused for the extends value: namespace, a dot, then the base
		// map name.
		sb.setLength(0);
		sb.append(getSqlMapNamespace(table));
		sb.append('.');
		sb.append(getResultMapName(table));
		answer.addAttribute(new Attribute("extends", sb.toString())); //$NON-NLS-1$ 

		answer.addComment();

		// Unlike createResultElement, this loop adds no select attribute and writes no additional
		// columns. Only the BLOB columns themselves are mapped.
		Iterator<ColumnDefinition> iter = introspectedTable.getBLOBColumns();
		while (iter.hasNext()) {
			ColumnDefinition cd = iter.next();

			XmlElement resultElement = new XmlElement(getResultElementTagName(cd));
			if (StringUtils.isNotEmpty(cd.getRenamedColumnName()))
				resultElement.addAttribute(new Attribute("column", cd.getRenamedColumnName())); //$NON-NLS-1$
			resultElement.addAttribute(new Attribute( "property", cd.getFullJavaProperty())); //$NON-NLS-1$
			if (StringUtils.isNotEmpty(cd.getRenamedColumnName()))
				resultElement.addAttribute(new Attribute( "jdbcType", cd.getResolvedJavaType().getJdbcTypeName())); //$NON-NLS-1$
			if (cd.isArrayProperty()) 
				resultElement.addAttribute(new Attribute( "javaType", cd.getResolvedJavaType().getFullyQualifiedJavaType().getFullyQualifiedName()));
			if (StringUtils.isNotEmpty(cd.getTypeHandler()))
				resultElement.addAttribute(new Attribute("typeHandler", cd.getTypeHandler())); //$NON-NLS-1$

			answer.addElement(resultElement);
		}

		return answer;
	}

	/**
	 * The parameter class comes from the rules' calculateAllFieldsClass. A generated key that is
	 * not identity adds a selectKey ahead of the SQL, provided its column is found. With any
	 * generated key, an identity column is left out of the column list. Example: columns id as
	 * identity and name give insert into T (name) values (name's parameter clause).
	 */
	protected XmlElement getInsertElement(IntrospectedTable introspectedTable) {
		XmlElement answer = new XmlElement("insert"); //$NON-NLS-1$ 

		FullyQualifiedTable table = introspectedTable.getTable();

		answer.addAttribute(new Attribute( "id", getInsertStatementId())); //$NON-NLS-1$ 

		FullyQualifiedJavaType parameterType = introspectedTable.getRules()
				.calculateAllFieldsClass(javaModelGenerator, table);

		answer.addAttribute(new Attribute("parameterClass", //$NON-NLS-1$
				parameterType.getFullyQualifiedName()));

		answer.addComment();

		// A missing key column is passed over silently: getColumn returning null just means no
		// selectKey is written.
		GeneratedKey gk = introspectedTable.getGeneratedKey();
		if (gk != null) {
			if (! gk.isIdentity()) {
				ColumnDefinition cd = introspectedTable.getColumn(gk.getColumn());
				if (cd != null) {
					answer.addElement(getSelectKey(cd, gk));
				}
			}
		}

		StringBuilder insertClause = new StringBuilder();
		StringBuilder valuesClause = new StringBuilder();

		insertClause.append("insert into "); //$NON-NLS-1$
		insertClause.append(table.getFullyQualifiedTableName());
		insertClause.append(" ("); //$NON-NLS-1$

		valuesClause.append("values ("); //$NON-NLS-1$

		ColumnDefinition identityColumn = null;
		{
			// comma stays false until the first written column, so the separator goes before every
			// later column and never before the first. List columns and skipped identity columns
			// never set it.
			boolean comma = false;
			Iterator<ColumnDefinition> iter = introspectedTable.getAllColumns();
			while (iter.hasNext()) {
				ColumnDefinition cd = iter.next();
				if (cd.isListColumn()) continue;
				if (gk != null && cd.isIdentity()) {
					// we don't add identity columns
					// to the insert statement...the value
					// is retrieved after the insert is complete
					identityColumn = cd;
					continue;
				}
	
				if (comma) {
					insertClause.append(", "); //$NON-NLS-1$
					valuesClause.append(", "); //$NON-NLS-1$
				} else {
					comma = true;
				}
	
				insertClause.append(cd.getColumnName());
				valuesClause.append(cd.getMyBatisFormattedParameterClause());
			}
		}

		insertClause.append(')');
		valuesClause.append(')');

		answer.addElement(new TextElement(insertClause.toString()));
		answer.addElement(new TextElement(valuesClause.toString()));

		// useGeneratedKeys and keyProperty are added only when a generated key exists and an
		// identity column was actually skipped. With more than one identity column, the last one
		// seen becomes keyProperty.
		if (gk != null) {
			if (identityColumn != null) {
				answer.addAttribute(new Attribute("useGeneratedKeys", "true"));
				answer.addAttribute(new Attribute("keyProperty", identityColumn.getFullJavaProperty()));
			}
		}

		return answer;
	}

	/**
	 * Writes one text line per set column. A comma is added after every column except the last,
	 * decided by looking ahead in the iterator. The where clause compares each primary key column
	 * with a plain #{property}. Example: non-key columns a and b with key id give set a = x, then
	 * b = y, then where id = #{id}.
	 */
	protected XmlElement getUpdateByPrimaryKeyWithBLOBs(
			IntrospectedTable introspectedTable) {
		XmlElement answer = new XmlElement("update"); //$NON-NLS-1$ 

		FullyQualifiedTable table = introspectedTable.getTable();

		answer.addAttribute(new Attribute( "id", //$NON-NLS-1$
				getUpdateByPrimaryKeyWithBLOBsStatementId()));

		FullyQualifiedJavaType parameterType;

		if (introspectedTable.getRules().generateRecordWithBLOBsClass()) {
			parameterType = javaModelGenerator.getRecordWithBLOBsType(table);
		} else {
			parameterType = javaModelGenerator.getBaseRecordType(table);
		}

		answer.addAttribute(new Attribute("parameterClass", //$NON-NLS-1$
				parameterType.getFullyQualifiedName()));

		answer.addComment();

		StringBuilder sb = new StringBuilder();
		sb.append("update "); //$NON-NLS-1$
		sb.append(table.getFullyQualifiedTableName());

		answer.addElement(new TextElement(sb.toString()));

		sb.setLength(0);
		sb.append("set "); //$NON-NLS-1$

		// The set keyword is held in sb and written only together with the first column. If no
		// non-key, non-list column exists, no set text is emitted at all.
		Iterator<ColumnDefinition> iter = getColumnsWithoutLists(introspectedTable.getNonPrimaryKeyColumns());
		while (iter.hasNext()) {
			ColumnDefinition cd = iter.next();

			sb.append(cd.getColumnName());
			sb.append(" = "); //$NON-NLS-1$
			sb.append(cd.getMyBatisFormattedParameterClause());
			if (iter.hasNext()) {
				sb.append(',');
			}

			answer.addElement(new TextElement(sb.toString()));
			
			// set up for the next column
			if (iter.hasNext()) {
				sb.setLength(0);
				OutputUtilities.xmlIndent(sb, 1);
			}
		}

		// The key loop clears sb on every pass, so text left over from the last set line never
		// reaches the where lines. The first key line starts with where and each later one with
		// and.
		boolean and = false;
		iter = introspectedTable.getPrimaryKeyColumns();
		while (iter.hasNext()) {
			ColumnDefinition cd = iter.next();
			sb.setLength(0);
			if (and) {
				sb.append("  and "); //$NON-NLS-1$
			} else {
				sb.append("where "); //$NON-NLS-1$
				and = true;
			}

			sb.append(cd.getColumnName());
			sb.append(" = #{"); //$NON-NLS-1$
			sb.append(cd.getFullJavaProperty());
			sb.append('}');

			answer.addElement(new TextElement(sb.toString()));
		}

		return answer;
	}

	/**
	 * Same layout as the BLOB update but over the base columns, with the base record as parameter
	 * class. The where lines use each key column's formatted parameter clause instead of a plain
	 * #{property}.
	 */
	protected XmlElement getUpdateByPrimaryKeyWithoutBLOBs(
			IntrospectedTable introspectedTable) {
		XmlElement answer = new XmlElement("update"); //$NON-NLS-1$ 

		FullyQualifiedTable table = introspectedTable.getTable();

		answer.addAttribute(new Attribute( "id", getUpdateByPrimaryKeyStatementId())); //$NON-NLS-1$ 

		FullyQualifiedJavaType parameterType = javaModelGenerator
				.getBaseRecordType(table);

		answer.addAttribute(new Attribute("parameterClass", //$NON-NLS-1$
				parameterType.getFullyQualifiedName()));

		answer.addComment();

		StringBuilder sb = new StringBuilder();
		sb.append("update "); //$NON-NLS-1$
		sb.append(table.getFullyQualifiedTableName());

		answer.addElement(new TextElement(sb.toString()));

		sb.setLength(0);
		sb.append("set "); //$NON-NLS-1$

		// getBaseColumns is filtered through getColumnsWithoutLists so the comma look-ahead only
		// sees columns that are written.
		Iterator<ColumnDefinition> iter = getColumnsWithoutLists(introspectedTable.getBaseColumns());
		while (iter.hasNext()) {
			ColumnDefinition cd = iter.next();

			sb.append(cd.getColumnName());
			sb.append(" = "); //$NON-NLS-1$
			sb.append(cd.getMyBatisFormattedParameterClause());
			if (iter.hasNext()) {
				sb.append(',');
			}

			answer.addElement(new TextElement(sb.toString()));
			
			// set up for the next column
			if (iter.hasNext()) {
				sb.setLength(0);
				OutputUtilities.xmlIndent(sb, 1);
			}
		}

		boolean and = false;
		iter = introspectedTable.getPrimaryKeyColumns();
		while (iter.hasNext()) {
			ColumnDefinition cd = iter.next();
			sb.setLength(0);
			if (and) {
				sb.append("  and "); //$NON-NLS-1$
			} else {
				sb.append("where "); //$NON-NLS-1$
				and = true;
			}

			sb.append(cd.getColumnName());
			sb.append(" = "); //$NON-NLS-1$
			sb.append(cd.getMyBatisFormattedParameterClause());

			answer.addElement(new TextElement(sb.toString()));
		}

		return answer;
	}

	/**
	 * This leaves the list columns out, so that the look-ahead for the comma in the fixed update
	 * statements sees only the columns that are written.
	 */
	private Iterator<ColumnDefinition> getColumnsWithoutLists(Iterator<ColumnDefinition> iter) {
		// Drains the given iterator into a new list and keeps the order, so the caller's iterator
		// is exhausted afterwards and only the returned one can be used.
		List<ColumnDefinition> answer = new ArrayList<>();
		while (iter.hasNext()) {
			ColumnDefinition cd = iter.next();
			if (!cd.isListColumn()) answer.add(cd);
		}
		return answer.iterator();
	}

	/**
	 * The parameter class is the primary key type when one is generated, otherwise the base
	 * record. Key columns that are list columns are skipped. The first written key line starts
	 * with where and later ones with and, so with no key columns no where line is written.
	 */
	protected XmlElement getDeleteByPrimaryKey(IntrospectedTable introspectedTable) {
		XmlElement answer = new XmlElement("delete"); //$NON-NLS-1$ 

		FullyQualifiedTable table = introspectedTable.getTable();

		answer.addAttribute(new Attribute( "id", getDeleteByPrimaryKeyStatementId())); //$NON-NLS-1$ 

		FullyQualifiedJavaType parameterClass;
		if (introspectedTable.getRules().generatePrimaryKeyClass()) {
			parameterClass = javaModelGenerator.getPrimaryKeyType(table);
		} else {
			parameterClass = javaModelGenerator.getBaseRecordType(table);
		}
		answer.addAttribute(new Attribute("parameterClass", //$NON-NLS-1$
				parameterClass.getFullyQualifiedName()));

		answer.addComment();

		StringBuilder sb = new StringBuilder();
		sb.append("delete from "); //$NON-NLS-1$
		sb.append(table.getFullyQualifiedTableName());
		answer.addElement(new TextElement(sb.toString()));

		boolean and = false;
		Iterator<ColumnDefinition> iter = introspectedTable.getPrimaryKeyColumns();
		while (iter.hasNext()) {
			ColumnDefinition cd = iter.next();
			if (cd.isListColumn()) continue;

			sb.setLength(0);
			if (and) {
				sb.append("  and "); //$NON-NLS-1$
			} else {
				sb.append("where "); //$NON-NLS-1$
				and = true;
			}

			sb.append(cd.getColumnName());
			sb.append(" = "); //$NON-NLS-1$
			sb.append(cd.getMyBatisFormattedParameterClause());
			answer.addElement(new TextElement(sb.toString()));
		}

		return answer;
	}

	/**
	 * The where clause comes entirely from the shared example fragment, included by its
	 * namespace-qualified id. The include sits inside an if on requiredCriteria, so when that is
	 * null only the delete line is emitted.
	 */
	protected XmlElement getDeleteByExample(IntrospectedTable introspectedTable) {
		XmlElement answer = new XmlElement("delete"); //$NON-NLS-1$ 

		FullyQualifiedTable table = introspectedTable.getTable();

		FullyQualifiedJavaType fqjt = javaModelGenerator.getExampleType(table);

		answer.addAttribute(new Attribute( "id", getDeleteByExampleStatementId())); //$NON-NLS-1$ 

		answer.addAttribute(new Attribute("parameterClass", fqjt.getFullyQualifiedName())); //$NON-NLS-1$ 

		answer.addComment();

		StringBuilder sb = new StringBuilder();
		sb.append("delete from "); //$NON-NLS-1$
		sb.append(table.getFullyQualifiedTableName());
		answer.addElement(new TextElement(sb.toString()));

		// The include is wrapped in an if testing requiredCriteria. The fragment also tests
		// requiredCriteria inside its where element, so the ored groups are reached only through
		// this if.
		XmlElement isParameterPresentElement = new XmlElement("if"); //$NON-NLS-1$
		isParameterPresentElement.addAttribute(new Attribute( "test", //$NON-NLS-1$
				"requiredCriteria != null")); //$NON-NLS-1$
		answer.addElement(isParameterPresentElement);

		XmlElement includeElement = new XmlElement("include"); //$NON-NLS-1$
		sb.setLength(0);
		sb.append(getSqlMapNamespace(table));
		sb.append('.');
		sb.append(getExampleWhereClauseId());
		includeElement.addAttribute(new Attribute( "refid", sb.toString())); //$NON-NLS-1$
		isParameterPresentElement.addElement(includeElement);

		return answer;
	}

	/**
	 * Produces an sql fragment whose id is the base result map name plus _columns. It holds the
	 * select phrase of every non-list column, joined by a comma and a space on one line. Example:
	 * phrases a and b give a, b. With no non-list columns the text is empty.
	 */
	protected XmlElement getResultMapColumnsFragment(
			IntrospectedTable introspectedTable) {
		FullyQualifiedTable table = introspectedTable.getTable();

		XmlElement answer = new XmlElement("sql"); //$NON-NLS-1$ 

		answer.addAttribute(new Attribute( "id", //$NON-NLS-1$
				getResultMapName(table) + "_columns")); //$NON-NLS-1$ 

		answer.addComment();

		StringBuilder sb = new StringBuilder();
		boolean comma = false;
		Iterator<ColumnDefinition> iter = introspectedTable.getAllColumns();
		while (iter.hasNext()) {
			ColumnDefinition cd = iter.next();
			if (cd.isListColumn()) continue;

			if (comma) {
				sb.append(", "); //$NON-NLS-1$
			} else {
				comma = true;
			}

			sb.append(cd.getSelectListPhrase());
		}

		answer.addElement(new TextElement(sb.toString()));
		return answer;
	}

	/**
	 * Uses the WithBLOBs result map when that rule is on. Parent columns are included before this
	 * table's columns, and the from line joins the parent with the configured join type and
	 * optional condition. Key columns are matched by their aliased names, and list columns are
	 * skipped.
	 */
	protected XmlElement getSelectByPrimaryKey(IntrospectedTable introspectedTable) {
		XmlElement answer = new XmlElement("select"); //$NON-NLS-1$ 

		FullyQualifiedTable table = introspectedTable.getTable();

		answer.addAttribute(new Attribute( "id", //$NON-NLS-1$
				getSelectByPrimaryKeyStatementId()));

		if (introspectedTable.getRules().generateResultMapWithBLOBs()) {
			answer.addAttribute(new Attribute( "resultMap", //$NON-NLS-1$
					getResultMapName(table) + "WithBLOBs")); //$NON-NLS-1$ 
		} else {
			answer.addAttribute(new Attribute( "resultMap", //$NON-NLS-1$
					getResultMapName(table)));
		}

		FullyQualifiedJavaType parameterType;
		if (introspectedTable.getRules().generatePrimaryKeyClass()) {
			parameterType = javaModelGenerator.getPrimaryKeyType(table);
		} else {
			parameterType = javaModelGenerator.getBaseRecordType(table);
		}

		answer.addAttribute(new Attribute("parameterClass", //$NON-NLS-1$
				parameterType.getFullyQualifiedName()));

		answer.addComment();

		StringBuilder sb = new StringBuilder();
		sb.append("select "); //$NON-NLS-1$

		// The query id is written as a quoted literal aliased QUERYID, followed by a comma so the
		// included columns continue the same select list. Example: query id q1 gives select 'q1'
		// as QUERYID, followed by the columns.
		if (StringUtils.isNotEmpty(introspectedTable.getSelectByPrimaryKeyQueryId())) {
			sb.append('\'');
			sb.append(introspectedTable.getSelectByPrimaryKeyQueryId());
			sb.append("' as QUERYID"); //$NON-NLS-1$
			sb.append(',');
		}

		answer.addElement(new TextElement(sb.toString()));

		
		if (introspectedTable.hasParent()) {
			XmlElement parentColumns = new XmlElement("include");
			parentColumns.addAttribute(new Attribute("refid", getSqlMapNamespace(introspectedTable.getParentTable().getTable()) + "." + 
					getResultMapName(introspectedTable.getParentTable().getTable()) + "_columns"));
			answer.addElement(parentColumns);
			// The comma is its own text element so it falls between the parent's fragment and this
			// table's fragment.
			answer.addElement(new TextElement(","));
		}
		XmlElement columns = new XmlElement("include"); //$NON-NLS-1$ 
		columns.addAttribute(new Attribute("refid", getSqlMapNamespace(table) + "." + //$NON-NLS-1$
				getResultMapName(table) + "_columns")); //$NON-NLS-1$ 
		answer.addElement(columns);

		sb.setLength(0);
		sb.append("from "); //$NON-NLS-1$
		sb.append(table.getAliasedFullyQualifiedTableName());

		// Example: join type left and condition x give from, this table's aliased name, left, the
		// parent's aliased name, on (x). Without a condition the on part is omitted.
		if (introspectedTable.getParentConfiguration() != null) {
			sb.append(" ");
			sb.append(introspectedTable.getTableConfiguration().getJoinType()); // inner
																				// or
																				// left
			sb.append(" ");
			sb.append(introspectedTable.getParentTable().getTable().getAliasedFullyQualifiedTableName());
			if (introspectedTable.getTableConfiguration().getJoinCondition() != null) {
				sb.append(" on (");
				sb.append(introspectedTable.getTableConfiguration().getJoinCondition());
				sb.append(")");
			}
		}

		answer.addElement(new TextElement(sb.toString()));

		boolean and = false;
		Iterator<ColumnDefinition> iter = introspectedTable.getPrimaryKeyColumns();
		while (iter.hasNext()) {
			ColumnDefinition cd = iter.next();
			if (cd.isListColumn()) continue;

			sb.setLength(0);
			if (and) {
				sb.append("  and "); //$NON-NLS-1$
			} else {
				sb.append("where "); //$NON-NLS-1$
				and = true;
			}

			// The aliased name is used because the parent join can bring columns with the same
			// name into scope.
			sb.append(cd.getAliasedColumnName());
			sb.append(" = "); //$NON-NLS-1$
			sb.append(cd.getMyBatisFormattedParameterClause());

			answer.addElement(new TextElement(sb.toString()));
		}
		
		return answer;
	}

	/**
	 * Builds the same select list and joins as the key select, without QUERYID. The example
	 * fragment and order by sit inside one if on requiredCriteria. limit 1 is outside that if, so
	 * at most one row comes back whether or not criteria are given.
	 */
	protected XmlElement getSelectSingleByExample(IntrospectedTable introspectedTable) {
		XmlElement answer = new XmlElement("select"); //$NON-NLS-1$ 

		FullyQualifiedTable table = introspectedTable.getTable();

		answer.addAttribute(new Attribute( "id", //$NON-NLS-1$
				getSelectSingleByExampleStatementId()));

		if (introspectedTable.getRules().generateResultMapWithBLOBs()) {
			answer.addAttribute(new Attribute( "resultMap", //$NON-NLS-1$
					getResultMapName(table) + "WithBLOBs")); //$NON-NLS-1$ 
		} else {
			answer.addAttribute(new Attribute( "resultMap", //$NON-NLS-1$
					getResultMapName(table)));
		}

		FullyQualifiedJavaType parameterType = javaModelGenerator.getExampleType(table);
		answer.addAttribute(new Attribute("parameterClass", //$NON-NLS-1$
				parameterType.getFullyQualifiedName()));

		answer.addComment();

		StringBuilder sb = new StringBuilder();
		sb.append("select "); //$NON-NLS-1$

		answer.addElement(new TextElement(sb.toString()));

		if (introspectedTable.hasParent()) {
			XmlElement parentColumns = new XmlElement("include");
			parentColumns.addAttribute(new Attribute("refid", getSqlMapNamespace(introspectedTable.getParentTable().getTable()) + "." + 
					getResultMapName(introspectedTable.getParentTable().getTable()) + "_columns"));
			answer.addElement(parentColumns);
			answer.addElement(new TextElement(","));
		}
		XmlElement columns = new XmlElement("include"); //$NON-NLS-1$ 
		columns.addAttribute(new Attribute("refid", getSqlMapNamespace(table) + "." + //$NON-NLS-1$
				getResultMapName(table) + "_columns")); //$NON-NLS-1$ 
		answer.addElement(columns);

		sb.setLength(0);
		sb.append("from "); //$NON-NLS-1$
		sb.append(table.getAliasedFullyQualifiedTableName());

		if (introspectedTable.getParentConfiguration() != null) {
			sb.append(" ");
			sb.append(introspectedTable.getTableConfiguration().getJoinType()); // inner
																				// or
																				// left
			sb.append(" ");
			sb.append(introspectedTable.getParentTable().getTable().getAliasedFullyQualifiedTableName());
			if (introspectedTable.getTableConfiguration().getJoinCondition() != null) {
				sb.append(" on (");
				sb.append(introspectedTable.getTableConfiguration().getJoinCondition());
				sb.append(")");
			}
		}

		answer.addElement(new TextElement(sb.toString()));

		XmlElement isParameterPresentElement = new XmlElement("if"); //$NON-NLS-1$
		isParameterPresentElement.addAttribute(new Attribute( "test", //$NON-NLS-1$
				"requiredCriteria != null")); //$NON-NLS-1$
		answer.addElement(isParameterPresentElement);

		XmlElement includeElement = new XmlElement("include"); //$NON-NLS-1$
		includeElement.addAttribute(new Attribute( "refid", //$NON-NLS-1$
				getSqlMapNamespace(table) + "." + getExampleWhereClauseId())); //$NON-NLS-1$ 
		isParameterPresentElement.addElement(includeElement);

		XmlElement isNotNullElement = new XmlElement("if"); //$NON-NLS-1$
		isNotNullElement.addAttribute(new Attribute( "test", //$NON-NLS-1$
				"orderByClause != null")); //$NON-NLS-1$
		// orderByClause is spliced with ${}, so its text goes into the SQL exactly as written, not
		// as a bound parameter.
		isNotNullElement
				.addElement(new TextElement("order by ${orderByClause}")); //$NON-NLS-1$
		isParameterPresentElement.addElement(isNotNullElement);

		// limit 1 is written as plain SQL text, so it relies on the database accepting that
		// syntax.
		answer.addElement(new TextElement("limit 1"));
		
		return answer;
	}
	
	/**
	 * Counts rows of the table joined to its parent, filtered by the example fragment when
	 * requiredCriteria is present. Join tables are not joined here, unlike selectByExample.
	 * resultClass is the fixed text int.
	 */
	protected XmlElement getCountByExample(IntrospectedTable introspectedTable) {
		XmlElement answer = new XmlElement("select"); //$NON-NLS-1$ 

		FullyQualifiedTable table = introspectedTable.getTable();

		answer.addAttribute(new Attribute( "id", getCountByExampleStatementId())); //$NON-NLS-1$ 

		answer.addAttribute(new Attribute("resultClass", "int"));

		FullyQualifiedJavaType parameterType = javaModelGenerator.getExampleType(table);

		answer.addAttribute(new Attribute("parameterClass", //$NON-NLS-1$
				parameterType.getFullyQualifiedName()));

		answer.addComment();

		answer.addElement(new TextElement("select count(*)")); //$NON-NLS-1$

		StringBuilder sb = new StringBuilder();
		sb.append("from "); //$NON-NLS-1$
		sb.append(table.getAliasedFullyQualifiedTableName());

		if (introspectedTable.getParentConfiguration() != null) {
			sb.append(" ");
			sb.append(introspectedTable.getTableConfiguration().getJoinType()); // inner
																				// or
																				// left
			sb.append(" ");
			sb.append(introspectedTable.getParentTable().getTable()
					.getAliasedFullyQualifiedTableName());
			if (introspectedTable.getTableConfiguration().getJoinCondition() != null) {
				sb.append(" on (");
				sb.append(introspectedTable.getTableConfiguration()
						.getJoinCondition());
				sb.append(")");
			}
		}

		answer.addElement(new TextElement(sb.toString()));

		XmlElement isParameterPresentElement = new XmlElement("if"); //$NON-NLS-1$
		isParameterPresentElement.addAttribute(new Attribute( "test", //$NON-NLS-1$
				"requiredCriteria != null")); //$NON-NLS-1$
		answer.addElement(isParameterPresentElement);

		XmlElement includeElement = new XmlElement("include"); //$NON-NLS-1$
		includeElement.addAttribute(new Attribute( "refid", //$NON-NLS-1$
				getSqlMapNamespace(table) + "." + getExampleWhereClauseId())); //$NON-NLS-1$ 
		isParameterPresentElement.addElement(includeElement);

		return answer;
	}

	/**
	 * Uses getListResultColumns for the table's own columns and skips list columns. The comma flag
	 * carries over into the join column loop, so join columns continue the same comma-separated
	 * list.
	 */
	protected XmlElement getListResultMapColumnsFragment(IntrospectedTable introspectedTable) {
		FullyQualifiedTable table = introspectedTable.getTable();

		XmlElement answer = new XmlElement("sql"); //$NON-NLS-1$ 

		answer.addAttribute(new Attribute( "id", //$NON-NLS-1$
				getListResultMapName(table) + "_columns")); //$NON-NLS-1$ 

		answer.addComment();

		StringBuilder sb = new StringBuilder();
		boolean comma = false;
		// The list fragment reads getListResultColumns, while the list result map reads
		// getResultMapColumns and their additional columns.
		Iterator<ColumnDefinition> iter = introspectedTable.getListResultColumns();
		while (iter.hasNext()) {
			ColumnDefinition cd = iter.next();
			if (cd.isListColumn()) continue;

			if (comma) {
				sb.append(", "); //$NON-NLS-1$
			} else {
				comma = true;
			}

			sb.append(cd.getSelectListPhrase());
		}

		// join table columns
		if (introspectedTable.getTableConfiguration().hasJoinTables()) {
			// Join columns are added after the table's own columns so they line up with the join
			// column results in the list result map, which leaves out those with a column query.
			Iterator<JoinColumn> iterJoin = introspectedTable.getJoinColumns();
			while (iterJoin.hasNext()) {
				JoinColumn cd = iterJoin.next();
				if (cd.getColumnQuery() == null || cd.getColumnQuery().length() == 0) {
					if (comma) {
						sb.append(", "); //$NON-NLS-1$
					} else {
						comma = true;
					}

					sb.append(cd.getSelectListPhrase());
				}
			}
		}

		answer.addElement(new TextElement(sb.toString()));
		return answer;
	}

	/**
	 * Uses all columns instead of the list result columns, then appends join columns without a
	 * column query. Example: columns a and b with join column j give a, b, j under id list map
	 * name plus WithBLOBs_columns.
	 */
	protected XmlElement getListResultMapWithBLOBsColumnsFragment(
			IntrospectedTable introspectedTable) {
		FullyQualifiedTable table = introspectedTable.getTable();

		XmlElement answer = new XmlElement("sql"); //$NON-NLS-1$ 

		answer.addAttribute(new Attribute("id", getListResultMapName(table) + "WithBLOBs_columns")); //$NON-NLS-1$ 

		answer.addComment();

		StringBuilder sb = new StringBuilder();
		boolean comma = false;
		Iterator<ColumnDefinition> iter = introspectedTable.getAllColumns();
		while (iter.hasNext()) {
			ColumnDefinition cd = iter.next();
			if (cd.isListColumn()) continue;

			if (comma) {
				sb.append(", "); //$NON-NLS-1$
			} else {
				comma = true;
			}

			sb.append(cd.getSelectListPhrase());
		}

		// join table columns
		if (introspectedTable.getTableConfiguration().hasJoinTables()) {
			Iterator<JoinColumn> iterJoin = introspectedTable.getJoinColumns();
			while (iterJoin.hasNext()) {
				JoinColumn cd = iterJoin.next();
				if (cd.getColumnQuery() == null || cd.getColumnQuery().length() == 0) {
					if (comma) {
						sb.append(", "); //$NON-NLS-1$
					} else {
						comma = true;
					}

					sb.append(cd.getSelectListPhrase());
				}
			}
		}

		answer.addElement(new TextElement(sb.toString()));
		return answer;
	}

	/**
	 * Like the list fragment but without join columns, under the simple list name plus _columns.
	 * getSelectById includes it together with the simple list result map.
	 */
	protected XmlElement getSimpleListResultMapColumnsFragment(IntrospectedTable introspectedTable) {
		FullyQualifiedTable table = introspectedTable.getTable();

		XmlElement answer = new XmlElement("sql"); //$NON-NLS-1$ 

		answer.addAttribute(new Attribute("id", getSimpleListResultMapName(table) + "_columns")); //$NON-NLS-1$ 

		answer.addComment();

		StringBuilder sb = new StringBuilder();
		boolean comma = false;
		Iterator<ColumnDefinition> iter = introspectedTable.getListResultColumns();
		while (iter.hasNext()) {
			ColumnDefinition cd = iter.next();
			if (cd.isListColumn()) continue;

			if (comma) {
				sb.append(", "); //$NON-NLS-1$
			} else {
				comma = true;
			}

			sb.append(cd.getSelectListPhrase());
		}

		answer.addElement(new TextElement(sb.toString()));
		return answer;
	}
	
	/**
	 * Returns null when a primary key class is generated. Otherwise it selects through the simple
	 * list result map and fragments, and compares only the first primary key column with #{id}. A
	 * table without a primary key column throws IllegalStateException while the mapper is being
	 * built.
	 */
	protected XmlElement getSelectById(IntrospectedTable introspectedTable) {
		if (introspectedTable.getRules().generatePrimaryKeyClass()) return null;
		
		XmlElement answer = new XmlElement("select"); //$NON-NLS-1$ 

		FullyQualifiedTable table = introspectedTable.getTable();

		answer.addAttribute(new Attribute( "id", //$NON-NLS-1$
				getSelectByIdId()));

        answer.addAttribute(new Attribute( "resultMap", //$NON-NLS-1$
                    getSimpleListResultMapName(table)));

		answer.addComment();

		StringBuilder sb = new StringBuilder();
		sb.append("select "); //$NON-NLS-1$

		if (StringUtils.isNotEmpty(introspectedTable.getSelectByPrimaryKeyQueryId())) {
			sb.append('\'');
			sb.append(introspectedTable.getSelectByPrimaryKeyQueryId());
			sb.append("' as QUERYID"); //$NON-NLS-1$
			sb.append(',');
		}

		answer.addElement(new TextElement(sb.toString()));

		
		if (introspectedTable.hasParent()) {
			XmlElement parentColumns = new XmlElement("include");
			parentColumns.addAttribute(new Attribute("refid", getSqlMapNamespace(introspectedTable.getParentTable().getTable()) + "." + 
					getSimpleListResultMapName(introspectedTable.getParentTable().getTable())+ "_columns"));
			answer.addElement(parentColumns);
			answer.addElement(new TextElement(","));
		}
		XmlElement columns = new XmlElement("include"); //$NON-NLS-1$ 
		columns.addAttribute(new Attribute("refid", getSqlMapNamespace(table) + "." + //$NON-NLS-1$
                getSimpleListResultMapName(table) + "_columns")); //$NON-NLS-1$ 
		answer.addElement(columns);

		sb.setLength(0);
		sb.append("from "); //$NON-NLS-1$
		sb.append(table.getAliasedFullyQualifiedTableName());

		if (introspectedTable.getParentConfiguration() != null) {
			sb.append(" ");
			sb.append(introspectedTable.getTableConfiguration().getJoinType()); // inner
																				// or
																				// left
			sb.append(" ");
			sb.append(introspectedTable.getParentTable().getTable().getAliasedFullyQualifiedTableName());
			if (introspectedTable.getTableConfiguration().getJoinCondition() != null) {
				sb.append(" on (");
				sb.append(introspectedTable.getTableConfiguration().getJoinCondition());
				sb.append(")");
			}
		}

		sb.append(" where ");

		// Only the first key column is read. The where keyword was appended earlier, but the throw
		// discards sb, so no partial statement is added.
		Iterator<ColumnDefinition> iter = introspectedTable.getPrimaryKeyColumns();
		if (iter.hasNext()) {
			ColumnDefinition cd = iter.next();
			
			sb.append(cd.getAliasedColumnName());
			sb.append(" = #{id}"); 
		} else {
    		throw new IllegalStateException("Table " + table.getFullyQualifiedTableName() + " has not valid primary key column!");
		}

		answer.addElement(new TextElement(sb.toString()));
		
		return answer;
	}

	/**
	 * Returns null when a primary key class is generated. Otherwise it uses the base result map
	 * and fragments. The where text comes from the first unique non-list column whose property is
	 * exactly masterId, matched to #{id}.
	 */
	protected XmlElement getSelectByMaster(IntrospectedTable introspectedTable) {
		if (introspectedTable.getRules().generatePrimaryKeyClass()) return null;
		
		XmlElement answer = new XmlElement("select"); //$NON-NLS-1$ 

		FullyQualifiedTable table = introspectedTable.getTable();

		answer.addAttribute(new Attribute( "id", //$NON-NLS-1$
				getSelectByMasterId()));

		answer.addAttribute(new Attribute( "resultMap", //$NON-NLS-1$
				getResultMapName(table)));

		answer.addComment();

		StringBuilder sb = new StringBuilder();
		sb.append("select "); //$NON-NLS-1$

		if (StringUtils.isNotEmpty(introspectedTable.getSelectByPrimaryKeyQueryId())) {
			sb.append('\'');
			sb.append(introspectedTable.getSelectByPrimaryKeyQueryId());
			sb.append("' as QUERYID"); //$NON-NLS-1$
			sb.append(',');
		}

		answer.addElement(new TextElement(sb.toString()));

		
		if (introspectedTable.hasParent()) {
			XmlElement parentColumns = new XmlElement("include");
			parentColumns.addAttribute(new Attribute("refid", getSqlMapNamespace(introspectedTable.getParentTable().getTable()) + "." + 
					getResultMapName(introspectedTable.getParentTable().getTable()) + "_columns"));
			answer.addElement(parentColumns);
			answer.addElement(new TextElement(","));
		}
		XmlElement columns = new XmlElement("include"); //$NON-NLS-1$ 
		columns.addAttribute(new Attribute("refid", getSqlMapNamespace(table) + "." + //$NON-NLS-1$
				getResultMapName(table) + "_columns")); //$NON-NLS-1$ 
		answer.addElement(columns);

		sb.setLength(0);
		sb.append("from "); //$NON-NLS-1$
		sb.append(table.getAliasedFullyQualifiedTableName());

		if (introspectedTable.getParentConfiguration() != null) {
			sb.append(" ");
			sb.append(introspectedTable.getTableConfiguration().getJoinType()); // inner
																				// or
																				// left
			sb.append(" ");
			sb.append(introspectedTable.getParentTable().getTable().getAliasedFullyQualifiedTableName());
			if (introspectedTable.getTableConfiguration().getJoinCondition() != null) {
				sb.append(" on (");
				sb.append(introspectedTable.getTableConfiguration().getJoinCondition());
				sb.append(")");
			}
		}

		sb.append(" where ");

		Iterator<ColumnDefinition> iter = introspectedTable.getAllUniqueColumns();
		while (iter.hasNext()) {
			ColumnDefinition cd = iter.next();
			if (cd.isListColumn()) continue;
			
			// Example: the masterId column with aliased name t.master_id gives where t.master_id =
			// #{id} order by t.master_id, poradi, with poradi written as a plain column name.
			if ("masterId".equals(cd.getFullJavaProperty())) {
				sb.append(cd.getAliasedColumnName());
				sb.append(" = #{id}"); 
				sb.append(" order by ");
				sb.append(cd.getAliasedColumnName());
				sb.append(", poradi");
				// break stops at the first match, so any later column with the same property is
				// never used.
				break;
			}
		}

		answer.addElement(new TextElement(sb.toString()));
		
		return answer;
	}

	/**
	 * Uses the base result map and fragments with the same joins as the key select, but compares
	 * the first key column with #{value}. When the select-by-key rule is off it writes limit 1
	 * instead of a where clause. getSqlMapElement only calls it with that rule on.
	 */
	protected XmlElement getSelectFullById(IntrospectedTable introspectedTable) {
		if (introspectedTable.getRules().generatePrimaryKeyClass()) return null;
		
		XmlElement answer = new XmlElement("select"); //$NON-NLS-1$ 

		FullyQualifiedTable table = introspectedTable.getTable();

		answer.addAttribute(new Attribute( "id", //$NON-NLS-1$
				getSelectFullByIdId()));

		answer.addAttribute(new Attribute( "resultMap", //$NON-NLS-1$
				getResultMapName(table)));

		answer.addComment();

		StringBuilder sb = new StringBuilder();
		sb.append("select "); //$NON-NLS-1$

		if (StringUtils.isNotEmpty(introspectedTable.getSelectByPrimaryKeyQueryId())) {
			sb.append('\'');
			sb.append(introspectedTable.getSelectByPrimaryKeyQueryId());
			sb.append("' as QUERYID"); //$NON-NLS-1$
			sb.append(',');
		}

		answer.addElement(new TextElement(sb.toString()));

		
		if (introspectedTable.hasParent()) {
			XmlElement parentColumns = new XmlElement("include");
			parentColumns.addAttribute(new Attribute("refid", getSqlMapNamespace(introspectedTable.getParentTable().getTable()) + "." + 
					getResultMapName(introspectedTable.getParentTable().getTable()) + "_columns"));
			answer.addElement(parentColumns);
			answer.addElement(new TextElement(","));
		}
		XmlElement columns = new XmlElement("include"); //$NON-NLS-1$ 
		columns.addAttribute(new Attribute("refid", getSqlMapNamespace(table) + "." + //$NON-NLS-1$
				getResultMapName(table) + "_columns")); //$NON-NLS-1$ 
		answer.addElement(columns);

		sb.setLength(0);
		sb.append("from "); //$NON-NLS-1$
		sb.append(table.getAliasedFullyQualifiedTableName());

		if (introspectedTable.getParentConfiguration() != null) {
			sb.append(" ");
			sb.append(introspectedTable.getTableConfiguration().getJoinType()); // inner
																				// or
																				// left
			sb.append(" ");
			sb.append(introspectedTable.getParentTable().getTable().getAliasedFullyQualifiedTableName());
			if (introspectedTable.getTableConfiguration().getJoinCondition() != null) {
				sb.append(" on (");
				sb.append(introspectedTable.getTableConfiguration().getJoinCondition());
				sb.append(")");
			}
		}

		// A table without a key column throws here as in getSelectById, with sb discarded.
		if (introspectedTable.getRules().generateSelectByPrimaryKey()) {
			sb.append(" where ");
	
			Iterator<ColumnDefinition> iter = introspectedTable.getPrimaryKeyColumns();
			if (iter.hasNext()) {
				ColumnDefinition cd = iter.next();
				sb.append(cd.getAliasedColumnName());
				sb.append(" = #{value}"); 
			} else {
	    		throw new IllegalStateException("Table " + table.getFullyQualifiedTableName() + " has not valid primary key column!");
			}
		} else {
			sb.append(" limit 1");
		}

		answer.addElement(new TextElement(sb.toString()));
		
		return answer;
	}

	/**
	 * resultClass is the fully qualified Java type of the key column, and keyProperty is its
	 * property. The body is the generated key's SQL text written unchanged.
	 */
	protected XmlElement getSelectKey(ColumnDefinition columnDefinition,
			GeneratedKey generatedKey) {
		String identityColumnType = columnDefinition.getResolvedJavaType().getFullyQualifiedJavaType().getFullyQualifiedName();
		XmlElement answer = new XmlElement("selectKey"); //$NON-NLS-1$
		answer.addAttribute(new Attribute("resultClass", identityColumnType)); //$NON-NLS-1$ 
		answer.addAttribute(new Attribute("keyProperty", columnDefinition.getFullJavaProperty())); //$NON-NLS-1$
		answer.addElement(new TextElement(generatedKey.getSqlStatement()));

		return answer;
	}

	/**
	 * The namespace is targetPackage, a dot and the domain object name, cached per table. Example:
	 * package a.b and domain object Item give a.b.Item. Every include refid and extends value here
	 * is built from this, so changing it moves all references together.
	 */
	@Override
	public String getSqlMapNamespace(FullyQualifiedTable table) {
		String key = "getSqlMapNamespace";
		Map<String, String> map = getTableStringMap(table);
		String s = map.get(key);
		if (s == null) {
			s = (targetPackage + "." + table.getDomainObjectName());
			map.put(key, s);
		}

		return s;
	}

	/**
	 * Result map ids carry an a_ prefix and a Result suffix around the domain object name.
	 * Example: Item gives a_ItemResult, with fragments a_ItemResult_columns and map
	 * a_ItemResultWithBLOBs.
	 */
	protected String getResultMapName(FullyQualifiedTable table) {
		String key = "getResultMapName";
		Map<String, String> map = getTableStringMap(table);
		String s = map.get(key);
		if (s == null) {
			StringBuilder sb = new StringBuilder();
			sb.append("a_");
			sb.append(table.getDomainObjectName());
			sb.append("Result");
			s = sb.toString();
			map.put(key, s);
		}

		return s;
	}

	/**
	 * Example: Item gives a_ItemListResult. Its fragments append _columns or WithBLOBs_columns,
	 * and the BLOB list map appends WithBLOBs.
	 */
	protected String getListResultMapName(FullyQualifiedTable table) {
		String key = "getListResultMapName";
		Map<String, String> map = getTableStringMap(table);
		String s = map.get(key);
		if (s == null) {
			StringBuilder sb = new StringBuilder();
			sb.append("a_");
			sb.append(table.getDomainObjectName());
			sb.append("ListResult");
			s = sb.toString();
			map.put(key, s);
		}

		return s;
	}

	/**
	 * Example: Item gives a_ItemSimpleListResult and fragment a_ItemSimpleListResult_columns.
	 */
	protected String getSimpleListResultMapName(FullyQualifiedTable table) {
		String key = "getSimpleListResultMapName";
		Map<String, String> map = getTableStringMap(table);
		String s = map.get(key);
		if (s == null) {
			StringBuilder sb = new StringBuilder();
			sb.append("a_");
			sb.append(table.getDomainObjectName());
			sb.append("SimpleListResult");
			s = sb.toString();
			map.put(key, s);
		}

		return s;
	}
	
	/**
	 * Example: Item gives Item_SqlMap.xml. The cache key is the table that getSqlMap reads from
	 * introspectedTable, so with plain names it is the swapped table.
	 */
	protected String getSqlMapFileName(FullyQualifiedTable table) {
		String key = "getSqlMapFileName";
		Map<String, String> map = getTableStringMap(table);
		String s = map.get(key);
		if (s == null) {
			StringBuilder sb = new StringBuilder();
			sb.append(table.getDomainObjectName());
			sb.append("_SqlMap.xml"); //$NON-NLS-1$
			s = sb.toString();
			map.put(key, s);
		}

		return s;
		}

	/**
	 * Example: Item gives ItemBean.xml, cached per table like the other names.
	 */
	protected String getFormTemplateName(FullyQualifiedTable table) {
		String key = "getFormTemplateName";
		Map<String, String> map = getTableStringMap(table);
		String s = map.get(key);
		if (s == null) {
			StringBuilder sb = new StringBuilder();
			sb.append(table.getDomainObjectName());
			sb.append("Bean.xml"); //$NON-NLS-1$
			s = sb.toString();
			map.put(key, s);
		}
	
		return s;
	}

	/**
	 * Example: Item gives ItemList.xml.
	 */
	protected String getListTemplateName(FullyQualifiedTable table) {
		String key = "getListTemplateName";
		Map<String, String> map = getTableStringMap(table);
		String s = map.get(key);
		if (s == null) {
			StringBuilder sb = new StringBuilder();
			sb.append(table.getDomainObjectName());
			sb.append("List.xml");
			s = sb.toString();
			map.put(key, s);
		}
	
		return s;
	}

	/**
	 * Statement ids are fixed strings with an a_ prefix and are the same for every table. Only the
	 * namespace keeps statements of different tables apart.
	 */
	@Override
	public String getDeleteByPrimaryKeyStatementId() {
		return "a_deleteByPrimaryKey"; //$NON-NLS-1$
	}

	@Override
	public String getDeleteByExampleStatementId() {
		return "a_deleteByExample"; //$NON-NLS-1$
	}

	@Override
	public String getInsertStatementId() {
		return "a_insert"; //$NON-NLS-1$
	}

	@Override
	public String getSelectByPrimaryKeyStatementId() {
		return "a_selectByPrimaryKey"; //$NON-NLS-1$
	}

	@Override
	public String getSelectSingleByExampleStatementId() {
		return "a_selectSingleByExample"; //$NON-NLS-1$
	}

	/**
	 * Returns the same id as getSelectFullByIdId, which is what getSelectFullById writes into the
	 * mapper.
	 */
	@Override
	public String getSelectFullByIdStatementId() {
		return "a_selectFullById"; //$NON-NLS-1$
	}

	@Override
	public String getCountByExampleStatementId() {
		return "a_countByExample"; //$NON-NLS-1$
	}

	@Override
	public String getUpdateByExampleWithBLOBsStatementId() {
		return "a_updateByExampleWithBLOBs"; //$NON-NLS-1$
	}

	@Override
	public String getUpdateByExampleStatementId() {
		return "a_updateByExample"; //$NON-NLS-1$
	}

	@Override
	public String getUpdateByExampleSelectiveStatementId() {
		return "a_updateByExampleSelective"; //$NON-NLS-1$
	}

	/**
	 * These three plain methods return the same ids as getSelectByIdStatementId,
	 * getSelectByMasterStatementId and getSelectFullByIdStatementId. The statement builders read
	 * the plain methods, while callers of the interface read the others, so both sets must keep
	 * equal strings.
	 */
	public String getSelectByIdId() {
        return "a_selectById"; //$NON-NLS-1$
    }
	
	public String getSelectByMasterId() {
        return "a_selectByMaster"; //$NON-NLS-1$
    }
	
	public String getSelectFullByIdId() {
        return "a_selectFullById"; //$NON-NLS-1$
    }
    
	@Override
	public String getSelectByExampleStatementId() {
		return "a_selectByExample"; //$NON-NLS-1$
	}

	@Override
	public String getSelectByExampleWithBLOBsStatementId() {
		return "a_selectByExampleWithBLOBs"; //$NON-NLS-1$
	}

	@Override
	public String getUpdateByPrimaryKeyWithBLOBsStatementId() {
		return "a_updateByPrimaryKeyWithBLOBs"; //$NON-NLS-1$
	}

	@Override
	public String getUpdateByPrimaryKeyStatementId() {
		return "a_updateByPrimaryKey"; //$NON-NLS-1$
	}

	/**
	 * Returns the package for the sqlMap. If the "enableSubPackages" property
	 * is true, the package is composed of the target package plus the
	 * lowercased catalog and schema of the table.
	 * 
	 * @param table
	 * @return the package for the sqlMap
	 */
	protected String getSqlMapPackage(FullyQualifiedTable table) {
		// The result is cached under the table passed in, which getSqlMap gives as the original
		// table with its catalog and schema. Example: enableSubPackages true, package p, catalog
		// Cat and schema S give p.cat.s. An empty catalog or schema adds nothing.
		String key = "getSqlMapPackage";
		Map<String, String> map = getTableStringMap(table);
		String s = map.get(key);
		if (s == null) {
			// Unlike the other flags, this compares with equals, so only lower-case true enables
			// sub-packages. A missing key gives null, which does not match.
			if ("true".equals(properties.get("enableSubPackages"))) {
				StringBuilder sb = new StringBuilder(targetPackage);
				
				if (StringUtils.isNotEmpty(table.getCatalog())) {
					sb.append('.');
					sb.append(table.getCatalog().toLowerCase());
				}
				if (StringUtils.isNotEmpty(table.getSchema())) {
					sb.append('.');
					sb.append(table.getSchema().toLowerCase());
				}
				
				s = sb.toString();
			} else {
				s = targetPackage;
			}
			map.put(key, s);
		}

		return s;
	}

	/**
	 * Fixed id of the where fragment. Every statement qualifies it with the table's namespace when
	 * including it.
	 */
	protected String getExampleWhereClauseId() {
		return "a_Example_Where_Clause";
	}

	/**
	 * Builds a where element holding the required criteria group under an if, then a foreach over
	 * oredCriteria. Example: required criteria A and ored groups B and C give where (A) and ((B)
	 * or (C)). The where element supplies the keyword and removes a leading and when the required
	 * group is absent.
	 */
	protected XmlElement getByExampleWhereClauseFragment(IntrospectedTable introspectedTable) {
		XmlElement answer = new XmlElement("sql");
		
		answer.addAttribute(new Attribute("id", getExampleWhereClauseId()));

		answer.addComment();

		XmlElement dynamicElement = new XmlElement("where");
		
		// first process requested criteria
		XmlElement requiredCriteriaElement = new XmlElement("if");
		requiredCriteriaElement.addAttribute(new Attribute( "test", "requiredCriteria != null"));

		dynamicElement.addElement(requiredCriteriaElement);
		
		// The required group receives the property name itself, so its loops read
		// requiredCriteria.criteriaWithoutValue and its three sibling collections.
		createInnerIterate("requiredCriteria", requiredCriteriaElement);

		// now process optional criteria: their groups, joined by "or", stand in one "and ( ... )"
		XmlElement outerIterateElement = new XmlElement("foreach");
		outerIterateElement.addAttribute(new Attribute( "collection", "oredCriteria"));
		outerIterateElement.addAttribute(new Attribute( "separator", "or"));
		outerIterateElement.addAttribute(new Attribute( "open", "and ("));
		outerIterateElement.addAttribute(new Attribute( "close", ")"));
		outerIterateElement.addAttribute(new Attribute( "item", "oredCrit"));

		dynamicElement.addElement(outerIterateElement);

		// Each ored item is bound as oredCrit, so the same builder reads
		// oredCrit.criteriaWithoutValue and the other collections of every group.
		createInnerIterate("oredCrit", outerIterateElement);
		
		answer.addElement(dynamicElement);
		
		return answer;
	}

	/**
	 * This adds one "( ... )" group for a criteria object. The group has four foreach loops,
	 * one for each kind of criterion: no value, a single value, a list of values, and a between
	 * pair. Text inside ${} is spliced into the SQL as literal text, while #{} becomes a bound
	 * parameter, so condition strings go into the SQL unescaped.
	 */
	private void createInnerIterate(String criteriaProperty, XmlElement outerElement) {
		// The trim element writes the parentheses around the conditions and drops the "and" that
		// the first of them starts with, whichever loop it comes from.
		XmlElement trimElement = new XmlElement("trim");
		trimElement.addAttribute(new Attribute( "prefix", "("));
		trimElement.addAttribute(new Attribute( "suffix", ")"));
		trimElement.addAttribute(new Attribute( "prefixOverrides", "and "));
		outerElement.addElement(trimElement);

		XmlElement innerIterateElement = new XmlElement("foreach");
		// This first loop has no open attribute, so its first condition opens the group. The later
		// loops start with their own "and".
		innerIterateElement.addAttribute(new Attribute( "separator", "and"));
		innerIterateElement.addAttribute(new Attribute( "item", "crit"));
		innerIterateElement.addAttribute(new Attribute( "collection", criteriaProperty + ".criteriaWithoutValue"));
		innerIterateElement.addElement(new TextElement("${crit}"));

		trimElement.addElement(innerIterateElement);

		innerIterateElement = new XmlElement("foreach");
		// Example: one no-value criterion y is null and one single-value criterion with condition
		// x =, value 5 and empty suffix give (y is null and x = ?). With only the single-value
		// one, the trim removes the leading and, giving (x = ?).
		innerIterateElement.addAttribute(new Attribute( "open", "and "));
		innerIterateElement.addAttribute(new Attribute( "separator", "and"));
		innerIterateElement.addAttribute(new Attribute( "item", "crit"));
		innerIterateElement.addAttribute(new Attribute( "collection", criteriaProperty + ".criteriaWithSingleValue"));
		innerIterateElement.addElement(new TextElement("${crit.condition} #{crit.value} ${crit.suffix}"));

		trimElement.addElement(innerIterateElement);

		innerIterateElement = new XmlElement("foreach");
		innerIterateElement.addAttribute(new Attribute( "open", "and "));
		innerIterateElement.addAttribute(new Attribute( "separator", "and"));
		innerIterateElement.addAttribute(new Attribute( "item", "crit"));
		innerIterateElement.addAttribute(new Attribute( "collection", criteriaProperty + ".criteriaWithListValue"));
		innerIterateElement.addElement(new TextElement("${crit.condition}"));

		// The values of a list criterion become a parenthesised, comma-separated list of bound
		// parameters. Example: condition col in with values 1 and 2 gives col in (?, ?).
		XmlElement innerInnerIterateElement = new XmlElement("foreach");
		innerInnerIterateElement.addAttribute(new Attribute( "collection", "crit.values"));
		innerInnerIterateElement.addAttribute(new Attribute( "open", "("));
		innerInnerIterateElement.addAttribute(new Attribute( "close", ")"));
		innerInnerIterateElement.addAttribute(new Attribute( "separator", ","));
		innerInnerIterateElement.addAttribute(new Attribute( "item", "value"));
		innerInnerIterateElement.addElement(new TextElement("#{value}"));

		innerIterateElement.addElement(innerInnerIterateElement);
		
		trimElement.addElement(innerIterateElement);

		innerIterateElement = new XmlElement("foreach");
		innerIterateElement.addAttribute(new Attribute( "open", "and "));
		innerIterateElement.addAttribute(new Attribute( "separator", "and"));
		innerIterateElement.addAttribute(new Attribute( "item", "crit"));
		innerIterateElement.addAttribute(new Attribute( "collection", criteriaProperty + ".criteriaWithBetweenValue"));
		// Between criteria bind values[0] and values[1] with the middle text between them, so
		// values needs at least two entries. Example: condition col between, values 1 and 5,
		// middle and, give col between ? and ?.
		innerIterateElement.addElement(new TextElement("${crit.condition}"));
		innerIterateElement.addElement(new TextElement("#{crit.values[0]} ${crit.middle}"));
		innerIterateElement.addElement(new TextElement("#{crit.values[1]}"));
		innerIterateElement.addElement(new TextElement("${crit.suffix}"));
		
		trimElement.addElement(innerIterateElement);
	}

	/**
	 * Uses the list result map and list fragments and, unlike the other selects, joins every
	 * configured join table after the parent, in configuration order. Ordering, limit and offset
	 * all sit inside the requiredCriteria if, so without required criteria none of them is
	 * applied.
	 */
	protected XmlElement getSelectByExample(IntrospectedTable introspectedTable) {
		FullyQualifiedTable table = introspectedTable.getTable();

		FullyQualifiedJavaType fqjt = javaModelGenerator.getExampleType(table);

		XmlElement answer = new XmlElement("select"); //$NON-NLS-1$ 
		answer.addAttribute(new Attribute( "id", getSelectByExampleStatementId())); //$NON-NLS-1$ 

		answer.addAttribute(new Attribute( "resultMap", getListResultMapName(table))); //$NON-NLS-1$ 

		answer.addAttribute(new Attribute("parameterClass", fqjt.getFullyQualifiedName())); //$NON-NLS-1$ 

		answer.addComment();

		StringBuilder sb = new StringBuilder();
		sb.append("select "); //$NON-NLS-1$

		if (StringUtils.isNotEmpty(introspectedTable.getSelectByExampleQueryId())) {
			sb.append('\'');
			sb.append(introspectedTable.getSelectByExampleQueryId());
			sb.append("' as QUERYID"); //$NON-NLS-1$
			sb.append(',');
		}

		answer.addElement(new TextElement(sb.toString()));

		if (introspectedTable.hasParent()) {
			XmlElement parentColumns = new XmlElement("include");
			parentColumns.addAttribute(new Attribute("refid", getSqlMapNamespace(introspectedTable.getParentTable().getTable()) + "." + 
					getListResultMapName(introspectedTable.getParentTable().getTable()) + "_columns"));
			answer.addElement(parentColumns);
			answer.addElement(new TextElement(","));
		}
		XmlElement columns = new XmlElement("include"); //$NON-NLS-1$ 
		columns.addAttribute(new Attribute("refid", getSqlMapNamespace(table) + "." + //$NON-NLS-1$
				getListResultMapName(table) + "_columns")); //$NON-NLS-1$ 
		answer.addElement(columns);

		sb.setLength(0);
		sb.append("from "); //$NON-NLS-1$
		sb.append(table.getAliasedFullyQualifiedTableName());

		if (introspectedTable.getParentConfiguration() != null) {
			sb.append(" ");
			sb.append(introspectedTable.getTableConfiguration().getJoinType()); // inner
																				// or
																				// left
			sb.append(" ");
			sb.append(introspectedTable.getParentTable().getTable().getAliasedFullyQualifiedTableName());
			if (introspectedTable.getTableConfiguration().getJoinCondition() != null) {
				sb.append(" on (");
				sb.append(introspectedTable.getTableConfiguration().getJoinCondition());
				sb.append(")");
			}
		}

		// Each join table adds its join type, its aliased name and an optional on condition. With
		// fully qualified names off, getGeneratedXMLFiles cleared their catalog and schema before
		// this runs.
		if (introspectedTable.getTableConfiguration().hasJoinTables()) {
			for (JoinTableConfiguration jt : introspectedTable.getTableConfiguration().getJoinTables()) {
				sb.append(" ");
				sb.append(jt.getJoinType()); // inner
												// or
												// left
				sb.append(" ");
				sb.append(jt.getAliasedFullyQualifiedTableName());
				if (jt.getJoinCondition() != null) {
					sb.append(" on (");
					sb.append(jt.getJoinCondition());
					sb.append(")");
				}
			}
		}

		answer.addElement(new TextElement(sb.toString()));

		XmlElement isParameterPresentElement = new XmlElement("if"); //$NON-NLS-1$
		isParameterPresentElement.addAttribute(new Attribute( "test", "requiredCriteria != null")); //$NON-NLS-1$
		answer.addElement(isParameterPresentElement);

		XmlElement includeElement = new XmlElement("include"); //$NON-NLS-1$
		includeElement.addAttribute(new Attribute( "refid", getSqlMapNamespace(table) + "." + getExampleWhereClauseId())); //$NON-NLS-1$ 
		isParameterPresentElement.addElement(includeElement);

		XmlElement isNotNullElement = new XmlElement("if"); //$NON-NLS-1$
		isNotNullElement.addAttribute(new Attribute( "test", "orderByClause != null")); //$NON-NLS-1$
		isNotNullElement.addElement(new TextElement("order by ${orderByClause}")); //$NON-NLS-1$
		isParameterPresentElement.addElement(isNotNullElement);

		// limit and offset are bound parameters, written only when their test passes. Example:
		// limit 20 and offset 0 give limit ? with no offset line.
		XmlElement limit = new XmlElement("if"); //$NON-NLS-1$
		limit.addAttribute(new Attribute( "test", "limit > 0")); //$NON-NLS-1$
		limit.addAttribute(new Attribute( "compareValue", "0")); //$NON-NLS-1$
		limit.addElement(new TextElement("limit #{limit}")); //$NON-NLS-1$
		isParameterPresentElement.addElement(limit);

		XmlElement offset = new XmlElement("if"); //$NON-NLS-1$
		offset.addAttribute(new Attribute( "test", "offset > 0")); //$NON-NLS-1$
		offset.addAttribute(new Attribute( "compareValue", "0")); //$NON-NLS-1$
		offset.addElement(new TextElement("offset #{offset}")); //$NON-NLS-1$
		isParameterPresentElement.addElement(offset);

		return answer;
	}

	/**
	 * Uses the base WithBLOBs result map with the list WithBLOBs columns fragment. Its joins match
	 * selectByExample, but it writes no limit or offset.
	 */
	protected XmlElement getSelectByExampleWithBLOBs(IntrospectedTable introspectedTable) {
		FullyQualifiedTable table = introspectedTable.getTable();

		FullyQualifiedJavaType fqjt = javaModelGenerator.getExampleType(table);

		XmlElement answer = new XmlElement("select"); //$NON-NLS-1$ 
		answer.addAttribute(new Attribute( "id", getSelectByExampleWithBLOBsStatementId())); //$NON-NLS-1$ 
		// The result map id is the base map name plus WithBLOBs, while the included column
		// fragment below is the list map name plus WithBLOBs_columns.
		answer.addAttribute(new Attribute( "resultMap", getResultMapName(table) + "WithBLOBs")); //$NON-NLS-1$ 
		answer.addAttribute(new Attribute("parameterClass", fqjt.getFullyQualifiedName())); //$NON-NLS-1$ 

		answer.addComment();

		StringBuilder sb = new StringBuilder();
		sb.append("select "); //$NON-NLS-1$

		if (StringUtils.isNotEmpty(introspectedTable.getSelectByExampleQueryId())) {
			sb.append('\'');
			sb.append(introspectedTable.getSelectByExampleQueryId());
			sb.append("' as QUERYID"); //$NON-NLS-1$
			sb.append(',');
		}

		answer.addElement(new TextElement(sb.toString()));

		// A parent without BLOB columns has no BLOBs fragment, so its list fragment is included.
		if (introspectedTable.hasParent()) {
			XmlElement parentColumns = new XmlElement("include");
			parentColumns.addAttribute(new Attribute("refid", getSqlMapNamespace(introspectedTable.getParentTable().getTable()) + "." + 
					getListResultMapName(introspectedTable.getParentTable().getTable())
					+ (introspectedTable.getParentTable().getRules().generateResultMapWithBLOBs() ? "WithBLOBs_columns" : "_columns")));
			answer.addElement(parentColumns);
			answer.addElement(new TextElement(","));
		}
		XmlElement columns = new XmlElement("include"); //$NON-NLS-1$ 
		columns.addAttribute(new Attribute("refid", getSqlMapNamespace(table) + "." + //$NON-NLS-1$
				getListResultMapName(table) + "WithBLOBs_columns")); //$NON-NLS-1$ 
		answer.addElement(columns);

		sb.setLength(0);
		sb.append("from "); //$NON-NLS-1$
		sb.append(table.getAliasedFullyQualifiedTableName());

		if (introspectedTable.getParentConfiguration() != null) {
			sb.append(" ");
			sb.append(introspectedTable.getTableConfiguration().getJoinType()); // inner
																				// or
																				// left
			sb.append(" ");
			sb.append(introspectedTable.getParentTable().getTable().getAliasedFullyQualifiedTableName());
			if (introspectedTable.getTableConfiguration().getJoinCondition() != null) {
				sb.append(" on (");
				sb.append(introspectedTable.getTableConfiguration().getJoinCondition());
				sb.append(")");
			}
		}

		if (introspectedTable.getTableConfiguration().hasJoinTables()) {
			for (JoinTableConfiguration jt : introspectedTable.getTableConfiguration().getJoinTables()) {
				sb.append(" ");
				sb.append(jt.getJoinType()); // inner
												// or
												// left
				sb.append(" ");
				sb.append(jt.getAliasedFullyQualifiedTableName());
				if (jt.getJoinCondition() != null) {
					sb.append(" on (");
					sb.append(jt.getJoinCondition());
					sb.append(")");
				}
			}
		}

		answer.addElement(new TextElement(sb.toString()));

		XmlElement isParameterPresentElement = new XmlElement("if"); //$NON-NLS-1$
		isParameterPresentElement.addAttribute(new Attribute( "test", "requiredCriteria != null")); //$NON-NLS-1$
		answer.addElement(isParameterPresentElement);

		XmlElement includeElement = new XmlElement("include"); //$NON-NLS-1$
		includeElement.addAttribute(new Attribute( "refid", getSqlMapNamespace(table) + "." + getExampleWhereClauseId())); //$NON-NLS-1$ 
		isParameterPresentElement.addElement(includeElement);

		XmlElement isNotNullElement = new XmlElement("if"); //$NON-NLS-1$
		isNotNullElement.addAttribute(new Attribute( "test", "orderByClause != null")); //$NON-NLS-1$
		isNotNullElement.addElement(new TextElement("order by ${orderByClause}")); //$NON-NLS-1$
		isParameterPresentElement.addElement(isNotNullElement);

		return answer;
	}

	@Override
	public void setTargetProject(String targetProject) {
		this.targetProject = targetProject;
	}

	@Override
	public void setWarnings(List<String> warnings) {
		this.warnings = warnings;
	}

	/**
	 * Each non-key, non-list column sits in its own if testing its property for null, with a
	 * trailing comma that the set element removes from the last assignment written. Example: with
	 * only name non-null the statement becomes update T set name = ? where id = ?.
	 */
	protected XmlElement getUpdateByPrimaryKeySelective(
			IntrospectedTable introspectedTable) {
		XmlElement answer = new XmlElement("update"); //$NON-NLS-1$ 

		FullyQualifiedTable table = introspectedTable.getTable();

		answer.addAttribute(new Attribute( "id", getUpdateByPrimaryKeySelectiveStatementId())); //$NON-NLS-1$ 

		FullyQualifiedJavaType parameterType;

		if (introspectedTable.getRules().generateRecordWithBLOBsClass()) {
			parameterType = javaModelGenerator.getRecordWithBLOBsType(table);
		} else {
			parameterType = javaModelGenerator.getBaseRecordType(table);
		}

		answer.addAttribute(new Attribute("parameterClass", parameterType.getFullyQualifiedName())); //$NON-NLS-1$ 

		answer.addComment();

		StringBuilder sb = new StringBuilder();
		sb.append("update "); //$NON-NLS-1$
		sb.append(table.getFullyQualifiedTableName());

		answer.addElement(new TextElement(sb.toString()));

		// The set element is added before it is filled. If every property is null, the set
		// produces nothing.
		XmlElement dynamicElement = new XmlElement("set"); //$NON-NLS-1$
		answer.addElement(dynamicElement);

		Iterator<ColumnDefinition> iter = introspectedTable.getNonPrimaryKeyColumns();
		while (iter.hasNext()) {
			ColumnDefinition cd = iter.next();
			if (cd.isListColumn()) continue;

			XmlElement isNotNullElement = new XmlElement("if"); //$NON-NLS-1$
			isNotNullElement.addAttribute(new Attribute( "test", cd.getFullJavaProperty() + " != null")); //$NON-NLS-1$
			dynamicElement.addElement(isNotNullElement);

			sb.setLength(0);
			sb.append(cd.getColumnName());
			sb.append(" = "); //$NON-NLS-1$
			sb.append(cd.getMyBatisFormattedParameterClause());
			sb.append(',');

			isNotNullElement.addElement(new TextElement(sb.toString()));
		}

		// Key lines use a plain #{property} and a single-space and, unlike the fixed updates, and
		// they carry no null test, so every key is always bound.
		boolean and = false;
		iter = introspectedTable.getPrimaryKeyColumns();
		while (iter.hasNext()) {
			ColumnDefinition cd = iter.next();

			sb.setLength(0);
			if (and) {
				sb.append(" and "); //$NON-NLS-1$
			} else {
				sb.append("where "); //$NON-NLS-1$
				and = true;
			}

			sb.append(cd.getColumnName());
			sb.append(" = #{"); //$NON-NLS-1$
			sb.append(cd.getFullJavaProperty());
			sb.append('}');

			answer.addElement(new TextElement(sb.toString()));
		}

		return answer;
	}

	/**
	 * The parameter class is java.util.Map. Each set value is formatted with the record prefix,
	 * and the criteria are read from the map itself. The where fragment is included only when
	 * requiredCriteria is non-null and its size is above zero.
	 */
	protected XmlElement getUpdateByExampleWithoutBLOBs(IntrospectedTable introspectedTable) {
		XmlElement answer = new XmlElement("update"); //$NON-NLS-1$ 

		FullyQualifiedTable table = introspectedTable.getTable();

		answer.addAttribute(new Attribute( "id", getUpdateByExampleStatementId())); //$NON-NLS-1$ 

		// The value is fixed rather than taken from javaModelGenerator, because record and
		// criteria travel together in one map.
		answer.addAttribute(new Attribute("parameterClass", "java.util.Map")); //$NON-NLS-1$ //$NON-NLS-2$

		answer.addComment();

		StringBuilder sb = new StringBuilder();
		sb.append("update "); //$NON-NLS-1$
		sb.append(table.getFullyQualifiedTableName());

		answer.addElement(new TextElement(sb.toString()));

		sb.setLength(0);
		sb.append("set "); //$NON-NLS-1$

		Iterator<ColumnDefinition> iter = getColumnsWithoutLists(introspectedTable.getBaseColumns());
		while (iter.hasNext()) {
			ColumnDefinition cd = iter.next();

			sb.append(cd.getColumnName());
			sb.append(" = "); //$NON-NLS-1$
			sb.append(cd.getMyBatisFormattedParameterClause("record")); //$NON-NLS-1$
			if (iter.hasNext()) {
				sb.append(',');
			}

			answer.addElement(new TextElement(sb.toString()));

			// set up for the next column
			if (iter.hasNext()) {
				sb.setLength(0);
				OutputUtilities.xmlIndent(sb, 1);
			}
		}

		// This test is stricter than the one in delete and select by example: an empty
		// requiredCriteria also leaves the where fragment out.
		XmlElement isNotEmptyElement = new XmlElement("if"); //$NON-NLS-1$
		isNotEmptyElement
				.addAttribute(new Attribute( "test", //$NON-NLS-1$
						"requiredCriteria != null and requiredCriteria.size() > 0")); //$NON-NLS-1$
		answer.addElement(isNotEmptyElement);

		XmlElement includeElement = new XmlElement("include"); //$NON-NLS-1$
		sb.setLength(0);
		sb.append(getSqlMapNamespace(table));
		sb.append('.');
		sb.append(getExampleWhereClauseId());
		includeElement.addAttribute(new Attribute( "refid", sb.toString())); //$NON-NLS-1$
		isNotEmptyElement.addElement(includeElement);

		return answer;
	}

	/**
	 * Combines the selective set of getUpdateByPrimaryKeySelective with the map parameter of the
	 * example updates. Each assignment is guarded by record.property != null, and the where
	 * fragment uses the same non-empty test.
	 */
	protected XmlElement getUpdateByExampleSelective(IntrospectedTable introspectedTable) {
		XmlElement answer = new XmlElement("update"); //$NON-NLS-1$ 

		FullyQualifiedTable table = introspectedTable.getTable();

		answer.addAttribute(new Attribute( "id", getUpdateByExampleSelectiveStatementId())); //$NON-NLS-1$ 

		answer.addAttribute(new Attribute("parameterClass", "java.util.Map")); //$NON-NLS-1$ //$NON-NLS-2$

		answer.addComment();

		StringBuilder sb = new StringBuilder();
		sb.append("update "); //$NON-NLS-1$
		sb.append(table.getFullyQualifiedTableName());

		answer.addElement(new TextElement(sb.toString()));

		XmlElement dynamicElement = new XmlElement("set"); //$NON-NLS-1$
		answer.addElement(dynamicElement);

		Iterator<ColumnDefinition> iter = introspectedTable.getNonPrimaryKeyColumns();
		while (iter.hasNext()) {
			ColumnDefinition cd = iter.next();
			if (cd.isListColumn()) continue;

			XmlElement isNotNullElement = new XmlElement("if"); //$NON-NLS-1$
			// The test reads the property through record because the parameter is the map, not the
			// record itself.
			isNotNullElement.addAttribute(new Attribute( "test", "record." + cd.getFullJavaProperty() + " != null")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			dynamicElement.addElement(isNotNullElement);

			sb.setLength(0);
			sb.append(cd.getColumnName());
			sb.append(" = "); //$NON-NLS-1$
			sb.append(cd.getMyBatisFormattedParameterClause("record")); //$NON-NLS-1$
			sb.append(',');

			isNotNullElement.addElement(new TextElement(sb.toString()));
		}

		XmlElement isNotEmptyElement = new XmlElement("if"); //$NON-NLS-1$
		isNotEmptyElement
				.addAttribute(new Attribute( "test", //$NON-NLS-1$
						"requiredCriteria != null and requiredCriteria.size() > 0")); //$NON-NLS-1$
		answer.addElement(isNotEmptyElement);

		XmlElement includeElement = new XmlElement("include"); //$NON-NLS-1$
		sb.setLength(0);
		sb.append(getSqlMapNamespace(table));
		sb.append('.');
		sb.append(getExampleWhereClauseId());
		includeElement.addAttribute(new Attribute( "refid", sb.toString())); //$NON-NLS-1$
		isNotEmptyElement.addElement(includeElement);

		return answer;
	}

	/**
	 * Covers the non-key columns, BLOBs included, through the record prefix, with the same
	 * look-ahead comma handling as the fixed updates. The where fragment is included only for
	 * non-empty required criteria.
	 */
	protected XmlElement getUpdateByExampleWithBLOBs(IntrospectedTable introspectedTable) {
		XmlElement answer = new XmlElement("update"); //$NON-NLS-1$ 

		FullyQualifiedTable table = introspectedTable.getTable();

		answer.addAttribute(new Attribute( "id", getUpdateByExampleWithBLOBsStatementId())); //$NON-NLS-1$ 

		answer.addAttribute(new Attribute("parameterClass", "java.util.Map")); //$NON-NLS-1$ //$NON-NLS-2$

		answer.addComment();

		StringBuilder sb = new StringBuilder();
		sb.append("update "); //$NON-NLS-1$
		sb.append(table.getFullyQualifiedTableName());

		answer.addElement(new TextElement(sb.toString()));

		sb.setLength(0);
		sb.append("set "); //$NON-NLS-1$

		Iterator<ColumnDefinition> iter = getColumnsWithoutLists(introspectedTable.getNonPrimaryKeyColumns());
		while (iter.hasNext()) {
			ColumnDefinition cd = iter.next();

			sb.append(cd.getColumnName());
			sb.append(" = "); //$NON-NLS-1$
			sb.append(cd.getMyBatisFormattedParameterClause("record")); //$NON-NLS-1$
			if (iter.hasNext()) {
				sb.append(',');
			}

			answer.addElement(new TextElement(sb.toString()));

			// set up for the next column
			if (iter.hasNext()) {
				sb.setLength(0);
				OutputUtilities.xmlIndent(sb, 1);
			}
		}

		XmlElement isNotEmptyElement = new XmlElement("if"); //$NON-NLS-1$
		isNotEmptyElement
				.addAttribute(new Attribute( "test", //$NON-NLS-1$
						"requiredCriteria != null and requiredCriteria.size() > 0")); //$NON-NLS-1$
		answer.addElement(isNotEmptyElement);

		XmlElement includeElement = new XmlElement("include"); //$NON-NLS-1$
		sb.setLength(0);
		sb.append(getSqlMapNamespace(table));
		sb.append('.');
		sb.append(getExampleWhereClauseId());
		includeElement.addAttribute(new Attribute( "refid", sb.toString())); //$NON-NLS-1$
		isNotEmptyElement.addElement(includeElement);

		return answer;
	}

	/**
	 * These interface ids match the plain getSelectByIdId and getSelectByMasterId strings used by
	 * the builders.
	 */
	@Override
	public String getSelectByIdStatementId() {
		return "a_selectById"; //$NON-NLS-1$
	}

	@Override
	public String getSelectByMasterStatementId() {
		return "a_selectByMaster"; //$NON-NLS-1$
	}

	/**
	 * This is the only statement id without a NON-NLS marker, but like the others it is a fixed a_
	 * string.
	 */
	@Override
	public String getUpdateByPrimaryKeySelectiveStatementId() {
		return "a_updateByPrimaryKeySelective";
	}

}
