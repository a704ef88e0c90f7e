/*
 * Distributes a token's probability among its analyses by the similar words of each analysis:
 * the corpus frequency of the other words that share the analysis's lemma and tag bitmask, each
 * word's frequency split evenly over the similar-words sets it belongs to. A token whose analyses
 * have no similar words gets a uniform distribution. Given a similar-words store (SWDB) in place of
 * the map, an analysis weighs the frequencies the store holds for its key, the token left out.
 */
package renretra.sw;

import renretra.corpus.Anal;
import renretra.corpus.AnalProb;
import renretra.corpus.SimilarWordInterface;
import renretra.corpus.Token;

public class TokenTagsDistributor
{
	protected SimilarWordsMap _swmap;
	protected SWDB _swdb;

	public TokenTagsDistributor( SimilarWordsMap swmap )
	{
		_swmap = swmap;
	}

	public TokenTagsDistributor( SWDB swdb )
	{
		_swdb = swdb;
	}

	public void approximateDistribution( Token token )
	{
		double sum = 0;
		for ( AnalProb analProb : token.getAnals() )
		{
			analProb.setProb( weight( token, analProb.getAnal() ) );
			sum += analProb.getProb();
		}

		if ( sum == 0 )
		{
			token.uniformAnalDist();
			return;
		}

		for ( AnalProb analProb : token.getAnals() )
			analProb.setProb( analProb.getProb() / sum );
	}

	public void approximateDistribution( Iterable<Token> tokens )
	{
		for ( Token token : tokens )
			approximateDistribution( token );
	}

	protected double weight( Token token, Anal anal )
	{
		if ( _swmap != null )
			return _swmap.getSimilarWordsWeight( anal.getKey(), token.getStr() );
		SimilarWordInterface sw = _swdb.get( anal.getKey() );
		return sw == null ? 0 : sw.getSimilarWordsWeight( token.getStr() );
	}
}
