/*
 * Stand-in for lexicon.analyse.XMLMorphAnalyzer, the outside Hebrew morphological analyser that no
 * registry serves; only the members the project calls. A small analyser over plain UTF-8 data
 * files: inflections, a word a line followed by its analyses as "bitmask lemma" pairs (a lemma
 * with niqqud is the dotted lemma, its bare letters the lemma); prefixes, "prefix bitmask" a line;
 * gimatria, "word value" a line (a numeral, lemma the value). A token is a word of the data or a
 * chain of prefixes before one: the prefix bitmasks are joined to the word's (each prefix function
 * at most once) and go before the lemma as "p^"; an analysis with suffix bits takes the word's last
 * letter as its suffix. analyzeSingleToken writes the token as a tagged
 * XML <token> element with its analyses (none for an unknown token).
 */
package lexicon.analyse;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

public class XMLMorphAnalyzer
{
	/** renretra.util.Bitmask.BASEFORM_POS_NUMERAL */
	static final long NUMERAL = 14;
	/** renretra.util.Bitmask.SUFFIX_MASK */
	static final long SUFFIX_MASK = 0x3ffL << 31;

	protected static Map<String, List<String[]>> _words = new HashMap<String, List<String[]>>();
	protected static Map<String, List<Long>> _prefixes = new HashMap<String, List<Long>>();

	public static void dataLoad(String inflectionsData, String prefixesData, String gimatriaData) throws IOException
	{
		_words.clear();
		_prefixes.clear();
		for (String[] fields : read(inflectionsData))
			for (int i = 1; i + 1 < fields.length; i += 2)
				_words.computeIfAbsent(fields[0], k -> new ArrayList<String[]>()).add(new String[] { fields[i], fields[i + 1] });
		for (String[] fields : read(prefixesData))
			_prefixes.computeIfAbsent(fields[0], k -> new ArrayList<Long>()).add(Long.parseLong(fields[1]));
		for (String[] fields : read(gimatriaData))
			_words.computeIfAbsent(fields[0], k -> new ArrayList<String[]>()).add(new String[] { String.valueOf(NUMERAL), fields[1] });
	}

	private static List<String[]> read(String file) throws IOException
	{
		List<String[]> ret = new ArrayList<String[]>();
		BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
		String line;
		while ((line = in.readLine()) != null)
		{
			StringTokenizer st = new StringTokenizer(line);
			String[] fields = new String[st.countTokens()];
			for (int i = 0; i < fields.length; i++)
				fields[i] = st.nextToken();
			if (fields.length > 1)
				ret.add(fields);
		}
		in.close();
		return ret;
	}

	public void analyzeSingleToken(PrintWriter out, String token)
	{
		List<String> anals = new ArrayList<String>();
		analyze(token, 0, 0L, "", "", anals);
		out.println("<token surface=\"" + escape(token) + "\">");
		for (int i = 0; i < anals.size(); i++)
			out.print("<analysis id=\"" + (i + 1) + "\" " + anals.get(i));
		out.println("</token>");
		out.flush();
	}

	/**
	 * Adds the analyses of token from position start on, after prefixes of the given bitmask,
	 * lemma prefix ("p^" each) and XML elements.
	 */
	private void analyze(String token, int start, long prefixBitmask, String lemmaPrefix, String prefixXML, List<String> anals)
	{
		String base = token.substring(start);
		if (_words.containsKey(base))
			for (String[] entry : _words.get(base))
			{
				long bitmask = Long.parseLong(entry[0]);
				if ((bitmask & prefixBitmask) != 0)
					continue;
				String plain = entry[1].replaceAll("\\p{Mn}", "");
				int sufLen = (bitmask & SUFFIX_MASK) != 0 ? Math.min(1, base.length()) : 0;
				String suffixXML = sufLen > 0 ? "<suffix surface=\"" + escape(base.substring(base.length() - sufLen)) + "\" tag=\"" + (bitmask & SUFFIX_MASK) + "\"/>\n" : "";
				anals.add("tag=\"" + (bitmask | prefixBitmask) + "\" lemma=\"" + escape(lemmaPrefix + plain) + "\" base=\"" + escape(base.substring(0, base.length() - sufLen)) + "\""
						+ (plain.equals(entry[1]) ? "" : " dotted=\"" + escape(entry[1]) + "\"") + ">\n" + prefixXML + suffixXML + "</analysis>\n");
			}
		for (int end = start + 1; end < token.length(); end++)
		{
			String prefix = token.substring(start, end);
			if (_prefixes.containsKey(prefix))
				for (long bitmask : _prefixes.get(prefix))
					if ((bitmask & prefixBitmask) == 0)
						analyze(token, end, prefixBitmask | bitmask, lemmaPrefix + prefix + "^",
								prefixXML + "<prefix surface=\"" + escape(prefix) + "\" tag=\"" + bitmask + "\"/>\n", anals);
		}
	}

	private static String escape(String str)
	{
		return str.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
