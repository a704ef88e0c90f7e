/*
 * Tags tokenized text one token at a time, with no sentence context. Each space-separated string
 * is analysed by a lexicon backed by a similar-words distributor and an unknown-word resolver, and
 * its most probable analyses are printed. main must configure the shared lex before any call to
 * tag, which reads it.
 */
package renretra.application;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.Arrays;

import renretra.corpus.Anal;
import renretra.corpus.CompactCorpusData;
import renretra.corpus.Token;
import renretra.corpus.UnknownResolver;
import renretra.corpus.morph.TokenAnalysisException;
import renretra.lexicon.BGULexicon;
import renretra.sw.SimilarWordsMap;
import renretra.sw.TokenTagsDistributor;
import renretra.util.MyBufferedReader;

public class KBestContextFreeTagger
{
	static BGULexicon lex = null;
	static final int NBEST = 3;
	
	public static void main(String[] args)
	{
		if(args.length != 4)
		{
			System.err.println("Usage: java renretra.application.KBestContextFreeTagger <in tokenized text dir/file> <out file> <swmap> <compact corpus data (tokens)>");
			System.exit(0);
		}

		try
		{
			lex = BGULexicon.fromFile("/freespace/phd/jdoe/lexicon2");
			lex.setDistributor(new TokenTagsDistributor(new SimilarWordsMap(new MyBufferedReader(new InputStreamReader(new FileInputStream(args[2]), "UTF-8")))));
			// The resolver takes its tag set from the token compact corpus data given as args[3],
			// and 0.01 is passed to it unchanged.
			lex.setUKResolver(new UnknownResolver(NewTagger.UKMODELFILE, NewTagger.UKPATTERNFILE, 0.01, new CompactCorpusData(new MyBufferedReader(new InputStreamReader(new FileInputStream(args[3]), "UTF-8"))).getTags()));

			PrintStream out = new PrintStream(new FileOutputStream(args[1]), false, "UTF-8");
			
			File dir = new File(args[0]);

			if(dir.isDirectory())
			{
				// The files are sorted so output order is stable, and only names ending in ".txt"
				// are tagged; a single file whose name lacks ".txt" produces no output.
				File[] files = dir.listFiles();

				Arrays.sort(files);

				for(File file : files)
					if(file.getName().endsWith(".txt"))
						tag(new FileInputStream(file), out);
			}
			else
			{
				if(dir.getName().endsWith(".txt"))
					tag(new FileInputStream(dir), out);
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Writes each token's original string, then the tag bitmask of each analysis from
	 * getMostProbableAnals(NBEST), all separated by single spaces. No line break is written, so
	 * tokens from every line and file follow one another on one line.
	 */
	public static void tag(InputStream in, PrintStream out) throws IOException, TokenAnalysisException
	{
		BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
		String line = null;

		while((line = reader.readLine()) != null)
			for(String str : line.split(" "))
			{
				Token token = lex.getTokenAnalysis(str);

				out.print(token.getOrigStr());
				out.print(" ");

				for(Anal anal : token.getMostProbableAnals(NBEST))
				{
					out.print(anal.getTag().getBitmask());
					out.print(" ");
				}
			}
		reader.close();
	}
}
