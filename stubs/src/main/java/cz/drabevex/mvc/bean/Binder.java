/*
 * A stand-in in stubs/ for the class of the same name, cz.drabevex.mvc.bean.Binder,
 * in the maker's MVC runtime library, which no package registry serves. It keeps
 * only the empty type: the generator uses it by name alone.
 */
package cz.drabevex.mvc.bean;

public class Binder {
}
