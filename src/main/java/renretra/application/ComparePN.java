/*
 * Scores automatic proper-name tagging against a manual annotation, reading two UTF-8 files line
 * by line: each auto line holds a token and a numeric bitmask, and each manual line holds a token
 * and a tag. main walks both files in step and reduces each line pair to a manual tag and a PN/O
 * auto tag. It counts the resulting (manual, auto) pairs in two maps, and the second map moves
 * manual PN on punctuation tokens to O. getResults then turns each map into counts, recall,
 * precision, F1 and accuracy.
 */
package renretra.application;

import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.TreeMap;

import renretra.util.Bitmask;
import renretra.util.Morph;
import renretra.util.MyBufferedReader;
import renretra.util.Pair;

public class ComparePN {
	public static void main(String argv[]) {

		if (argv.length != 2) {
			System.err
					.println("Usage: java renretra.application.ComparePN <man> <auto>");
			System.exit(0);
		}

		try {

			MyBufferedReader man = new MyBufferedReader(new InputStreamReader(
					new FileInputStream(argv[0]), "UTF-8"));
			MyBufferedReader auto = new MyBufferedReader(new InputStreamReader(
					new FileInputStream(argv[1]), "UTF-8"));

			Map<Pair<String, String>, Integer> mapIncPunct = 
				new TreeMap<Pair<String,String> , Integer>();
			Map<Pair<String, String>, Integer> mapExPunct = 
				new TreeMap<Pair<String,String> , Integer>(); // punctuations tagged PN are counted as O
			
			String manline = null;
			String autoline = null;

			try {
				// The auto file drives the loop. If the manual file ends first, manline becomes
				// null, and the resulting exception lands in the inner catch, which exits with
				// status 1.
				while ((autoline = auto.readLine()) != null) {
					manline = man.readLine();
					if (autoline.equals(""))
						continue;

					// skip one extra empty line in the manual file
					if (manline.equals(""))
						manline = man.readLine();
					
					StringTokenizer stauto = new StringTokenizer(autoline);
					String autotoken = stauto.nextToken();
					StringTokenizer stman = new StringTokenizer(manline);
					String mantoken = stman.nextToken();
					
					// tolerate one extra line in the auto file
					if (!autotoken.equals(mantoken) && !(mantoken.equals(Morph.NUMBER_SIGN) && isNum(autotoken))){					
						autoline = auto.readLine();
						stauto = new StringTokenizer(autoline);
						autotoken = stauto.nextToken();
						if (!autotoken.equals(mantoken) && !(mantoken.equals(Morph.NUMBER_SIGN) && isNum(autotoken))){
							System.out
									.println("different tokens, auto line "
											+ auto.getLineNumber()
											+ ", man line "
											+ man.getLineNumber());
							System.exit(1);
						}
					}					
					
					// The second auto field must parse as a long. The POS bits masked from it
					// decide the auto tag, so every auto token ends up as either PN or O.
					long autobitmask = Long.parseLong(stauto.nextToken());
					
					String autotag = ((autobitmask & Bitmask.BASEFORM_POS) == Bitmask.BASEFORM_POS_PROPERNAME) ? "PN"
							: "O";
					String mantag = stman.nextToken();
					if (mantag.equals("-1")){
						// line with empty token - skip
						continue;
					}
					
					// Tags starting with PN or O are collapsed to those two. Any other manual tag
					// keeps its own key, which getResults lists and adds to the total but leaves
					// out of recall and precision.
					if (mantag.startsWith("PN"))
						mantag = "PN";
					else if (mantag.startsWith("O"))
						mantag = "O";

					// first consider punctuations as PN
					Pair<String, String> key = new Pair<String, String>(mantag,
							autotag);
					// An unseen pair starts at 1, and a seen pair is incremented.
					Integer count = mapIncPunct.get(key);
					if (count == null)
						mapIncPunct.put(key, 1);
					else
						mapIncPunct.put(key, count+1);
				
					// punctuation are treated as O
					String mantag2 = mantag;
					// Only the manual side moves here: a manual PN on a token whose masked POS
					// equals the punctuation value is counted as O, while the auto tag is kept as
					// it was.
					if ((autobitmask & Bitmask.BASEFORM_POS) == Bitmask.BASEFORM_POS_PUNCUATION && mantag.equals("PN"))
						mantag2 = "O";
					key = new Pair<String, String>(mantag2, autotag);
					count = mapExPunct.get(key);
					if (count == null)
						mapExPunct.put(key, 1);
					else
						mapExPunct.put(key, count+1);
					
				}
			} catch (Exception e) {
				// Any read or parse failure in the loop reports both readers' line positions and
				// exits with status 1.
				System.out.println("man " + man.getLineNumber() + ", auto "
						+ auto.getLineNumber() + " :" + e);
				System.exit(1);
			}
			System.out.println(getResults(mapIncPunct, "including punctuations"));
			System.out.println(getResults(mapExPunct, "exluding punctuations"));
			
			

		} catch (Exception e) {
			System.out.println(e);
			e.printStackTrace();
			System.exit(1);
		}
	}

	/**
	 * Only the PN/O pairs feed the metrics, but every key is listed and added to the total, which
	 * accuracy divides by.
	 * Example: PN->PN 8, PN->O 2, O->PN 2 gives recall 0.8, precision 0.8 and F1 0.8. With no
	 * PN->PN count the double divisions yield NaN instead of throwing.
	 */
	private static String getResults(Map<Pair<String, String>, Integer> map, String title) {
		String ret = "Results (" + title + "):\n";
		int itotal = 0;
		double pnpn = 0; // True Positive
		double pno = 0; // False Negative
		double oo = 0; // True Negative
		double opn = 0; // False Positive
		// Keys are unique within the map, so each of the four PN/O pairs is met at most once and
		// plain assignment is enough.
		for (Map.Entry<Pair<String, String>, Integer> entry : map.entrySet()) {
			if (entry.getKey().getFirst().equals("PN")
					&& entry.getKey().getSecond().equals("PN"))
				pnpn = entry.getValue();
			if (entry.getKey().getFirst().equals("PN")
					&& entry.getKey().getSecond().equals("O"))
				pno = entry.getValue();
			if (entry.getKey().getFirst().equals("O") && entry.getKey().getSecond().equals("PN"))
				opn = entry.getValue();
			if (entry.getKey().getFirst().equals("O") && entry.getKey().getSecond().equals("O"))
				oo = entry.getValue();
			
			ret += entry.getKey().getFirst() + "->"
					+ entry.getKey().getSecond() + ": " + entry.getValue() + "\n";
			itotal += entry.getValue();
		}

		// Recall is TP/(TP+FN), precision is TP/(TP+FP), and F1 is their harmonic mean.
		double recall = pnpn / (pnpn + pno);
		double precision = pnpn / (pnpn + opn);
		double f1 = 2*recall*precision / (recall+precision);
		
		ret += "total: " + itotal + "\n";
		ret += "recal: " + recall + "\n";
		ret += "precision: " + precision + "\n";
		ret += "F1: " + f1 + "\n";	
		// Accuracy divides by the total of every key, including tags other than PN or O, so such
		// extra keys lower it.
		ret += "Accuracy: " + ((pnpn+oo)/itotal) + "\n";
		return ret;
	}
	
	/**
	 * Accepts anything Double.parseDouble does, so 12 and -0.5 count as numbers but 1,000 does
	 * not.
	 */
	private static boolean isNum(String str){
		try{
			Double.parseDouble(str);
			return true;
		}
		catch (NumberFormatException e){
			return false;
		}
	}
}
