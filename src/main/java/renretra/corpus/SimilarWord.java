/*
 * The value SWDB stores for a (lemma, bitmask) key: the set of similar words with their
 * frequencies, as read from the similar-words file.
 */
package renretra.corpus;

import java.io.Serializable;
import java.util.Map;
import java.util.TreeMap;

public class SimilarWord implements SimilarWordInterface, Serializable
{
    private static final long serialVersionUID = 1L;

    protected TreeMap<String, Integer> _words;

    public SimilarWord(Map<String, Integer> words)
    {
        _words = new TreeMap<String, Integer>(words);
    }

    public double getSimilarWordsWeight(String word)
    {
        double weight = 0;
        for (Map.Entry<String, Integer> entry : _words.entrySet())
            if (!entry.getKey().equals(word))
                weight += entry.getValue();
        return weight;
    }
};
