/*
 * Command-line entry that parses a UTF-8 similar words file into a SimilarWordsMap and writes it
 * into the SWDB environment opened at the second argument. A wrong argument count prints usage and
 * exits 0; any failure prints the stack trace and exits 1.
 */
package renretra.sw;

import java.io.FileInputStream;
import java.io.InputStreamReader;

import renretra.util.MyBufferedReader;

public class GenerateSWDB
{
  public static void main( String args[] )
  {
    if( args.length != 2 )
    {
      System.err.println( 
              "Usage: java renretra.application.GenerateSWDB <similar words file> <database filename>" );
      System.err.println( args.length );
      System.exit( 0 );
    }
    
    try
    {
      SWDB db         = new SWDB( args[ 1 ] );
      SimilarWordsMap swmap = new SimilarWordsMap( new MyBufferedReader( 
    		  new InputStreamReader( new FileInputStream( args[ 0 ] ), "UTF-8" ) ) );
      swmap.toDB( db );
    }
    catch ( Exception e )
    {
  	  e.printStackTrace();
      System.exit( 1 );
    }
  }
}
