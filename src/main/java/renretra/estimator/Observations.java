/*
 * Counts tuples in a sorted map and turns those counts into normalised
 * ConditionalDiscreteDistribution objects by splitting each tuple with two selectors.
 */
package renretra.estimator;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

class Observations {
    Map<Tuple, Double> _data;

    public Observations() {
        _data = new TreeMap<>();
    }

    public void addEvent(Tuple event, double count) {
        Double c = _data.get(event);
        _data.put(event, ((c == null) ? 0 : c) + count);
    }

    public double getCount(Tuple event) {
        return _data.get(event);
    }

    /**
     * Each stored tuple is split by main into the event and by cond into the condition, and its
     * count is added under that pair before normalising; a null cond gives an unconditioned
     * distribution.
     */
    public ConditionalDiscreteDistribution getConditionalDistribution(TupleSelector main, TupleSelector cond) {
        ConditionalDiscreteDistribution d = new ConditionalDiscreteDistribution();

        if (cond == null)
            cond = new UnconditionedSelcetor();

        for (Map.Entry<Tuple, Double> ent : _data.entrySet()) {
            Tuple ev = main.subset(ent.getKey());
            Tuple co = cond.subset(ent.getKey());

            d.addCondEvent(ev, co, ent.getValue());
        }

        d.normalize();

        return d;
    }

    /**
     * Entries with a count below minfreq are removed; a count exactly equal to minfreq is kept.
     */
    public void filterRareEvents(int minfreq) {
        for (Iterator<Map.Entry<Tuple, Double>> it = _data.entrySet().iterator(); it.hasNext();) {
            Map.Entry<Tuple, Double> entry = it.next();

            if (entry.getValue() < minfreq)
                it.remove();
        }        
    }

    /**
     * Returns the live key set, so later removals show through it.
     */
    public Set<Tuple> getEvents() {
        return _data.keySet();
    }

    public int size() {
        return _data.size();
    }

}
