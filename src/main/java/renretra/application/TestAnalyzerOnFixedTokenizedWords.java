/*
 * Reads the UTF-8 file named by the first argument, one token per line, and writes
 * XMLMorphAnalyzer's analysis of each line to standard output as UTF-8. The analyzer's static data
 * is loaded from three fixed files before the first line is read.
 */
package renretra.application;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;

import lexicon.analyse.XMLMorphAnalyzer;

class TestAnalyzerOnFixedTokenizedWords {

	public static void main(String args[]) {
		try {
			BufferedReader corpus = new BufferedReader(new InputStreamReader(new FileInputStream(args[0]), "UTF-8"));
			String curToken = null;
			
			XMLMorphAnalyzer ma =  new XMLMorphAnalyzer();
			XMLMorphAnalyzer.dataLoad("/freespace/phd/taggeruser/tagger-data/dinflections.data",
					  				  "/freespace/phd/taggeruser/tagger-data/dprefixes.data",
					  				  "/freespace/phd/taggeruser/tagger-data/gimatria.data");

			PrintWriter pw = new PrintWriter(new OutputStreamWriter(System.out, "UTF-8"));
			
			while((curToken = corpus.readLine()) != null) {
				try {
					ma.analyzeSingleToken(pw, curToken);
				} catch(Exception e) {
					System.out.println("Problem with analysis: " + e);
				}
			}
			pw.flush();
			corpus.close();
		} catch (Exception e) {
			e.printStackTrace();
			System.exit(1);
		}
	}
}
