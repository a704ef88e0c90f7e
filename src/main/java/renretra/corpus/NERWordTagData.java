/*
 * Pairs a word and an optional named-entity tag with its NERData. It is read from or written as
 * one line: word, bitmask, lemma, prefix, then the optional tag.
 */
package renretra.corpus;

import java.util.StringTokenizer;

public class NERWordTagData
{
	public String _word;
	public String _tag;
	            
	public NERData _data;
    
    public NERWordTagData(String data)
	{
		StringTokenizer st = new StringTokenizer(data);
            
	    _word = st.nextToken();
		long bitmask = Long.parseLong(st.nextToken());            
	    String lemma = st.nextToken();
		String prefix = st.nextToken();
	    // Turns the NOPREFIX_STR placeholder back into an empty prefix, undoing NERData.getFormat;
	    // fewer than four tokens throw NoSuchElementException.
	    _data = new NERData(bitmask, lemma, prefix.equals(NERData.NOPREFIX_STR) ? "" : prefix);
		// The tag is optional; when it is absent _tag stays null, and getFormat(true) then prints
		// "null".
		if (st.hasMoreElements())
		{
			_tag = st.nextToken();
		}
	}
    
    public NERWordTagData(TreebankData tbData, String tag)
    {
        _word = tbData._word;
        _data = new NERData(tbData._bitmask, tbData.getPseudoLemma(), tbData.getPrefixStr());
        _tag = tag;
    }
    
    public NERWordTagData(String word, Anal anal, String tag)
    {
        _word = word;
        _data = new NERData(anal);
        _tag = tag;
    }
	
	public String getFormat(boolean bTag)
	{
	    return _word + " " + _data.getFormat() + (bTag ? (" " + _tag) : "");
	}
}
