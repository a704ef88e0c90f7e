/*
 * Writes the proper-name training set of .ann files: for each .ann file, the tokens of its .txt
 * partner (UTF-8, one sentence a line) with their annotations (after the four head lines of the
 * .ann, one line a token), one "token PN" or "token O" line a token (PN when the annotated POS is
 * a proper name), and a blank line after each sentence.
 */
package renretra.application;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.StringTokenizer;

import renretra.corpus.AnnData;
import renretra.parser.FileOperator;
import renretra.util.Bitmask;
import renretra.util.MyBufferedReader;

class PNExtractor implements FileOperator {
	protected PrintStream _out;

	public PNExtractor(PrintStream out) {
		_out = out;
	}

	public void apply(File annfile) throws Exception {
		String path = annfile.getPath();
		MyBufferedReader intext = new MyBufferedReader(new InputStreamReader(new FileInputStream(path.substring(0, path.length() - 3) + "txt"), "UTF-8"));
		MyBufferedReader inann = new MyBufferedReader(new InputStreamReader(new FileInputStream(annfile), "UTF-8"));
		for (int i = 0; i < 4; i++)
			inann.readLine();
		String sent;
		while ((sent = intext.readLine()) != null) {
			long prevPOS = 0;
			StringTokenizer st = new StringTokenizer(sent);
			while (st.hasMoreTokens()) {
				String word = st.nextToken();
				String annline = inann.readLine().toUpperCase();
				AnnData annData = new AnnData(word, GenerateModalSamples.getAnnString(annline), prevPOS, annline.matches(".*CONT.*"), false);
				_out.println(word + " " + (annData.getPOS() == Bitmask.BASEFORM_POS_PROPERNAME ? "PN" : "O"));
				prevPOS = annData.getPOS();
			}
			_out.println();
		}
		intext.close();
		inann.close();
		_out.flush();
	}
}
