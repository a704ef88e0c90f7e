/*
 * Holds one time step's n-best cells, keyed by IndexPair in a TreeMap. A cell is created with n
 * slots the first time one of its slots is set. Iteration runs in IndexPair order.
 */
package renretra.prob;

import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

class NBestDeltaRow3
{
    protected int _n;
    protected Map<IndexPair, NBestDeltaValue3> _columns = new TreeMap<IndexPair, NBestDeltaValue3>();
    NBestDeltaRow3(int n)
    {
        _n = n;
    }
    public Iterator<Map.Entry<IndexPair, NBestDeltaValue3>> iterator()
    {
        return _columns.entrySet().iterator();
    }
    public NBestDeltaValue3 get(int k, int l)
    {
        // The TreeMap finds keys by comparison, not identity, so a pair from Keys.getIndexPair
        // matches one stored through new IndexPair with the same indices.
        return _columns.get(Keys.getIndexPair(k, l));
    }
    public void set(int i, int k, int l, double prob, IndexPair index1, Integer index2)
    {
        set(i, new IndexPair(k, l), prob, index1, index2);
    }
    public void set(int i, IndexPair key, double prob, IndexPair index1, Integer index2)
    {
        NBestDeltaValue3 value = _columns.get(key);
        // A new cell gets _n slots. Slots not yet written keep a log probability of 0.0, a null
        // first index and a second index of 0.
        if(value == null) {
            value = new NBestDeltaValue3(_n);
            _columns.put(key, value);
        }
        // Throws ArrayIndexOutOfBoundsException when i is outside [0, _n).
        value.setValue(i, prob, index1, index2);
    }

    @Override
    public String toString()
    {
        String str = "";
        Iterator it = _columns.entrySet().iterator();
        Map.Entry entry;
        while(it.hasNext()) {
            entry = (Map.Entry) it.next();
            str += "Index: " + entry.getKey()
                    + ", Value: " + entry.getValue()
                    + System.getProperty("line.separator");
        }
        return str;
    }
}
