/*
 * Plain mutable holder: all four fields are public, and the constructor sets them without
 * validation.
 */
package renretra.sw;

/**
 * Holds a single similar word entry: lemma, tag bitmask, word and frequency.
 */
class SWData
{
	public String _lemma;
	public long   _bitmask;
	public String _word;
	public int    _freq;

	public SWData( String lemma, long bitmask, String word, int freq )
	{
		_lemma   = lemma;
		_bitmask = bitmask;
		_word    = word;
		_freq    = freq;
	}
}
