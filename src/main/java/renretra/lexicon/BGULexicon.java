/*
 * A full-form lexicon: each line of its file (CP1255, as GenerateNegations reads it) is a word
 * followed by its analyses as "bitmask lemma" pairs. An entry whose bitmask holds prefix functions
 * only is a prefix. A token is analysed as a word of the lexicon or as a chain of prefixes before
 * such a word: the prefix bitmasks are joined to the word's (each prefix function at most once),
 * the prefixes become the analysis's prefix segments and go before the lemma as "p^"; an analysis
 * with suffix bits takes the word's last letter as its suffix segment. A lemma
 * written with niqqud is the dotted lemma, its bare letters the lemma. Once known bitmasks are
 * set, only analyses with a known bitmask are kept. Analyses share the token's probability
 * uniformly, or as the distributor gives it; an unknown token gets the tags of the unknown
 * resolver.
 */
package renretra.lexicon;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.TreeSet;

import renretra.corpus.Affix;
import renretra.corpus.Anal;
import renretra.corpus.Defs;
import renretra.corpus.Lemma;
import renretra.corpus.Token;
import renretra.corpus.UnknownResolver;
import renretra.corpus.morph.TokenAnalysisException;
import renretra.sw.TokenTagsDistributor;
import renretra.util.Bitmask;
import renretra.util.Pair;

public class BGULexicon
{
	protected Map<String, List<Pair<Long, String>>> _words = new HashMap<String, List<Pair<Long, String>>>();
	protected Map<String, List<Long>> _prefixes = new HashMap<String, List<Long>>();
	protected Set<Long> _knownBitmasks = null;
	protected TokenTagsDistributor _distributor = null;
	protected UnknownResolver _ukResolver = null;

	//////////////////////////////////////////////////////////////////////
	public static BGULexicon fromFile(String path) throws IOException
	{
		BGULexicon lex = new BGULexicon();
		BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(path), "CP1255"));
		String line;
		while ((line = in.readLine()) != null)
		{
			StringTokenizer st = new StringTokenizer(line);
			if (!st.hasMoreTokens())
				continue;
			String word = st.nextToken();
			while (st.hasMoreTokens())
			{
				long bitmask = Long.parseLong(st.nextToken());
				String lemma = st.nextToken();
				if (bitmask != 0 && (bitmask & (Bitmask.BASEFORM_MASK | Bitmask.SUFFIX_MASK)) == 0)
					lex._prefixes.computeIfAbsent(word, k -> new ArrayList<Long>()).add(bitmask);
				else
					lex._words.computeIfAbsent(word, k -> new ArrayList<Pair<Long, String>>()).add(new Pair<Long, String>(bitmask, lemma));
			}
		}
		in.close();
		return lex;
	}

	/**
	 * One decimal bitmask a line, as GenerateKnownBitmasksAndPrefixes writes them.
	 */
	public void setKnownBitmasks(String path) throws IOException
	{
		_knownBitmasks = new TreeSet<Long>();
		BufferedReader in = new BufferedReader(new FileReader(path));
		String line;
		while ((line = in.readLine()) != null)
			if (!line.trim().isEmpty())
				_knownBitmasks.add(Long.parseLong(line.trim()));
		in.close();
	}

	public void setDistributor(TokenTagsDistributor distributor)
	{
		_distributor = distributor;
	}

	public void setUKResolver(UnknownResolver ukResolver)
	{
		_ukResolver = ukResolver;
	}

	//////////////////////////////////////////////////////////////////////
	public Token getTokenAnalysis(String str) throws TokenAnalysisException
	{
		return getTokenAnalysis(str, true, true, null);
	}

	public Token getTokenAnalysis(String str, boolean bDistribute, boolean bResolveUnknown) throws TokenAnalysisException
	{
		return getTokenAnalysis(str, bDistribute, bResolveUnknown, null);
	}

	/**
	 * bDistribute: the distributor, if set, gives the analyses' probabilities; bResolveUnknown: a
	 * token the lexicon does not know gets the tags of the unknown resolver, if set; token: the
	 * token the analyses are added to (null: a new one).
	 */
	public Token getTokenAnalysis(String str, boolean bDistribute, boolean bResolveUnknown, Token token) throws TokenAnalysisException
	{
		if (str.isEmpty())
			throw new TokenAnalysisException(str, "empty token");
		if (token == null)
			token = new Token(str);
		if (addAnals(token, str, 0, 0L, new ArrayList<Affix>()))
		{
			token.uniformAnalDist();
			if (bDistribute && _distributor != null)
				_distributor.approximateDistribution(token);
		}
		else if (bResolveUnknown && _ukResolver != null)
			for (Map.Entry<Long, Double> entry : _ukResolver.resolve(str).entrySet())
				token.addAnal(new Anal(str, entry.getKey(), new Lemma(str, null), str), entry.getValue());
		return token;
	}

	public boolean isUnknown(String str)
	{
		return !addAnals(new Token(str), str, 0, 0L, new ArrayList<Affix>());
	}

	/**
	 * Adds the analyses of str from position start on, after the given prefixes; true if any.
	 */
	protected boolean addAnals(Token token, String str, int start, long prefixBitmask, List<Affix> prefixes)
	{
		boolean bFound = false;
		String base = str.substring(start);
		List<Pair<Long, String>> entries = _words.get(base);
		if (entries != null)
			for (Pair<Long, String> entry : entries)
			{
				long bitmask = prefixBitmask | entry.getFirst();
				if ((entry.getFirst() & prefixBitmask) != 0 || (_knownBitmasks != null && !_knownBitmasks.contains(bitmask)))
					continue;
				String lemmaPrefix = "";
				for (Affix prefix : prefixes)
					lemmaPrefix += prefix.getStr() + Defs.LEMMA_DELIMITER;
				int sufLen = (bitmask & Bitmask.SUFFIX_MASK) != 0 ? Math.min(1, base.length()) : 0;
				Anal anal = new Anal(str, bitmask, lemma(lemmaPrefix, entry.getSecond()), base.substring(0, base.length() - sufLen));
				for (Affix prefix : prefixes)
					anal.addPrefix(prefix.getStr(), prefix.getBitmask());
				if (sufLen > 0)
					anal.setSuffix(base.substring(base.length() - sufLen), bitmask & Bitmask.SUFFIX_MASK);
				token.addAnal(anal, 1);
				bFound = true;
			}
		for (int end = start + 1; end < str.length(); end++)
		{
			List<Long> bitmasks = _prefixes.get(str.substring(start, end));
			if (bitmasks != null)
				for (long bitmask : bitmasks)
					if ((bitmask & prefixBitmask) == 0)
					{
						prefixes.add(new Affix(str.substring(start, end), bitmask));
						bFound |= addAnals(token, str, end, prefixBitmask | bitmask, prefixes);
						prefixes.remove(prefixes.size() - 1);
					}
		}
		return bFound;
	}

	protected static Lemma lemma(String prefix, String str)
	{
		String plain = str.replaceAll("\\p{Mn}", "");
		return new Lemma(prefix + plain, plain.equals(str) ? null : str);
	}
};
