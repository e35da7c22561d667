package cz.drabevex.abator.internal;

import cz.drabevex.abator.internal.util.messages.Messages;

/**
 * Creates objects by class name.
 *
 */
public class AbatorObjectFactory {

    private AbatorObjectFactory() {
        super();
    }

    /**
     * Creates a new instance of a class with its no-argument constructor. The class is
     * loaded with the thread context class loader, or with Class.forName when that fails.
     *
     * @param className the class name
     * @return the new object
     * @throws RuntimeException if the object cannot be created
     */
    public static Object createObject(String className) {
        try {
            Class<?> clazz;
            ClassLoader cl = Thread.currentThread().getContextClassLoader();
            try {
                clazz = Class.forName(className, true, cl);
            } catch (ClassNotFoundException e) {
                clazz = Class.forName(className);
            }
            return clazz.getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            throw new RuntimeException(Messages.getString("RuntimeError.6", className), e); //$NON-NLS-1$
        }
    }
}
