/*
 * Merges runs of consecutive lines that share the third field into one "token tag" line. The tag
 * is "O" unless a line in the run ends with a field starting with "PN", in which case that field
 * is used. A PN tag gets the fourth-field number appended when it is positive. A blank line causes
 * an extra newline after the next token printed.
 */
package renretra.application;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.StringTokenizer;

import renretra.util.MyBufferedReader;

public class GetTokenPN {

	public static void main(String[] args) {
		if (args.length != 2) {
			System.err.println("Usage: java renretra.application.GetTokenPN <in> <out>");
			System.exit(0);
		}
		try {
			MyBufferedReader in = new MyBufferedReader(new InputStreamReader(new FileInputStream(args[0]), "UTF-8"));
			PrintStream out = new PrintStream(new FileOutputStream(args[1]), false, "UTF-8");
			
			String line = null;
			String token = "";
			String tag = "";
			int iprefixes = 0;
			boolean bNewline = false;
			
			while ((line = in.readLine()) != null) {
				
				if (line.equals("")) {
					bNewline = true;
					continue;
				}
				
				StringTokenizer st = new StringTokenizer(line);
				st.nextToken();
				st.nextToken();
				// Fields one and two are skipped; only adjacent lines are compared, so the same
				// token in separate runs is printed once per run.
				String tmp = st.nextToken();
				if (!tmp.equals(token)) {
					if (!token.equals("")) {
						out.println(token + " " + tag + ((iprefixes > 0 && tag.startsWith("PN")) ? iprefixes : "") + (bNewline ? "\n" : ""));
						bNewline = false;
					}
					
					token = tmp;
					tag = "O";
				}
				// Overwritten on every line, so the number appended is the one from the run's last
				// line; for "x y tok 2 PN_X" the output is "tok PN_X2".
				iprefixes = Integer.parseInt(tmp = st.nextToken());
				// This leaves tmp as the last field; with exactly four fields it is that number,
				// which never starts with "PN".
				while (st.hasMoreElements()) {
					tmp = st.nextToken();
				}
				// A later PN field in the same run replaces an earlier one.
				if (tmp.startsWith("PN")) {
					tag = tmp;
				}
				
			}
			// The final run is printed without the pending newline.
			out.println(token + " " + tag + ((iprefixes > 0 && tag.startsWith("PN")) ? iprefixes : ""));
			
		} catch (Exception e) {
			System.out.println(e);
			e.printStackTrace();
			System.exit(1);
		}
	}
}
