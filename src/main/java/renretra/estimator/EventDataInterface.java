/*
 * Declares the read-only view of events, their contexts and their probabilities that the
 * estimator's passes query; EventData implements it over conditional distributions built from
 * trigram counts.
 */
package renretra.estimator;

import java.util.Collection;
import java.util.Set;

/**
 * P(tuple x|current context abc)=P(x given abc)
 * P(tuple x|its context)=P(x|context)
 */
interface EventDataInterface {
    /******************************* Contextual info for an event */

    /**
     * Returns the set of contexts in which a particular event appears.
     */
    Set<Tuple>      getContexts(Tuple event);

    /******************************* Event info for a context */

    /**
     * Returns the set of events which appear in a particular context.
     */
    Set<Tuple>      getEvents(Tuple context);

    /******************************* Probabilities */
    double          getEventProb(Tuple event);
    /**
     * Marginal probability of a context, independent of any event.
     */
    double          getContextProb(Tuple context);

    /**
     * P(x given abc)
     */
    double          getEventContextProb(Tuple event, Tuple context);

    /******************************* Data */
    /**
     * Returns all the contexts
     */
    Collection<Tuple>            getAllContexts();

    /**
     * Returns all the words
     */
    Collection<Tuple>            getAllEvents();
}
