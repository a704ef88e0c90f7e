/*
 * Maps every tuple to Tuple.emptyTuple(), so a distribution built with it has a single,
 * empty condition: the unconditioned distribution.
 */
package renretra.estimator;

class UnconditionedSelcetor implements TupleSelector {
	@Override
	public Tuple subset(Tuple t) {
		return Tuple.emptyTuple();
	}
}
