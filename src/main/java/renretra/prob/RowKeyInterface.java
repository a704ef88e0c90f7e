/*
 * Key of a row in a ProbDataContainer; sorted (TreeMap) and serialized (Berkeley DB) containers
 * both hold it.
 */
package renretra.prob;

import java.io.Serializable;

public interface RowKeyInterface extends Comparable, Serializable
{
}
