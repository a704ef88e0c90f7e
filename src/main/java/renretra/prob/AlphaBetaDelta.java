/*
 * Forward or backward table of log values by time step.
 */
package renretra.prob;

import java.util.Iterator;

abstract class AlphaBetaDelta
{
	/** the entries (IndexPair key, Double log value) of time step t */
	public abstract Iterator getTimeEntries(int t);
}
