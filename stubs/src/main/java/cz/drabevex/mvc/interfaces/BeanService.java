/*
 * A stand-in in stubs/ for the class of the same name, cz.drabevex.mvc.interfaces.BeanService,
 * in the maker's MVC runtime library, which no package registry serves. It keeps
 * only the empty type: the generator uses it by name alone.
 */
package cz.drabevex.mvc.interfaces;

public interface BeanService {
}
