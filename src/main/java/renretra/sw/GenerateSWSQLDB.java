/*
 * Parses a UTF-8 similar words file into a SimilarWordsMap, which then writes a database into the
 * directory named by the second argument. A bad argument count exits 0 after usage; any exception
 * prints its trace and exits 1.
 */
package renretra.sw;

import java.io.FileInputStream;
import java.io.InputStreamReader;

import renretra.util.MyBufferedReader;

public class GenerateSWSQLDB
{
  public static void main( String args[] )
  {
    if( args.length != 2 )
    {
      System.err.println( 
              "Usage: java renretra.application.GenerateSWSQLDB <similar words file> <database directory>" );
      System.err.println( args.length );
      System.exit( 0 );
    }
    
    try
    {
      SimilarWordsMap swmap = new SimilarWordsMap( new MyBufferedReader( 
    		  new InputStreamReader( new FileInputStream( args[ 0 ] ), "UTF-8" ) ) );
      swmap.toDB( args[ 1 ] );
    }
    catch ( Exception e )
    {
      e.printStackTrace();
      System.exit( 1 );
    }
  }
}
