/*
 * Holds four distributions derived from one set of trigram Observations: the event part given its
 * context part, the reverse, and each part on its own. Each is built by pairing a ThreegramMiddle
 * and a ThreegramSides selector. EM_backup reads word and context lists and both conditional
 * probabilities from it.
 */
package renretra.estimator;

import java.io.Serializable;
import java.util.Collection;
import java.util.Set;

/**
 * Contains the word events and the contexts in which they appear with their probability distributions.
 */
class EventData implements EventDataInterface, Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * P(event|context); its conditioning keys also give the events seen in each context.
	 */
	ConditionalDiscreteDistribution _middleGivenSides;
    ConditionalDiscreteDistribution _sidesGivenMiddle;
	/**
	 * These unconditioned distributions are stored and read under Tuple.emptyTuple(), so their
	 * event lists are the full sets of events and contexts.
	 */
	ConditionalDiscreteDistribution _middles;
    ConditionalDiscreteDistribution _sides;
	
    public EventData(Observations o) {
    	_middleGivenSides = o.getConditionalDistribution(new ThreegramMiddle(), new ThreegramSides());
    	_sidesGivenMiddle = o.getConditionalDistribution(new ThreegramSides(), new ThreegramMiddle());
        _middles = o.getConditionalDistribution(new ThreegramMiddle(), null);
        _sides = o.getConditionalDistribution(new ThreegramSides(), null);
    }

    /**
     * @return List of contexts.
     */
    @Override
    public Collection<Tuple> getAllContexts() {
    	return _sides.getEventsFor(Tuple.emptyTuple());
    }

    /**
     * @return List of events.
     */
    @Override
    public Collection<Tuple> getAllEvents() {
    	return _middles.getEventsFor(Tuple.emptyTuple());
    }

    @Override
    public double getContextProb(Tuple context) {
    	return _sides.getProb(context, Tuple.emptyTuple());
    }

    /**
     * @return Set of contexts in which the given word event appears.
     */
    @Override
    public Set<Tuple> getContexts(Tuple event) {
    	return _sidesGivenMiddle.getEventsFor(event);    
    }
    
    @Override
    public double getEventContextProb(Tuple event, Tuple context) {
    	return _middleGivenSides.getProb(event, context);
    }
    
    /**
     * P(context|event), which is not part of EventDataInterface; the word pass of EM_backup uses
     * it.
     */
    public double getContextEventProb(Tuple context, Tuple event) {
    	return _sidesGivenMiddle.getProb(context, event);
    }

    @Override
    public double getEventProb(Tuple event) {
        return _middles.getProb(event, Tuple.emptyTuple());
    }
    
    @Override
    public Set<Tuple> getEvents(Tuple context) {
    	return _middleGivenSides.getEventsFor(context);
    }

    public boolean containsContext(Tuple context) {
        return _sides.getEventsFor(Tuple.emptyTuple()).contains(context);
    }

	public boolean containsEvent(Tuple event) {
		return _middles.getEventsFor(Tuple.emptyTuple()).contains(event);
	}
}
