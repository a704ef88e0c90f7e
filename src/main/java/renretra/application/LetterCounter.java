/*
 * Tallies how often each character appears in the tokens it receives, keyed and sorted by
 * character, and counts the tokens; it writes no output, so getPrintStream returns null.
 */
package renretra.application;

import java.io.File;
import java.io.PrintStream;
import java.util.Map;
import java.util.TreeMap;

import renretra.parser.TokenOperator;

class LetterCounter implements TokenOperator
{
	public Map<Character, Long> _letters = new TreeMap<Character, Long>();
	long _iTokens = 0;

	public LetterCounter()
	{
	}

	public PrintStream getPrintStream(File infile)
	{
		return null;
	}

	public void apply(String token, PrintStream out)
	{
		_iTokens++;
		
		// Whitespace at the ends is trimmed away and never tallied, while _iTokens still counts
		// tokens that turn out empty.
		for(int i = 0; i < (token = token.trim()).length(); i++)
		{
			Character c = token.charAt(i);
			Long freq = _letters.get(c);

			if(freq == null)
				_letters.put(c, 1L);
			else
				_letters.put(c, freq + 1);
		}
	}
}
