/*
 * Walks every file under a compact corpus directory, where each non-blank line starts with a token
 * and its tag bitmask and a blank line ends a sentence. Every sentence with at least one token
 * whose base POS equals the static pos field is written to a UTF-8 file as its space-joined
 * tokens. The number of sentences written goes to standard output.
 */
package renretra.application;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

import renretra.util.Bitmask;

public class GetTaggedCompactCorpusExamplesByPOS {

	/**
	 * Compared with bitmask & BASEFORM_POS, so it must be one of the base-form POS values;
	 * changing it selects a different kind of sentence.
	 */
	public static long pos = Bitmask.BASEFORM_POS_QUANTIFIER;
	
	public static void main(String[] args) {
		if (args.length != 2) {
			System.err.println("Usage: java renretra.application.GetTaggedCompactCorpusExamplesByPOS <in compact corpus dir> <out txt file>");
			System.exit(0);
		}
		try {
			int iExamples = 0;
			PrintStream out = new PrintStream(new FileOutputStream(args[1]), false, "UTF-8");
			for (File file : getFiles(new File(args[0]))) {	
				BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
				String line = null;
				boolean bPOSFound = false;
				StringBuilder sb = new StringBuilder();
				while ((line = reader.readLine()) != null) {
					// A sentence is only emitted when its blank line is read, so a last sentence
					// with no trailing blank line is dropped; the builder and flag are declared
					// per file, so sentences never span files.
					if (line.isEmpty()) {
						if (bPOSFound == true) {
							out.println(sb.toString());
							iExamples++;
						}
						sb = new StringBuilder();
						bPOSFound = false;
						continue;
					}
					String[] toks = line.split("\\s+");
					String token = toks[0];
					// The second field must parse as a long; otherwise a NumberFormatException
					// stops the whole run.
					long bitmask = Long.parseLong(toks[1]);
					sb.append(token);
					sb.append(" ");
					if (((bitmask & Bitmask.BASEFORM_POS) == pos)) {
						bPOSFound = true;
					}
				}
				reader.close();
			}
			System.out.println(iExamples + " sentences were found");
		} catch (Exception e) {
			e.printStackTrace();
			System.exit(1);
		}
	}
	
	private static List<File> getFiles(File root) {
		List<File> ret = new ArrayList<File>();
		getFiles(ret, root);
		return ret;
	}

	/**
	 * Recurses depth-first into directories, in listFiles order, adding each plain file; a root
	 * that is itself a file is returned alone.
	 */
	private static List<File> getFiles(List<File> ret, File root) {
		if (root.isFile() == false) {
			for (File f : root.listFiles()) {
				getFiles(ret, f);
			}
		}
		else {
			ret.add(root);
		}
		return ret;
	}
}
