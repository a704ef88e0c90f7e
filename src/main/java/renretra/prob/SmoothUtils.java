/*
 * Static helpers turn log-space counts into smoothed log probabilities for unigram, bigram and
 * trigram models. They use either backoff, where each order's count ratio is weighted and summed,
 * or additive smoothing, where each ratio becomes an add-lambda estimate over a vocabulary of size
 * V. The n-gram forms derive their weights from the log counts of the higher orders, and those
 * weights always sum to one. A separate backoff overload estimates three fixed interpolation
 * weights from a map of n-gram frequencies.
 */
package renretra.prob;

import java.util.Map;

import renretra.util.Gramable;
import renretra.util.LogUtils;
import renretra.util.Logger;

public class SmoothUtils
{
	/**
	 * log(1) is 0, the default lambda, so additive() adds one pseudo-count to the item count and
	 * one per vocabulary entry to the total.
	 */
	public final static double LAMBDA = Math.log( 1 );
	
	public static double k2sum = 0;
	public static int k2counter = 0;

	/**
     * Calculates the backoff probability for Trigram Model.
     * All the calculations are performed in log space.
     */
    public static double backoff
    (
    		double N1,

    		double N2, 

    		double N3, 

    		double C0, 
    		double C1, 
    		double C2
    ) 
    {
    	// l2 is log(n2 + 1), where n2 = exp(N2), and from here on it is used as a plain number, so
    	// the weight (l2+1)/(l2+2) grows toward 1 as the count grows. Example: n2 = 0 gives l2 =
    	// 0, so k2 = k2minus = log(1/2); l2 = 2 gives k2 = log(3/4).
    	final double l2 = LogUtils.logAdd( N2, 0 );
    	
		final double k2 = Math.log( l2 + 1 ) - Math.log( l2 + 2 );
		// k2minus = log(1 - exp(k2)) = log(1/(l2+2)), the weight left over for the lower order.
		final double k2minus =  Math.log( 1 - Math.exp( k2 ) );
		
    	final double l3 = LogUtils.logAdd( N3, 0 );
    	
		// The trigram weight k3 has the same shape, derived from N3.
		final double k3 = Math.log( l3 + 1 ) - Math.log( l3 + 2 );
		final double k3minus =  Math.log( 1 - Math.exp( k3 ) );
				
		// In linear terms the result is k3·n3/c2 + (1-k3)·k2·n2/c1 + (1-k3)(1-k2)·n1/c0, and the
		// three weights sum to one. A zero context count (log -inf) turns its term into -inf,
		// rather than letting N - C become +inf or NaN.
		return (
				LogUtils.logAdd( 
						LogUtils.logAdd
						( 
								(C2 == Double.NEGATIVE_INFINITY) ?
									Double.NEGATIVE_INFINITY
									:
									(k3 + N3 - C2),

								(C1 == Double.NEGATIVE_INFINITY) ? 
									Double.NEGATIVE_INFINITY
									:			
									(k3minus + k2 + N2 - C1)
						),
						
						(C0 == Double.NEGATIVE_INFINITY) ? 
							Double.NEGATIVE_INFINITY
							:		
							(k3minus + k2minus + N1 - C0) 
				)
		);
    }
    
    /**
     * Calculates the backoff probability for Bigram Model.
     * All the calculations are performed in log space.
     */
    public static double backoff
    (
    		double N1,

    		double N2,

    		double C0, 
    		double C1
    )
    {
    	final double l2 = LogUtils.logAdd( N2, 0 );
		// The bigram weight uses l2 + 4 in the denominator, so n2 = 0 gives k2 = log(1/4) and
		// k2minus = log(3/4), leaning more on the lower order than the trigram form does.
		final double k2 = Math.log( l2 + 1 ) - Math.log( l2 + 4 );
		final double k2minus =  Math.log( 1 - Math.exp( k2 ) );
		
		// Log of k2·n2/c1 + (1-k2)·n1/c0; a zero context count removes its term.
		return LogUtils.logAdd( 
				(C1 == Double.NEGATIVE_INFINITY ) ? 
					Double.NEGATIVE_INFINITY 
					: 
					(k2 + N2 - C1), 

					(C0 == Double.NEGATIVE_INFINITY ) ? 
							Double.NEGATIVE_INFINITY 
							: 
							(k2minus + N1 - C0)
		); 
    }
    
    /**
     * Calculates additive smoothing probability for Bigram Model
     * All the calculations are performed in log space.
     *    
     * @return - the additive probability for Bigram
     */
    public static double additive
    (
    		double N1, 
    		
    		double N2, 
    		

    		
    		double C0, 
    		double C1, 
    		
    		double V
    )
    {
    	final double l2 = LogUtils.logAdd( N2, 0 );
		final double k2 = Math.log( l2 + 1 ) - Math.log( l2 + 4 );
		final double k2minus =  Math.log( 1 - Math.exp( k2 ) );
		
		// Each order's ratio is replaced by additive(N, C, V) with the default LAMBDA, so the
		// result is k2·add(n2) + (1-k2)·add(n1) in linear terms.
		return LogUtils.logAdd(
				(C1 == Double.NEGATIVE_INFINITY ) ? 
						Double.NEGATIVE_INFINITY 
						: 
						(k2 + additive( N2, C1, V ) ),

				(C0 == Double.NEGATIVE_INFINITY ) ? 
						Double.NEGATIVE_INFINITY 
						: 
						(k2minus + additive( N1, C0, V ) ) 
		); 
    }
    
    /**
     * Calculates additive smoothing probability for Trigram Model
     * All the calculations are performed in log space.
     * 
     * @return - the additive probability for Trigram
     */

    public static double additive
    (
    		double N1,

    		double N2,

    		double N3, 

    		double C0, 
    		double C1, 
    		double C2, 
    		double V
    ) 
    {
    	final double l2 = LogUtils.logAdd( N2, 0 );
		final double k2 = Math.log( l2 + 1 ) - Math.log( l2 + 2 );
		final double k2minus =  Math.log( 1 - Math.exp( k2 ) );
		
    	final double l3 = LogUtils.logAdd( N3, 0 );
		final double k3 = Math.log( l3 + 1 ) - Math.log( l3 + 2 );
		final double k3minus =  Math.log( 1 - Math.exp( k3 ) );
		
    	// The weights match the trigram backoff, and each ratio N/C is replaced by the add-lambda
    	// estimate over V; a zero context count still removes its term.
    	return (
				LogUtils.logAdd( LogUtils.logAdd
				( 
						(C2 == Double.NEGATIVE_INFINITY ) ? 
								Double.NEGATIVE_INFINITY 
								: 
								(k3 + additive( N3, C2, V ) ),

						(C1 == Double.NEGATIVE_INFINITY ) ? 
								Double.NEGATIVE_INFINITY 
								: 
								(k3minus + k2 + additive( N2, C1, V ) )
		),

		(C0 == Double.NEGATIVE_INFINITY ) ? 
				Double.NEGATIVE_INFINITY 
				: 
				(k3minus + k2minus + additive( N1, C0, V ) )
		)
    	);
    }
   
    /**
     * Calculates additive smoothing probability for Unigram Model
     * All the calculations are performed in log space.
     * 
     * @param r itemCount
     * @param N   wordsCount
     * @param V   vocTotalSize
     * @return - the additive probability
     */
    public static double additive( double r, double N, double V )
    {
    	return additive( r, N, V, LAMBDA );
    }
	/**
	 * @param r itemCount
	 * @param N wordsCount
	 * @param V vocTotalSize
	 * @return - the additive probability
	 */
	public static double additive( double r, double N, double V, double lambda )
	{  	
		// A zero item count (r = -inf) returns -inf, so only seen items get smoothed. Otherwise
		// the linear result is (r' + λ')/(N' + V'·λ'); for example, r' = 3, N' = 10, V' = 5, λ' =
		// 1 gives 4/15.
		if( r ==  Double.NEGATIVE_INFINITY ) 
			return Double.NEGATIVE_INFINITY;
		else
		    return LogUtils.logAdd(r, lambda ) - LogUtils.logAdd(N, V + lambda);
	}
	
    /**
     * Only level-3 keys with positive frequency contribute. Each adds f123² · N[2], the frequency
     * of item123.downgrade(1) times N[1], and the frequency of that item's downgrade(2) times
     * N[0]. N needs at least three entries. If a lower-order entry is missing, a message is logged
     * and that key adds nothing at all.
     */
    public static double[] backoff( Map<Gramable, Double> data, long[] N )
	{
    	final double[] lambdas = { 0, 0, 0 };
    	for ( final Map.Entry<Gramable, Double> entry: data.entrySet() )
		{
    		// Set when either lookup fails, so the three sums are only ever updated together.
    		boolean bProblem = false;
    		
			final Gramable item123 = entry.getKey();
			if ( item123.getLevel() != 3 )
				continue;
			
			final double  f123 = entry.getValue().doubleValue();
			double f23 = 0, f3 = 0;
			
			if ( f123 > 0 )
			{
				Gramable item23 = item123.downgrade( 1 );
				Double tmp = data.get( item23 );

				if ( tmp != null )
				{
					f23 = tmp.doubleValue();
					
					Gramable item3 = item23.downgrade( 2 );
					tmp = data.get( item3 );
					
					if ( tmp != null )
						f3 = tmp.doubleValue();
					else
					{
						Logger.logln( "SmoothUtils.backof: missing words " + item3 + ", given " + item123 );
						bProblem = true;
					}
				}
				else
				{
					Logger.logln( "SmoothUtils.backof: missing words " + item23 + ", given " + item123 );
					bProblem = true;
				}
				    
				if ( !bProblem )
				{
					lambdas[ 2 ] += f123 * f123 * N[ 2 ];
					lambdas[ 1 ] += f23 * N[ 1 ];
					lambdas[ 0 ] += f3 * N[ 0 ];
				}
			}
		}
    	
    	// Normalises the weights to sum to 1; for example, raw sums 2, 3, 5 become 0.2, 0.3, 0.5.
    	// If nothing contributed, every weight becomes 0/0 = NaN.
    	double sum = lambdas[ 0 ] + lambdas[ 1 ] + lambdas[ 2 ];
    	for ( int i = 0; i < 3; i++ )
    		lambdas[ i ] /= sum;
  
    	return lambdas;
    }
    
    private static double getFrac( double nom, double den )
    {
    	if ( den == 0.0 )
    		return 0.0;
    	
    	return ( nom / den );
    }

	/**
	 * @return 1-based index of the max value (ties favour the higher index)
	 */
	public static int getMaxIndex( double i1, double i2, double i3 )
	{
		// Checked from the highest index down; for example, (2, 2, 1) fails the i3 test and
		// returns 2.
		if ( (i3 >= i2) && (i3 >= i1) )
			return 3;
		
		if ( (i2 >= i3) && (i2 >= i1) )
			return 2;
		
		return 1;
	}

}
