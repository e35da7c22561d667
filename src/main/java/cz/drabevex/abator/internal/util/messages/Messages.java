package cz.drabevex.abator.internal.util.messages;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Gives the texts of the progress, warning and error messages from messages.properties.
 *
 */
public class Messages {
    private static final String BUNDLE_NAME = "cz.drabevex.abator.internal.util.messages.messages"; //$NON-NLS-1$

    private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle(BUNDLE_NAME);

    private Messages() {
        super();
    }

    /**
     * Returns the text of a key.
     *
     * @param key the key
     * @return the text, or the key between '!' when it is missing
     */
    public static String getString(String key) {
        try {
            return RESOURCE_BUNDLE.getString(key);
        } catch (MissingResourceException e) {
            return '!' + key + '!';
        }
    }

    /**
     * Returns the text of a key with the arguments put in its {0}, {1}... places.
     *
     * @param key the key
     * @param args the arguments
     * @return the formatted text, or the key between '!' when it is missing
     */
    public static String getString(String key, Object... args) {
        try {
            return MessageFormat.format(RESOURCE_BUNDLE.getString(key), args);
        } catch (MissingResourceException e) {
            return '!' + key + '!';
        }
    }
}
