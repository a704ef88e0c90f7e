/*
 * Holds probability rows in memory, keyed in a TreeMap, so iteration runs in key order and keys
 * must be comparable with each other. The initializer constructor first builds the empty map and
 * then lets the initializer fill it through setRow.
 */
package renretra.prob;

import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

public class MemoryBasedProbDataContainer implements ProbDataContainer
{
    protected Map<RowKeyInterface, RowInterface> _matrix;

    public MemoryBasedProbDataContainer()
    {
        _matrix = new TreeMap<RowKeyInterface, RowInterface>();
    }
    public MemoryBasedProbDataContainer(ProbDataContainerInitializer initializer)
            throws WrongProbModelInputFileFormatException
    {
        // The map must exist before initialize runs, because it calls setRow on this container.
        this();
        initializer.initialize(this);
    }

    public RowInterface getRow(RowKeyInterface key)
    {
        return _matrix.get(key);
    }
    /**
     * A true result means an existing non-null row under this key was replaced.
     */
    public boolean setRow(RowKeyInterface key, RowInterface row)
    {
        //the return value of Map.put is the previous value
        return _matrix.put(key, row) != null;
    }

    public Iterator<Map.Entry<RowKeyInterface, RowInterface>> iterator()
    {
        return _matrix.entrySet().iterator();
    }

    public int size()
    {
        return _matrix.size();
    }
}
