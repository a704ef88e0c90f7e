/*
 * A corpus item holding a word string, a numeric type and a frequency count. Equality and ordering
 * use the string alone, so two words with different types compare as equal. The string also serves
 * as key and object, and the item prints itself as index, string, frequency and type.
 */
package renretra.corpus;

import java.io.PrintStream;

class GeneralWord extends CorpusItem implements Word, IndexStringFreqInterface, Comparable
{
    private String _str;
    protected int _type;

    //////////////////////////////////////////////////////////////////////    
    GeneralWord(String str, int type, int freq)
    {
        super(freq);

        _str = str;
        _type = type;
    }
    
    //////////////////////////////////////////////////////////////////////    
    public void toFile(PrintStream stream)
    {
        // Uses print, not println, so callers must write their own line separators between words.
        stream.print(toString());
    }
    
    //////////////////////////////////////////////////////////////////////    
    public int getType()
    {
        return _type;
    }
    
    //////////////////////////////////////////////////////////////////////    
    public String getStr()
    {
        return _str;
    }
    
    //////////////////////////////////////////////////////////////////////    
    public String getObject()
    {
        return getStr();
    }
    
     //////////////////////////////////////////////////////////////////////    
    public void incFreq(int freq)
    {
        // Adds to the count kept by CorpusItem rather than replacing it.
        _freq += freq;
    }
    
    //////////////////////////////////////////////////////////////////////    
    public String toString()
    {
        // Fields are separated by spaces in the order index, string, frequency, type; for example,
        // "3 cat 12 1".
        return _index + " " + _str + " " + _freq + " " + _type;
    }
    
    //////////////////////////////////////////////////////////////////////    
    public String getKey()
    {
        return _str;
    }
    
    //////////////////////////////////////////////////////////////////////    
    public boolean equals(Object obj)
    {
        // Casts without a type check, so a non-GeneralWord argument throws ClassCastException;
        // _type takes no part in the comparison.
        return _str.equals(((GeneralWord)obj).getStr());
    }
    
    //////////////////////////////////////////////////////////////////////    
    public int compareTo(Object obj)
    {
        return _str.compareTo(((GeneralWord)obj).getStr());
    }
};
