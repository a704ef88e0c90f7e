/*
 * Holds a token's tag bitmask, lemma and prefix, filled directly or from an analysis, and writes
 * them as one space-separated line.
 */
package renretra.corpus;

public class NERData
{
	public static String NOPREFIX_STR = "noprefix";
	
	public long _bitmask;
	public String _lemma;
	public String _prefix;
	
	public NERData()
	{
		_bitmask = 0;
		_lemma = "";
		_prefix = "";
	}
	
	public NERData(long bitmask, String lemma, String prefix)
	{
		_bitmask = bitmask;
		_lemma = lemma;
		_prefix = prefix;
	}
	
	public NERData(Anal anal)
	{
		_bitmask = anal.getTag().getBitmask();
		_lemma = anal.getLemma().getStr();
		_prefix = anal.getPrefixStr();
	}
	
	public String getFormat()
	{
		// An empty prefix is written as NOPREFIX_STR so the line always has three tokens for
		// NERWordTagData to read back.
		return _bitmask + " " + _lemma + " " + (_prefix.equals("") ? NOPREFIX_STR : _prefix);				
	}
}
