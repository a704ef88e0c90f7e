/*
 * Stores n-best Viterbi-style entries in sparse form, keyed first by time step and then by a (k,
 * l) index pair. Each cell holds n ranked slots of probability and back-pointers. Rows and cells
 * are created on first set. Lookups return null when the time step or the pair has no entry.
 */
package renretra.prob;

import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

class NBestDelta3
{
    protected int _n;
    protected Map<Integer, NBestDeltaRow3> _rows = new TreeMap<Integer, NBestDeltaRow3>();
    NBestDelta3(int n)
    {
        _n = n;
    }
    public NBestDeltaValue3 getValue(int k, int l, int t)
    {
        NBestDeltaRow3 row = _rows.get(t);
        if(row != null)
            return row.get(k, l);
        return null;
    }
    /**
     * Slot i must lie in [0, n). index2 is unboxed into an int when stored, so a null index2
     * throws NullPointerException.
     */
    public void set(int i, int k, int l, int t, double prob, IndexPair index1, Integer index2)
    {
        NBestDeltaRow3 row = _rows.get(t);
        if(row == null) {
            row = new NBestDeltaRow3(_n);
            _rows.put(t, row);
        }
        row.set(i, k, l, prob, index1, index2);
    }
    public Iterator<Map.Entry<IndexPair, NBestDeltaValue3>> getTimeEntries(int t)
    {
        NBestDeltaRow3 row = _rows.get(t);
        if(row != null)
            return row.iterator();
        return null;
    }
    /**
     * Replaces everything stored for time t, and the row's own n need not match this table's n.
     */
    public void setTimeEntries(int t, NBestDeltaRow3 row)
    {
        _rows.put(t, row);
    }
    @Override
    public String toString()
    {
        // TreeMap keys are Integers, so time steps print in ascending order.
        String str = "";
        Iterator it = _rows.entrySet().iterator();
        Map.Entry entry;
        while(it.hasNext()) {
            entry = (Map.Entry) it.next();
            str += "Time: " + entry.getKey() + System.getProperty("line.separator")
                    + entry.getValue() + System.getProperty("line.separator");
        }
        return str;
    }
}
