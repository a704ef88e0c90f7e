/*
 * Contract for filtering a word's list of candidate patterns paired with Double values.
 */
package renretra.prob;

import java.util.List;

import renretra.corpus.PatternKey;
import renretra.util.Pair;

/**
 * Filters candidate patterns for a word
 */
public interface CandidatesFilter
{
    public void filter(List<Pair<PatternKey, Double>> possibilities, String word);
}
