/*
 * Reads a UTF-8 report in which "freq:" lines set a current frequency and lines containing "#"
 * name an error type after the first "#". For each error type it counts the lines that name it and
 * sums the current frequency of those lines. The output gives, per error type in sorted order, its
 * share of all counted lines and its share of all summed frequencies.
 */
package renretra.application;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.TreeMap;

import renretra.util.MyBufferedReader;
import renretra.util.Pair;

public class GetUKErrorDist {

	public static void main(String[] args) throws IOException {
		
		if (args.length != 2) {
			System.err.println("Usage: java renretra.application.GetUKErrorDist <in> <out>");
			System.exit(0);
		}
		
		MyBufferedReader in = new MyBufferedReader(new InputStreamReader(new FileInputStream(args[0]), "UTF-8"));
		PrintStream out = new PrintStream(new FileOutputStream(args[1]), false, "UTF-8");
		
		Map<String, Pair<Integer, Integer>> errors = new TreeMap<String, Pair<Integer,Integer>>();
		
		int freq = 0;
		String line = null;
		while ((line = in.readLine()) != null) {
		
			line = line.trim();
			if (line.startsWith("freq:")) {
				// substring(6) skips "freq:" and one more character, so "freq: 12" gives 12; the
				// value stays in force until the next freq line and starts at 0.
				freq = Integer.parseInt(line.substring(6));
			}
			else if (line.contains("#")  && !line.contains("#MISSING") && !line.contains("#UNCLEAR")) {
				addError(errors, line.substring(line.indexOf("#") + 1), freq);
			}
		}
		printError(out, errors);
	}
	
	private static void addError(Map<String, Pair<Integer, Integer>> errors, String error, int freq) {
		
		// The key is the first whitespace-delimited word after the "#"; if nothing follows the
		// "#", nextToken throws and the run stops.
		String key = new StringTokenizer(error).nextToken();
		Pair<Integer, Integer> value = errors.get(key);
		if (value == null) {
			// The pair's first value counts lines and its second sums frequencies.
			errors.put(key, new Pair<Integer, Integer>(1, freq));
		}
		else {
			value.setFirst(value.getFirst() + 1);
			value.setSecond(value.getSecond() + freq);
		}
	}
	
	private static void printError(PrintStream out, Map<String, Pair<Integer, Integer>> errors) {
		
		// For example, A with 2 lines and frequency 30 and B with 1 line and frequency 10 give
		// totals of 3 and 40, so A prints types 0.667 and instances 0.75; if every frequency is 0,
		// the instances shares are NaN.
		int typessum = 0, instsum = 0;
		
		for (Pair<Integer, Integer> pair : errors.values()) {
			typessum += pair.getFirst();
			instsum += pair.getSecond();
		}
		
		for (Map.Entry<String, Pair<Integer, Integer>> entry : errors.entrySet()) {
			out.println(entry.getKey() + ": types " + ((double) entry.getValue().getFirst())/typessum + ", instances " +
					((double) entry.getValue().getSecond())/instsum );
		}
	}
	
}
