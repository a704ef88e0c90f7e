/*
 * Generates Hebrew letter strings near a fixed three-letter base word, keeps those the lexicon can
 * analyse, and writes each kept string with the lemmas the dotted lexicon gives it. main runs two
 * rounds of single-letter substitution through getWordVariation. In the first round only, it also
 * adds the strings from addWordInfixes and getWordExtension. Every candidate passes through
 * getLemmas, which checks it against lex and records it in the shared sPrev set, so each string is
 * emitted at most once across all generators and rounds. Both lexicons must be loaded before any
 * candidate is checked.
 */
package renretra.application;

import java.io.FileOutputStream;
import java.io.PrintStream;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import renretra.corpus.AnalProb;
import renretra.corpus.morph.TokenAnalysisException;
import renretra.lexicon.BGULexicon;

public class GetWordVariations
{
	final static String baseword = "שקד";

	static BGULexicon dotlex = null;
	static BGULexicon lex = null;
	static int variation_order = 2;
	static int extension_order = 3;
	static int infix_order = 1;

	/**
	 * Holds the strings getLemmas has already accepted; it lives for the whole run, so a string
	 * produced by more than one generator is kept only once.
	 */
	static Set<String> sPrev = new HashSet<String>();

	public static void main(String[] args)
	{
		if(args.length != 1)
		{
			System.out.println("Usage: java -Xmx2G -XX:MaxPermSize=512m -cp /freespace/phd/jdoe/jars/trove-2.0.2.jar:. renretra.application.GetWordVariations <out>");
			System.exit(0);
		}
		
		try
		{
			lex = BGULexicon.fromFile("/freespace/phd/jdoe/expr/lexicon");
			lex.setKnownBitmasks("/freespace/phd/jdoe/expr/known-bitmasks");

			dotlex = BGULexicon.fromFile("/freespace/phd/jdoe/expr/dotted-lexicon");
			dotlex.setKnownBitmasks("/freespace/phd/jdoe/expr/known-bitmasks");

			List<String> prevs = new LinkedList<String>();
			List<String> variations = new LinkedList<String>();
			
			// Round 0 starts from the base word alone, so the infix and extension blocks inside
			// the loop run exactly once.
			prevs.add(baseword);

			// With variation_order 2, the second round substitutes again in every round-0 result,
			// the base itself included, which reaches strings that differ from the base in up to
			// two positions.
			for(int o = 0; o < variation_order; o++)
			{
				List<String> newprevs = new LinkedList<String>();

				for(String prev : prevs)
				{
					// Only round 0 passes bPref true, which lets its analyses carry a prefix or
					// suffix; later rounds and the infix and extension candidates need an analysis
					// with neither.
					List<String> wordVeriations = getWordVariation(prev);

					for(String variation : wordVeriations)
						variations.addAll(getLemmas(variation, o == 0));

					newprevs.addAll(wordVeriations);

					if(o == 0)
					{
						List<String> wordInfixes = addWordInfixes(baseword);

						for(String variation : wordInfixes)
							variations.addAll(getLemmas(variation, false));

						// For a three-letter base this yields 1 + 54 + 2916 + 157464 candidates,
						// and each is looked up in the lexicon.
						List<String> wordExtension = getWordExtension(prev);

						for(String variation : wordExtension)
							variations.addAll(getLemmas(variation, false));
					}
				}

				prevs = newprevs;
			}

			// Each kept string goes on its own line, followed by a tab-led line of its distinct
			// lemma base forms, sorted by the TreeSet and separated by spaces.
			PrintStream out = new PrintStream(new FileOutputStream(args[0]), false, "UTF-8");

			for(String str : variations)
			{
				out.println(str);

				Set<String> lemmas = new TreeSet<String>();

				for(AnalProb analProb : dotlex.getTokenAnalysis(str, false, false, null).getAnals())
					lemmas.add(analProb.getAnal().getLemma().getBaseformStr());
				
				out.print("\t");

				for(String lemma : lemmas)
				{
					out.print(lemma);
					out.print(" ");
				}

				out.println();
			}
			out.close();
		}
		catch(Exception e)
		{
			e.printStackTrace();
			System.exit(1);
		}
	}

	/**
	 * Returns a one-element list holding word when some analysis in lex qualifies and word was not
	 * accepted earlier, and an empty list otherwise. The first qualifying analysis puts word into
	 * sPrev, so later analyses of the same word fail the sPrev test and cannot add it twice.
	 */
	static List<String> getLemmas(String word, boolean bPref) throws TokenAnalysisException
	{
		List<String> ret = new LinkedList<String>();

		for(AnalProb analProb : lex.getTokenAnalysis(word, false, false, null).getAnals())
			if((bPref || (!analProb.getAnal().hasPrefix() && !analProb.getAnal().hasSuffix())) && !sPrev.contains(word))
			{
				ret.add(word);
				sPrev.add(word);
			}

			return ret;
	}

	/**
	 * Counts the characters in the Unicode range from alef to tav inclusive, a range that also
	 * covers the final letter forms.
	 */
	static int countHebLetters(String str)
	{
		int ret = 0;

		for(int i = 0; i < str.length(); i++)
			if(str.charAt(i) >= 'א' && str.charAt(i) <= 'ת')
				ret++;
		
		return ret;
	}

	/**
	 * Returns the base, then every string made by replacing one position with one of the 27 code
	 * points from alef to tav. A replacement equal to the original letter is skipped, so a
	 * three-letter base gives 1 + 3×26 = 79 entries.
	 */
	static List<String> getWordVariation(String baseword)
	{
		List<String> ret = new LinkedList<String>();
		
		ret.add(baseword);

		for(int i = 0; i < baseword.length(); i++)
			for(char c = 'א'; c <= 'ת'; c++)
			{
				String variation = baseword.substring(0, i) + c + baseword.substring(i + 1);

				if(!baseword.equals(variation))
					ret.add(variation);
			}

		return ret;
	}

	/**
	 * Adds one letter at the front or the back in each round, for extension_order rounds, so each
	 * round multiplies the count by 2×27: a three-letter base gives 54, then 2916, then 157464 new
	 * strings. The same string can come out twice, with a letter added in front and then behind or
	 * the reverse; only sPrev removes such repeats, later on.
	 */
	static List<String> getWordExtension(String baseword)
	{
		List<String> ret = new LinkedList<String>();
		List<String> prev = new LinkedList<String>();

		ret.add(baseword);
		prev.add(baseword);

		for(int o = 0; o < extension_order; o++)
		{
			List<String> newprev = new LinkedList<String>();
			
			for(String str : prev)
			{
				for(char c = 'א'; c <= 'ת'; c++)
					newprev.add(c + str);

				for(char c = 'א'; c <= 'ת'; c++)
					newprev.add(str + c);
			}

			prev.clear();
			prev.addAll(newprev);
			ret.addAll(newprev);
		}

		return ret;
	}

	/**
	 * Inserts one letter after the first or the second letter (2×27 = 54 strings), or one letter
	 * after each of them (27×27 = 729 strings); a base of any length other than 3 gives an empty
	 * list.
	 */
	static List<String> addWordInfixes(String baseword)
	{
		List<String> ret = new LinkedList<String>();

		if(baseword.length() == 3)
		{
			for(char c = 'א'; c <= 'ת'; c++)
			{
				ret.add(String.format("%c%c%c%c", baseword.charAt(0), c, baseword.charAt(1), baseword.charAt(2)));
				ret.add(String.format("%c%c%c%c", baseword.charAt(0), baseword.charAt(1), c, baseword.charAt(2)));
			}

			for(char c1 = 'א'; c1 <= 'ת'; c1++)
				for(char c2 = 'א'; c2 <= 'ת'; c2++)
					ret.add(String.format("%c%c%c%c%c", baseword.charAt(0), c1, baseword.charAt(1), c2, baseword.charAt(2)));
		}
		
		return ret;
	}
}
