/*
 * Second-order similar words: for pairs of analyses taken from two tokens, the token string of
 * each side is recorded as a similar word of the other side's analysis key, with a count of how
 * often the pair was seen. toFile writes them in the similar-words file's own
 * "lemma bitmask word freq" lines, so SimilarWordsMap reads them with the first-order lines.
 */
package renretra.sw;

import java.io.PrintStream;
import java.util.Map;
import java.util.TreeMap;

class SimilarWordsMap2
{
	private Map<SWKey,Map<String,Integer>> _map = new TreeMap<SWKey,Map<String,Integer>>();

	public SimilarWordsMap2()
	{
	}

	public void addSimilarWord( SWKey key1, String tokenStr1, SWKey key2, String tokenStr2 )
	{
		add( key1, tokenStr2 );
		add( key2, tokenStr1 );
	}

	private void add( SWKey key, String word )
	{
		_map.computeIfAbsent( key, k -> new TreeMap<String,Integer>() ).merge( word, 1, Integer::sum );
	}

	public void toFile( PrintStream out )
	{
		for ( Map.Entry<SWKey,Map<String,Integer>> entry : _map.entrySet() )
			for ( Map.Entry<String,Integer> word : entry.getValue().entrySet() )
				out.println( String.format( "%s %d %s %d", entry.getKey()._lemma, entry.getKey()._bitmask,
						word.getKey(), word.getValue() ) );
	}
}
