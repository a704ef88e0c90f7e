/*
 * Signals a missing probability entry, with a title and up to three keys. Keys not passed are
 * null. The message shows the first key even when it is null, and leaves out a null second or
 * third key.
 */
package renretra.prob;

public class NullProbEntryException extends Exception
{

    private static final long serialVersionUID = 1L;
    public Object _key1, _key2, _key3;
    public String _title;
    public NullProbEntryException(String title)
    {
        _title = title;
        _key1 = null;
        _key2 = null;
        _key3 = null;
    }
    public NullProbEntryException(String title, Object key1)
    {
        _title = title;
        _key1 = key1;
        _key2 = null;
        _key3 = null;
    }
    public NullProbEntryException(String title, Object key1, Object key2)
    {
        _title = title;
        _key1 = key1;
        _key2 = key2;
        _key3 = null;
    }
    public NullProbEntryException(String title, Object key1, Object key2, Object key3)
    {
        _title = title;
        _key1 = key1;
        _key2 = key2;
        _key3 = key3;
    }

    @Override
    public String toString()
    {
        // Keys are joined with no separator, so title "A" with keys 3 and 5 gives "A: Null prob
        // entry: 35", while title "A" with no keys gives "A: Null prob entry: null".
        return _title
                + ": Null prob entry: "
                + _key1
                + (_key2 == null ? "" : _key2)
                + (_key3 == null ? "" : _key3);
    }

}
