/*
 * Counts how often each tag bitmask appears on corpus tokens that have exactly one distinct
 * bitmask, and serialises that table with Java object streams. The constructor later reloads the
 * table so filterAnals can prune a token's analyses. filterAnals keeps analyses whose bitmask
 * frequency reaches the threshold and rescales their probabilities to sum to one. main builds and
 * writes the table, then logs how many bitmasks reach the optional threshold and lists the
 * bitmasks grouped by frequency.
 */
package renretra.sw;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

import renretra.corpus.AnalProb;
import renretra.corpus.Sentence;
import renretra.corpus.Tag;
import renretra.corpus.Token;
import renretra.parser.corpus.EasySentenceParser;
import renretra.parser.corpus.FileBasedSentenceExtractor;
import renretra.util.InvertedComparator;
import renretra.util.Logger;

public class CFHMD  
{
	/**
	 * Maps each bitmask to its relative frequency as produced by getBitmaskFreq; the values of a
	 * non-empty table sum to one.
	 */
	protected Map<Long,Double> _tagfreq;
	protected double _threshold;
	
	public CFHMD ( String probfreqFile, double threshold ) 
	throws FileNotFoundException, IOException, ClassNotFoundException
	{
		// Expects the serialised map that main writes to its second argument.
		try ( ObjectInputStream in = new ObjectInputStream( new FileInputStream( probfreqFile ) ) )
		{
			_tagfreq 		= (Map<Long,Double>) in.readObject();
		}
		_threshold = threshold;
	}

	public Set<AnalProb> filterAnals( Set<AnalProb> anals )
	{
		Set<AnalProb> ret = new TreeSet<AnalProb>();
		double sum = 0;
		
		for( AnalProb analProb : anals )
		{
			Double freq = _tagfreq.get( analProb.getAnal().getTag().getBitmask() );
			// A bitmask absent from the table is dropped, even when the threshold is 0.
			if ( (freq == null) || (freq < _threshold) )
				continue;

			ret.add( analProb );
			sum += analProb.getProb();
		}
		
		// When nothing survives, or the survivors carry zero total probability, the original set
		// is returned untouched, so a non-empty input never yields an empty result.
		if ( sum == 0 )
			return anals;
		
		// Rescales the same AnalProb objects the caller passed in, so their probabilities change
		// in the input set too. Example: kept values 0.5 and 0.3 become 0.625 and 0.375.
		for ( AnalProb analProb : ret )
			analProb.setProb( analProb.getProb() / sum );
		
		return ret;
	}
	
	/**
	 * sum counts only the tokens that are kept, so each value is a share of single-bitmask tokens:
	 * three kept tokens, two of them with bitmask A, give A = 2/3. Tokens with no analyses are
	 * skipped, and an empty corpus yields an empty map.
	 */
	public static Map<Long,Double> getBitmaskFreq( String corpusdir )
	throws SAXException, ParserConfigurationException
	{
		Map<Long,Integer> map = new HashMap<Long,Integer>();
		double sum  = 0;
		// Sentences are read from corpusdir through EasySentenceParser, given the CP1255 encoding
		// name.
		FileBasedSentenceExtractor sentenceExtractor = new FileBasedSentenceExtractor( 
				new File( corpusdir ), 
					  new EasySentenceParser( "CP1255", true )
		);

		sentenceExtractor.begin();
		while ( sentenceExtractor.hasNext() )
		{
			Sentence sentence = sentenceExtractor.next();
			for ( int i = 0; i < sentence.size(); i++ )
			{
				Token token = sentence.getToken( i );
				Set<Long> tmp = new HashSet<Long>();
				for ( AnalProb analProb : token.getAnals() )
				{
					tmp.add( analProb.getAnal().getTag().getBitmask() );
				}
				
				// only tokens whose analyses all share a single tag are counted
				if ( tmp.size() == 1 )
				{
					for ( Long bitmask : tmp )
					{
						Integer freq = map.get( bitmask );
						if ( freq == null )
						{
							map.put( bitmask , 1 );
						}
						else
						{
							map.put( bitmask , freq + 1 );
						}
						
						sum++;
					}
				}
			}
		}
		
		Map<Long,Double> ret = new TreeMap<Long,Double>();
		for ( Map.Entry<Long,Integer> entry : map.entrySet() )
		{
			ret.put( entry.getKey(), entry.getValue() / sum );
		}
		
		return ret;
	}
	
	  public static void main( String[] args ) throws FileNotFoundException, IOException, SAXException, ParserConfigurationException, NumberFormatException, ClassNotFoundException 
	  {
		  // Any other argument count prints the usage line and exits with status 0.
		  if ( ( args.length != 2 ) && ( args.length != 3 ) )
		  {
	        System.err.println( 
	        		"Usage: java renretra.sw.CFHMD <in corpus directory> <out model> [<threshold>]"
	        );
	    
	        System.exit( 0 );
		  }
	    
	    Map<Long,Double> map = getBitmaskFreq( args[ 0 ] );
	    ObjectOutputStream out = new ObjectOutputStream( 
	   			 new FileOutputStream( args[ 1 ] )
	    );
	    out.writeObject( map );
	    out.close();
	    
	    // Without a third argument the threshold is 0, so every bitmask counts as reaching it.
	    final double throshold = (args.length == 3) ? 
	    		Double.parseDouble( args[ 2 ] ) : 0.0d;
			    	
	    
	    
	    int filtered = 0;
	    // Logging starts only after the table has been written, so the log holds just the
	    // statistics below.
	    Logger.initLogger( "/freespace/phd/someuser/CFHMD.log" );
	    // Groups bitmasks that share the same frequency value; keys follow InvertedComparator, and
	    // each group's bitmasks are sorted ascending.
	    Map<Double,Set<Long>> tmp = new TreeMap<Double,Set<Long>>( new InvertedComparator() );
	    for ( Map.Entry<Long,Double> entry : map.entrySet() )
	    {
	    	double freq = entry.getValue();
	    	if ( freq >= throshold )
	    		filtered++;
	    	
	    	long tag = entry.getKey();
	    	Set<Long> tags = tmp.get( freq );
	    	if ( tags == null )
	    	{
	    		tags = new TreeSet<Long>();
	    		tmp.put( freq, tags );
	    	}
	    	
	    	tags.add( tag );
	    }
	    
	    Logger.logln( String.format( "Number of tags: %d" , map.entrySet().size() ) );
	    Logger.logln( String.format( "Number of tags  above %f: %d" , throshold, filtered ) );
	    
	    for ( Map.Entry<Double,Set<Long>> entry : tmp.entrySet() )
	    {
	    	Logger.logln( entry.getKey().toString() );
	    	for ( Long tag : entry.getValue() )
	    	{
	    		Logger.logln( "\t" + Tag.toString( tag ) );
	    	}
	    }
	  }
}
