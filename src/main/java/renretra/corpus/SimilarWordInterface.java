/*
 * The similar words of one (lemma, bitmask) key, as SWDB hands them out: each word with its
 * frequency.
 */
package renretra.corpus;

public interface SimilarWordInterface
{
    /**
     * The frequencies of the similar words other than word, summed.
     */
    public double getSimilarWordsWeight(String word);
};
