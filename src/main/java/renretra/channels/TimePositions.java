/*
 * End times of a token's analyses: each time step maps to the indexes of the emissions in that
 * channel that end an analysis there, ordered by time.
 */
package renretra.channels;

import java.util.Map;
import java.util.TreeMap;

public class TimePositions extends TreeMap<Integer, Relatives>
{
    private static final long serialVersionUID = 1L;

    public void addPosition(int time, int emissionIndex)
    {
        Relatives relatives = get(time);
        if (relatives == null)
            put(time, relatives = new Relatives());
        relatives.add(emissionIndex);
    }

    /**
     * The entry of the earliest time, or null when there is none.
     */
    public Map.Entry<Integer, Relatives> getFirstTimeEntry()
    {
        return firstEntry();
    }

    /**
     * The emissions ending at time, or null.
     */
    public Relatives getPositions(int time)
    {
        return get(time);
    }
}
