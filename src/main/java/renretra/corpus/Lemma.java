/*
 * A corpus item for a lemma with an optional root and dotted form, plus static helpers for numeral
 * lemmas. The helpers split a lemma string at its last "^" into a prefix and a base form. They
 * also map Hebrew numeral words to numeral lemmas. The static flag _bDottedBased switches getStr,
 * equals and compareTo to the dotted form when one is present. Constructors turn a blank string
 * into "NO-LEMMA", and one constructor parses the "index string freq" line that toFile writes.
 */
package renretra.corpus;

import java.io.PrintStream;
import java.io.Serializable;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;
import java.util.TreeMap;

import renretra.util.Morph;

//////////////////////////////////////////////////////////////////////
public class Lemma extends CorpusItem implements Comparable, Serializable
{
    /**
     * Private and assigned only here, so it stays false and every comparison falls back to _str.
     */
    private static boolean _bDottedBased = false;
    
    private String _str;
    private String _dotted;
    private String _root;
    
    /**
     * Keys are bare base forms without prefixes or "^", and lookups match the whole string
     * exactly, so any other spelling or a prefixed word is not found.
     */
    private static Map<String,String> _mapNumber2Lemma = new TreeMap<String,String>();

    
    static
    {
        // Translate the Hebrew numerals of one through ten to cardinal numeral lemmas and ordinal numeral lemmas
        _mapNumber2Lemma.put("אחד","CARD1");
        _mapNumber2Lemma.put("אחת","CARD1");
        
        _mapNumber2Lemma.put("שניים","CARD2");
        _mapNumber2Lemma.put("שתיים","CARD2");
                                                
        _mapNumber2Lemma.put("שלושה","CARD3");
        _mapNumber2Lemma.put("שלוש","CARD3");
   
        _mapNumber2Lemma.put("ארבעה","CARD4");
        _mapNumber2Lemma.put("ארבע","CARD4");
       
        _mapNumber2Lemma.put("חמישה","CARD5");
        _mapNumber2Lemma.put("חמש","CARD5");
      
        _mapNumber2Lemma.put("שישה","CARD6");
        _mapNumber2Lemma.put("שש","CARD6");
        
        _mapNumber2Lemma.put("שבעה","CARD7");
        _mapNumber2Lemma.put("שבע","CARD7");
       
        _mapNumber2Lemma.put("שמונה","CARD8");
      
        _mapNumber2Lemma.put("תשעה","CARD9");
        _mapNumber2Lemma.put("תשע","CARD9");
       
        _mapNumber2Lemma.put("עשרה","CARD10");
        _mapNumber2Lemma.put("עשר","CARD10");
       
        _mapNumber2Lemma.put("ראשון","ORD1");
        _mapNumber2Lemma.put("ראשונה","ORD1");
      
        _mapNumber2Lemma.put("שני","ORD2");
        _mapNumber2Lemma.put("שניה","ORD2");
     
        _mapNumber2Lemma.put("שלישי","ORD3");
        _mapNumber2Lemma.put("שלישית","ORD3");
     
        _mapNumber2Lemma.put("רביעי","ORD4");
        _mapNumber2Lemma.put("רביעית","ORD4");
    
        _mapNumber2Lemma.put("חמישי","ORD5");
        _mapNumber2Lemma.put("חמישית","ORD5");
   
        _mapNumber2Lemma.put("שישי","ORD6");
        _mapNumber2Lemma.put("שישית","ORD6");
      
        _mapNumber2Lemma.put("שביעי","ORD7");
        _mapNumber2Lemma.put("שביעית","ORD7");
    
        _mapNumber2Lemma.put("שמיני","ORD8");
        _mapNumber2Lemma.put("שמינית","ORD8");
  
        _mapNumber2Lemma.put("תשיעי","ORD9");
        _mapNumber2Lemma.put("תשיעית","ORD9");
     
        _mapNumber2Lemma.put("עשירי","ORD10");
        _mapNumber2Lemma.put("עשירית","ORD10");
        
        // tens, hundreds and larger numerals share one lemma for ordinal and cardinal use
        _mapNumber2Lemma.put("עשרים","ORD-CARD20");
        _mapNumber2Lemma.put("שלושים","ORD-CARD30");
        _mapNumber2Lemma.put("ארבעים","ORD-CARD40");
        _mapNumber2Lemma.put("חמישים","ORD-CARD50");
        _mapNumber2Lemma.put("ששים","ORD-CARD60");
        _mapNumber2Lemma.put("שבעים","ORD-CARD70");
        _mapNumber2Lemma.put("שמונים","ORD-CARD80");
        _mapNumber2Lemma.put("תשעים","ORD-CARD90");
        _mapNumber2Lemma.put("מאה","ORD-CARD100");
        _mapNumber2Lemma.put("מאתיים","ORD-CARD200");
        _mapNumber2Lemma.put("אלף","ORD-CARD1000");
        _mapNumber2Lemma.put("אלפיים","ORD-CARD2000");    
        _mapNumber2Lemma.put("מיליון","ORD-CARD1000000");
        _mapNumber2Lemma.put("מיליארד","ORD-CARD1000000000");
        _mapNumber2Lemma.put("ביליון","ORD-CARD1000000000000");
        _mapNumber2Lemma.put("טריליון","ORD-CARD1000000000000000");
    }    
    
    //////////////////////////////////////////////////////////////////////
    public Lemma(String str, String dotted)
    {
    	// Chains down with a null root and frequency 1; the index ends up -1 through the
    	// four-argument constructor.
    	this (str, null, dotted, 1);
    }
    
    //////////////////////////////////////////////////////////////////////
    public Lemma(String str, String root, String dotted)
    {
    	this (str, root, dotted, 1);
    }
    
    //////////////////////////////////////////////////////////////////////
    public Lemma clone()
    {
    	// Builds a new Lemma from the current fields rather than calling super.clone, so the copy
    	// keeps the same index and frequency.
    	return new Lemma(_str, _root, _dotted, _freq, _index);
    }
    
    //////////////////////////////////////////////////////////////////////
    public Lemma(String str, String root, String dotted, int freq)
    {
    	this (str, root, dotted, freq, -1);
    }    
    
    //////////////////////////////////////////////////////////////////////
    public Lemma(String str, String root, String dotted, int freq, int index)
    {
        // A null str throws NullPointerException at the trim below; a string of only whitespace
        // becomes "NO-LEMMA".
        super(index,freq);
        _str = str;
        if (_str.trim().equals(""))
        {
        	_str = "NO-LEMMA";
        }
        
        _root = root;
        _dotted = dotted;
    }

    //////////////////////////////////////////////////////////////////////
    public Lemma(String str, int freq, int index)
    {
        super(index,freq);
        _str = str;
        if (_str.trim().equals(""))
        {
        	_str = "NO-LEMMA";
        }
        
        // _dotted stays null, so getStr, equals and compareTo always use _str for lemmas built
        // this way.
        _root = null;
    }

    //////////////////////////////////////////////////////////////////////
    public Lemma(String token) throws WrongCorpusDataInputFileFormatException, NumberFormatException, NoSuchElementException
    {
        // Reads the three whitespace-separated fields toFile writes; extra tokens are ignored, too
        // few throw NoSuchElementException, and a non-number throws NumberFormatException. No
        // blank-string normalization is done here, and root and dotted stay null.
        StringTokenizer st = new StringTokenizer(token);
        
        _index = Integer.parseInt(st.nextToken());
        _str = st.nextToken();
        _freq = Integer.parseInt(st.nextToken());
    }
    
	//////////////////////////////////////////////////////////////////////
    public void toFile(PrintStream stream)
    {
        // Root and dotted form are not written, so a lemma read back through the String
        // constructor loses them.
        stream.println(_index  + " " + _str + " " + _freq);
    }
    
	//////////////////////////////////////////////////////////////////////
    public String getKey()
    {
        // The key is always _str, even when getStr would return the dotted form.
        return _str;
    }
    
    //////////////////////////////////////////////////////////////////////
    public String getStr()
    {
    	if (_bDottedBased && _dotted != null)
    	{
    		return _dotted;
    	}
    	else
    	{
    		return _str;
    	}
    }
    
    //////////////////////////////////////////////////////////////////////
    public String getRoot()
    {
        return _root;
    }
    
    //////////////////////////////////////////////////////////////////////
    public String getDotted()
    {
        return _dotted;
    }
    
    //////////////////////////////////////////////////////////////////////
    public void setStr(String str)
    {
        _str = str;
        if (_str.trim().equals(""))
        {
        	_str = "NO-LEMMA";
        }
    }
    
     //////////////////////////////////////////////////////////////////////
    public boolean hasRoot()
    {
    	if (_root != null)
    	{
    		return true;
    	}
    	else
    	{
    		return false;
    	}
    }
    
    //////////////////////////////////////////////////////////////////////    
    public boolean equals(Object obj)
    {
    	// Compares this lemma's chosen form with the other's getStr, so with the flag off this is
    	// plain string equality on _str; a non-Lemma argument throws ClassCastException.
    	if (_bDottedBased && _dotted != null)
    	{
    		return _dotted.equals(((Lemma)obj).getStr());
    	}
    	else
    	{
    		return _str.equals(((Lemma)obj).getStr());
    	}
    }
    
    //////////////////////////////////////////////////////////////////////    
    public int compareTo(Object obj)
    {
    	if (_bDottedBased && _dotted != null)
    	{
    		return _dotted.compareTo(((Lemma)obj).getStr());
    	}
    	else
    	{
    		return _str.compareTo(((Lemma)obj).getStr());
    	}
    }
    
    //////////////////////////////////////////////////////////////////////
    public String toString()
    {
        // Returns _str even in dotted mode, unlike getStr.
        return _str;
    }

    //////////////////////////////////////////////////////////////////////
    public String getBaseformStr()
    {
    	return getBaseformStr(_str);
    }
    
    //////////////////////////////////////////////////////////////////////
    public static String getBaseformStr(String lemmaStr)
    {
    	// Takes everything after the last "^"; for example, "a^b^cat" gives "cat", and a string
    	// with no "^" comes back whole.
    	int index = lemmaStr.lastIndexOf(Defs.LEMMA_DELIMITER);
    	if (index > -1)
    	{
    		return lemmaStr.substring(index+1);
    	}
    	else
    	{
    		return lemmaStr;
    	}
    }

    //////////////////////////////////////////////////////////////////////
    public String getPrefixStr()
    {
    	return getPrefixStr(_str);
    }
    
    //////////////////////////////////////////////////////////////////////
    public String getPrefixStr(boolean bRemoveDelimiters)
    {
    	return getPrefixStr(_str, bRemoveDelimiters);
    }
    
    //////////////////////////////////////////////////////////////////////
    public static String getPrefixStr(String lemmaStr)
    {
    	// Defaults to removing the "^" delimiters from the prefix.
    	return getPrefixStr(lemmaStr, true);
    }
    
    //////////////////////////////////////////////////////////////////////
    public static String getPrefixStr(String lemmaStr, boolean bRemoveDelimiters)
    {
    	int index = lemmaStr.lastIndexOf(Defs.LEMMA_DELIMITER);
    	if (index > -1)
    	{
    		// For example, "a^b^cat" gives "ab" with delimiters removed, or "a^b^" with them kept;
    		// keeping the trailing "^" lets the result be joined directly to a new base form.
    		return (bRemoveDelimiters ? lemmaStr.substring(0, index).replaceAll("\\^", "") : lemmaStr.substring(0, index+1)); 
    	}
    	else
    	{
    		// No delimiter means no prefix, so the result is empty rather than null.
    		return "";
    	}
    }    
    
    //////////////////////////////////////////////////////////////////////
    public static String getNumeralLemma(String lemma, String numeralType) throws UnknownNumeralLemmaException
    {
    	// Type names are matched exactly and are case-sensitive; a literal number keeps its prefix
    	// with the trailing "^" and has its base form replaced by Morph.NUMBER_SIGN.
    	if (numeralType.equals("literal number"))
    	{
    		return getPrefixStr(lemma, false) + Morph.NUMBER_SIGN;
    	}
    	else if (numeralType.equals("numeral cardinal") || numeralType.equals("numeral ordinal"))
    	{
    		// For example, "x^שלוש" typed as cardinal becomes "x^CARD3"; a base form missing from
    		// the map comes back unchanged after the prefix.
    		return getPrefixStr(lemma, false)+getNumeralLemma(getBaseformStr(lemma));
    	}
    	else
    	{
    		// Any other type leaves the lemma untouched.
    		return lemma;
    	}
    }
    
    //////////////////////////////////////////////////////////////////////
    public static String getNumeralLemma(String baseformCardinalOrdinalLemma) throws UnknownNumeralLemmaException
    {
    	// An unmapped word is returned as given rather than raising an exception.
    	String ret = _mapNumber2Lemma.get(baseformCardinalOrdinalLemma);
    	if (ret == null)
    	{
    		return baseformCardinalOrdinalLemma;
    	}
    	else
    	{
    		return ret;
    	}
    }

    //////////////////////////////////////////////////////////////////////
    public static String getNumeralLemma2(String lemma)
    {
    	// Looks up the whole lemma, prefix included, unlike getNumeralLemma. Map keys hold no "^",
    	// so a hit always has an empty prefix; for example, "עשרים" gives "ORD-CARD20". A miss
    	// such as "x^foo" gives "x^" followed by NUMBER_SIGN.
    	String baseformCardinalOrdinalLemma = _mapNumber2Lemma.get(lemma);
    	if (baseformCardinalOrdinalLemma == null)
    	{
    		return getPrefixStr(lemma, false) + Morph.NUMBER_SIGN;
    	}
    	else
    	{
    		return getPrefixStr(lemma, false) + baseformCardinalOrdinalLemma;
    	}
    }
};
