/*
 * Turns a one-token-per-line UTF-8 file into plain text: it keeps the first field of each line,
 * joins them with spaces, and turns each blank line into a line break, then reports sentence and
 * token counts.
 */
package renretra.application;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.StringTokenizer;

import renretra.util.MyBufferedReader;

public class GetText {

	public static void main(String[] args) {
		String encoding = "UTF-8";
		if (args.length != 2) {
			System.err.println("Usage: java renretra.application.GetText <in> <out>");
			System.exit(0);
		}
		try {
			MyBufferedReader in = new MyBufferedReader(new InputStreamReader(new FileInputStream(args[0]), "UTF-8"));
			PrintStream out = new PrintStream(new FileOutputStream(args[1]), false, encoding);
			
			String line = null;
			
			int itokens = 0;
			int isent = 0;
			while ((line = in.readLine()) != null) {
				// Because of trim, whitespace-only lines also end a sentence; the sentence count
				// is the number of such lines, so a last sentence without one is not counted.
				if (line.trim().equals("")) {
					out.println();
					isent++;
					continue;
				}
				// Each token is followed by a space, so every output line ends with a trailing
				// space.
				out.print(new StringTokenizer(line).nextToken() + " ");
				itokens++;
			}
			System.out.println(isent + " sentences");
			System.out.println(itokens + " tokens");
			in.close();
			out.close();
		} catch (Exception e) {	
			e.printStackTrace();
			System.exit(1);
		}
	}

}
