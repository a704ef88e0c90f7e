/*
 * Selects the two neighbours (prev, next) of a trigram (prev, curr, next), in that order, so the
 * result equals Tuple.fromString(prev + " " + next).
 */
package renretra.estimator;

class ThreegramSides implements TupleSelector {
	@Override
	public Tuple subset(Tuple t) {
		return new Tuple(new String[] { t.get(0), t.get(2) });
	}
}
