/*
 * A decoded path: one emission per time step, in order.
 */
package renretra.channels;

import renretra.corpus.CompactCorpusDataInterface;

public class Path
{
    /**
     * Index t holds the emission chosen at time step t.
     */
    protected Emission[] _path;

    public Path(Emission[] path)
    {
        _path = path;
    }

    public int size()
    {
        return _path.length;
    }

    public Emission getEmission(int i)
    {
        return _path[i];
    }

    /**
     * One line: word/tag-bitmask per emission, " | " after each end of token; bProb adds each
     * emission's log probability, bPathProb its path score.
     */
    public String toString3(CompactCorpusDataInterface corpusData, boolean bProb, boolean bPathProb)
    {
        StringBuilder str = new StringBuilder();
        for (Emission emission : _path)
        {
            String word = "" + emission.getSymbol(), tag = "" + emission.getTag();
            // One try covers both lookups: if the tag lookup fails after the word lookup
            // succeeded, the word string is kept and the tag stays as its index.
            try
            {
                word = corpusData.getWordStr(emission.getSymbol());
                // Printed as the raw number, negative for an end-of-sentence tag, unlike
                // toString4, which spells it out with Tag.toString.
                tag = "" + emission.getBitmask(corpusData);
            }
            catch (Exception e) {}
            str.append(word).append('/').append(tag);
            if (bProb)
                str.append(':').append(emission.getProb());
            if (bPathProb)
                str.append(':').append(emission.getPathProb());
            str.append(emission.isEndOfToken() ? " | " : " ");
        }
        // trim drops only the trailing blank, so a path whose last emission ends a token reads
        // "...word/5 |".
        return str.toString().trim();
    }

    public String toString4(CompactCorpusDataInterface corpusData)
    {
        StringBuilder str = new StringBuilder();
        // One line per time step, prefixed by its step number t.
        for (int t = 0; t < _path.length; t++)
            str.append(t).append(": ").append(_path[t].toString4(corpusData)).append('\n');
        return str.toString();
    }
}
