/*
 * The emissions of one time step. An emission is set by its key: a key already held returns the
 * index of its emission and adds the new predecessors to it, so paths through the same emission
 * merge.
 */
package renretra.channels;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import renretra.corpus.CompactCorpusDataInterface;

public class Channel
{
    protected List<Emission> _emissions;
    protected Map<EmissionKey, Integer> _indexes;

    public Channel()
    {
        _emissions = new ArrayList<Emission>();
        _indexes = new HashMap<EmissionKey, Integer>();
    }

    /**
     * Sets the emission with the single predecessor prev (an index in the channel at t-1) and
     * returns its index in this channel.
     */
    public int setEmission(EmissionKey key, int prev, double prob, double unifprob, boolean bEndOfToken, boolean bBeginOfToken, boolean bFollowedBySuffix)
    {
        return setEmission(key, new Relatives(prev), prob, unifprob, bEndOfToken, bBeginOfToken, bFollowedBySuffix);
    }

    /**
     * Sets the emission with the predecessors prevs (null: none, as at t=0) and returns its index
     * in this channel. Only the backward links are recorded here.
     */
    public int setEmission(EmissionKey key, Relatives prevs, double prob, double unifprob, boolean bEndOfToken, boolean bBeginOfToken, boolean bFollowedBySuffix)
    {
        Integer index = _indexes.get(key);
        if (index == null)
        {
            index = _emissions.size();
            _emissions.add(new Emission(key, prob, unifprob, bEndOfToken, bBeginOfToken, bFollowedBySuffix));
            _indexes.put(key, index);
        }
        if (prevs != null)
            for (int i = 0; i < prevs.size(); i++)
                _emissions.get(index).addPrev(prevs.getRelativeIndex(i));
        return index;
    }

    public Emission getEmission(int index)
    {
        return _emissions.get(index);
    }

    public int size()
    {
        return _emissions.size();
    }

    /**
     * The number of links entering this channel: the predecessors of each emission, one for an
     * emission without any.
     */
    public int getPathWeight()
    {
        int weight = 0;
        for (Emission emission : _emissions)
            weight += emission.getPrev() == null ? 1 : emission.getPrev().size();
        return weight;
    }

    public String toString()
    {
        StringBuilder str = new StringBuilder();
        for (int i = 0; i < _emissions.size(); i++)
            str.append(i).append(": ").append(_emissions.get(i)).append('\n');
        return str.toString();
    }

    public String toString4(CompactCorpusDataInterface corpusData)
    {
        StringBuilder str = new StringBuilder();
        for (int i = 0; i < _emissions.size(); i++)
            str.append(i).append(": ").append(_emissions.get(i).toString4(corpusData)).append('\n');
        return str.toString();
    }
}
