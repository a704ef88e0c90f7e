/*
 * P(event|condition) over tuples. addCondEvent accumulates counts per (event, condition) pair;
 * normalize turns each condition's counts into probabilities that sum to one.
 */
package renretra.estimator;

import java.io.Serializable;
import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

class ConditionalDiscreteDistribution implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * condition -> (event -> count, or probability after normalize)
	 */
	private Map<Tuple, Map<Tuple, Double>> _data = new TreeMap<>();

	public void addCondEvent(Tuple event, Tuple cond, double count) {
		_data.computeIfAbsent(cond, k -> new TreeMap<>()).merge(event, count, Double::sum);
	}

	public void normalize() {
		for (Map<Tuple, Double> events : _data.values()) {
			double sum = 0;
			for (double c : events.values())
				sum += c;
			for (Map.Entry<Tuple, Double> entry : events.entrySet())
				entry.setValue(entry.getValue() / sum);
		}
	}

	/**
	 * The events seen with cond; empty for an unseen condition.
	 */
	public Set<Tuple> getEventsFor(Tuple cond) {
		Map<Tuple, Double> events = _data.get(cond);
		return (events == null) ? Collections.<Tuple>emptySet() : events.keySet();
	}

	public double getProb(Tuple event, Tuple cond) {
		Map<Tuple, Double> events = _data.get(cond);
		Double p = (events == null) ? null : events.get(event);
		return (p == null) ? 0 : p;
	}

	/**
	 * Whether the events of every condition sum to one, by EM_backup's check.
	 */
	public boolean verifyProbs() {
		try {
			for (Map<Tuple, Double> events : _data.values())
				EM_backup.verifyTagsSumToOne(events.values());
			return true;
		} catch (RuntimeException e) {
			return false;
		}
	}
}
