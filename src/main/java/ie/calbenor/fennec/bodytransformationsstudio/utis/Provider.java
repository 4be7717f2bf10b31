/*
 * Returns a value of type R on demand through get, with no arguments.
 */
package ie.calbenor.fennec.bodytransformationsstudio.utis;

public interface Provider <R>{
  public R get();
}
