/*
 * Selects the middle word (curr) of a trigram (prev, curr, next) as a 1-tuple.
 */
package renretra.estimator;

class ThreegramMiddle implements TupleSelector {
	@Override
	public Tuple subset(Tuple t) {
		return new Tuple(new String[] { t.get(1) });
	}
}
