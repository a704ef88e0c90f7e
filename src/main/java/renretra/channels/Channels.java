/*
 * The channels of a sentence, one per time step.
 */
package renretra.channels;

import renretra.corpus.CompactCorpusDataInterface;

public class Channels
{
    /**
     * The caller's array itself, not a copy, so later changes to that array show through here.
     */
    protected Channel[] _channels;

    public Channels(Channel[] channels)
    {
        _channels = channels;
    }

    public int size()
    {
        return _channels.length;
    }

    public Channel get(int t)
    {
        return _channels[t];
    }

    /**
     * One "Time t:" header per step, each followed by that channel's emissions with their
     * in-channel indexes.
     */
    public String toString4(CompactCorpusDataInterface corpusData)
    {
        StringBuilder str = new StringBuilder();
        for (int t = 0; t < _channels.length; t++)
            str.append("Time ").append(t).append(":\n").append(_channels[t].toString4(corpusData));
        return str.toString();
    }
}
