/*
 * A buffered reader that counts the lines read so far (getLineNumber).
 */
package renretra.util;

import java.io.LineNumberReader;
import java.io.Reader;

public class MyBufferedReader extends LineNumberReader {

	public MyBufferedReader(Reader in) {
		super(in);
	}
}
