/*
 * Reads the similar-words file, one "lemma bitmask word freq" line per analysis (as
 * SWCorpusData and SimilarWordsMap2 write it), into similar-words sets: for each (lemma, bitmask)
 * key, the words that carry that analysis with their frequencies. A reverse index gives the sets
 * each word belongs to. toDB writes the sets and the word frequencies into an SWDB and closes it.
 */
package renretra.sw;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.TreeMap;

import com.sleepycat.je.DatabaseException;

import renretra.corpus.SimilarWord;
import renretra.util.Logger;
import renretra.util.MyBufferedReader;

public class SimilarWordsMap
{
	/**
	 * Similar-words set index -> (word -> word frequency)
	 */
	protected List<Map<String,Integer>> _swSets = new ArrayList<Map<String,Integer>>();
	protected Map<SWKey,Integer> _key2SWIndex = new TreeMap<SWKey,Integer>();
	protected MapSimilarWord2SimilarWordsSetsIndexes _word2SWIndexes = new MapSimilarWord2SimilarWordsSetsIndexes();
	protected Map<String,Integer> _wordFreq = new TreeMap<String,Integer>();

	public SimilarWordsMap( MyBufferedReader in ) throws IOException
	{
		String line;
		while ( (line = in.readLine()) != null )
		{
			StringTokenizer st = new StringTokenizer( line );
			if ( !st.hasMoreTokens() )
				continue;
			add( new SWData( st.nextToken(), Long.parseLong( st.nextToken() ), st.nextToken(), 
					Integer.parseInt( st.nextToken() ) ) );
		}
		Logger.logln( String.format( "Similar words map: %d sets, %d words", _swSets.size(), _wordFreq.size() ) );
	}

	protected void add( SWData data )
	{
		SWKey key = new SWKey( data._lemma, data._bitmask );
		Integer index = _key2SWIndex.get( key );
		if ( index == null )
		{
			index = _swSets.size();
			_swSets.add( new TreeMap<String,Integer>() );
			_key2SWIndex.put( key, index );
		}
		_swSets.get( index ).put( data._word, data._freq );
		_word2SWIndexes.addSWIndex( data._word, index );
		_wordFreq.putIfAbsent( data._word, data._freq );
	}

	/**
	 * The words of the key's set other than word, each counted with its frequency divided by the
	 * number of sets it belongs to; 0 for an unknown key.
	 */
	public double getSimilarWordsWeight( SWKey key, String word )
	{
		Integer index = _key2SWIndex.get( key );
		if ( index == null )
			return 0;

		double weight = 0;
		for ( Map.Entry<String,Integer> entry : _swSets.get( index ).entrySet() )
		{
			if ( entry.getKey().equals( word ) )
				continue;
			int sets = 0;
			for ( Iterator<Integer> it = _word2SWIndexes.getSWIndexesIterator( entry.getKey() ); it.hasNext(); it.next() )
				sets++;
			weight += (double)entry.getValue() / sets;
		}
		return weight;
	}

	public void toDB( SWDB db ) throws DatabaseException
	{
		for ( Map.Entry<SWKey,Integer> entry : _key2SWIndex.entrySet() )
			db.set( entry.getKey(), new SimilarWord( _swSets.get( entry.getValue() ) ) );
		for ( Map.Entry<String,Integer> entry : _wordFreq.entrySet() )
			db.set( entry.getKey(), entry.getValue() );
		// Closing flushes the records to the environment directory, so they can be read again.
		db.close();
	}

	public void toDB( String dir ) throws DatabaseException
	{
		toDB( new SWDB( dir ) );
	}
}
