/*
 * A stand-in in stubs/ for the class of the same name, cz.drabevex.mvc.util.JavaBeansUtil,
 * in the maker's MVC runtime library, which no package registry serves. It keeps
 * the name helpers the generator calls: property, getter and setter names.
 */
package cz.drabevex.mvc.util;

/**
 * Builds JavaBeans names.
 *
 */
public final class JavaBeansUtil {

    private JavaBeansUtil() {
        super();
    }

    /**
     * Returns the JavaBeans property name of a name: its first letter in lower case,
     * unless its first two letters are both upper case, then the name unchanged
     * ("OrderItem" gives "orderItem", "URL" stays "URL").
     *
     * @param name the name
     * @return the property name
     */
    public static String getValidPropertyName(String name) {
        if (name == null || name.isEmpty()) {
            return name;
        }
        if (name.length() > 1 && Character.isUpperCase(name.charAt(0))
                && Character.isUpperCase(name.charAt(1))) {
            return name;
        }
        return getFirstLowercaseName(name);
    }

    /**
     * Returns the name with its first letter in upper case ("customerId" gives "CustomerId").
     *
     * @param name the name
     * @return the name with a capital first letter
     */
    public static String getFirstUppercaseName(String name) {
        if (name == null || name.isEmpty()) {
            return name;
        }
        return Character.toUpperCase(name.charAt(0)) + name.substring(1);
    }

    /**
     * Returns the name with its first letter in lower case ("OrderItem" gives "orderItem").
     *
     * @param name the name
     * @return the name with a small first letter
     */
    public static String getFirstLowercaseName(String name) {
        if (name == null || name.isEmpty()) {
            return name;
        }
        return Character.toLowerCase(name.charAt(0)) + name.substring(1);
    }

    /**
     * Returns the getter name of a property ("customerId" gives "getCustomerId").
     *
     * @param property the property
     * @return the getter name
     */
    public static String getGetterMethodName(String property) {
        return "get" + getFirstUppercaseName(property); //$NON-NLS-1$
    }

    /**
     * Returns the setter name of a property ("customerId" gives "setCustomerId").
     *
     * @param property the property
     * @return the setter name
     */
    public static String getSetterMethodName(String property) {
        return "set" + getFirstUppercaseName(property); //$NON-NLS-1$
    }
}
