/*
 * The similar words of one (lemma, bitmask) key, as SWDB hands them out: each word with its
 * frequency.
 */
package renretra.corpus;

import java.util.Map;

public interface SimilarWordInterface
{
    public Map<String, Integer> getWords();
};
