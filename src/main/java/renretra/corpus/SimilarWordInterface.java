/*
 * The similar words of one (lemma, bitmask) key, as SWDB hands them out: each word with its
 * frequency.
 */
package renretra.corpus;

public interface SimilarWordInterface
{
};
