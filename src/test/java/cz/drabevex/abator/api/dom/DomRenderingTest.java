/*
 * Checks the text that the DOM classes build. FullyQualifiedJavaType splits a generic type name
 * into its qualified, simple and short forms. A TopLevelClass or Interface built from imports,
 * annotations and methods renders Java source, and an XML Document with a root element renders its
 * declaration, doctype and escaped attributes. Each test builds the objects, calls
 * getFormattedContent and compares exact substrings, so these checks also fix layout: blank lines,
 * four-space Java indent and two-space XML indent.
 */
package cz.drabevex.abator.api.dom;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cz.drabevex.abator.api.dom.java.AnnotationParameter;
import cz.drabevex.abator.api.dom.java.FullyQualifiedJavaType;
import cz.drabevex.abator.api.dom.java.Interface;
import cz.drabevex.abator.api.dom.java.JavaVisibility;
import cz.drabevex.abator.api.dom.java.Method;
import cz.drabevex.abator.api.dom.java.Parameter;
import cz.drabevex.abator.api.dom.java.StructuredAnnotation;
import cz.drabevex.abator.api.dom.java.TopLevelClass;
import cz.drabevex.abator.api.dom.xml.Attribute;
import cz.drabevex.abator.api.dom.xml.Document;
import cz.drabevex.abator.api.dom.xml.XmlElement;

import org.junit.jupiter.api.Test;

class DomRenderingTest {

    @Test
    void typeNamesParse() {
        // The type arguments are parsed recursively. The outer fully qualified name keeps only
        // java.util.Map, and the short name drops every package, even inside nested arguments.
        FullyQualifiedJavaType map = new FullyQualifiedJavaType(
                "java.util.Map<java.lang.String, java.util.List<com.example.Order>>");
        assertEquals("java.util.Map", map.getFullyQualifiedName());
        assertEquals("Map", map.getSimpleName());
        assertEquals("Map<String, List<Order>>", map.getShortName());
        // Index 1 is the parsed List<Order> argument, so list detection must work on a nested
        // argument as well as on a top-level type.
        assertTrue(map.getTypeArguments().get(1).isListType());
        // addTypeArgument returns the type itself, which lets the call chain. The wildcard text "?
        // extends Bean" is kept as written in the short name.
        assertEquals("Class<? extends Bean>", new FullyQualifiedJavaType("java.lang.Class")
                .addTypeArgument(new FullyQualifiedJavaType("? extends Bean")).getShortName());
        assertEquals("byte[]", new FullyQualifiedJavaType("byte[]").getShortName());
        // Compares identity: each call must return a new object rather than a cached one.
        assertFalse(FullyQualifiedJavaType.getNewListInstance() == FullyQualifiedJavaType.getNewListInstance());
        // Equality is by value, so two separately parsed equal names compare equal.
        assertEquals(new FullyQualifiedJavaType("a.B<c.D>"), new FullyQualifiedJavaType("a.B<c.D>"));
    }

    @Test
    void classRendersImportsAnnotationsAndBody() {
        TopLevelClass unit = new TopLevelClass(new FullyQualifiedJavaType("com.example.OrderService"));
        unit.setVisibility(JavaVisibility.PUBLIC);
        // The check below expects only a.z.Last and java.util.List in sorted order. That means
        // same-package, java.lang and primitive types are dropped, and the type argument
        // com.other.Item is not imported.
        unit.addImportedType(new FullyQualifiedJavaType("java.util.List<com.other.Item>"));
        unit.addImportedType(new FullyQualifiedJavaType("com.example.Order"));
        unit.addImportedType(new FullyQualifiedJavaType("java.lang.String"));
        unit.addImportedType(FullyQualifiedJavaType.getIntInstance());
        unit.addImportedType(new FullyQualifiedJavaType("a.z.Last"));
        // The parameter built with two arguments is written quoted ("orderService"). The one built
        // with false is written bare (Autowire.BY_NAME), and both sit on one line.
        StructuredAnnotation bean = new StructuredAnnotation("@SpringBean");
        bean.addParameter(new AnnotationParameter("id", "orderService"));
        bean.addParameter(new AnnotationParameter("autowire", "Autowire.BY_NAME", false));
        unit.addAnnotation(bean);
        // The true flag is expected to break the parameter list after the opening parenthesis.
        StructuredAnnotation tx = new StructuredAnnotation("@Transactional", true);
        tx.addParameter(new AnnotationParameter("readOnly", "false", false));
        unit.addAnnotation(tx);
        Method method = new Method();
        method.addAnnotation("@Override");
        method.setVisibility(JavaVisibility.PUBLIC);
        method.setName("save");
        method.addParameter(new Parameter(new FullyQualifiedJavaType("com.example.Order"), "order"));
        // Body lines are given without indent. The expected text shows that lines after an opening
        // brace are indented one more level and a closing brace steps back, giving eight and then
        // twelve spaces.
        method.addBodyLine("if (order.notEmpty()) {");
        method.addBodyLine("update(order);");
        method.addBodyLine("}");
        method.addBodyLine("else {");
        method.addBodyLine("insert(order);");
        method.addBodyLine("}");
        unit.addMethod(method);

        String text = unit.getFormattedContent();
        // A blank line is expected after the package line and another after the imports.
        assertTrue(text.startsWith("package com.example;\n\nimport a.z.Last;\nimport java.util.List;\n\n"), text);
        assertFalse(text.contains("import com."), text);
        assertTrue(text.contains("@SpringBean(id=\"orderService\", autowire=Autowire.BY_NAME)\n"), text);
        assertTrue(text.contains("@Transactional(\n"), text);
        assertTrue(text.contains("readOnly=false"), text);
        assertTrue(text.contains("public class OrderService {"), text);
        assertTrue(text.contains("    @Override\n    public void save(Order order) {\n"
                + "        if (order.notEmpty()) {\n            update(order);\n        }\n"
                + "        else {\n            insert(order);\n        }\n    }\n"), text);

        // Although visibility is PUBLIC, the interface method is expected without a modifier and
        // without a body, ending in a semicolon.
        Interface dao = new Interface(new FullyQualifiedJavaType("com.example.OrderDAO"));
        Method insert = new Method();
        insert.setVisibility(JavaVisibility.PUBLIC);
        insert.setReturnType(FullyQualifiedJavaType.getIntInstance());
        insert.setName("insert");
        dao.addMethod(insert);
        assertTrue(dao.getFormattedContent().contains("    int insert();\n"), dao.getFormattedContent());
    }

    @Test
    void documentRendersDoctypeAndEmptyElements() {
        // With a public id and a system id, a DOCTYPE is written whose root name is taken from the
        // root element, mapper.
        Document document = new Document("-//mybatis.org//DTD Mapper 3.0//EN",
                "http://mybatis.org/dtd/mybatis-3-mapper.dtd");
        XmlElement root = new XmlElement("mapper");
        root.addAttribute(new Attribute("namespace", "a.B"));
        // The attribute value is escaped: < becomes &lt;, & becomes &amp; and " becomes &quot;,
        // while == passes unchanged. The element has no children, so it renders self-closed.
        root.addElement(new XmlElement("if").addAttribute(new Attribute("test", "a < b && c == \"x\"")));
        document.setRootElement(root);
        String text = document.getFormattedContent();
        assertTrue(text.startsWith("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<!DOCTYPE mapper PUBLIC "
                + "\"-//mybatis.org//DTD Mapper 3.0//EN\" \"http://mybatis.org/dtd/mybatis-3-mapper.dtd\">\n"), text);
        assertTrue(text.contains("<mapper namespace=\"a.B\">\n  <if test=\"a &lt; b &amp;&amp; c == &quot;x&quot;\" />\n</mapper>"), text);
        // A document built without identifiers writes no DOCTYPE, only the XML declaration and the
        // root element.
        Document plain = new Document();
        plain.setRootElement(new XmlElement("list"));
        assertEquals("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<list />\n", plain.getFormattedContent());
    }
}
