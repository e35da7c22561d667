/*
 * A stand-in in stubs/ for the class of the same name, cz.drabevex.mvc.util.CollectionUtils,
 * in the maker's MVC runtime library, which no package registry serves. It keeps
 * the two collection factories the generator calls.
 */
package cz.drabevex.mvc.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Creates collections.
 *
 */
public class CollectionUtils {

    /**
     * Returns a new empty list.
     *
     * @param <T> the element type
     * @return a new ArrayList
     */
    public static <T> List<T> newList() {
        return new ArrayList<T>();
    }

    /**
     * Returns a new set holding the given items.
     *
     * @param <T> the element type
     * @param items the items
     * @return a new HashSet
     */
    public static <T> Set<T> newSet(T[] items) {
        return new HashSet<T>(Arrays.asList(items));
    }
}
