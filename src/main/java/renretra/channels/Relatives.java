/*
 * The indexes of the emissions an emission links to in the adjacent channel (t-1 for
 * predecessors, t+1 for successors), in the order they were added, each once.
 */
package renretra.channels;

import java.util.ArrayList;
import java.util.List;

public class Relatives
{
    protected List<Integer> _indexes;

    public Relatives()
    {
        _indexes = new ArrayList<Integer>();
    }

    public Relatives(int index)
    {
        this();
        add(index);
    }

    /**
     * An index already held is not added again.
     */
    public void add(int index)
    {
        if (!_indexes.contains(index))
            _indexes.add(index);
    }

    public int size()
    {
        return _indexes.size();
    }

    public int getRelativeIndex(int i)
    {
        return _indexes.get(i);
    }

    public String toString()
    {
        return _indexes.toString();
    }
}
