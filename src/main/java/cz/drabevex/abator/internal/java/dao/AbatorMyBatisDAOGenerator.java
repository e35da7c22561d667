/*
 * Builds, for one introspected table, the in-memory Java source models of a DAO implementation and
 * interface, a mapper interface and, optionally, a bean service interface, its Spring
 * transactional implementation and two web context classes. Configuration arrives first through
 * the property and setter methods. getGeneratedJavaFiles then calls one builder per output; each
 * asks javaModelGenerator for record and example types and sqlMapGenerator for statement ids, so
 * names in the generated files line up. DAO method bodies are spliced from call text returned by
 * daoTemplate. Derived type names are cached per table in tableValueMaps, so all configuration
 * must be in place before the first generation call.
 */
package cz.drabevex.abator.internal.java.dao;

import cz.drabevex.abator.api.DAOGenerator;
import cz.drabevex.abator.api.DAOMethodNameCalculator;
import cz.drabevex.abator.api.FullyQualifiedTable;
import cz.drabevex.abator.api.GeneratedJavaFile;
import cz.drabevex.abator.api.IntrospectedTable;
import cz.drabevex.abator.api.JavaModelGenerator;
import cz.drabevex.abator.api.ProgressCallback;
import cz.drabevex.abator.api.SqlMapGenerator;
import cz.drabevex.abator.api.dom.java.AnnotationParameter;
import cz.drabevex.abator.api.dom.java.CompilationUnit;
import cz.drabevex.abator.api.dom.java.Field;
import cz.drabevex.abator.api.dom.java.FullyQualifiedJavaType;
import cz.drabevex.abator.api.dom.java.Interface;
import cz.drabevex.abator.api.dom.java.JavaVisibility;
import cz.drabevex.abator.api.dom.java.Method;
import cz.drabevex.abator.api.dom.java.Parameter;
import cz.drabevex.abator.api.dom.java.StructuredAnnotation;
import cz.drabevex.abator.api.dom.java.TopLevelClass;
import cz.drabevex.abator.internal.AbatorObjectFactory;
import cz.drabevex.abator.internal.DefaultDAOMethodNameCalculator;
import cz.drabevex.abator.internal.ExtendedDAOMethodNameCalculator;
import cz.drabevex.abator.internal.db.ColumnDefinition;
import cz.drabevex.abator.internal.util.messages.Messages;
import cz.drabevex.mvc.abator.AbatorGenerated;
import cz.drabevex.mvc.bean.Binder;
import cz.drabevex.mvc.context.BeanContext;
import cz.drabevex.mvc.context.ListContext;
import cz.drabevex.mvc.dwr.AjaxException;
import cz.drabevex.mvc.interfaces.BeanService;
import cz.drabevex.mvc.spring.Autowire;
import cz.drabevex.mvc.spring.SpringBean;
import cz.drabevex.mvc.spring.SpringScope;
import cz.drabevex.mvc.util.BeanServiceUtil;
import cz.drabevex.mvc.util.JavaBeansUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.directwebremoting.annotations.RemoteMethod;
import org.directwebremoting.annotations.RemoteProxy;
import org.directwebremoting.annotations.ScriptScope;
import org.directwebremoting.spring.SpringCreator;
import org.springframework.dao.DataAccessException;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * Generates the DAO interface and implementation, the mapper interface and,
 * optionally, bean service, service implementation and context classes.
 *
 */
public class AbatorMyBatisDAOGenerator implements DAOGenerator {

    /**
     * The DAO template.
     */
    protected AbstractDAOTemplate daoTemplate;

    /**
     * The properties.
     */
    protected Map<String, String> properties;

    /**
     * The warnings.
     */
    protected List<String> warnings;

    /**
     * The target package.
     */
    protected String targetPackage;

    /**
     * The bean service package
     */
    protected String beanServicePackage = "cz.drabevex.mvc.services";

    /**
     * The bean context package
     */
    protected String beanContextPackage = "cz.drabevex.mvc.context";

    /**
     * The target project.
     */
    protected String targetProject;

    /**
     * The java model generator.
     */
    protected JavaModelGenerator javaModelGenerator;

    /**
     * The SQL map generator.
     */
    protected SqlMapGenerator sqlMapGenerator;

    /**
     * The table value maps.
     */
    private Map<FullyQualifiedTable, Map<String, Comparable<?>>> tableValueMaps;

    /**
     * Specifies if Java 5 features (like generics) should be used in
     * the generated code.
     */
    private boolean useJava5Features;

    /**
     * Specifies if service interface should be generated.
     */
    private boolean generateBeanService = false;

    /**
     * Specifies if service interface implementation should be generated.
     */
    private boolean generateBeanServiceImpl = false;

    /**
     * Specifies if bean context should be generated.
     */
    private boolean generateBeanContext = false;

    /**
     * Specifies if list context should be generated.
     */
    private boolean generateListContext = false;

    /**
     * The example method visibility.
     */
    protected JavaVisibility exampleMethodVisibility = JavaVisibility.PUBLIC;

    /**
     * The method name calculator.
     */
    protected DAOMethodNameCalculator methodNameCalculator = new DefaultDAOMethodNameCalculator();

    /**
     * Instantiates a new generator.
     */
    public AbatorMyBatisDAOGenerator() {
        // Every generated DAO implementation takes its superclass, constructor, fields, extra
        // methods, imports, checked exceptions and the text of each SQL call from this template,
        // so swapping the template changes every DAO body while the method signatures stay the
        // same.
        daoTemplate = new SpringMyBatisDAOTemplate();
        useJava5Features = true;
        // The cache and the property map start empty rather than null because getTableValueMap,
        // addConfigurationProperties and addContextProperties write into them without checking for
        // null.
        tableValueMaps = new HashMap<FullyQualifiedTable, Map<String, Comparable<?>>>();
        properties = new HashMap<String, String>();
    }

    /* (non-Javadoc)
     * @see cz.drabevex.abator.api.DAOGenerator#addConfigurationProperties(java.util.Map)
     */
    @Override
    public void addConfigurationProperties(Map<String, String> props) {
        // Merges into any properties already held, so a key given again overwrites its earlier
        // value. Every key stays readable later, which is how getDAOPackage sees
        // "enableSubPackages" and getDAOInterface sees "rootInterface" without any parsing here.
        properties.putAll(props);

        // Visibility names are matched ignoring case, so "Private" and "PRIVATE" both select
        // private. An unknown value keeps the previous visibility (public unless changed earlier)
        // and appends a warning, so setWarnings must have been called before this method receives
        // such a value. The chosen visibility is applied to the select-by-example and
        // delete-by-example DAO methods, and it decides whether those methods appear in the DAO
        // interface at all.
        if (properties.containsKey("exampleMethodVisibility")) {
            String exampleVisibility = properties.get("exampleMethodVisibility");
            if ("public".equalsIgnoreCase(exampleVisibility)) { //$NON-NLS-1$
                exampleMethodVisibility = JavaVisibility.PUBLIC;
            } else if ("private".equalsIgnoreCase(exampleVisibility)) { //$NON-NLS-1$
                exampleMethodVisibility = JavaVisibility.PRIVATE;
            } else if ("protected".equalsIgnoreCase(exampleVisibility)) { //$NON-NLS-1$
                exampleMethodVisibility = JavaVisibility.PROTECTED;
            } else if ("default".equalsIgnoreCase(exampleVisibility)) { //$NON-NLS-1$
                exampleMethodVisibility = JavaVisibility.DEFAULT;
            } else {
                warnings.add(Messages.getString("Warning.16", //$NON-NLS-1$
                        exampleVisibility));
            }
        }

        // Accepts "extended", "default" or a class name, all matched ignoring case for the two
        // keywords. "default" changes nothing, so it does not undo an earlier "extended" from a
        // previous call. An empty value is ignored without a warning, because
        // StringUtils.isNotEmpty filters it out before any class loading is attempted.
        if (properties.containsKey("methodNameCalculator")) {
            String mnc = properties.get("methodNameCalculator");
            if ("extended".equalsIgnoreCase(mnc)) { //$NON-NLS-1$
                methodNameCalculator = new ExtendedDAOMethodNameCalculator();
            } else if ("default".equalsIgnoreCase(mnc)) { //$NON-NLS-1$
                // no changes required
            } else {
                if (StringUtils.isNotEmpty(mnc)) {
                    try {
                        // The class name is instantiated through AbatorObjectFactory and cast
                        // inside the try. Catching Exception therefore covers both a class that
                        // cannot be created and one that does not implement
                        // DAOMethodNameCalculator; in either case the earlier calculator stays in
                        // force and a warning records the name together with the exception
                        // message.
                        methodNameCalculator = (DAOMethodNameCalculator) AbatorObjectFactory.createObject(mnc);
                    } catch (Exception e) {
                        warnings.add(Messages.getString("Warning.17", //$NON-NLS-1$
                        		mnc, e.getMessage()));
                    }
                }
            }
        }

        // Each of the four generate flags can only be switched on here. Any value other than
        // "true", in any case, leaves the flag as it was, so a later "false" does not turn off an
        // earlier "true". The bean context and list context also need the per-table switch that
        // their builders check.
        if (properties.containsKey("generateBeanService")) {
            String value = properties.get("generateBeanService");
            if ("true".equalsIgnoreCase(value)) {
                generateBeanService = true;
            } 
        }
        if (properties.containsKey("generateBeanServiceImpl")) {
            String value = properties.get("generateBeanServiceImpl");
            if ("true".equalsIgnoreCase(value)) {
                generateBeanServiceImpl = true;
            } 
        }
        if (properties.containsKey("generateBeanContext")) {
            String value = properties.get("generateBeanContext");
            if ("true".equalsIgnoreCase(value)) {
                generateBeanContext = true;
            } 
        }
        if (properties.containsKey("generateListContext")) {
            String value = properties.get("generateListContext");
            if ("true".equalsIgnoreCase(value)) {
                generateListContext = true;
            } 
        }

        // Both packages are read the first time a service, implementation or context type is
        // computed for a table, and the result is then cached in tableValueMaps. They must
        // therefore be set before generation starts; changing them afterwards does not alter types
        // already computed for a table.
        if (properties.containsKey("beanServicePackage")) {
            beanServicePackage = properties.get("beanServicePackage");
        } 
        if (properties.containsKey("beanContextPackage")) {
            beanContextPackage = properties.get("beanContextPackage");
        } 
    }

    /* (non-Javadoc)
     * @see cz.drabevex.abator.api.DAOGenerator#setWarnings(java.util.List)
     */
    @Override
    public void setWarnings(List<String> warnings) {
        // The list is kept by reference and owned by the caller; addConfigurationProperties
        // appends its warning messages straight into it, so the caller sees them without any
        // further call.
        this.warnings = warnings;
    }

    /* (non-Javadoc)
     * @see cz.drabevex.abator.api.DAOGenerator#setTargetPackage(java.lang.String)
     */
    @Override
    public void setTargetPackage(String targetPackage) {
        // Base package for getDAOPackage and for the per-column DAO interface type. The
        // table-based result is cached on first use, so this must be set before the first table is
        // generated.
        this.targetPackage = targetPackage;
    }

    /* (non-Javadoc)
     * @see cz.drabevex.abator.api.DAOGenerator#setTargetProject(java.lang.String)
     */
    @Override
    public void setTargetProject(String targetProject) {
        // Every GeneratedJavaFile returned by getGeneratedJavaFiles is tagged with this project,
        // whichever of the seven kinds of output it holds.
        this.targetProject = targetProject;
    }

    /* (non-Javadoc)
     * @see cz.drabevex.abator.api.DAOGenerator#setJavaModelGenerator(cz.drabevex.abator.api.JavaModelGenerator)
     */
    @Override
    public void setJavaModelGenerator(JavaModelGenerator javaModelGenerator) {
        // Source of the record, example, record-with-BLOBs and primary key types. Nearly every
        // builder calls it, so it must be set before generation, and the same instance supplies
        // the types for both the DAO and service outputs.
        this.javaModelGenerator = javaModelGenerator;
    }

    /* (non-Javadoc)
     * @see cz.drabevex.abator.api.DAOGenerator#setSqlMapGenerator(cz.drabevex.abator.api.SqlMapGenerator)
     */
    @Override
    public void setSqlMapGenerator(SqlMapGenerator sqlMapGenerator) {
        // Source of the SQL map namespace and of every statement id. The mapper interface uses the
        // ids directly as method names and the DAO implementation passes them to the template, so
        // both refer to the statements by the same names.
        this.sqlMapGenerator = sqlMapGenerator;
    }

    /* (non-Javadoc)
     * @see cz.drabevex.abator.api.DAOGenerator#getGeneratedJavaFiles(cz.drabevex.abator.api.IntrospectedTable, cz.drabevex.abator.api.ProgressCallback)
     */
    @Override
    public List<GeneratedJavaFile> getGeneratedJavaFiles(
            IntrospectedTable introspectedTable,
            ProgressCallback callback) {
        // Output order is fixed: DAO implementation, DAO interface, mapper interface, then the
        // optional service interface, service implementation, bean context and list context. The
        // builders share the per-table cache, so whichever runs first computes and stores a
        // derived type name.
        List<GeneratedJavaFile> list = new ArrayList<GeneratedJavaFile>();
        CompilationUnit cu;
        GeneratedJavaFile gjf;
        
        String tableName = introspectedTable.getTable().getFullyQualifiedTableName();
        // Only the DAO implementation and the DAO interface report a progress sub-task; the mapper
        // interface and the optional outputs are built without reporting one.
        callback.startSubTask(Messages.getString("Progress.10", tableName)); //$NON-NLS-1$
        cu = getDAOImplementation(introspectedTable);
        gjf = new GeneratedJavaFile(cu, targetProject);
        list.add(gjf);

        callback.startSubTask(Messages.getString("Progress.11", tableName)); //$NON-NLS-1$
        cu = getDAOInterface(introspectedTable);
        gjf = new GeneratedJavaFile(cu, targetProject);
        list.add(gjf);

        cu = getMapperInterface(introspectedTable);
        gjf = new GeneratedJavaFile(cu, targetProject);
        list.add(gjf);

        // Each optional builder returns null when the table uses a separate primary key class, and
        // the two context builders also when the table itself has not asked for them. A null is
        // skipped here, so no GeneratedJavaFile is built around a missing compilation unit.
        if (generateBeanService) {
            cu = getBeanServiceInterface(introspectedTable);
            if (cu != null) {
                gjf = new GeneratedJavaFile(cu, targetProject);
                list.add(gjf);
            }
        }

        if (generateBeanServiceImpl) {
            cu = getBeanServiceImpl(introspectedTable);
            if (cu != null) {
                gjf = new GeneratedJavaFile(cu, targetProject);
                list.add(gjf);
            }
        }

        if (generateBeanContext) {
            cu = getBeanContext(introspectedTable);
            if (cu != null) {
                gjf = new GeneratedJavaFile(cu, targetProject);
                list.add(gjf);
            }
        }

        if (generateListContext) {
            cu = getListContext(introspectedTable);
            if (cu != null) {
                gjf = new GeneratedJavaFile(cu, targetProject);
                list.add(gjf);
            }
        }

        // The list holds from three to seven files: the three DAO-related units always, plus up to
        // four optional service and context units.
        return list;
    }

    private CompilationUnit getMapperInterface(IntrospectedTable introspectedTable) {
        FullyQualifiedTable table = introspectedTable.getTable();
        FullyQualifiedJavaType type = getMapperInterfaceType(table);
        Interface answer = new Interface(type);
        answer.addImportedType(new FullyQualifiedJavaType(AbatorGenerated.class.getName()));
        answer.setVisibility(JavaVisibility.PUBLIC);
        
        // These three imports are added whether or not any chosen method refers to them, so a
        // table with only delete-by-key enabled still imports the record, example and List types.
        answer.addImportedType(javaModelGenerator.getBaseRecordType(table));
        answer.addImportedType(javaModelGenerator.getExampleType(table));
        answer.addImportedType(FullyQualifiedJavaType.getNewListInstance());
        
        // The statement methods follow the rule flags one by one in a fixed order, which becomes
        // their order in the generated interface; a rule switched off simply leaves its method
        // out.
        if (introspectedTable.getRules().generateSelectByPrimaryKey()) {
            answer.addMethod(getSelectByPrimaryKeyMapperMethod(introspectedTable, answer));
        }
        if (introspectedTable.getRules().generateSelectSingleByExample()) {
            answer.addMethod(getSelectSingleByExampleMapperMethod(introspectedTable, answer));
        }
        if (introspectedTable.getRules().generateSelectByExampleWithoutBLOBs()) {
            answer.addMethod(getSelectByExampleMapperMethod(introspectedTable, answer));
        }
        if (introspectedTable.getRules().generateCountByExample()) {
            answer.addMethod(getCountByExampleMapperMethod(introspectedTable, answer));
        }
        if (introspectedTable.getRules().generateSelectByExampleWithBLOBs()) {
            answer.addMethod(getSelectByExampleWithBLOBsMapperMethod(introspectedTable, answer));
        }
        if (introspectedTable.getRules().generateDeleteByPrimaryKey()) {
            answer.addMethod(getDeleteByPrimaryKeyMapperMethod(introspectedTable, answer));
        }
        if (introspectedTable.getRules().generateDeleteByExample()) {
            answer.addMethod(getDeleteByExampleMapperMethod(introspectedTable, answer));
        }
        if (introspectedTable.getRules().generateInsert()) {
            answer.addMethod(getInsertElementMapperMethod(introspectedTable, answer));
        }
        if (introspectedTable.getRules().generateUpdateByPrimaryKeyWithBLOBs()) {
            answer.addMethod(getUpdateByPrimaryKeyWithBLOBsMapperMethod(introspectedTable, answer));
        }
        if (introspectedTable.getRules().generateUpdateByPrimaryKeyWithoutBLOBs()) {
            answer.addMethod(getUpdateByPrimaryKeyWithoutBLOBsMapperMethod(introspectedTable, answer));
        }
        if (introspectedTable.getRules().generateUpdateByPrimaryKeySelective()) {
            answer.addMethod(getUpdateByPrimaryKeySelectiveMapperMethod(introspectedTable, answer));
        }
        if (introspectedTable.getRules().generateUpdateByExampleWithoutBLOBs()) {
            answer.addMethod(getUpdateByExampleWithoutBLOBsMapperMethod(introspectedTable, answer));
        }
        if (introspectedTable.getRules().generateUpdateByExampleWithBLOBs()) {
            answer.addMethod(getUpdateByExampleWithBLOBsMapperMethod(introspectedTable, answer));
        }
        if (introspectedTable.getRules().generateUpdateByExampleSelective()) {
            answer.addMethod(getUpdateByExampleSelectiveMapperMethod(introspectedTable, answer));
        }

        // The by-id, full-by-id and by-master lookups take a single int, so they are offered only
        // when the key is not a separate primary key class; by-id and full-by-id also need
        // select-by-primary-key. Example: a table with one id column and selectByPrimaryKey on
        // gains both id lookups, and by-master as well when it is an entries table.
        if (introspectedTable.getRules().generateSelectByPrimaryKey() 
        		&& !introspectedTable.getRules().generatePrimaryKeyClass()) {
            answer.addMethod(getSelectByIdMapperMethod(introspectedTable, answer));
        }
        if (introspectedTable.getRules().generateSelectByPrimaryKey() 
        		&& !introspectedTable.getRules().generatePrimaryKeyClass()) {
            answer.addMethod(getSelectFullByIdMapperMethod(introspectedTable, answer));
        }
        if (!introspectedTable.getRules().generatePrimaryKeyClass() 
        		&& introspectedTable.isEntriesTable()) {
            answer.addMethod(getSelectByMasterMapperMethod(introspectedTable, answer));
        }
        
        return answer;
    }

    /**
     * Shared by every mapper method builder. A null return type leaves the return type unset,
     * which the delete, insert and update builders pass. Parameters are added in the order given,
     * so the update-by-example methods take the record first and the example second.
     */
    private Method createMapperMethod(String methodName, FullyQualifiedJavaType returnType, Parameter... parameters) {
        Method method = new Method();
        method.addAnnotation("@AbatorGenerated");
        if (returnType != null)
            method.setReturnType(returnType);
        method.setVisibility(JavaVisibility.PUBLIC);
        method.setName(methodName);
        for (Parameter parameter : parameters) {
        	method.addParameter(parameter);
        }
        return method;
    }
    
    private Method getSelectByPrimaryKeyMapperMethod(
    		IntrospectedTable introspectedTable, CompilationUnit compilationUnit) {

		// The key is typed int and named id whatever the table's real key columns are, while the
		// DAO's select-by-key method takes one parameter per key column.
		return createMapperMethod(
				sqlMapGenerator.getSelectByPrimaryKeyStatementId(),
				javaModelGenerator.getBaseRecordType(introspectedTable.getTable()),
		        new Parameter(FullyQualifiedJavaType.getIntInstance(), "id"));
	}

    private Method getSelectByIdMapperMethod(
    		IntrospectedTable introspectedTable, CompilationUnit compilationUnit) {

		// Same int id signature as select-by-primary-key but bound to the separate by-id statement
		// id, so the two can map to different SQL while sharing a calling shape.
		return createMapperMethod(
				sqlMapGenerator.getSelectByIdStatementId(),
				javaModelGenerator.getBaseRecordType(introspectedTable.getTable()),
		        new Parameter(FullyQualifiedJavaType.getIntInstance(), "id"));
	}

    private Method getSelectFullByIdMapperMethod(
    		IntrospectedTable introspectedTable, CompilationUnit compilationUnit) {

		// Full-by-id also takes a single int id and returns one base record, bound to the
		// full-by-id statement of the SQL map.
		return createMapperMethod(
				sqlMapGenerator.getSelectFullByIdStatementId(),
				javaModelGenerator.getBaseRecordType(introspectedTable.getTable()),
		        new Parameter(FullyQualifiedJavaType.getIntInstance(), "id"));
	}

    private Method getSelectByMasterMapperMethod(
    		IntrospectedTable introspectedTable, CompilationUnit compilationUnit) {

		// Returns a List typed by the base record, holding the rows that belong to the master
		// whose id is passed as masterId; the builder only adds it for entries tables.
		return createMapperMethod(
				sqlMapGenerator.getSelectByMasterStatementId(),
				FullyQualifiedJavaType.getNewListInstance()
						.addTypeArgument(javaModelGenerator.getBaseRecordType(introspectedTable.getTable())),
		        new Parameter(FullyQualifiedJavaType.getIntInstance(), "masterId"));
	}

    private Method getSelectSingleByExampleMapperMethod(
    		IntrospectedTable introspectedTable, CompilationUnit compilationUnit) {

		// Returns a single base record for the criteria in the example, so the matching statement
		// is expected to yield at most one row.
		return createMapperMethod(
				sqlMapGenerator.getSelectSingleByExampleStatementId(),
				javaModelGenerator.getBaseRecordType(introspectedTable.getTable()),
				new Parameter(javaModelGenerator.getExampleType(introspectedTable.getTable()), "example"));
	}

    private Method getSelectByExampleMapperMethod(
    		IntrospectedTable introspectedTable, CompilationUnit compilationUnit) {

		// Returns a List typed by the base record, with the example supplying the criteria.
		return createMapperMethod(
				sqlMapGenerator.getSelectByExampleStatementId(),
				FullyQualifiedJavaType.getNewListInstance()
						.addTypeArgument(javaModelGenerator.getBaseRecordType(introspectedTable.getTable())),
		        new Parameter(javaModelGenerator.getExampleType(introspectedTable.getTable()), "example"));
	}

    private Method getCountByExampleMapperMethod(
    		IntrospectedTable introspectedTable, CompilationUnit compilationUnit) {

		// The count takes the example so its criteria narrow the rows counted, and returns a
		// primitive int.
		return createMapperMethod(
				sqlMapGenerator.getCountByExampleStatementId(),
				FullyQualifiedJavaType.getIntInstance(),
		        new Parameter(javaModelGenerator.getExampleType(introspectedTable.getTable()), "example"));
	}

    private Method getSelectByExampleWithBLOBsMapperMethod(
    		IntrospectedTable introspectedTable, CompilationUnit compilationUnit) {

		return createMapperMethod(
				sqlMapGenerator.getSelectByExampleWithBLOBsStatementId(),
				FullyQualifiedJavaType.getNewListInstance()
						.addTypeArgument(javaModelGenerator.getBaseRecordType(introspectedTable.getTable())),
		        new Parameter(javaModelGenerator.getExampleType(introspectedTable.getTable()), "example"));
	}

    private Method getDeleteByPrimaryKeyMapperMethod(
    		IntrospectedTable introspectedTable, CompilationUnit compilationUnit) {

		// Delete by key takes the same int id as the select methods and declares no return type.
		return createMapperMethod(
				sqlMapGenerator.getDeleteByPrimaryKeyStatementId(),
				null,
		        new Parameter(FullyQualifiedJavaType.getIntInstance(), "id"));
	}

    private Method getDeleteByExampleMapperMethod(
    		IntrospectedTable introspectedTable, CompilationUnit compilationUnit) {

		// Delete by example takes only the example; its criteria decide which rows the statement
		// removes.
		return createMapperMethod(
				sqlMapGenerator.getDeleteByExampleStatementId(),
				null,
		        new Parameter(javaModelGenerator.getExampleType(introspectedTable.getTable()), "example"));
	}

    private Method getInsertElementMapperMethod(
    		IntrospectedTable introspectedTable, CompilationUnit compilationUnit) {

		// Insert takes the whole record and declares no return type, unlike the DAO insert method,
		// which returns the row count produced by its template call.
		return createMapperMethod(
				sqlMapGenerator.getInsertStatementId(),
				null,
		        new Parameter(javaModelGenerator.getBaseRecordType(introspectedTable.getTable()), "record"));
	}

    private Method getUpdateByPrimaryKeyWithBLOBsMapperMethod(
    		IntrospectedTable introspectedTable, CompilationUnit compilationUnit) {

		// Takes the base record as its only argument and is bound to the with-BLOBs update
		// statement id.
		return createMapperMethod(
				sqlMapGenerator.getUpdateByPrimaryKeyWithBLOBsStatementId(),
				null,
		        new Parameter(javaModelGenerator.getBaseRecordType(introspectedTable.getTable()), "record"));
	}

    private Method getUpdateByExampleSelectiveMapperMethod(
    		IntrospectedTable introspectedTable, CompilationUnit compilationUnit) {

		// Selective update by example takes the record and then the example, the order in which
		// createMapperMethod receives the two parameters.
		return createMapperMethod(
				sqlMapGenerator.getUpdateByExampleSelectiveStatementId(),
				null,
		        new Parameter(javaModelGenerator.getBaseRecordType(introspectedTable.getTable()), "record"),
		        new Parameter(javaModelGenerator.getExampleType(introspectedTable.getTable()), "example"));
	}

    private Method getUpdateByPrimaryKeyWithoutBLOBsMapperMethod(
    		IntrospectedTable introspectedTable, CompilationUnit compilationUnit) {

		// Bound to the plain update-by-primary-key statement id, the same one the DAO
		// implementation uses for its update without BLOBs.
		return createMapperMethod(
				sqlMapGenerator.getUpdateByPrimaryKeyStatementId(),
				null,
		        new Parameter(javaModelGenerator.getBaseRecordType(introspectedTable.getTable()), "record"));
	}

    private Method getUpdateByExampleWithoutBLOBsMapperMethod(
    		IntrospectedTable introspectedTable, CompilationUnit compilationUnit) {

		// Update by example without BLOBs takes the record first and the example second, like the
		// other update-by-example mapper methods.
		return createMapperMethod(
				sqlMapGenerator.getUpdateByExampleStatementId(),
				null,
		        new Parameter(javaModelGenerator.getBaseRecordType(introspectedTable.getTable()), "record"),
		        new Parameter(javaModelGenerator.getExampleType(introspectedTable.getTable()), "example"));
	}

    private Method getUpdateByExampleWithBLOBsMapperMethod(
    		IntrospectedTable introspectedTable, CompilationUnit compilationUnit) {

		return createMapperMethod(
				sqlMapGenerator.getUpdateByExampleWithBLOBsStatementId(),
				null,
		        new Parameter(javaModelGenerator.getBaseRecordType(introspectedTable.getTable()), "record"),
		        new Parameter(javaModelGenerator.getExampleType(introspectedTable.getTable()), "example"));
	}

    private Method getUpdateByPrimaryKeySelectiveMapperMethod(
    		IntrospectedTable introspectedTable, CompilationUnit compilationUnit) {

		// Selective update by key takes just the record; which of its properties are written is
		// left to the statement.
		return createMapperMethod(
				sqlMapGenerator.getUpdateByPrimaryKeySelectiveStatementId(),
				null,
				new Parameter(javaModelGenerator.getBaseRecordType(introspectedTable.getTable()), "record"));
	}

	/**
     * Generates service interface.
     *
     * @param introspectedTable The table.
     */
    private CompilationUnit getBeanServiceInterface(IntrospectedTable introspectedTable) {
        // No service interface is produced for tables whose key lives in its own primary key
        // class; the service implementation and contexts built for the other tables work with a
        // single Integer id and a setId call.
        if (introspectedTable.getRules().generatePrimaryKeyClass()) {
        	return null;
        }

        FullyQualifiedTable table = introspectedTable.getTable();
        FullyQualifiedJavaType type = getBeanServiceInterfaceType(table);
        Interface answer = new Interface(type);
        answer.setVisibility(JavaVisibility.PUBLIC);
        
        // The interface adds no methods of its own: everything comes from BeanService, given the
        // table's record and example types as type arguments. For a record Invoice and example
        // InvoiceExample this reads BeanService<Invoice, InvoiceExample>, and that parameterised
        // type is both extended and imported.
        answer.addSuperInterface(getBeanServiceSuperInterfaceType(table));
        answer.addImportedType(getBeanServiceSuperInterfaceType(table));
        answer.addImportedType(javaModelGenerator.getBaseRecordType(table));
        answer.addImportedType(javaModelGenerator.getExampleType(table));

        return answer;
    }

    /**
     * Generates service interface implementation.
     *
     * @param introspectedTable The table.
     */
    private CompilationUnit getBeanServiceImpl(IntrospectedTable introspectedTable) {
        // Same guard as the service interface, so the implementation and its interface are always
        // produced or skipped together for a table.
        if (introspectedTable.getRules().generatePrimaryKeyClass()) {
        	return null;
        }

        FullyQualifiedTable table = introspectedTable.getTable();
        FullyQualifiedJavaType type = getBeanServiceImplType(table);
        TopLevelClass answer = new TopLevelClass(type);
        answer.addImportedType(new FullyQualifiedJavaType(AbatorGenerated.class.getName()));
        answer.addImportedType(new FullyQualifiedJavaType(DataAccessException.class.getName()));
        answer.addImportedType(new FullyQualifiedJavaType(Transactional.class.getName()));
        answer.addImportedType(new FullyQualifiedJavaType(SpringBean.class.getName()));
        answer.addImportedType(new FullyQualifiedJavaType(Propagation.class.getName()));
        answer.addImportedType(new FullyQualifiedJavaType(Autowire.class.getName()));
        answer.addImportedType(FullyQualifiedJavaType.getNewListInstance());
        // beanName names the local variables and the Spring ids in generated code. If it is
        // invoice, the implementation is registered as invoiceService, its DAO property is
        // invoiceDAO, and the record variables in create, copy and get are called invoice,
        // invoiceCopy and invoice.
        String beanName = JavaBeansUtil.getValidPropertyName(table.getDomainObjectName());
        
        // Class-level transaction settings: writable, joining or starting a transaction, and
        // rolling back on RuntimeException or DataAccessException. save and delete inherit them;
        // create, createExample and copy override them with SUPPORTS, and get and list with
        // readOnly=true.
        StructuredAnnotation transactional = new StructuredAnnotation("@Transactional", true); //$NON-NLS-1$
        transactional.addParameter(new AnnotationParameter("readOnly", "false", false));
        transactional.addParameter(new AnnotationParameter("propagation", "Propagation.REQUIRED", false));
        transactional.addParameter(new AnnotationParameter("rollbackFor", "{RuntimeException.class,DataAccessException.class}", false));
        answer.addAnnotation(transactional);
        
        // The id beanName + "Service" is the same name under which the bean and list contexts
        // declare their service property while autowiring by name, so the contexts and this
        // implementation meet on that name.
        StructuredAnnotation springBean = new StructuredAnnotation("@SpringBean"); //$NON-NLS-1$
        springBean.addParameter(
        		new AnnotationParameter("id",  //$NON-NLS-1$
        				beanName + "Service"));
        springBean.addParameter(
        		new AnnotationParameter("autowire",  //$NON-NLS-1$
        				"Autowire.BY_NAME", false));
        answer.addAnnotation(springBean);

        answer.setVisibility(JavaVisibility.PUBLIC);
        
        answer.addSuperInterface(getBeanServiceInterfaceType(table));
        answer.addImportedType(getBeanServiceInterfaceType(table));
        answer.addImportedType(javaModelGenerator.getBaseRecordType(table));
        answer.addImportedType(javaModelGenerator.getExampleType(table));
        answer.addImportedType(new FullyQualifiedJavaType(Binder.class.getName()));

        // One builder is reused for every generated line; each line begins with setLength(0), and
        // skipping it would prepend the previous line's text to the next body line.
        StringBuilder sb = new StringBuilder();
        Method method;
        
        // create
        
        method = createServiceMethod(
        		"create", //$NON-NLS-1$
        		javaModelGenerator.getBaseRecordType(table));
        method.addAnnotation("@Transactional(propagation=Propagation.SUPPORTS)"); //$NON-NLS-1$

        // create builds a new record, for example Invoice invoice = new Invoice(); when beanName
        // is invoice, then marks every inner-bean property as inner before returning it.
        sb.setLength(0);
        sb.append(table.getDomainObjectName());
        sb.append(" "); //$NON-NLS-1$
        sb.append(beanName);
        sb.append(" = new "); //$NON-NLS-1$
        sb.append(table.getDomainObjectName());
        sb.append("();"); //$NON-NLS-1$
        method.addBodyLine(sb.toString());
        
        // For an inner bean column with property address this emits
        // invoice.getAddress().makeInner(); so the getter has to return a bean in a freshly
        // constructed record for the generated create to run.
        for (ColumnDefinition cd : introspectedTable.getFieldColumns()) {
        	if (cd.isInnerBeanColumn()){
                sb.setLength(0);
                sb.append(beanName);
                sb.append(".get"); //$NON-NLS-1$
                sb.append(JavaBeansUtil.getFirstUppercaseName(cd.getJavaProperty()));
                sb.append("().makeInner();"); //$NON-NLS-1$
                method.addBodyLine(sb.toString());
        	};
        };

        sb.setLength(0);
        sb.append("return "); //$NON-NLS-1$
        sb.append(beanName);
        sb.append(";"); //$NON-NLS-1$
        method.addBodyLine(sb.toString());
        

        answer.addMethod(method);

        // create example
        
        method = createServiceMethod(
        		"createExample", //$NON-NLS-1$
        		javaModelGenerator.getExampleType(table));
        method.addAnnotation("@Transactional(propagation=Propagation.SUPPORTS)"); //$NON-NLS-1$

        // createExample uses the example class's static newInstance, for example InvoiceExample
        // invoiceExample = InvoiceExample.newInstance(); the class name is built from the domain
        // name plus Example rather than taken from getExampleType, so the two must agree.
        sb.setLength(0);
        sb.append(table.getDomainObjectName());
        sb.append("Example "); //$NON-NLS-1$
        sb.append(beanName);
        sb.append("Example = "); //$NON-NLS-1$
        sb.append(table.getDomainObjectName());
        sb.append("Example.newInstance();"); //$NON-NLS-1$
        method.addBodyLine(sb.toString());
        
        sb.setLength(0);
        sb.append("return "); //$NON-NLS-1$
        sb.append(beanName);
        sb.append("Example;"); //$NON-NLS-1$
        method.addBodyLine(sb.toString());
        

        answer.addMethod(method);

        // copy
        
        method = createServiceMethod(
        		"copy", //$NON-NLS-1$
        		javaModelGenerator.getBaseRecordType(table), 
        		beanName, javaModelGenerator.getBaseRecordType(table));
        // copy declares a parameter named after the bean, so a table with bean name invoice gets
        // copy(Invoice invoice), and the generated lines below refer to that parameter by name.
        method.addAnnotation("@Transactional(propagation=Propagation.SUPPORTS)"); //$NON-NLS-1$

        // copy starts from a new record and copies every bean property from the source through
        // Binder.copyBeanProperties, then clears what must not be shared with the original: inner
        // beans are made inner again, list entries reset, and the id and audit columns nulled.
        sb.setLength(0);
        sb.append(table.getDomainObjectName());
        sb.append(" "); //$NON-NLS-1$
        sb.append(beanName);
        sb.append("Copy = new "); //$NON-NLS-1$
        sb.append(table.getDomainObjectName());
        sb.append("();"); //$NON-NLS-1$
        method.addBodyLine(sb.toString());
        
        sb.setLength(0);
        sb.append("Binder.copyBeanProperties("); //$NON-NLS-1$
        sb.append(beanName);
        sb.append(","); //$NON-NLS-1$
        sb.append(beanName);
        sb.append("Copy);"); //$NON-NLS-1$
        method.addBodyLine(sb.toString());
        
        // Both checks run for each field column independently, so a column that is both an inner
        // bean and a list column gets both generated lines.
        for (ColumnDefinition cd : introspectedTable.getFieldColumns()) {
        	if (cd.isInnerBeanColumn()){
                sb.setLength(0);
                sb.append(beanName);
                sb.append("Copy.get"); //$NON-NLS-1$
                sb.append(JavaBeansUtil.getFirstUppercaseName(cd.getJavaProperty()));
                sb.append("().makeInner();"); //$NON-NLS-1$
                method.addBodyLine(sb.toString());
        	};
        	
        	// For a list property items this emits
        	// BeanServiceUtil.resetEntries(invoiceCopy.getItems()); the BeanServiceUtil import is
        	// only added when a writable list column exists, so a copy that resets a read-only
        	// list relies on that import coming from elsewhere.
        	if (cd.isListColumn()){
                sb.setLength(0);
                sb.append("BeanServiceUtil.resetEntries("); //$NON-NLS-1$
                sb.append(beanName);
                sb.append("Copy.get"); //$NON-NLS-1$
                sb.append(JavaBeansUtil.getFirstUppercaseName(cd.getJavaProperty()));
                sb.append("());"); //$NON-NLS-1$
                method.addBodyLine(sb.toString());
        	};
        };
        
        // With primary key columns present the copy's id is set to null, so the copy does not
        // carry the source row's key into the next save.
        if (introspectedTable.hasPrimaryKeyColumns()){
            sb.setLength(0);
            sb.append(beanName);
            sb.append("Copy.setId(null);"); //$NON-NLS-1$
            method.addBodyLine(sb.toString());

        };
        // The audit columns are looked up by their literal names "vlozeno", "zmeneno" and
        // "zruseno". Each one present is cleared on the copy and its matching user columns are
        // cleared through createUserCopyFieldsFor with the prefixes "vlozil", "zmenil" and
        // "zrusil"; an absent column skips both steps.
        if (introspectedTable.getColumnDefinitions().getColumn("vlozeno") != null){ //$NON-NLS-1$
            sb.setLength(0);
            sb.append(beanName);
            sb.append("Copy.setVlozeno(null);"); //$NON-NLS-1$
            method.addBodyLine(sb.toString());
            createUserCopyFieldsFor("vlozil", introspectedTable, beanName, sb, method); //$NON-NLS-1$
        }; 
        if (introspectedTable.getColumnDefinitions().getColumn("zmeneno") != null){ //$NON-NLS-1$
            sb.setLength(0);
            sb.append(beanName);
            sb.append("Copy.setZmeneno(null);"); //$NON-NLS-1$
            method.addBodyLine(sb.toString());
            createUserCopyFieldsFor("zmenil", introspectedTable, beanName, sb, method); //$NON-NLS-1$
        }; 
        if (introspectedTable.getColumnDefinitions().getColumn("zruseno") != null){ //$NON-NLS-1$
            sb.setLength(0);
            sb.append(beanName);
            // zruseno is reset to null when its Java type is a JDBC timestamp and to Boolean.FALSE
            // otherwise, so a non-timestamp zruseno has to be a Boolean property for the generated
            // line to compile.
            if (introspectedTable.getColumnDefinitions().getColumn("zruseno").getResolvedJavaType().isJDBCTimestamp()){ //$NON-NLS-1$
            	sb.append("Copy.setZruseno(null);"); //$NON-NLS-1$
            }else{
            	sb.append("Copy.setZruseno(Boolean.FALSE);"); //$NON-NLS-1$
            }; 
            method.addBodyLine(sb.toString());
            createUserCopyFieldsFor("zrusil", introspectedTable, beanName, sb, method); //$NON-NLS-1$
        };

        sb.setLength(0);
        sb.append("return "); //$NON-NLS-1$
        sb.append(beanName);
        sb.append("Copy;"); //$NON-NLS-1$
        method.addBodyLine(sb.toString());
        

        answer.addMethod(method);

        // save
        
        method = getSaveMethod(introspectedTable, beanName, sb);
        answer.addMethod(method);

        // delete
        
        method = getDeleteMethod(introspectedTable, beanName, sb);
        answer.addMethod(method);


        // delete Entries
        
        for (ColumnDefinition cd : introspectedTable.getFieldColumns()) {
        	// Each writable list column adds private deleteX and saveX helpers that the delete and
        	// save bodies call, plus the BeanServiceUtil import; read-only list columns get
        	// neither. Example: property items gives deleteItems and saveItems.
        	if (cd.isListColumn() && !cd.isReadonly()){

        		answer.addImportedType(new FullyQualifiedJavaType(BeanServiceUtil.class.getName()));
                
        		method = getDeleteEntriesMethod(introspectedTable, cd, sb);
                answer.addMethod(method);

        		method = getSaveEntriesMethod(introspectedTable, cd, sb);
                answer.addMethod(method);

        	};
        };

        // get
        
        method = createServiceMethod(
        		"get", //$NON-NLS-1$
        		javaModelGenerator.getBaseRecordType(table), 
        		"id", new FullyQualifiedJavaType(Integer.class.getName())); //$NON-NLS-1$
        // get reads inside a read-only transaction and returns the record found, typed as the base
        // record.
        method.addAnnotation("@Transactional(readOnly=true)"); //$NON-NLS-1$

        sb.setLength(0);
        sb.append(table.getDomainObjectName());
        sb.append(" "); //$NON-NLS-1$
        sb.append(beanName);
        sb.append(" = "); //$NON-NLS-1$
        sb.append(beanName);
        // The DAO method names in these bodies are fixed strings, so they match the DAO interface
        // only while the method name calculator produces the same names. Without a
        // select-by-primary-key statement get falls back to selectSingleByExample(null), and the
        // id argument is then not used.
        if (introspectedTable.getRules().generateSelectByPrimaryKey()) {
            sb.append("DAO.selectByPrimaryKey("); //$NON-NLS-1$
            sb.append("id"); //$NON-NLS-1$
        } else {
            sb.append("DAO.selectSingleByExample("); //$NON-NLS-1$
            sb.append("null"); //$NON-NLS-1$
        }
        sb.append(");"); //$NON-NLS-1$
        method.addBodyLine(sb.toString());
        
        sb.setLength(0);
        sb.append("return "); //$NON-NLS-1$
        sb.append(beanName);
        sb.append(";"); //$NON-NLS-1$
        method.addBodyLine(sb.toString());
        

        answer.addMethod(method);

        // list
        
        FullyQualifiedJavaType beanListType = FullyQualifiedJavaType.getNewListInstance();
        // list returns List typed by the base record, matching the element type the DAO
        // select-by-example method returns when Java 5 features are on.
        beanListType.addTypeArgument(javaModelGenerator.getBaseRecordType(table));

        // list runs read-only and hands the example straight to the DAO, for example List<Invoice>
        // invoiceList = invoiceDAO.selectByExample(example); followed by return invoiceList;.
        method = createServiceMethod(
        		"list", //$NON-NLS-1$
        		beanListType,
        		"example", javaModelGenerator.getExampleType(table)); //$NON-NLS-1$
        method.addAnnotation("@Transactional(readOnly=true)"); //$NON-NLS-1$

        sb.setLength(0);
        sb.append("List<");
        sb.append(table.getDomainObjectName());
        sb.append("> ");
        sb.append(beanName);
        sb.append("List = ");
        sb.append(beanName);
        sb.append("DAO.selectByExample(");
        sb.append("example"); //$NON-NLS-1$
        sb.append(");"); //$NON-NLS-1$
        method.addBodyLine(sb.toString());
        
        sb.setLength(0);
        sb.append("return "); //$NON-NLS-1$
        sb.append(beanName);
        sb.append("List;"); //$NON-NLS-1$
        method.addBodyLine(sb.toString());
        

        answer.addMethod(method);

        // **********************
        // DAO
        // **********************

        createBeanProperty(
        		answer,
        		getDAOInterfaceType(table), 
        		beanName + "DAO", sb, //$NON-NLS-1$
        		true);

        // After the DAO property (invoiceDAO, which matches the DAO implementation's bean id) the
        // class gains a property for each service its generated code calls; a table with a parent
        // gets the parent table's service, which save calls before writing this table's row.
        if (introspectedTable.hasParent()){
        	FullyQualifiedTable parentTable = introspectedTable.getParentTable().getTable();

        	createBeanProperty(
        		answer,
                getBeanServiceInterfaceType(parentTable), 
                getBeanServiceName(introspectedTable.getParentTable()), sb,
                true);
        };

        // Each list column contributes its element service, for example a List<OrderItem> column
        // yields orderItemService of type OrderItemService in beanServicePackage.
        // createBeanProperty skips a name it has already added, so two columns with the same
        // element type share one property.
        for (ColumnDefinition cd : introspectedTable.getFieldColumns()) {
        	if (cd.isListColumn()){
            	createBeanProperty(
            		answer,
                    getBeanServiceInterfaceType(cd), 
                    getBeanServiceName(cd), sb,
                    true);
            };
        };

        // Inner bean services are added only for inner-bean columns flagged inner, the same
        // condition under which save and delete call them, so each service those bodies refer to
        // has a field and accessors.
        for (ColumnDefinition cd : introspectedTable.getFieldColumns()) {
        	if (cd.isInnerBeanColumn() && cd.isInner()){
            	createBeanProperty(
            		answer,
                    getBeanServiceInterfaceType(cd), 
                    getBeanServiceName(cd), sb,
                    true);
            };
        };

        return answer;
    }
    
    /**
     * Clears the user columns paired with one audit timestamp. When prefix_id exists only that is
     * cleared; otherwise prefix_jmeno is cleared if present, plus prefix_username if present or
     * else prefix_uid. Example: with prefix vlozil and only vlozil_jmeno and vlozil_uid present,
     * two setters are emitted, the second one for vlozil_uid.
     */
    private void createUserCopyFieldsFor(String prefix, IntrospectedTable introspectedTable, String beanName, StringBuilder sb, Method method) {
        if (introspectedTable.getColumnDefinitions().getColumn(prefix + "_id") != null){ //$NON-NLS-1$
            sb.setLength(0);
            sb.append(beanName);
            sb.append("Copy.set"); //$NON-NLS-1$
            sb.append(JavaBeansUtil.getFirstUppercaseName(
            		introspectedTable.getColumnDefinitions().getColumn(prefix + "_id"). //$NON-NLS-1$
            		getJavaProperty()));
            sb.append("(null);"); //$NON-NLS-1$
            method.addBodyLine(sb.toString());
        }else{
            if (introspectedTable.getColumnDefinitions().getColumn(prefix + "_jmeno") != null){ //$NON-NLS-1$
                sb.setLength(0);
                sb.append(beanName);
                sb.append("Copy.set"); //$NON-NLS-1$
                sb.append(JavaBeansUtil.getFirstUppercaseName(
                		introspectedTable.getColumnDefinitions().getColumn(prefix + "_jmeno").getJavaProperty())); //$NON-NLS-1$
                sb.append("(null);"); //$NON-NLS-1$
                method.addBodyLine(sb.toString());
            }; 
            if (introspectedTable.getColumnDefinitions().getColumn(prefix + "_username") != null){ //$NON-NLS-1$
                sb.setLength(0);
                sb.append(beanName);
                sb.append("Copy.set"); //$NON-NLS-1$
                sb.append(JavaBeansUtil.getFirstUppercaseName(
                		introspectedTable.getColumnDefinitions().getColumn(prefix + "_username").getJavaProperty())); //$NON-NLS-1$
                sb.append("(null);"); //$NON-NLS-1$
                method.addBodyLine(sb.toString());
            } else if (introspectedTable.getColumnDefinitions().getColumn(prefix + "_uid") != null){ //$NON-NLS-1$
                sb.setLength(0);
                sb.append(beanName);
                sb.append("Copy.set"); //$NON-NLS-1$
                sb.append(JavaBeansUtil.getFirstUppercaseName(
                		introspectedTable.getColumnDefinitions().getColumn(prefix + "_uid").getJavaProperty())); //$NON-NLS-1$
                sb.append("(null);"); //$NON-NLS-1$
                method.addBodyLine(sb.toString());
            }; 
        }; 
    }

	/**
	 * Emits a private saveX(Record bean) that hands the element service, the owner and its list to
	 * BeanServiceUtil.saveEntries; for owner invoice and property items of type List<OrderItem>:
	 * BeanServiceUtil.saveEntries(orderItemService, invoice, invoice.getItems());.
	 */
	private Method getSaveEntriesMethod(IntrospectedTable introspectedTable,
			ColumnDefinition cd, StringBuilder sb) {
		Method method = createVoidServiceMethod(
        		"save" + JavaBeansUtil.getFirstUppercaseName(cd.getJavaProperty()), //$NON-NLS-1$
                getBeanName(introspectedTable),
                javaModelGenerator.getBaseRecordType(introspectedTable.getTable()));
        // Visibility is lowered after creation because createVoidServiceMethod always produces
        // public methods, and these helpers are only called from save and delete in the same
        // class.
        method.setVisibility(JavaVisibility.PRIVATE);
        // a private helper overrides nothing
        method.removeAnnotation("@Override"); //$NON-NLS-1$
        
        sb.setLength(0);
        sb.append("BeanServiceUtil.saveEntries("); //$NON-NLS-1$
        sb.append(getBeanServiceName(cd));
        sb.append(", "); //$NON-NLS-1$
        sb.append(getBeanName(introspectedTable));
        sb.append(", "); //$NON-NLS-1$
        sb.append(getBeanName(introspectedTable));
        sb.append(".get"); //$NON-NLS-1$
        sb.append(JavaBeansUtil.getFirstUppercaseName(cd.getJavaProperty()));
        sb.append("());"); //$NON-NLS-1$
        method.addBodyLine(sb.toString());
		return method;
	}

	/**
	 * Same shape as the save helper but without the owner argument, for example
	 * BeanServiceUtil.deleteEntries(orderItemService, invoice.getItems());, and it is likewise
	 * private.
	 */
	private Method getDeleteEntriesMethod(IntrospectedTable introspectedTable,
			ColumnDefinition cd, StringBuilder sb) {
		Method method = createVoidServiceMethod(
        		"delete" + JavaBeansUtil.getFirstUppercaseName(cd.getJavaProperty()), //$NON-NLS-1$
                getBeanName(introspectedTable),
                javaModelGenerator.getBaseRecordType(introspectedTable.getTable()));
        method.setVisibility(JavaVisibility.PRIVATE);
        // a private helper overrides nothing
        method.removeAnnotation("@Override"); //$NON-NLS-1$
        
        sb.setLength(0);
        sb.append("BeanServiceUtil.deleteEntries("); //$NON-NLS-1$
        sb.append(getBeanServiceName(cd));
        sb.append(", "); //$NON-NLS-1$
        sb.append(getBeanName(introspectedTable));
        sb.append(".get"); //$NON-NLS-1$
        sb.append(JavaBeansUtil.getFirstUppercaseName(cd.getJavaProperty()));
        sb.append("());"); //$NON-NLS-1$
        method.addBodyLine(sb.toString());
		return method;
	}

	/**
	 * Builds delete(Record bean), whose whole body sits inside a guard that skips a null or empty
	 * bean; the braces are emitted as separate body lines, so every opening line added here has a
	 * matching closing line further down.
	 */
	private Method getDeleteMethod(IntrospectedTable introspectedTable,
    		String beanName, StringBuilder sb) {
		Method method = createVoidServiceMethod(
        		"delete", //$NON-NLS-1$
        		beanName,
        		javaModelGenerator.getBaseRecordType(introspectedTable.getTable()));
        
        sb.setLength(0);
        sb.append("if ("); //$NON-NLS-1$
        sb.append(beanName);
        sb.append("!=null && "); //$NON-NLS-1$
        sb.append(beanName);
        sb.append(".notEmpty()"); //$NON-NLS-1$
        sb.append(") {"); //$NON-NLS-1$
        method.addBodyLine(sb.toString());
        
        // When the record has inner beans or writable lists, the stored record is reread with
        // get(id) into a variable such as fullInvoice, and the cascades below read from it.
        // hasInnerFields tests exactly the conditions of the two loops that use that variable, so
        // both must change together. The declared type assumes that capitalising beanName gives
        // the record class name.
        if (hasInnerFields(introspectedTable)) {
            sb.setLength(0);
            sb.append(JavaBeansUtil.getFirstUppercaseName(beanName));
            sb.append(" full"); //$NON-NLS-1$
            sb.append(JavaBeansUtil.getFirstUppercaseName(beanName));
            sb.append(" = get("); //$NON-NLS-1$
            sb.append(beanName);
            sb.append(".getId());"); //$NON-NLS-1$
            method.addBodyLine(sb.toString());
        }

        for (ColumnDefinition cd : introspectedTable.getFieldColumns()) {
        	if (cd.isInnerBeanColumn() && cd.isInner()){
                sb.setLength(0);
                // The service field name is the inner type's simple name with a lower-case first
                // letter plus Service, the same name getBeanServiceName gives for a non-list
                // column, so it matches the property added at the end of getBeanServiceImpl.
                sb.append(JavaBeansUtil.getFirstLowercaseName(cd.getResolvedJavaType().getFullyQualifiedJavaType().getSimpleName()));
                sb.append("Service.delete(full"); //$NON-NLS-1$
                sb.append(JavaBeansUtil.getFirstUppercaseName(beanName));
                sb.append(".get"); //$NON-NLS-1$
                sb.append(JavaBeansUtil.getFirstUppercaseName(cd.getJavaProperty()));
                sb.append("());"); //$NON-NLS-1$
                method.addBodyLine(sb.toString());
        	};
        };
        // Entries are removed through the private deleteX helpers using the reread record, before
        // the owner row itself is deleted.
        for (ColumnDefinition cd : introspectedTable.getFieldColumns()) {
        	if (cd.isListColumn() && !cd.isReadonly()){
                sb.setLength(0);
                sb.append("delete"); //$NON-NLS-1$
                sb.append(JavaBeansUtil.getFirstUppercaseName(cd.getJavaProperty()));
                sb.append("(full"); //$NON-NLS-1$
                sb.append(JavaBeansUtil.getFirstUppercaseName(beanName));
                sb.append(");"); //$NON-NLS-1$
                method.addBodyLine(sb.toString());
        	};
        };

        sb.setLength(0);
        sb.append(beanName);
        // With a delete-by-primary-key statement the row is deleted by the bean's id; otherwise
        // the fallback deleteByExample(null) is emitted with no criteria object.
        if (introspectedTable.getRules().generateDeleteByPrimaryKey()) {
            sb.append("DAO.deleteByPrimaryKey("); //$NON-NLS-1$
            sb.append(beanName);
            sb.append(".getId()"); //$NON-NLS-1$
            sb.append(");"); //$NON-NLS-1$
        }else{
        	sb.append("DAO.deleteByExample(null);"); //$NON-NLS-1$
        }; 
        method.addBodyLine(sb.toString());

        sb.setLength(0);
        sb.append("}"); //$NON-NLS-1$
        method.addBodyLine(sb.toString());

		return method;
	}

	/**
	 * True as soon as one column is an inner bean flagged inner or a writable list column; false
	 * for a table with neither, for example one with only plain columns, in which case delete
	 * skips the reread.
	 */
	private boolean hasInnerFields(IntrospectedTable introspectedTable) {
		for (ColumnDefinition cd : introspectedTable.getFieldColumns()) {
        	if (cd.isInnerBeanColumn() && cd.isInner()){
        		return true;
        	};
        	if (cd.isListColumn() && !cd.isReadonly()){
        		return true;
        	};
        };
		return false;
	}

	/**
	 * Builds save(Record bean): inner beans first, then the owner row, then list entries. Example
	 * for invoice with no parent and key-based calls: if (invoice.notEmpty()) {
	 * invoiceDAO.updateByPrimaryKey(invoice); } else { invoiceDAO.insert(invoice); } followed by
	 * saveItems(invoice);.
	 */
	private Method getSaveMethod(IntrospectedTable introspectedTable,
			String beanName, StringBuilder sb) {
		Method method = createVoidServiceMethod(
				"save", //$NON-NLS-1$
                beanName,
                javaModelGenerator.getBaseRecordType(introspectedTable.getTable()));
        
        // Inner beans flagged inner are saved through their own services before the owner is
        // updated or inserted, and this happens whichever branch the owner takes.
        for (ColumnDefinition cd : introspectedTable.getFieldColumns()) {
        	if (cd.isInnerBeanColumn() && cd.isInner()){
                sb.setLength(0);
                sb.append(JavaBeansUtil.getFirstLowercaseName(cd.getResolvedJavaType().getFullyQualifiedJavaType().getSimpleName()));
                sb.append("Service.save("); //$NON-NLS-1$
                sb.append(beanName);
                sb.append(".get"); //$NON-NLS-1$
                sb.append(JavaBeansUtil.getFirstUppercaseName(cd.getJavaProperty()));
                sb.append("());"); //$NON-NLS-1$
                method.addBodyLine(sb.toString());
        	};
        };
        
        // notEmpty on the bean selects between the update branch and the insert branch.
        sb.setLength(0);
        sb.append("if ("); //$NON-NLS-1$
        sb.append(beanName);
        sb.append(".notEmpty()) {"); //$NON-NLS-1$
        method.addBodyLine(sb.toString());
        
        // A table with a parent has the parent's service save the same bean first in both
        // branches, so the parent's row is written before this table's.
        if (introspectedTable.hasParent()){
        	sb.setLength(0);
        	sb.append(getBeanServiceName(introspectedTable.getParentTable()));
        	sb.append(".save("); //$NON-NLS-1$
        	sb.append(beanName);
        	sb.append(");"); //$NON-NLS-1$
        	method.addBodyLine(sb.toString());
        };

        sb.setLength(0);
        sb.append(beanName);
        // The update call is chosen by the generateDeleteByPrimaryKey rule: on, the key-based
        // update; off, updateByExample with the bean and a null example.
        if (introspectedTable.getRules().generateDeleteByPrimaryKey()) {
            sb.append("DAO.updateByPrimaryKey("); //$NON-NLS-1$
            sb.append(beanName);
            sb.append(");"); //$NON-NLS-1$
        }else{
        	sb.append("DAO.updateByExample("); //$NON-NLS-1$
            sb.append(beanName);
            sb.append(",null);"); //$NON-NLS-1$
        }; 
        method.addBodyLine(sb.toString());

        sb.setLength(0);
        sb.append("}"); //$NON-NLS-1$
        method.addBodyLine(sb.toString());

        sb.setLength(0);
        sb.append("else {"); //$NON-NLS-1$
        method.addBodyLine(sb.toString());

        sb.setLength(0);
        if (introspectedTable.hasParent()){
        	sb.append(getBeanServiceName(introspectedTable.getParentTable()));
        	sb.append(".save("); //$NON-NLS-1$
        	sb.append(beanName);
        	sb.append(");"); //$NON-NLS-1$
            method.addBodyLine(sb.toString());
            // The builder is emptied again after the parent line so that the insert line appended
            // next starts from nothing; without a parent it is still empty from the setLength just
            // above.
            sb.setLength(0);

        }; 
        // insert returns the row count; the SQL map's insert puts a generated key on the bean itself
        sb.append(beanName);
        sb.append("DAO.insert("); //$NON-NLS-1$
        sb.append(beanName);
        sb.append(");"); //$NON-NLS-1$
        method.addBodyLine(sb.toString());
        
        sb.setLength(0);
        sb.append("}"); //$NON-NLS-1$
        method.addBodyLine(sb.toString());

        // Entries are saved after the owner row is written in either branch, one saveX call per
        // writable list column.
        for (ColumnDefinition cd : introspectedTable.getFieldColumns()) {
        	if (cd.isListColumn() && !cd.isReadonly()){
                sb.setLength(0);
                sb.append("save"); //$NON-NLS-1$
                sb.append(JavaBeansUtil.getFirstUppercaseName(cd.getJavaProperty()));
                sb.append("("); //$NON-NLS-1$
                sb.append(beanName);
                sb.append(");"); //$NON-NLS-1$
                method.addBodyLine(sb.toString());
        	};
        };

		return method;
	}

    private Method createVoidServiceMethod(String name) {
        Method method = new Method();
        method.addAnnotation("@Override"); //$NON-NLS-1$
        method.addAnnotation("@AbatorGenerated"); //$NON-NLS-1$
		method.setVisibility(JavaVisibility.PUBLIC);
		method.setName(name);
		return method;
	}

    /**
     * Adds one parameter to a void method; the name comes before the type, the reverse of
     * Parameter's constructor order.
     */
    private Method createVoidServiceMethod(String name, String paramName, FullyQualifiedJavaType paramType) {
        Method method = createVoidServiceMethod(name);
        method.addParameter(new Parameter(paramType, paramName));
		return method;
	}

    /**
     * Adds only a return type, so create and createExample take no parameters.
     */
    private Method createServiceMethod(String name, FullyQualifiedJavaType returnType) {
        Method method = createVoidServiceMethod(name);
        method.setReturnType(returnType);
        return method;
	}

    /**
     * Adds one parameter after the return type is set, as used by copy, get and list.
     */
    private Method createServiceMethod(String name, FullyQualifiedJavaType returnType, 
    		String paramName, FullyQualifiedJavaType paramType) {
        Method method = createServiceMethod(name, returnType);
        method.addParameter(new Parameter(paramType, paramName));
        return method;
	}

    /**
     * Adds the two parameters in the order given, first then second, after setting the return
     * type.
     */
    private Method createServiceMethod(String name, FullyQualifiedJavaType returnType, 
    		String param1Name, FullyQualifiedJavaType param1Type,
    		String param2Name, FullyQualifiedJavaType param2Type) {
        Method method = createServiceMethod(name, returnType);
        method.addParameter(new Parameter(param1Type, param1Name));
        method.addParameter(new Parameter(param2Type, param2Name));
        return method;
	}

	private void createBeanProperty(TopLevelClass topLevelClass,
			FullyQualifiedJavaType fqjt, String property,
			StringBuilder sb, boolean suppressTransactions) {
		
        // A property name already present as a field returns at once, so repeated requests for the
        // same service from several columns add nothing and no accessor is duplicated.
        if (topLevelClass.hasField(property)){
        	return;
        };
		
        // The property type and each of its type arguments are imported, so a parameterised type
        // is usable by its short names.
        topLevelClass.addImportedType(fqjt);
        for (FullyQualifiedJavaType arg : fqjt.getTypeArguments()){
        	topLevelClass.addImportedType(arg);
        };
        
        Field field;
        Method method;
        
        field = new Field();
        field.addAnnotation("@AbatorGenerated"); //$NON-NLS-1$
        field.setVisibility(JavaVisibility.PRIVATE);
        field.setType(fqjt);
        field.setName(property);
        topLevelClass.addField(field);
        
        method = new Method();
        method.addAnnotation("@AbatorGenerated"); //$NON-NLS-1$
        if (suppressTransactions) {
        	method.addAnnotation("@Transactional(propagation=Propagation.SUPPORTS)"); //$NON-NLS-1$
        }
        method.setVisibility(JavaVisibility.PUBLIC);
        method.setReturnType(fqjt);
        method.setName(JavaBeansUtil.getGetterMethodName(property));

        sb.setLength(0);
        sb.append("return "); //$NON-NLS-1$
        sb.append(property);
        sb.append(';');
        // The getter body is return followed by the property name, for example return invoiceDAO;.
        method.addBodyLine(sb.toString());
        
        topLevelClass.addMethod(method);
        
        method = new Method();
        method.addAnnotation("@AbatorGenerated"); //$NON-NLS-1$
        if (suppressTransactions) {
        	method.addAnnotation("@Transactional(propagation=Propagation.SUPPORTS)"); //$NON-NLS-1$
        }
        method.setVisibility(JavaVisibility.PUBLIC);
        method.setName(JavaBeansUtil.getSetterMethodName(property));
        method.addParameter(new Parameter(fqjt, property));
        
        sb.setLength(0);
        // this. is needed because the setter's parameter has the field's name and would otherwise
        // be assigned to itself.
        sb.append("this."); //$NON-NLS-1$
        sb.append(property);
        sb.append(" = "); //$NON-NLS-1$
        sb.append(property);
        sb.append(';');
        method.addBodyLine(sb.toString());

        topLevelClass.addMethod(method);
        
	}
    
    /**
     * Generates bean context.
     *
     * @param introspectedTable The table.
     */
    private CompilationUnit getBeanContext(IntrospectedTable introspectedTable) {
        // The primary-key-class rule and the table's own isGenerateBeanContext switch can each
        // suppress the bean context, in addition to the global generateBeanContext flag checked by
        // the caller.
        if (introspectedTable.getRules().generatePrimaryKeyClass()) {
        	return null;
        }
        
        if (!introspectedTable.isGenerateBeanContext()) {
        	return null;
        }

        FullyQualifiedTable table = introspectedTable.getTable();
        FullyQualifiedJavaType type = getBeanContextType(table);
        TopLevelClass answer = new TopLevelClass(type);
        
        answer.addImportedType(new FullyQualifiedJavaType(AbatorGenerated.class.getName()));
        answer.addImportedType(new FullyQualifiedJavaType(RemoteProxy.class.getName()));
        answer.addImportedType(new FullyQualifiedJavaType(ScriptScope.class.getName()));
        answer.addImportedType(new FullyQualifiedJavaType(SpringCreator.class.getName()));
        String beanName = JavaBeansUtil.getValidPropertyName(table.getDomainObjectName());
        
        // @RemoteProxy exposes the context to browser scripts through DWR, with a script-wide
        // scope and instances obtained through Spring.
        StructuredAnnotation remoteProxy = new StructuredAnnotation("@RemoteProxy", true); //$NON-NLS-1$
        remoteProxy.addParameter(new AnnotationParameter("scope", "ScriptScope.SCRIPT", false));
        remoteProxy.addParameter(new AnnotationParameter("creator", "SpringCreator.class", false));
        answer.addAnnotation(remoteProxy);
        
        answer.addImportedType(new FullyQualifiedJavaType(SpringBean.class.getName()));
        answer.addImportedType(new FullyQualifiedJavaType(SpringScope.class.getName()));
        answer.addImportedType(new FullyQualifiedJavaType(Autowire.class.getName()));
        answer.addImportedType(new FullyQualifiedJavaType(RemoteMethod.class.getName()));
        answer.addImportedType(new FullyQualifiedJavaType(AjaxException.class.getName()));

        // Annotated with the MVC scope, the parent contextBase and autowiring by name; autowiring
        // by name is what makes the service property's name, beanName + "Service", significant.
        StructuredAnnotation springBean = new StructuredAnnotation("@SpringBean", true); //$NON-NLS-1$
        springBean.addParameter(
        		new AnnotationParameter("scope",  //$NON-NLS-1$
        				"SpringScope.MVC", false)); //$NON-NLS-1$
        springBean.addParameter(
        		new AnnotationParameter("parent",  //$NON-NLS-1$
        				"contextBase")); //$NON-NLS-1$
        springBean.addParameter(
        		new AnnotationParameter("autowire",  //$NON-NLS-1$
        				"Autowire.BY_NAME", false)); //$NON-NLS-1$
        answer.addAnnotation(springBean);

        answer.setVisibility(JavaVisibility.PUBLIC);
        
        // The superclass is BeanContext with the record and example types as type arguments,
        // cached per table like the other derived types.
        answer.setSuperClass(getBeanContextSuperType(table));
        answer.addImportedType(getBeanContextSuperType(table));
        answer.addImportedType(javaModelGenerator.getBaseRecordType(table));
        answer.addImportedType(javaModelGenerator.getExampleType(table));
        
        StringBuilder sb = new StringBuilder();
        Method method;
        
        // The service property is added without SUPPORTS transactions, since the context class
        // carries no class-level @Transactional to step out of.
        createBeanProperty(
        		answer,
                getBeanServiceInterfaceType(table), 
                beanName + "Service", sb,
                false);

        // afterPropertiesSet calls the super version first and only then copies the autowired
        // service into beanService; it declares Exception and keeps the @Override added by
        // createVoidServiceMethod.
        method = createVoidServiceMethod("afterPropertiesSet"); //$NON-NLS-1$
        method.addException(new FullyQualifiedJavaType(Exception.class.getName()));

        sb.setLength(0);
        sb.append("super.afterPropertiesSet();"); //$NON-NLS-1$
        method.addBodyLine(sb.toString());
        
        sb.setLength(0);
        sb.append("this.beanService = this."); //$NON-NLS-1$
        sb.append(beanName);
        sb.append("Service;"); //$NON-NLS-1$
        method.addBodyLine(sb.toString());
        
        answer.addMethod(method);

        // populate is a DWR remote method that replaces this.bean with the supplied record and
        // declares AjaxException; insertAnnotation adds @RemoteMethod alongside the annotations
        // the factory already set.
        method = createVoidServiceMethod(
        		"populate", //$NON-NLS-1$
                beanName,
                javaModelGenerator.getBaseRecordType(table));
        method.addException(new FullyQualifiedJavaType(AjaxException.class.getName()));
        method.insertAnnotation("@RemoteMethod"); //$NON-NLS-1$
        
        sb.setLength(0);
        sb.append("this.bean = "); //$NON-NLS-1$
        sb.append(beanName);
        sb.append(";"); //$NON-NLS-1$
        method.addBodyLine(sb.toString());
        
        answer.addMethod(method);

        return answer;
    }
    
    /**
     * Generates list context.
     *
     * @param introspectedTable The table.
     */
    private CompilationUnit getListContext(IntrospectedTable introspectedTable) {
        // Same rules as the bean context, with isGenerateListContext as the per-table switch.
        if (introspectedTable.getRules().generatePrimaryKeyClass()) {
        	return null;
        }
        
        if (!introspectedTable.isGenerateListContext()) {
        	return null;
        }

        FullyQualifiedTable table = introspectedTable.getTable();
        FullyQualifiedJavaType type = getListContextType(table);
        TopLevelClass answer = new TopLevelClass(type);
        
        answer.addImportedType(new FullyQualifiedJavaType(AbatorGenerated.class.getName()));
        answer.addImportedType(new FullyQualifiedJavaType(RemoteProxy.class.getName()));
        answer.addImportedType(new FullyQualifiedJavaType(ScriptScope.class.getName()));
        answer.addImportedType(new FullyQualifiedJavaType(SpringCreator.class.getName()));
        String beanName = JavaBeansUtil.getValidPropertyName(table.getDomainObjectName());
        
        StructuredAnnotation remoteProxy = new StructuredAnnotation("@RemoteProxy", true); //$NON-NLS-1$
        remoteProxy.addParameter(new AnnotationParameter("scope", "ScriptScope.SCRIPT", false));
        remoteProxy.addParameter(new AnnotationParameter("creator", "SpringCreator.class", false));
        answer.addAnnotation(remoteProxy);
        
        answer.addImportedType(new FullyQualifiedJavaType(SpringBean.class.getName()));
        answer.addImportedType(new FullyQualifiedJavaType(SpringScope.class.getName()));
        answer.addImportedType(new FullyQualifiedJavaType(Autowire.class.getName()));

        StructuredAnnotation springBean = new StructuredAnnotation("@SpringBean", true); //$NON-NLS-1$
        springBean.addParameter(
        		new AnnotationParameter("scope",  //$NON-NLS-1$
        				"SpringScope.MVC", false)); //$NON-NLS-1$
        springBean.addParameter(
        		new AnnotationParameter("parent",  //$NON-NLS-1$
        				"contextBase")); //$NON-NLS-1$
        springBean.addParameter(
        		new AnnotationParameter("autowire",  //$NON-NLS-1$
        				"Autowire.BY_NAME", false)); //$NON-NLS-1$
        answer.addAnnotation(springBean);

        answer.setVisibility(JavaVisibility.PUBLIC);
        
        answer.setSuperClass(getListContextSuperType(table));
        answer.addImportedType(getListContextSuperType(table));
        answer.addImportedType(javaModelGenerator.getBaseRecordType(table));
        answer.addImportedType(javaModelGenerator.getExampleType(table));
        
        StringBuilder sb = new StringBuilder();
        Method method;
        
        // The list context gets the same service property and afterPropertiesSet as the bean
        // context but no populate method, which is why it imports neither RemoteMethod nor
        // AjaxException.
        createBeanProperty(
        		answer,
                getBeanServiceInterfaceType(table), 
                beanName + "Service", sb,
                false);

        method = createVoidServiceMethod("afterPropertiesSet"); //$NON-NLS-1$
        method.addException(new FullyQualifiedJavaType(Exception.class.getName()));

        sb.setLength(0);
        sb.append("super.afterPropertiesSet();"); //$NON-NLS-1$
        method.addBodyLine(sb.toString());
        
        sb.setLength(0);
        sb.append("this.beanService = this."); //$NON-NLS-1$
        sb.append(beanName);
        sb.append("Service;"); //$NON-NLS-1$
        method.addBodyLine(sb.toString());
        
        answer.addMethod(method);

        return answer;
    }
    
    /**
     * This method should add methods to the generated DAO implementation. It may be useful to add methods to do a batch insert, for
     * example. The default implementation returns null - no extra methods are added to the generated DAOs.
     *
     * @param introspectedTable The table.
     * @return The extra methods to add.
     */
    protected List<Method> getExtraImplementationMethods(IntrospectedTable introspectedTable, CompilationUnit compilationUnit) {
        // Returning null is handled by getDAOImplementation, which then adds nothing; a subclass
        // can return methods, and they are appended after all generated ones.
        return null;
    }

    /**
     * Return the DAO implementation.
     *
     * @param introspectedTable the introspected table
     * @return The generated implementation.
     */
    protected TopLevelClass getDAOImplementation(IntrospectedTable introspectedTable) {
        // Builds the Spring-registered DAO class: template-supplied superclass, constructor,
        // fields and methods, then one method group per enabled statement in a fixed order, then
        // any extra methods.
        FullyQualifiedTable table = introspectedTable.getTable();
        FullyQualifiedJavaType type = getDAOImplementationType(table);
        TopLevelClass answer = new TopLevelClass(type);
        
        answer.addImportedType(new FullyQualifiedJavaType(AbatorGenerated.class.getName()));
        answer.addImportedType(new FullyQualifiedJavaType(SpringBean.class.getName()));
        answer.addImportedType(new FullyQualifiedJavaType(Autowire.class.getName()));
        String beanName = JavaBeansUtil.getValidPropertyName(table.getDomainObjectName());
        
        // The bean id beanName + "DAO" matches the DAO property that createBeanProperty adds to
        // the service implementation, so autowiring by name joins the two.
        StructuredAnnotation springBean = new StructuredAnnotation("@SpringBean"); //$NON-NLS-1$
        springBean.addParameter(
        		new AnnotationParameter("id",  //$NON-NLS-1$
        				beanName + "DAO"));
        springBean.addParameter(
        		new AnnotationParameter("autowire",  //$NON-NLS-1$
        				"Autowire.BY_NAME", false));
        answer.addAnnotation(springBean);

        answer.setVisibility(JavaVisibility.PUBLIC);
        
        // The superclass is both set and imported, and the DAO interface is both implemented and
        // imported, so the generated class refers to each by its short name.
        answer.setSuperClass(daoTemplate.getSuperClass());
        
        answer.addImportedType(daoTemplate.getSuperClass());

        answer.addSuperInterface(getDAOInterfaceType(table));
        answer.addImportedType(getDAOInterfaceType(table));

        for (FullyQualifiedJavaType importedType : daoTemplate.getImplementationImports()) {
            answer.addImportedType(importedType);
        }

        // The template clones its constructor for this class's type and its fields and methods for
        // this table; all of them are added before any statement method.
        Method method = daoTemplate.getConstructorClone(
        		getDAOImplementationType(table),
                table);
        answer.addMethod(method);

        Iterator<Field> iterFields = daoTemplate.getFieldClones(table);
        while (iterFields.hasNext()) {
            answer.addField(iterFields.next());
        }

        Iterator<Method> iterMethods = daoTemplate.getMethodClones(table);
        while (iterMethods.hasNext()) {
            answer.addMethod(iterMethods.next());
        }

        List<Method> methods;
        // Each enabled rule's builder is called with interfaceMethod false, so its methods carry
        // @Override and a body; a null list from a builder adds nothing.
        if (introspectedTable.getRules().generateInsert()) {
            methods = getInsertMethods(introspectedTable, false, answer);
            if (methods != null) {
                iterMethods = methods.iterator();
                while (iterMethods.hasNext()) {
                    answer.addMethod(iterMethods.next());
                }
            }
        }

        if (introspectedTable.getRules().generateUpdateByPrimaryKeyWithoutBLOBs()) {
            methods = getUpdateByPrimaryKeyWithoutBLOBsMethods(introspectedTable, false, answer);
            if (methods != null) {
                iterMethods = methods.iterator();
                while (iterMethods.hasNext()) {
                    answer.addMethod(iterMethods.next());
                }
            }
        }

        if (introspectedTable.getRules().generateUpdateByPrimaryKeyWithBLOBs()) {
            methods = getUpdateByPrimaryKeyWithBLOBsMethods(introspectedTable, false, answer);
            if (methods != null) {
                iterMethods = methods.iterator();
                while (iterMethods.hasNext()) {
                    answer.addMethod(iterMethods.next());
                }
            }
        }

        if (introspectedTable.getRules().generateUpdateByExampleWithoutBLOBs()) {
            methods = getUpdateByExampleWithoutBLOBsMethods(introspectedTable, false, answer);
            if (methods != null) {
                iterMethods = methods.iterator();
                while (iterMethods.hasNext()) {
                    answer.addMethod(iterMethods.next());
                }
            }
        }

        if (introspectedTable.getRules().generateUpdateByExampleWithBLOBs()) {
            methods = getUpdateByExampleWithBLOBsMethods(introspectedTable, false, answer);
            if (methods != null) {
                iterMethods = methods.iterator();
                while (iterMethods.hasNext()) {
                    answer.addMethod(iterMethods.next());
                }
            }
        }

        if (introspectedTable.getRules().generateUpdateByPrimaryKeySelective()) {
            methods = getUpdateByPrimaryKeySelectiveMethods(introspectedTable, false, answer);
            if (methods != null) {
                iterMethods = methods.iterator();
                while (iterMethods.hasNext()) {
                    answer.addMethod(iterMethods.next());
                }
            }
        }

        if (introspectedTable.getRules().generateUpdateByExampleSelective()) {
            methods = getUpdateByExampleSelectiveMethods(introspectedTable, false, answer);
            if (methods != null) {
                iterMethods = methods.iterator();
                while (iterMethods.hasNext()) {
                    answer.addMethod(iterMethods.next());
                }
            }
        }

        if (introspectedTable.getRules().generateSelectByExampleWithoutBLOBs()) {
            methods = getSelectByExampleWithoutBLOBsMethods(introspectedTable, false, answer);
            if (methods != null) {
                iterMethods = methods.iterator();
                while (iterMethods.hasNext()) {
                    answer.addMethod(iterMethods.next());
                }
            }
        }

        if (introspectedTable.getRules().generateSelectByExampleWithBLOBs()) {
            methods = getSelectByExampleWithBLOBsMethods(introspectedTable, false, answer);
            if (methods != null) {
                iterMethods = methods.iterator();
                while (iterMethods.hasNext()) {
                    answer.addMethod(iterMethods.next());
                }
            }
        }

        if (introspectedTable.getRules().generateCountByExample()) {
            methods = getCountByExampleMethods(introspectedTable, false, answer);
            if (methods != null) {
                iterMethods = methods.iterator();
                while (iterMethods.hasNext()) {
                    answer.addMethod(iterMethods.next());
                }
            }
        }

        if (introspectedTable.getRules().generateSelectByPrimaryKey()) {
            methods = getSelectByPrimaryKeyMethods(introspectedTable, false, answer);
            if (methods != null) {
                iterMethods = methods.iterator();
                while (iterMethods.hasNext()) {
                    answer.addMethod(iterMethods.next());
                }
            }
        }

        if (introspectedTable.getRules().generateSelectSingleByExample()) {
            methods = getSelectSingleByExampleMethods(introspectedTable, false, answer);
            if (methods != null) {
                iterMethods = methods.iterator();
                while (iterMethods.hasNext()) {
                    answer.addMethod(iterMethods.next());
                }
            }
        }
        
        if (introspectedTable.getRules().generateDeleteByExample()) {
            methods = getDeleteByExampleMethods(introspectedTable, false, answer);
            if (methods != null) {
                iterMethods = methods.iterator();
                while (iterMethods.hasNext()) {
                    answer.addMethod(iterMethods.next());
                }
            }
        }

        if (introspectedTable.getRules().generateDeleteByPrimaryKey()) {
            methods = getDeleteByPrimaryKeyMethods(introspectedTable, false, answer);
            if (methods != null) {
                iterMethods = methods.iterator();
                while (iterMethods.hasNext()) {
                    answer.addMethod(iterMethods.next());
                }
            }
        }

        // The extension hook is consulted last, so extra methods always follow the generated ones
        // in the class.
        methods = getExtraImplementationMethods(introspectedTable, answer);
        if (methods != null) {
            iterMethods = methods.iterator();
            while (iterMethods.hasNext()) {
                answer.addMethod(iterMethods.next());
            }
        }
        
        return answer;
    }

    /**
     * Return the DAO interface.
     *
     * @param introspectedTable The table.
     * @return The generated interface.
     */
    protected Interface getDAOInterface(IntrospectedTable introspectedTable) {
        // Declares the same method groups as the implementation, built with interfaceMethod true
        // so they have no body and no @Override; example methods are left out when their
        // visibility is not public.
        FullyQualifiedTable table = introspectedTable.getTable();
        Interface answer = new Interface(getDAOInterfaceType(table));
        answer.addImportedType(new FullyQualifiedJavaType(AbatorGenerated.class.getName()));
        answer.setVisibility(JavaVisibility.PUBLIC);
        
        // A rootInterface property, from configuration or context properties, becomes an extra
        // super interface named by its fully qualified class name, and it is imported as well.
        if (properties.containsKey("rootInterface")) { //$NON-NLS-1$
        	FullyQualifiedJavaType fqjt = new FullyQualifiedJavaType(properties.get("rootInterface")); //$NON-NLS-1$
        	answer.addSuperInterface(fqjt);
        	answer.addImportedType(fqjt);
        }

        // Interface imports come from the template separately from the implementation imports, so
        // each unit imports only what its own declarations need.
        for (FullyQualifiedJavaType importedType : daoTemplate.getInterfaceImports()) {
            answer.addImportedType(importedType);
        }

        if (introspectedTable.getRules().generateInsert()) {
            List<Method> methods = getInsertMethods(introspectedTable, true, answer);
            if (methods != null) {
                for (Method m : methods) {
                    answer.addMethod(m);
                }
            }
        }

        if (introspectedTable.getRules().generateUpdateByPrimaryKeyWithoutBLOBs()) {
            List<Method> methods = getUpdateByPrimaryKeyWithoutBLOBsMethods(introspectedTable, true, answer);
            if (methods != null) {
                for (Method m : methods) {
                    answer.addMethod(m);
                }
            }
        }


        if (introspectedTable.getRules().generateUpdateByPrimaryKeyWithBLOBs()) {
            List<Method> methods = getUpdateByPrimaryKeyWithBLOBsMethods(introspectedTable, true, answer);
            if (methods != null) {
                for (Method m : methods) {
                    answer.addMethod(m);
                }
            }
        }


        if (introspectedTable.getRules().generateUpdateByPrimaryKeySelective()) {
            List<Method> methods = getUpdateByPrimaryKeySelectiveMethods(introspectedTable, true, answer);
            if (methods != null) {
                for (Method m : methods) {
                    answer.addMethod(m);
                }
            }
        }

        if (introspectedTable.getRules().generateUpdateByExampleWithoutBLOBs()) {
            List<Method> methods = getUpdateByExampleWithoutBLOBsMethods(introspectedTable, true, answer);
            if (methods != null) {
                for (Method m : methods) {
                    answer.addMethod(m);
                }
            }
        }


        if (introspectedTable.getRules().generateUpdateByExampleWithBLOBs()) {
            List<Method> methods = getUpdateByExampleWithBLOBsMethods(introspectedTable, true, answer);
            if (methods != null) {
                for (Method m : methods) {
                    answer.addMethod(m);
                }
            }
        }


        if (introspectedTable.getRules().generateUpdateByExampleSelective()) {
            List<Method> methods = getUpdateByExampleSelectiveMethods(introspectedTable, true, answer);
            if (methods != null) {
                for (Method m : methods) {
                    answer.addMethod(m);
                }
            }
        }

        if (introspectedTable.getRules().generateSelectByExampleWithoutBLOBs()) {
            List<Method> methods = getSelectByExampleWithoutBLOBsMethods(introspectedTable, true, answer);
            if (methods != null) {
                for (Method m : methods) {
                    answer.addMethod(m);
                }
            }
        }


        if (introspectedTable.getRules().generateSelectByExampleWithBLOBs()) {
            List<Method> methods = getSelectByExampleWithBLOBsMethods(introspectedTable, true, answer);
            if (methods != null) {
                for (Method m : methods) {
                    answer.addMethod(m);
                }
            }
        }


        if (introspectedTable.getRules().generateSelectByPrimaryKey()) {
            List<Method> methods = getSelectByPrimaryKeyMethods(introspectedTable, true, answer);
            if (methods != null) {
                for (Method m : methods) {
                    answer.addMethod(m);
                }
            }
        }


        if (introspectedTable.getRules().generateSelectSingleByExample()) {
            List<Method> methods = getSelectSingleByExampleMethods(introspectedTable, true, answer);
            if (methods != null) {
                for (Method m : methods) {
                    answer.addMethod(m);
                }
            }
        }


        if (introspectedTable.getRules().generateCountByExample()) {
            List<Method> methods = getCountByExampleMethods(introspectedTable, true, answer);
            if (methods != null) {
                for (Method m : methods) {
                    answer.addMethod(m);
                }
            }
        }
        
        if (introspectedTable.getRules().generateDeleteByExample()) {
            List<Method> methods = getDeleteByExampleMethods(introspectedTable, true, answer);
            if (methods != null) {
                for (Method m : methods) {
                    answer.addMethod(m);
                }
            }
        }

        if (introspectedTable.getRules().generateDeleteByPrimaryKey()) {
            List<Method> methods = getDeleteByPrimaryKeyMethods(introspectedTable, true, answer);
            if (methods != null) {
                for (Method m : methods) {
                    answer.addMethod(m);
                }
            }
        }

        return answer;
    }

    /**
     * Gets the DAO implementation type.
     *
     * @param table the table
     * @return the DAO implementation type
     */
    protected FullyQualifiedJavaType getDAOImplementationType(FullyQualifiedTable table) {
    	// Derived names are memoised per table under a method-name key. For domain name Invoice in
    	// DAO package com.example.dao this gives com.example.dao.InvoiceDAOImpl, and later calls
    	// for that table return the same object.
    	String key = "getDAOImplementationType";
    	Map<String, Comparable<?>> map = getTableValueMap(table);
    	FullyQualifiedJavaType fqjt = (FullyQualifiedJavaType) map.get(key);
    	
    	if (fqjt == null) { 
            StringBuilder sb = new StringBuilder();
            sb.append(getDAOPackage(table));
            sb.append('.');
            sb.append(table.getDomainObjectName());
            sb.append("DAOImpl"); //$NON-NLS-1$
            fqjt = new FullyQualifiedJavaType(sb.toString());
            map.put(key, fqjt);
    	}
    	
        return fqjt;
    }

    /**
     * This method should return a list of methods that represent insert methods. Feel free to return more than one method if it
     * makes sense for your particular table.
     *
     * @param introspectedTable The table that is currently being introspected.
     * @param interfaceMethod if this method is being generated for the interface
     * @return The insert methods.
     */
    protected List<Method> getInsertMethods(IntrospectedTable introspectedTable, boolean interfaceMethod, 
    		CompilationUnit compilationUnit) {
        FullyQualifiedTable table = introspectedTable.getTable();
        Method method = new Method();
        // @Override goes only on the implementation's copy, since that is the one implementing the
        // interface method.
        if (!interfaceMethod) method.addAnnotation("@Override"); //$NON-NLS-1$
        method.addAnnotation("@AbatorGenerated"); //$NON-NLS-1$
        method.setReturnType(FullyQualifiedJavaType.getIntInstance());
        method.setVisibility(JavaVisibility.PUBLIC);
        method.setName(methodNameCalculator.getInsertMethodName(introspectedTable));

        // The record type comes from calculateAllFieldsClass, and its import is added to whichever
        // unit, class or interface, is being built.
        FullyQualifiedJavaType parameterType = introspectedTable.getRules().calculateAllFieldsClass(javaModelGenerator, table);
        compilationUnit.addImportedType(parameterType);
        method.addParameter(new Parameter(parameterType, "record")); //$NON-NLS-1$

        // Each checked exception the template declares is both thrown and imported, here and in
        // every other DAO method builder, so the interface and implementation signatures agree.
        for (FullyQualifiedJavaType fqjt : daoTemplate.getCheckedExceptions()) {
            method.addException(fqjt);
            compilationUnit.addImportedType(fqjt);
        }

        // Only the implementation gets a body: int rows = followed by the template's insert call
        // for the insert statement in the table's namespace with record as argument, then return
        // rows;.
        if (!interfaceMethod) {
            StringBuilder sb = new StringBuilder();
            sb.append("int rows = "); //$NON-NLS-1$
            sb.append(daoTemplate.getInsertMethod(
                            sqlMapGenerator.getSqlMapNamespace(table),
                            sqlMapGenerator.getInsertStatementId(),
                            "record")); //$NON-NLS-1$
            method.addBodyLine(sb.toString());
            method.addBodyLine("return rows;"); //$NON-NLS-1$
        }

        List<Method> answer = new ArrayList<Method>();
        answer.add(method);
        return answer;
    }

    /**
     * This method should return a list of methods that update a record using the primary key as a unique constraint. Feel free to
     * return more than one method if it makes sense for your particular table.
     *
     * @param introspectedTable
     *            The table that is currently being introspected.
     * @param interfaceMethod if this method is being generated for the interface
     * @return A list of methods that update a record using the primary key as a unique constraint.
     */
    protected List<Method> getUpdateByPrimaryKeyWithoutBLOBsMethods(
            IntrospectedTable introspectedTable,
            boolean interfaceMethod,
            CompilationUnit compilationUnit) {
        FullyQualifiedTable table = introspectedTable.getTable();
        // Without BLOBs the parameter is the base record type, with no switch to the
        // record-with-BLOBs class.
        FullyQualifiedJavaType parameterType = javaModelGenerator.getBaseRecordType(table);
        compilationUnit.addImportedType(parameterType);

        Method method = new Method();
        if (!interfaceMethod) method.addAnnotation("@Override"); //$NON-NLS-1$
        method.addAnnotation("@AbatorGenerated"); //$NON-NLS-1$
        method.setVisibility(JavaVisibility.PUBLIC);
        method.setReturnType(FullyQualifiedJavaType.getIntInstance());
        method.setName(methodNameCalculator.getUpdateByPrimaryKeyWithoutBLOBsMethodName(introspectedTable));

        method.addParameter(new Parameter(parameterType, "record")); //$NON-NLS-1$

        for (FullyQualifiedJavaType fqjt : daoTemplate.getCheckedExceptions()) {
            method.addException(fqjt);
            compilationUnit.addImportedType(fqjt);
        }

        if (!interfaceMethod) {
            StringBuilder sb = new StringBuilder();
            sb.append("int rows = "); //$NON-NLS-1$
            // The template builds the update call text from the namespace, the
            // update-by-primary-key statement id and the argument name record.
            sb.append(daoTemplate.getUpdateMethod(
                            sqlMapGenerator.getSqlMapNamespace(table),
                            sqlMapGenerator.getUpdateByPrimaryKeyStatementId(),
                            "record")); //$NON-NLS-1$
            method.addBodyLine(sb.toString());
            method.addBodyLine("return rows;"); //$NON-NLS-1$
        }
        
        List<Method> answer = new ArrayList<Method>();
        answer.add(method);
        return answer;
    }

    /**
     * This method should return a list of methods that update a record using an example as the partial WHERE criteria. Usually
     * only records specified for update will have the BLOB fields set. Feel free to return more than one method if it makes sense
     * for your particular table.
     *
     * @param introspectedTable
     *            The table that is currently being introspected.
     * @param interfaceMethod if this method is being generated for the interface
     * @return A list of methods that update a record using an example as the partial WHERE criteria.
     */
    protected List<Method> getUpdateByExampleWithoutBLOBsMethods(
            IntrospectedTable introspectedTable,
            boolean interfaceMethod,
            CompilationUnit compilationUnit) {
        FullyQualifiedTable table = introspectedTable.getTable();
        FullyQualifiedJavaType parameterType = javaModelGenerator.getBaseRecordType(table);
        compilationUnit.addImportedType(parameterType);
        
        Method method = new Method();
        if (!interfaceMethod) method.addAnnotation("@Override"); //$NON-NLS-1$
        method.addAnnotation("@AbatorGenerated"); //$NON-NLS-1$
        method.setVisibility(JavaVisibility.PUBLIC);
        method.setReturnType(FullyQualifiedJavaType.getIntInstance());
        method.setName(methodNameCalculator.getUpdateByExampleWithoutBLOBsMethodName(introspectedTable));

        method.addParameter(new Parameter(parameterType, "record")); //$NON-NLS-1$
        
        // The example parameter follows the record, and its type is imported into the unit being
        // built.
        FullyQualifiedJavaType exampleType = javaModelGenerator.getExampleType(table);
        compilationUnit.addImportedType(exampleType);
        method.addParameter(new Parameter(exampleType, "example")); //$NON-NLS-1$
        

        for (FullyQualifiedJavaType fqjt : daoTemplate.getCheckedExceptions()) {
            method.addException(fqjt);
            compilationUnit.addImportedType(fqjt);
        }

        if (!interfaceMethod) {
            // The example's required and ored criteria travel beside the record in one map, since
            // the statement receives a single parameter object; a null example leaves only record
            // in the map.
            method.addBodyLine("Map<String,Object> params = new HashMap<String,Object>();"); //$NON-NLS-1$
            method.addBodyLine("params.put(\"record\",record);"); //$NON-NLS-1$
            method.addBodyLine("if (example != null) {"); //$NON-NLS-1$
            method.addBodyLine("  params.put(\"requiredCriteria\",example.getRequiredCriteria());"); //$NON-NLS-1$
            method.addBodyLine("  params.put(\"oredCriteria\",example.getOredCriteria());"); //$NON-NLS-1$
            method.addBodyLine("}"); //$NON-NLS-1$
            
            StringBuilder sb = new StringBuilder();
            // For an aliased table the generated code calls removeTablePrefix with the alias on a
            // non-null example before running the update; a table without an alias gets no such
            // line.
            if (table.getAlias() != null){
                sb.append("if (example != null) example.removeTablePrefix(\""); //$NON-NLS-1$
                sb.append(table.getAlias());
                sb.append("\");"); //$NON-NLS-1$
                method.addBodyLine(sb.toString());
            };

            sb.setLength(0);
            sb.append("int rows = "); //$NON-NLS-1$
        	sb.append(daoTemplate.getUpdateMethod(
                    sqlMapGenerator.getSqlMapNamespace(table),
                    sqlMapGenerator.getUpdateByExampleStatementId(),
                    "params")); //$NON-NLS-1$
            method.addBodyLine(sb.toString());
            method.addBodyLine("return rows;"); //$NON-NLS-1$
            // Map and HashMap imports are added only where the params body is emitted, so the
            // interface does not import them.
            compilationUnit.addImportedType(FullyQualifiedJavaType.getNewHashMapInstance());
            compilationUnit.addImportedType(FullyQualifiedJavaType.getNewMapInstance());
        }
        
        List<Method> answer = new ArrayList<Method>();
        answer.add(method);
        return answer;
    }

    /**
     * This method should return a list of methods that update a record using the primary key as a unique constraint. Feel free to
     * return more than one method if it makes sense for your particular table.
     *
     * @param introspectedTable
     *            The table that is currently being introspected.
     * @param interfaceMethod if this method is being generated for the interface
     * @return A list of methods that update a record using the primary key as a unique constraint.
     */
    protected List<Method> getUpdateByPrimaryKeyWithBLOBsMethods(
            IntrospectedTable introspectedTable,
            boolean interfaceMethod,
            CompilationUnit compilationUnit) {
        FullyQualifiedTable table = introspectedTable.getTable();
        FullyQualifiedJavaType parameterType;
        // Uses the record-with-BLOBs class when the rules generate one and otherwise the base
        // record; the same choice is repeated in the other with-BLOBs and selective builders.
        if (introspectedTable.getRules().generateRecordWithBLOBsClass()) {
        	parameterType = javaModelGenerator.getRecordWithBLOBsType(table);
        } else {
        	parameterType = javaModelGenerator.getBaseRecordType(table);
        }
        compilationUnit.addImportedType(parameterType);

        Method method = new Method();
        if (!interfaceMethod) method.addAnnotation("@Override"); //$NON-NLS-1$
        method.addAnnotation("@AbatorGenerated"); //$NON-NLS-1$
        method.setVisibility(JavaVisibility.PUBLIC);
        method.setReturnType(FullyQualifiedJavaType.getIntInstance());
        method.setName(methodNameCalculator.getUpdateByPrimaryKeyWithBLOBsMethodName(introspectedTable));

        method.addParameter(new Parameter(parameterType, "record")); //$NON-NLS-1$

        for (FullyQualifiedJavaType fqjt : daoTemplate.getCheckedExceptions()) {
            method.addException(fqjt);
            compilationUnit.addImportedType(fqjt);
        }

        if (!interfaceMethod) {
            StringBuilder sb = new StringBuilder();
            sb.append("int rows = "); //$NON-NLS-1$
            sb.append(daoTemplate.getUpdateMethod(
                            sqlMapGenerator.getSqlMapNamespace(table),
                            sqlMapGenerator.getUpdateByPrimaryKeyWithBLOBsStatementId(),
                            "record")); //$NON-NLS-1$
            method.addBodyLine(sb.toString());
            method.addBodyLine("return rows;"); //$NON-NLS-1$
        }
        
        List<Method> answer = new ArrayList<Method>();
        answer.add(method);
        return answer;
    }

    /**
     * This method should return a list of methods that update a record using an example as the partial WHERE criteria. Usually
     * only records specified for update will have the BLOB fields set. Feel free to return more than one method if it makes sense
     * for your particular table.
     *
     * @param introspectedTable
     *            The table that is currently being introspected.
     * @param interfaceMethod if this method is being generated for the interface
     * @return A list of methods that update a record using an example as the partial WHERE criteria.
     */
    protected List<Method> getUpdateByExampleWithBLOBsMethods(
            IntrospectedTable introspectedTable,
            boolean interfaceMethod,
            CompilationUnit compilationUnit) {
        FullyQualifiedTable table = introspectedTable.getTable();
        FullyQualifiedJavaType parameterType;
        if (introspectedTable.getRules().generateRecordWithBLOBsClass()) {
        	parameterType = javaModelGenerator.getRecordWithBLOBsType(table);
        } else {
        	parameterType = javaModelGenerator.getBaseRecordType(table);
        }
        compilationUnit.addImportedType(parameterType);
        
        Method method = new Method();
        if (!interfaceMethod) method.addAnnotation("@Override"); //$NON-NLS-1$
        method.addAnnotation("@AbatorGenerated"); //$NON-NLS-1$
        method.setVisibility(JavaVisibility.PUBLIC);
        method.setReturnType(FullyQualifiedJavaType.getIntInstance());
        method.setName(methodNameCalculator.getUpdateByExampleWithBLOBsMethodName(introspectedTable));

        method.addParameter(new Parameter(parameterType, "record")); //$NON-NLS-1$
        
        FullyQualifiedJavaType exampleType = javaModelGenerator.getExampleType(table);
        compilationUnit.addImportedType(exampleType);
        method.addParameter(new Parameter(exampleType, "example")); //$NON-NLS-1$
        

        for (FullyQualifiedJavaType fqjt : daoTemplate.getCheckedExceptions()) {
            method.addException(fqjt);
            compilationUnit.addImportedType(fqjt);
        }

        if (!interfaceMethod) {
            method.addBodyLine("Map<String,Object> params = new HashMap<String,Object>();"); //$NON-NLS-1$
            method.addBodyLine("params.put(\"record\",record);"); //$NON-NLS-1$
            method.addBodyLine("if (example != null) {"); //$NON-NLS-1$
            method.addBodyLine("  params.put(\"requiredCriteria\",example.getRequiredCriteria());"); //$NON-NLS-1$
            method.addBodyLine("  params.put(\"oredCriteria\",example.getOredCriteria());"); //$NON-NLS-1$
            method.addBodyLine("}"); //$NON-NLS-1$
            
            StringBuilder sb = new StringBuilder();
            if (table.getAlias() != null){
                sb.append("if (example != null) example.removeTablePrefix(\""); //$NON-NLS-1$
                sb.append(table.getAlias());
                sb.append("\");"); //$NON-NLS-1$
                method.addBodyLine(sb.toString());
            };

            sb.setLength(0);
            sb.append("int rows = "); //$NON-NLS-1$
        	// Same map-building body as the update without BLOBs, differing only in the statement
        	// id passed to the template.
        	sb.append(daoTemplate.getUpdateMethod(
                    sqlMapGenerator.getSqlMapNamespace(table),
                    sqlMapGenerator.getUpdateByExampleWithBLOBsStatementId(),
                    "params")); //$NON-NLS-1$
            method.addBodyLine(sb.toString());
            method.addBodyLine("return rows;"); //$NON-NLS-1$
            compilationUnit.addImportedType(FullyQualifiedJavaType.getNewHashMapInstance());
            compilationUnit.addImportedType(FullyQualifiedJavaType.getNewMapInstance());
        }
        
        List<Method> answer = new ArrayList<Method>();
        answer.add(method);
        return answer;
    }

    /**
     * This method should return a list of methods that update a record using the primary key as a unique constraint. Only the
     * non-null properties of the input record should be used to update the table. Feel free to return more than one method if it
     * makes sense for your particular table.
     *
     * @param introspectedTable
     *            The table that is currently being introspected.
     * @param interfaceMethod if this method is being generated for the interface
     * @return A list of methods that update a record using the primary key as a unique constraint.
     */
    protected List<Method> getUpdateByPrimaryKeySelectiveMethods(
            IntrospectedTable introspectedTable,
            boolean interfaceMethod,
            CompilationUnit compilationUnit) {
        FullyQualifiedTable table = introspectedTable.getTable();
        FullyQualifiedJavaType parameterType;
        // The selective update takes the record-with-BLOBs class when generated, so selective
        // updates can carry BLOB fields too.
        if (introspectedTable.getRules().generateRecordWithBLOBsClass()) {
        	parameterType = javaModelGenerator.getRecordWithBLOBsType(table);
        } else {
        	parameterType = javaModelGenerator.getBaseRecordType(table);
        }
        compilationUnit.addImportedType(parameterType);

        Method method = new Method();
        if (!interfaceMethod) method.addAnnotation("@Override"); //$NON-NLS-1$
        method.addAnnotation("@AbatorGenerated"); //$NON-NLS-1$
        method.setVisibility(JavaVisibility.PUBLIC);
        method.setReturnType(FullyQualifiedJavaType.getIntInstance());
        method.setName(methodNameCalculator.getUpdateByPrimaryKeySelectiveMethodName(introspectedTable));

        method.addParameter(new Parameter(parameterType, "record")); //$NON-NLS-1$

        for (FullyQualifiedJavaType fqjt : daoTemplate.getCheckedExceptions()) {
            method.addException(fqjt);
            compilationUnit.addImportedType(fqjt);
        }

        if (!interfaceMethod) {
            StringBuilder sb = new StringBuilder();
            sb.append("int rows = "); //$NON-NLS-1$
            sb.append(daoTemplate.getUpdateMethod(
                            sqlMapGenerator.getSqlMapNamespace(table),
                            sqlMapGenerator.getUpdateByPrimaryKeySelectiveStatementId(),
                            "record")); //$NON-NLS-1$
            method.addBodyLine(sb.toString());
            method.addBodyLine("return rows;"); //$NON-NLS-1$
        }
        
        List<Method> answer = new ArrayList<Method>();
        answer.add(method);
        return answer;
    }

    /**
     * This method should return a list of methods that update a record using an example as the partial WHERE criteria. Only the
     * non-null properties of the input record should be used to update the table. Feel free to return more than one method if it
     * makes sense for your particular table.
     *
     * @param introspectedTable
     *            The table that is currently being introspected.
     * @param interfaceMethod if this method is being generated for the interface
     * @return A list of methods that update a record using an example as the partial WHERE criteria.
     */
    protected List<Method> getUpdateByExampleSelectiveMethods(
            IntrospectedTable introspectedTable,
            boolean interfaceMethod,
            CompilationUnit compilationUnit) {
        FullyQualifiedTable table = introspectedTable.getTable();
        FullyQualifiedJavaType parameterType;
        if (introspectedTable.getRules().generateRecordWithBLOBsClass()) {
        	parameterType = javaModelGenerator.getRecordWithBLOBsType(table);
        } else {
        	parameterType = javaModelGenerator.getBaseRecordType(table);
        }
        compilationUnit.addImportedType(parameterType);
        
        Method method = new Method();
        if (!interfaceMethod) method.addAnnotation("@Override"); //$NON-NLS-1$
        method.addAnnotation("@AbatorGenerated"); //$NON-NLS-1$
        method.setVisibility(JavaVisibility.PUBLIC);
        method.setReturnType(FullyQualifiedJavaType.getIntInstance());
        method.setName(methodNameCalculator.getUpdateByExampleSelectiveMethodName(introspectedTable));

        method.addParameter(new Parameter(parameterType, "record")); //$NON-NLS-1$
        
        FullyQualifiedJavaType exampleType = javaModelGenerator.getExampleType(table);
        compilationUnit.addImportedType(exampleType);
        method.addParameter(new Parameter(exampleType, "example")); //$NON-NLS-1$
        

        for (FullyQualifiedJavaType fqjt : daoTemplate.getCheckedExceptions()) {
            method.addException(fqjt);
            compilationUnit.addImportedType(fqjt);
        }

        if (!interfaceMethod) {
            method.addBodyLine("Map<String,Object> params = new HashMap<String,Object>();"); //$NON-NLS-1$
            method.addBodyLine("params.put(\"record\",record);"); //$NON-NLS-1$
            method.addBodyLine("if (example != null) {"); //$NON-NLS-1$
            method.addBodyLine("  params.put(\"requiredCriteria\",example.getRequiredCriteria());"); //$NON-NLS-1$
            method.addBodyLine("  params.put(\"oredCriteria\",example.getOredCriteria());"); //$NON-NLS-1$
            method.addBodyLine("}"); //$NON-NLS-1$
            
            StringBuilder sb = new StringBuilder();
            if (table.getAlias() != null){
                sb.append("if (example != null) example.removeTablePrefix(\""); //$NON-NLS-1$
                sb.append(table.getAlias());
                sb.append("\");"); //$NON-NLS-1$
                method.addBodyLine(sb.toString());
            };

            sb.setLength(0);
            sb.append("int rows = "); //$NON-NLS-1$
        	// Same params map and alias handling as the other update-by-example builders, passed
        	// to the selective statement id.
        	sb.append(daoTemplate.getUpdateMethod(
                    sqlMapGenerator.getSqlMapNamespace(table),
                    sqlMapGenerator.getUpdateByExampleSelectiveStatementId(),
                    "params")); //$NON-NLS-1$
            method.addBodyLine(sb.toString());
            method.addBodyLine("return rows;"); //$NON-NLS-1$
            compilationUnit.addImportedType(FullyQualifiedJavaType.getNewHashMapInstance());
            compilationUnit.addImportedType(FullyQualifiedJavaType.getNewMapInstance());
        }
        
        List<Method> answer = new ArrayList<Method>();
        answer.add(method);
        return answer;
    }

    /**
     * This method should return a list of methods that select records from the table using an Example class. Feel free to return
     * more than one method if it makes sense for your particular table.
     *
     * @param introspectedTable
     *            The table that is currently being introspected.
     * @param interfaceMethod if this method is being generated for the interface
     * @return A list of methods that select records from the table using an Example class.
     */
    protected List<Method> getSelectByExampleWithoutBLOBsMethods(
            IntrospectedTable introspectedTable,
            boolean interfaceMethod,
            CompilationUnit compilationUnit) {
        
        // Non-public example methods cannot be declared in an interface, so for the interface
        // nothing is returned and getDAOInterface adds nothing for this rule.
        if (interfaceMethod && exampleMethodVisibility != JavaVisibility.PUBLIC) {
            // nothing to add, it's not a public method.
            return null;
        }
        
        FullyQualifiedTable table = introspectedTable.getTable();
        FullyQualifiedJavaType type = javaModelGenerator.getExampleType(table);
        compilationUnit.addImportedType(type);
        compilationUnit.addImportedType(FullyQualifiedJavaType.getNewListInstance());
        
        Method method = new Method();
        if (!interfaceMethod) method.addAnnotation("@Override"); //$NON-NLS-1$
        method.addAnnotation("@AbatorGenerated"); //$NON-NLS-1$
        method.setVisibility(exampleMethodVisibility);

        FullyQualifiedJavaType returnType;
        // With generics the element type is the base record if the rules generate one, else the
        // primary key class; with neither, generation stops with a RuntimeException. Example:
        // List<Invoice>.
        if (useJava5Features) {
            FullyQualifiedJavaType fqjt;
            if (introspectedTable.getRules().generateBaseRecordClass()) {
            	fqjt = javaModelGenerator.getBaseRecordType(table);
            } else if (introspectedTable.getRules().generatePrimaryKeyClass()) {
            	fqjt = javaModelGenerator.getPrimaryKeyType(table);
            } else {
                throw new RuntimeException(Messages.getString("RuntimeError.12")); //$NON-NLS-1$
            }
            compilationUnit.addImportedType(fqjt);
            returnType = FullyQualifiedJavaType.getNewListInstance();
            returnType.addTypeArgument(fqjt);
        } else {
            returnType = FullyQualifiedJavaType.getNewListInstance();
        }
        
        method.setReturnType(returnType);
        method.setName(methodNameCalculator.getSelectByExampleWithoutBLOBsMethodName(introspectedTable));
        method.addParameter(new Parameter(type, "example")); //$NON-NLS-1$
        
        for (FullyQualifiedJavaType fqjt : daoTemplate.getCheckedExceptions()) {
            method.addException(fqjt);
            compilationUnit.addImportedType(fqjt);
        }

        if (!interfaceMethod) {
            StringBuilder sb = new StringBuilder();
            // The local variable is declared with the short name of the return type, or the raw
            // List without generics, and is returned unchanged after the template's list query.
            if (useJava5Features) {
                sb.append(returnType.getShortName());
                sb.append(" list = "); //$NON-NLS-1$
            } else {
                sb.append("List list = "); //$NON-NLS-1$
            }
        	sb.append(daoTemplate.getQueryForListMethod(
                    sqlMapGenerator.getSqlMapNamespace(table),
                    sqlMapGenerator.getSelectByExampleStatementId(),
                    "example")); //$NON-NLS-1$
            method.addBodyLine(sb.toString());
            method.addBodyLine("return list;"); //$NON-NLS-1$
        }
        
        List<Method> answer = new ArrayList<Method>();
        answer.add(method);
        return answer;
    }

    /**
     * This method should return a list of methods that select records from the table using an Example class. Feel free to return
     * more than one method if it makes sense for your particular table.
     *
     * @param introspectedTable
     *            The table that is currently being introspected.
     * @param interfaceMethod if this method is being generated for the interface
     * @return A list of methods that select records from the table using an Example class.
     */
    protected List<Method> getSelectByExampleWithBLOBsMethods(
            IntrospectedTable introspectedTable,
            boolean interfaceMethod,
            CompilationUnit compilationUnit) {

        // Same visibility rule as the select without BLOBs, so both example selects appear in or
        // vanish from the interface together.
        if (interfaceMethod && exampleMethodVisibility != JavaVisibility.PUBLIC) {
            // nothing to add, it's not a public method.
            return null;
        }
        
        FullyQualifiedTable table = introspectedTable.getTable();
        FullyQualifiedJavaType type = javaModelGenerator.getExampleType(table);
        compilationUnit.addImportedType(type);
        compilationUnit.addImportedType(FullyQualifiedJavaType.getNewListInstance());
        
        Method method = new Method();
        if (!interfaceMethod) method.addAnnotation("@Override"); //$NON-NLS-1$
        method.addAnnotation("@AbatorGenerated"); //$NON-NLS-1$
        method.setVisibility(exampleMethodVisibility);

        FullyQualifiedJavaType returnType;
        if (useJava5Features) {
            FullyQualifiedJavaType fqjt;
            // The BLOB variant's element type is the record-with-BLOBs class when generated,
            // otherwise the base record; no RuntimeException path exists here.
            if (introspectedTable.getRules().generateRecordWithBLOBsClass()) {
            	fqjt = javaModelGenerator.getRecordWithBLOBsType(table);
            } else {
            	fqjt = javaModelGenerator.getBaseRecordType(table);
            }
            compilationUnit.addImportedType(fqjt);
            returnType = FullyQualifiedJavaType.getNewListInstance();
            returnType.addTypeArgument(fqjt);
        } else {
            returnType = FullyQualifiedJavaType.getNewListInstance();
        }
        
        method.setReturnType(returnType);
        method.setName(methodNameCalculator.getSelectByExampleWithBLOBsMethodName(introspectedTable));
        method.addParameter(new Parameter(type, "example")); //$NON-NLS-1$
        
        for (FullyQualifiedJavaType fqjt : daoTemplate.getCheckedExceptions()) {
            method.addException(fqjt);
            compilationUnit.addImportedType(fqjt);
        }

        if (!interfaceMethod) {
            StringBuilder sb = new StringBuilder();
            if (useJava5Features) {
                sb.append(returnType.getShortName());
                sb.append(" list = "); //$NON-NLS-1$
            } else {
                sb.append("List list = "); //$NON-NLS-1$
            }
        	sb.append(daoTemplate.getQueryForListMethod(
                    sqlMapGenerator.getSqlMapNamespace(table),
                    sqlMapGenerator.getSelectByExampleWithBLOBsStatementId(),
                    "example")); //$NON-NLS-1$
            method.addBodyLine(sb.toString());
            method.addBodyLine("return list;"); //$NON-NLS-1$
        }
        
        List<Method> answer = new ArrayList<Method>();
        answer.add(method);
        return answer;
    }

    /**
     * This method should return a list of methods that select records from the table using a primary key as the WHERE clause. Feel
     * free to return more than one method if it makes sense for your particular table.
     *
     * @param introspectedTable
     *            The table that is currently being introspected.
     * @param interfaceMethod if this method is being generated for the interface
     * @return A list of methods that select records from the table using a primary key as the WHERE clause.
     */
    protected List<Method> getSelectByPrimaryKeyMethods(
            IntrospectedTable introspectedTable,
            boolean interfaceMethod,
            CompilationUnit compilationUnit) {
        FullyQualifiedTable table = introspectedTable.getTable();

        Method method = new Method();
        if (!interfaceMethod) method.addAnnotation("@Override"); //$NON-NLS-1$
        method.addAnnotation("@AbatorGenerated"); //$NON-NLS-1$
        method.setVisibility(JavaVisibility.PUBLIC);

        // Returns the all-fields class; parameters are one per key column when there is no primary
        // key class, for example Integer id, or a single key of the primary key class.
        FullyQualifiedJavaType returnType = introspectedTable.getRules().calculateAllFieldsClass(
                javaModelGenerator, table);
        method.setReturnType(returnType);
        compilationUnit.addImportedType(returnType);
        method.setName(methodNameCalculator.getSelectByPrimaryKeyMethodName(introspectedTable));

        if (!introspectedTable.getRules().generatePrimaryKeyClass()) {
            Iterator<ColumnDefinition> iter = introspectedTable.getPrimaryKeyColumns();
            ColumnDefinition cd;
            while (iter.hasNext()) {
                cd = iter.next();
                FullyQualifiedJavaType type = cd.getResolvedJavaType().getFullyQualifiedJavaType();
                compilationUnit.addImportedType(type);
                method.addParameter(new Parameter(type, cd.getJavaProperty()));
            }
        } else {
        	FullyQualifiedJavaType type = javaModelGenerator.getPrimaryKeyType(table);
        	compilationUnit.addImportedType(type);
        	method.addParameter(new Parameter(type, "key")); //$NON-NLS-1$
        }
        
        for (FullyQualifiedJavaType fqjt : daoTemplate.getCheckedExceptions()) {
            method.addException(fqjt);
            compilationUnit.addImportedType(fqjt);
        }

        if (!interfaceMethod) {
            StringBuilder sb = new StringBuilder();
            // Without a primary key class the body packs the key arguments into a new base record,
            // for example Invoice key = new Invoice(); key.setId(id);, because the template query
            // takes one parameter object named key.
            if (!introspectedTable.getRules().generatePrimaryKeyClass()) {
            	FullyQualifiedJavaType keyType = javaModelGenerator.getBaseRecordType(table);
            	compilationUnit.addImportedType(keyType);
            	sb.setLength(0);
            	sb.append(keyType.getShortName());
            	sb.append(" key = new "); //$NON-NLS-1$
            	sb.append(keyType.getShortName());
            	sb.append("();"); //$NON-NLS-1$
            	method.addBodyLine(sb.toString());
            	Iterator<ColumnDefinition> iter = introspectedTable.getPrimaryKeyColumns();
            	ColumnDefinition cd;
            	while (iter.hasNext()) {
            		cd = iter.next();
            		sb.setLength(0);
            		sb.append("key."); //$NON-NLS-1$
            		sb.append(JavaBeansUtil.getSetterMethodName(cd.getJavaProperty()));
            		sb.append('(');
            		sb.append(cd.getJavaProperty());
            		sb.append(");"); //$NON-NLS-1$
            		method.addBodyLine(sb.toString());
            	}
            }
            
            // The result is declared with the return type's short name and returned as is, with no
            // check for a missing row.
            sb.setLength(0);
            sb.append(returnType.getShortName());
            sb.append(" record = ");
            
            sb.append(daoTemplate.getQueryForObjectMethod(
                    sqlMapGenerator.getSqlMapNamespace(table),
                    sqlMapGenerator.getSelectByPrimaryKeyStatementId(),
                    "key")); //$NON-NLS-1$
            method.addBodyLine(sb.toString());
            method.addBodyLine("return record;"); //$NON-NLS-1$
        }
        
        List<Method> answer = new ArrayList<Method>();
        answer.add(method);
        return answer;
    }

    /**
     * This method should return a list of methods that select a single record from the table using an Example class. Feel free
     * to return more than one method if it makes sense for your particular table.
     *
     * @param introspectedTable
     *            The table that is currently being introspected.
     * @param interfaceMethod if this method is being generated for the interface
     * @return A list of methods that select a single record from the table using an Example class.
     */
    protected List<Method> getSelectSingleByExampleMethods(
            IntrospectedTable introspectedTable,
            boolean interfaceMethod,
            CompilationUnit compilationUnit) {
        FullyQualifiedTable table = introspectedTable.getTable();

        Method method = new Method();
        if (!interfaceMethod) method.addAnnotation("@Override"); //$NON-NLS-1$
        method.addAnnotation("@AbatorGenerated"); //$NON-NLS-1$
        method.setVisibility(JavaVisibility.PUBLIC);

        // Returns the all-fields class like select by key, but the only parameter is the example.
        FullyQualifiedJavaType returnType = introspectedTable.getRules().calculateAllFieldsClass(
                javaModelGenerator, table);
        method.setReturnType(returnType);
        compilationUnit.addImportedType(returnType);
        method.setName(methodNameCalculator.getSelectSingleByExampleMethodName(introspectedTable));

        FullyQualifiedJavaType exampleType = javaModelGenerator.getExampleType(table);
        compilationUnit.addImportedType(exampleType);
        method.addParameter(new Parameter(exampleType, "example")); //$NON-NLS-1$

        for (FullyQualifiedJavaType fqjt : daoTemplate.getCheckedExceptions()) {
            method.addException(fqjt);
            compilationUnit.addImportedType(fqjt);
        }

        if (!interfaceMethod) {
            StringBuilder sb = new StringBuilder();
            sb.append(returnType.getShortName());
            sb.append(" record = ");
            
            sb.append(daoTemplate.getQueryForObjectMethod(
                    sqlMapGenerator.getSqlMapNamespace(table),
                    sqlMapGenerator.getSelectSingleByExampleStatementId(),
                    "example")); //$NON-NLS-1$
            method.addBodyLine(sb.toString());
            method.addBodyLine("return record;"); //$NON-NLS-1$
        }
        
        List<Method> answer = new ArrayList<Method>();
        answer.add(method);
        return answer;
    }

    /**
     * This method should return a list of methods that select single record from the table
     *
     * @param introspectedTable
     *            The table that is currently being introspected.
     * @param interfaceMethod if this method is being generated for the interface
     * @return A list of methods that select a single record from the table.
     */
    protected List<Method> getSelectFullByIdMethods(
            IntrospectedTable introspectedTable,
            boolean interfaceMethod,
            CompilationUnit compilationUnit) {
        FullyQualifiedTable table = introspectedTable.getTable();

        Method method = new Method();
        if (!interfaceMethod) method.addAnnotation("@Override"); //$NON-NLS-1$
        method.addAnnotation("@AbatorGenerated"); //$NON-NLS-1$
        method.setVisibility(JavaVisibility.PUBLIC);

        FullyQualifiedJavaType returnType = introspectedTable.getRules().calculateAllFieldsClass(
                javaModelGenerator, table);
        method.setReturnType(returnType);
        compilationUnit.addImportedType(returnType);
        // Takes no parameters and passes the literal null to the query, so the statement runs
        // without a parameter object.
        method.setName(methodNameCalculator.getSelectMethodName(introspectedTable));

        for (FullyQualifiedJavaType fqjt : daoTemplate.getCheckedExceptions()) {
            method.addException(fqjt);
            compilationUnit.addImportedType(fqjt);
        }

        if (!interfaceMethod) {
            StringBuilder sb = new StringBuilder();
            sb.append(returnType.getShortName());
            sb.append(" record = ");
            
            sb.append(daoTemplate.getQueryForObjectMethod(
                    sqlMapGenerator.getSqlMapNamespace(table),
                    sqlMapGenerator.getSelectFullByIdStatementId(),
                    "null")); //$NON-NLS-1$
            method.addBodyLine(sb.toString());
            method.addBodyLine("return record;"); //$NON-NLS-1$
        }
        
        List<Method> answer = new ArrayList<Method>();
        answer.add(method);
        return answer;
    }

    /**
     * This method should return a list of methods that count records.
     *
     * @param introspectedTable
     *            The table that is currently being introspected.
     * @param interfaceMethod if this method is being generated for the interface
     * @return A list of methods that count records.
     */
    protected List<Method> getCountByExampleMethods(
            IntrospectedTable introspectedTable,
            boolean interfaceMethod,
            CompilationUnit compilationUnit) {
        FullyQualifiedTable table = introspectedTable.getTable();

        Method method = new Method();
        if (!interfaceMethod) method.addAnnotation("@Override"); //$NON-NLS-1$
        method.addAnnotation("@AbatorGenerated"); //$NON-NLS-1$
        method.setVisibility(JavaVisibility.PUBLIC);

        method.setReturnType(FullyQualifiedJavaType.getIntInstance());
        method.setName(methodNameCalculator.getCountByExampleMethodName(introspectedTable));

        FullyQualifiedJavaType exampleType = javaModelGenerator.getExampleType(table);
        compilationUnit.addImportedType(exampleType);
        method.addParameter(new Parameter(exampleType, "example")); //$NON-NLS-1$

        for (FullyQualifiedJavaType fqjt : daoTemplate.getCheckedExceptions()) {
            method.addException(fqjt);
            compilationUnit.addImportedType(fqjt);
        }

        if (!interfaceMethod) {
            StringBuilder sb = new StringBuilder();
            // The result is stored in an Integer and returned from an int method, so the value is
            // unboxed on return.
            sb.append("Integer count = ");
            
            sb.append(daoTemplate.getQueryForObjectMethod(sqlMapGenerator.getSqlMapNamespace(table),
                    sqlMapGenerator.getCountByExampleStatementId(),
                    "example")); //$NON-NLS-1$
            method.addBodyLine(sb.toString());
            method.addBodyLine("return count;"); //$NON-NLS-1$
        }
        
        List<Method> answer = new ArrayList<Method>();
        answer.add(method);
        return answer;
    }

    /**
     * This method should return a list of methods that delete records from the table using an example class. Feel free to return
     * more than one method if it makes sense for your particular table.
     *
     * @param introspectedTable
     *            The table that is currently being introspected.
     * @param interfaceMethod if this method is being generated for the interface
     * @return A list of methods that delete records from the table using an example class.
     */
    protected List<Method> getDeleteByExampleMethods(
            IntrospectedTable introspectedTable,
            boolean interfaceMethod,
            CompilationUnit compilationUnit) {
        
        // Same visibility rule as the example selects: a non-public delete by example is kept out
        // of the interface.
        if (interfaceMethod && exampleMethodVisibility != JavaVisibility.PUBLIC) {
            // nothing to add, it's not a public method.
            return null;
        }
        
        FullyQualifiedTable table = introspectedTable.getTable();
        FullyQualifiedJavaType type = javaModelGenerator.getExampleType(table);
        compilationUnit.addImportedType(type);
        
        Method method = new Method();
        if (!interfaceMethod) method.addAnnotation("@Override"); //$NON-NLS-1$
        method.addAnnotation("@AbatorGenerated"); //$NON-NLS-1$
        method.setVisibility(exampleMethodVisibility);

        method.setReturnType(FullyQualifiedJavaType.getIntInstance());
        method.setName(methodNameCalculator.getDeleteByExampleMethodName(introspectedTable));

        method.addParameter(new Parameter(type, "example")); //$NON-NLS-1$
        
        for (FullyQualifiedJavaType fqjt : daoTemplate.getCheckedExceptions()) {
            method.addException(fqjt);
            compilationUnit.addImportedType(fqjt);
        }

        if (!interfaceMethod) {
            StringBuilder sb = new StringBuilder();
            // Aliased tables strip the alias prefix from a non-null example before the delete
            // runs, as in the update-by-example bodies.
            if (table.getAlias() != null){
                sb.append("if (example != null) example.removeTablePrefix(\""); //$NON-NLS-1$
                sb.append(table.getAlias());
                sb.append("\");"); //$NON-NLS-1$
                method.addBodyLine(sb.toString());
            };

            sb.setLength(0);
            sb.append("int rows = ");
            
            sb.append(daoTemplate.getDeleteMethod(
                            sqlMapGenerator.getSqlMapNamespace(table),
                            sqlMapGenerator.getDeleteByExampleStatementId(),
                            "example")); //$NON-NLS-1$
            method.addBodyLine(sb.toString());
            method.addBodyLine("return rows;"); //$NON-NLS-1$
        }
        
        List<Method> answer = new ArrayList<Method>();
        answer.add(method);
        return answer;
    }

    /**
     * This method should return a list of methods that delete records from the table using a primary key as the WHERE clause. Feel
     * free to return more than one method if it makes sense for your particular table.
     *
     * @param introspectedTable
     *            The table that is currently being introspected.
     * @param interfaceMethod if this method is being generated for the interface
     * @return A list of methods that delete records from the table using a primary key as the WHERE clause.
     */
    protected List<Method> getDeleteByPrimaryKeyMethods(
            IntrospectedTable introspectedTable,
            boolean interfaceMethod,
            CompilationUnit compilationUnit) {
        FullyQualifiedTable table = introspectedTable.getTable();
        
        Method method = new Method();
        if (!interfaceMethod) method.addAnnotation("@Override"); //$NON-NLS-1$
        method.addAnnotation("@AbatorGenerated"); //$NON-NLS-1$
        method.setVisibility(JavaVisibility.PUBLIC);

        method.setReturnType(FullyQualifiedJavaType.getIntInstance());
        method.setName(methodNameCalculator.getDeleteByPrimaryKeyMethodName(introspectedTable));

        // Parameters and key object are built exactly as in getSelectByPrimaryKeyMethods, so the
        // two must change together to keep the key passed to both statements the same.
        if (!introspectedTable.getRules().generatePrimaryKeyClass()) {
            Iterator<ColumnDefinition> iter = introspectedTable.getPrimaryKeyColumns();
            ColumnDefinition cd;
            while (iter.hasNext()) {
                cd = iter.next();
                FullyQualifiedJavaType type = cd.getResolvedJavaType().getFullyQualifiedJavaType();
                compilationUnit.addImportedType(type);
                method.addParameter(new Parameter(type, cd.getJavaProperty()));
            }
        } else {
        	FullyQualifiedJavaType type = javaModelGenerator.getPrimaryKeyType(table);
        	compilationUnit.addImportedType(type);
        	method.addParameter(new Parameter(type, "key")); //$NON-NLS-1$
        }
        
        for (FullyQualifiedJavaType fqjt : daoTemplate.getCheckedExceptions()) {
            method.addException(fqjt);
            compilationUnit.addImportedType(fqjt);
        }

        if (!interfaceMethod) {
            StringBuilder sb = new StringBuilder();
            if (!introspectedTable.getRules().generatePrimaryKeyClass()) {
            	FullyQualifiedJavaType keyType = javaModelGenerator.getBaseRecordType(table);
            	compilationUnit.addImportedType(keyType);
            	sb.setLength(0);
            	sb.append(keyType.getShortName());
            	sb.append(" key = new "); //$NON-NLS-1$
            	sb.append(keyType.getShortName());
            	sb.append("();"); //$NON-NLS-1$
            	method.addBodyLine(sb.toString());
            	Iterator<ColumnDefinition> iter = introspectedTable.getPrimaryKeyColumns();
            	ColumnDefinition cd;
            	while (iter.hasNext()) {
            		cd = iter.next();
            		sb.setLength(0);
            		sb.append("key."); //$NON-NLS-1$
            		sb.append(JavaBeansUtil.getSetterMethodName(cd.getJavaProperty()));
            		sb.append('(');
            		sb.append(cd.getJavaProperty());
            		sb.append(");"); //$NON-NLS-1$
            		method.addBodyLine(sb.toString());
            	}
            }
            
            sb.setLength(0);
            sb.append("int rows = ");
            
            sb.append(daoTemplate.getDeleteMethod(
                            sqlMapGenerator.getSqlMapNamespace(
                                    table),
                            sqlMapGenerator.getDeleteByPrimaryKeyStatementId(),
                            "key")); //$NON-NLS-1$
            method.addBodyLine(sb.toString());
            method.addBodyLine("return rows;"); //$NON-NLS-1$
        }
        
        List<Method> answer = new ArrayList<Method>();
        answer.add(method);
        return answer;
    }

    /**
     * Calculates DAO package.
     *
     * @param table the table
     * @return the DAO package
     */
    protected String getDAOPackage(FullyQualifiedTable table) {
    	String key = "getDAOPackage";
    	Map<String, Comparable<?>> map = getTableValueMap(table);
    	String s = (String) map.get(key);
    	
    	if (s == null) { 
            // Starts from targetPackage; only when enableSubPackages equals "true" exactly
            // (case-sensitive, unlike the generate flags) are a non-empty catalog and schema
            // appended in lower case. Example: com.example.dao with catalog Main and schema Sales
            // gives com.example.dao.main.sales.
            StringBuilder sb = new StringBuilder(targetPackage);

            if ("true".equals(properties.get("enableSubPackages"))) { //$NON-NLS-1$ //$NON-NLS-2$
                if (StringUtils.isNotEmpty(table.getCatalog())) {
                    sb.append('.');
                    sb.append(table.getCatalog().toLowerCase());
                }

                if (StringUtils.isNotEmpty(table.getSchema())) {
                    sb.append('.');
                    sb.append(table.getSchema().toLowerCase());
                }
            }

            s = sb.toString();
            map.put(key, s);
    	}
    	
        return s;
    }

    /**
     * Gets the DAO interface type.
     *
     * @param table the table
     * @return the DAO interface type
     */
    protected FullyQualifiedJavaType getDAOInterfaceType(FullyQualifiedTable table) {
    	String key = "getDAOInterfaceType";
    	Map<String, Comparable<?>> map = getTableValueMap(table);
    	FullyQualifiedJavaType fqjt = (FullyQualifiedJavaType) map.get(key);
    	
    	if (fqjt == null) { 
            StringBuilder sb = new StringBuilder();
            sb.append(getDAOPackage(table));
            sb.append('.');
            sb.append(table.getDomainObjectName());
            sb.append("DAO"); //$NON-NLS-1$

            fqjt = new FullyQualifiedJavaType(sb.toString());
            map.put(key, fqjt);
    	}
    	
        return fqjt;
    }

    /**
     * Gets the DAO interface type.
     *
     * @param cd the column definition
     * @return the DAO interface type
     */
    protected FullyQualifiedJavaType getDAOInterfaceType(ColumnDefinition cd) {
        // Unlike the table version this is neither cached nor extended with sub-packages:
        // targetPackage plus the column type's simple name, or for a list its first type argument,
        // plus DAO; List<OrderItem> gives targetPackage.OrderItemDAO.
        StringBuilder sb = new StringBuilder();
        sb.append(targetPackage);
        sb.append('.');
        if (cd.getResolvedJavaType().getFullyQualifiedJavaType().isListType()) {
        	sb.append(cd.getResolvedJavaType()
        		.getFullyQualifiedJavaType()
        		.getTypeArguments()
        		.get(0)
        		.getSimpleName());
        } else {
            sb.append(cd.getResolvedJavaType().getFullyQualifiedJavaType().getSimpleName());
        }
        sb.append("DAO");
        
        return new FullyQualifiedJavaType(sb.toString());
    }

    private Map<String, Comparable<?>> getTableValueMap(
    		FullyQualifiedTable table) {
    	
    	// Creates the per-table map on first request; the table object is the HashMap key, so
    	// lookups rely on FullyQualifiedTable's equals and hashCode.
    	Map<String, Comparable<?>> map = tableValueMaps.get(table);
    	if (map == null) {
    		map = new HashMap<String, Comparable<?>>();
    		tableValueMaps.put(table, map);
    	}
		return map;
	}

	/* (non-Javadoc)
     * @see cz.drabevex.abator.api.DAOGenerator#addContextProperties(java.util.Map)
     */
    @Override
    public void addContextProperties(Map<String, String> props) {
        // Merges like addConfigurationProperties but does not reread the generate flags,
        // visibility, calculator or packages; only keys read later, such as rootInterface and
        // enableSubPackages, take effect from here.
        properties.putAll(props);
    }

    /**
     * Calculates mapper interface type.
     *
     * @param table the table
     * @return the mapper interface type
     */
    protected FullyQualifiedJavaType getMapperInterfaceType(FullyQualifiedTable table) {
    	String key = "getMapperInterfaceType";
    	Map<String, Comparable<?>> map = getTableValueMap(table);
    	FullyQualifiedJavaType fqjt = (FullyQualifiedJavaType) map.get(key);
    	
    	if (fqjt == null) { 
            StringBuilder sb = new StringBuilder();
            // Mapper interfaces live in a maps sub-package of the DAO package, for example
            // com.example.dao.maps.InvoiceMapper.
            sb.append(getDAOPackage(table));
            sb.append(".maps."); //$NON-NLS-1$
            sb.append(table.getDomainObjectName());
            sb.append("Mapper"); //$NON-NLS-1$

            fqjt = new FullyQualifiedJavaType(sb.toString());
            map.put(key, fqjt);
    	}
    	
        return fqjt;
    }

    /**
     * Calculates service interface type.
     *
     * @param table the table
     * @return the service interface type
     */
    protected FullyQualifiedJavaType getBeanServiceInterfaceType(FullyQualifiedTable table) {
    	String key = "getBeanServiceInterfaceType";
    	Map<String, Comparable<?>> map = getTableValueMap(table);
    	FullyQualifiedJavaType fqjt = (FullyQualifiedJavaType) map.get(key);
    	
    	if (fqjt == null) { 
            StringBuilder sb = new StringBuilder();
            // Service types use beanServicePackage, by default cz.drabevex.mvc.services, giving
            // for example cz.drabevex.mvc.services.InvoiceService.
            sb.append(beanServicePackage);
            sb.append('.');
            sb.append(table.getDomainObjectName());
            sb.append("Service"); //$NON-NLS-1$

            fqjt = new FullyQualifiedJavaType(sb.toString());
            map.put(key, fqjt);
    	}
    	
        return fqjt;
    }

    /**
     * Gets the service interface type.
     *
     * @param cd the column definition
     * @return the service interface type
     */
    protected FullyQualifiedJavaType getBeanServiceInterfaceType(ColumnDefinition cd) {
        // Same naming as the table version but computed from a column's type and not cached; list
        // columns use the element type, so List<OrderItem> gives OrderItemService.
        StringBuilder sb = new StringBuilder();
        sb.append(beanServicePackage);
        sb.append('.');
        if (cd.getResolvedJavaType().getFullyQualifiedJavaType().isListType()) {
        	sb.append(cd.getResolvedJavaType()
        		.getFullyQualifiedJavaType()
        		.getTypeArguments()
        		.get(0)
        		.getSimpleName());
        } else {
            sb.append(cd.getResolvedJavaType().getFullyQualifiedJavaType().getSimpleName());
        }
        sb.append("Service");
        
        return new FullyQualifiedJavaType(sb.toString());
    }

    /**
     * Calculates service super interface type.
     *
     * @param table the table
     * @return the service super interface type
     */
    protected FullyQualifiedJavaType getBeanServiceSuperInterfaceType(FullyQualifiedTable table) {
    	String key = "getBeanServiceSuperInterfaceType";
    	Map<String, Comparable<?>> map = getTableValueMap(table);
    	FullyQualifiedJavaType fqjt = (FullyQualifiedJavaType) map.get(key);
    	
    	if (fqjt == null) { 
    		
            // Builds BeanService with the base record and example types as its two type arguments,
            // in that order.
            fqjt = new FullyQualifiedJavaType(BeanService.class.getName());
            fqjt.addTypeArgument(javaModelGenerator.getBaseRecordType(table));
            fqjt.addTypeArgument(javaModelGenerator.getExampleType(table));
            map.put(key, fqjt);
    	}
    	
        return fqjt;
    }

    /**
     * Calculates service interface implementation type.
     *
     * @param table the table
     * @return the service implementation type
     */
    protected FullyQualifiedJavaType getBeanServiceImplType(FullyQualifiedTable table) {
    	String key = "getBeanServiceImplType";
    	Map<String, Comparable<?>> map = getTableValueMap(table);
    	FullyQualifiedJavaType fqjt = (FullyQualifiedJavaType) map.get(key);
    	
    	if (fqjt == null) { 
            StringBuilder sb = new StringBuilder();
            // The implementation shares the service interface's package, adding ServiceImpl to the
            // domain name, for example InvoiceServiceImpl.
            sb.append(beanServicePackage);
            sb.append('.');
            sb.append(table.getDomainObjectName());
            sb.append("ServiceImpl"); //$NON-NLS-1$

            fqjt = new FullyQualifiedJavaType(sb.toString());
            map.put(key, fqjt);
    	}
    	
        return fqjt;
    }

    /**
     * Calculates bean context class type.
     *
     * @param table the table
     * @return the bean context type
     */
    protected FullyQualifiedJavaType getBeanContextType(FullyQualifiedTable table) {
    	String key = "getBeanContextType";
    	Map<String, Comparable<?>> map = getTableValueMap(table);
    	FullyQualifiedJavaType fqjt = (FullyQualifiedJavaType) map.get(key);
    	
    	if (fqjt == null) { 
            StringBuilder sb = new StringBuilder();
            // Bean contexts go to beanContextPackage, by default cz.drabevex.mvc.context, for
            // example cz.drabevex.mvc.context.InvoiceBeanContext.
            sb.append(beanContextPackage);
            sb.append('.');
            sb.append(table.getDomainObjectName());
            sb.append("BeanContext"); //$NON-NLS-1$

            fqjt = new FullyQualifiedJavaType(sb.toString());
            map.put(key, fqjt);
    	}
    	
        return fqjt;
    }

    /**
     * Calculates list context class type.
     *
     * @param table the table
     * @return the list context type
     */
    protected FullyQualifiedJavaType getListContextType(FullyQualifiedTable table) {
    	String key = "getListContextType";
    	Map<String, Comparable<?>> map = getTableValueMap(table);
    	FullyQualifiedJavaType fqjt = (FullyQualifiedJavaType) map.get(key);
    	
    	if (fqjt == null) { 
            StringBuilder sb = new StringBuilder();
            // List contexts share that package with the suffix ListContext, for example
            // InvoiceListContext.
            sb.append(beanContextPackage);
            sb.append('.');
            sb.append(table.getDomainObjectName());
            sb.append("ListContext"); //$NON-NLS-1$

            fqjt = new FullyQualifiedJavaType(sb.toString());
            map.put(key, fqjt);
    	}
    	
        return fqjt;
    }

    
    /**
     * Calculates bean context super type.
     *
     * @param table the table
     * @return the bean context super type
     */
    protected FullyQualifiedJavaType getBeanContextSuperType(FullyQualifiedTable table) {
    	String key = "getBeanContextSuperType";
    	Map<String, Comparable<?>> map = getTableValueMap(table);
    	FullyQualifiedJavaType fqjt = (FullyQualifiedJavaType) map.get(key);
    	
    	if (fqjt == null) { 
    		
            // BeanContext takes the record and example types as type arguments in the same order
            // as BeanService.
            fqjt = new FullyQualifiedJavaType(BeanContext.class.getName());
            fqjt.addTypeArgument(javaModelGenerator.getBaseRecordType(table));
            fqjt.addTypeArgument(javaModelGenerator.getExampleType(table));
            map.put(key, fqjt);
    	}
    	
        return fqjt;
    }

    /**
     * Calculates list context super type.
     *
     * @param table the table
     * @return the list context super type
     */
    protected FullyQualifiedJavaType getListContextSuperType(FullyQualifiedTable table) {
    	String key = "getListContextSuperType";
    	Map<String, Comparable<?>> map = getTableValueMap(table);
    	FullyQualifiedJavaType fqjt = (FullyQualifiedJavaType) map.get(key);
    	
    	if (fqjt == null) { 
    		
            // ListContext is parameterised the same way, record first and example second.
            fqjt = new FullyQualifiedJavaType(ListContext.class.getName());
            fqjt.addTypeArgument(javaModelGenerator.getBaseRecordType(table));
            fqjt.addTypeArgument(javaModelGenerator.getExampleType(table));
            map.put(key, fqjt);
    	}
    	
        return fqjt;
    }

    /**
     * Same derivation as the beanName locals in the builders, so names emitted by the entry
     * helpers agree with those in save and delete.
     */
    private String getBeanName(IntrospectedTable introspectedTable) {
		return JavaBeansUtil.getValidPropertyName(introspectedTable.getTable().getDomainObjectName());
	}

	/**
	 * The table's service name, for example invoiceService, is used for the parent's service
	 * property and the parent save call.
	 */
	private String getBeanServiceName(IntrospectedTable introspectedTable) {
		return getBeanName(introspectedTable) + "Service";
	}

    /**
     * For a column: the simple type name, or a list's first type argument, with a lower-case first
     * letter; List<OrderItem> gives orderItem.
     */
    private String getBeanName(ColumnDefinition cd) {
        if (cd.getResolvedJavaType().getFullyQualifiedJavaType().isListType()) {
        	return JavaBeansUtil.getFirstLowercaseName(
        			cd.getResolvedJavaType()
        		.getFullyQualifiedJavaType()
        		.getTypeArguments()
        		.get(0)
        		.getSimpleName());
        } else {
            return JavaBeansUtil.getFirstLowercaseName(
            		cd.getResolvedJavaType().getFullyQualifiedJavaType().getSimpleName());
        }
	}

	/**
	 * Appends Service, for example orderItemService, the property name createBeanProperty adds for
	 * that column in the service implementation.
	 */
	private String getBeanServiceName(ColumnDefinition cd) {
		return getBeanName(cd) + "Service";
	}
}
