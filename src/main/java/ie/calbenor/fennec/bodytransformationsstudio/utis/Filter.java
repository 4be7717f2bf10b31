/*
 * Tests one value of type T and returns whether apply accepts it.
 */
package ie.calbenor.fennec.bodytransformationsstudio.utis;

public interface Filter<T> {
  boolean apply(T t);
}
