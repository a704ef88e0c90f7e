/*
 * Picks the part of a tuple that serves as an event or as a condition when Observations builds a
 * conditional distribution.
 */
package renretra.estimator;

interface TupleSelector {
	Tuple subset(Tuple t);
}
