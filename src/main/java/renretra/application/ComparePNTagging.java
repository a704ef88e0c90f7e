/*
 * Compares a manual and an automatic tagging of the same word list and logs proper-name
 * statistics; both are UTF-8 files whose lines hold a word and a tag. Each non-empty manual line
 * counts as one word. The manual tag decides whether it is a name (anything but O), and the auto
 * tag decides whether the tagger agreed. Counters track occurrences while sorted sets collect
 * distinct words. After the loop, recall, precision and F, plus the unrecognized and wrongly
 * recognized words, are written through Logger, so Logger must be initialized first.
 */
package renretra.application;

import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.TreeSet;

import renretra.util.Logger;
import renretra.util.MyBufferedReader;

public class ComparePNTagging {

	public static void main(String argv[]){
		if (argv.length != 3){
			System.err.println("Usage: java renretra.application.ComparePNTagging <manual> <auto> <log>");
			System.exit(0);
		}
		
		MyBufferedReader inmanual = null;
		MyBufferedReader inauto = null;
		try {
			inmanual = new MyBufferedReader(new InputStreamReader(new FileInputStream(argv[0]), "UTF-8"));
			inauto = new MyBufferedReader(new InputStreamReader(new FileInputStream(argv[1]), "UTF-8"));
			Logger.initLogger(argv[2]);
			
			String manline = null;
			String autoline = null;
					
			// The sets hold distinct word forms in sorted order, while the int counters count
			// every occurrence; both kinds of figure are logged.
			Set<String> totalPns = new TreeSet<String>();
			Set<String> recognizedPns = new TreeSet<String>();
			Set<String> unrecognizedPns = new TreeSet<String>();
			Set<String> wrongRecognizedPns = new TreeSet<String>();
			int iTotalWords = 0;
			int iTotalPns = 0;
			int iRecognizedPns = 0;
			int iUnrecognizedPns = 0;
			int iWrongRecognizedPns = 0;
			
			while ((manline = inmanual.readLine()) != null){
				// Both files are read in step, so an empty manual line also consumes its auto
				// line. Extra auto lines at the end are never read.
				if ((autoline = inauto.readLine()) == null){
					System.out.println("Error: not equal number of lines");
					System.exit(1);
				}
				
				if (manline.equals(""))
					continue;
				iTotalWords++;
				
				StringTokenizer stman = new StringTokenizer(manline);
				StringTokenizer stauto = new StringTokenizer(autoline);
				
				String manword = stman.nextToken();
				String autoword = stauto.nextToken();
				// Both lines must carry the same word; a mismatch exits with status 1.
				if (!manword.equals(autoword)){
					System.out.println("Different words at line " + inmanual.getLineNumber() + ", manual " + manword + ", auto " + autoword);
					System.exit(1);
				}
				
				// the manual tag decides whether the word is a pn
				if (stman.nextToken().equals("O"))
				{
					// A manual O paired with any auto tag other than O is counted as a false
					// positive.
					if (!stauto.nextToken().equals("O"))
					{						
						wrongRecognizedPns.add(manword);
						iWrongRecognizedPns++;						
					}					
				}
				else
				{
					// Any manual tag other than O counts as a name instance. It is recognized when
					// the auto tag is also not O.
					totalPns.add(manword);
					iTotalPns++;
					if (!stauto.nextToken().equals("O")){
						recognizedPns.add(manword);
						iRecognizedPns++;
					}
					else{
						unrecognizedPns.add(manword);
						iUnrecognizedPns++;
					}					
				}
			}
			
			Logger.logln("Total number of words: " + iTotalWords);
			Logger.logln("Total number of pns: " + totalPns.size());
			Logger.logln("Total number of pn instances: " + iTotalPns);
			Logger.logln("Number of recognized pns: " + recognizedPns.size());
			Logger.logln("Number of recognized pn instances: " + iRecognizedPns);
			Logger.logln("Number of unrecognized pns: " + unrecognizedPns.size());
			Logger.logln("Number of unrecognized pn instances: " + iUnrecognizedPns);
			Logger.logln("Number of  wrongly recognized pns: " + wrongRecognizedPns.size());
			Logger.logln("Number of wrongly recognized pn instances: " + iWrongRecognizedPns);
			// Example: 8 recognized, 2 unrecognized and 2 wrongly recognized give recall and
			// precision of 0.8, logged as 80.0%. With no names at all, both divisions give NaN.
			double recall = ((double)iRecognizedPns) / (iRecognizedPns + iUnrecognizedPns);
			double precision = ((double)iRecognizedPns) / (iRecognizedPns + iWrongRecognizedPns);
			double f = (2*precision*recall) / (precision+recall);
			Logger.logln("Recall: " + recall*100 + "%");
			Logger.logln("Precision: " + precision*100 + "%");			
			Logger.logln("F: " + f*100 + "%");
			
			
			Logger.logln("\n\n\n------------------------------------------------------------");
			Logger.logln("\n\n\nUnrecognized PNs\n\n");
			for (String str:unrecognizedPns)
				Logger.logln(str);
			
			Logger.logln("\n\n\nWrongly recognized PNs\n\n");
			for (String str:wrongRecognizedPns)
				Logger.logln(str);
			
		} catch (Exception e) {
			// A failure prints the manual line number reached and the stack trace, after which
			// main returns without a non-zero exit.
			if (inmanual != null)
				System.out.println("\n\n******* Line: " + inmanual.getLineNumber() + " *********\n\n");
			e.printStackTrace();
		}
		
	}
}
