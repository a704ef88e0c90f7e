/*
 * P(tag bitmask|tuple) where the tuple is a word or a context. getTagsProbsForTuple hands out a
 * copy, never null, that the caller may change freely; getData gives the live table.
 */
package renretra.estimator;

import java.io.Serializable;
import java.util.Map;
import java.util.TreeMap;

public class TagGivenTupleProb implements Serializable {

	private static final long serialVersionUID = 1L;

	Map<Tuple, Map<Long, Double>> _data = new TreeMap<>();

	public Map<Tuple, Map<Long, Double>> getData() {
		return _data;
	}

	public Map<Long, Double> getTagsProbsForTuple(Tuple tuple) {
		Map<Long, Double> m = _data.get(tuple);
		return (m == null) ? new TreeMap<Long, Double>() : new TreeMap<Long, Double>(m);
	}

	public void setProbsForTuple(Tuple tuple, Map<Long, Double> tagsProbs) {
		_data.put(tuple, new TreeMap<Long, Double>(tagsProbs));
	}

	public void setProb(Tuple tuple, long tag, double prob) {
		_data.computeIfAbsent(tuple, k -> new TreeMap<>()).put(tag, prob);
	}

	public boolean containsTuple(Tuple tuple) {
		return _data.containsKey(tuple);
	}
}
