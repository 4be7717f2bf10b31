/*
 * Maps a whole collection of X to a collection of Y in one call; it is separate from
 * java.util.Map.
 */
package ie.calbenor.fennec.bodytransformationsstudio.utis;

import java.util.Collection;

public interface Map<X,Y> {
  public Collection<Y> map(Collection<X> input);
}
