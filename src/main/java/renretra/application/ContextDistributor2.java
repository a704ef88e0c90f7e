/*
 * Writes a tag distribution for each entry of a word-frequency list. main reads lines holding a
 * token and an integer frequency, and skips empty lines and the number-sign token. It analyzes
 * each token on its own with SimpleAnalyzer, parses the analysis into sentences, and prints what
 * getSenetnceDist returns for each sentence to the output file in UTF-8. Only the word model is
 * loaded from a serialized TagGivenTupleProb.
 */
package renretra.application;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.PrintStream;
import java.util.Map;
import java.util.StringTokenizer;

import renretra.corpus.AnalProb;
import renretra.corpus.Sentence;
import renretra.corpus.Token;
import renretra.estimator.TagGivenTupleProb;
import renretra.estimator.Tuple;
import renretra.parser.corpus.SentenceExtractor;
import renretra.parser.corpus.SentenceParser;
import renretra.parser.corpus.TaggedXMLSentenceParser;
import renretra.sw.SimilarWordsMap;
import renretra.sw.TokenTagsDistributor;
import renretra.util.Morph;
import renretra.util.MyBufferedReader;

class ContextDistributor2 {
	
	/**
	 * When true, each token gets a uniform spread over its analyses, and the word model's
	 * distribution is preferred. When false, the similar-words distributor is applied to the token
	 * and its analysis probabilities are added to the model's values.
	 */
	public static final boolean bUnif = true;
	
	public static void main(String[] args){
		
		if (args.length != 5)
		{
			System.err.println("Usage: java renretra.application.ContextDistributor2 <in tag-word data> <in tag-context data> <in file> <out file> <swmap>");
			System.err.println(args.length);
			System.exit(0);
		}
		
		try {
			TokenTagsDistributor distributor = new TokenTagsDistributor
				(new SimilarWordsMap(new MyBufferedReader(new InputStreamReader(new FileInputStream(args[4]), "UTF-8"))));
			
			TagGivenTupleProb tagGivenWord = null;
			TagGivenTupleProb tagGivenContext = null;
			ObjectInputStream wordIn = new ObjectInputStream(new FileInputStream(args[0]));
			tagGivenWord = (TagGivenTupleProb)wordIn.readObject();
			wordIn.close();
			
			MyBufferedReader in = new MyBufferedReader(new InputStreamReader(new FileInputStream(args[2]), "UTF-8"));				
			SimpleAnalyzer analyzer = new SimpleAnalyzer();
			SentenceParser parser = new TaggedXMLSentenceParser(false, false, false, false);			
			PrintStream out = new PrintStream(new FileOutputStream(args[3]), false, "UTF-8");			
			
			String line = null;
			
			while ((line=in.readLine()) != null){
				if (line.isEmpty())
					continue;
				StringTokenizer st = new StringTokenizer(line);
				String token = st.nextToken();
				if (token.equals(Morph.NUMBER_SIGN))
					continue;
				
				String analysis = analyzer.analyze(token);
				
				// The frequency is parsed after the analysis. A missing or non-integer second
				// field throws and ends the run with status 1.
				int tokenfreq = Integer.parseInt(st.nextToken());
				
				SentenceExtractor sentenceExtractor = new SentenceExtractor(
							new ByteArrayInputStream(analysis.getBytes("UTF-8")), parser);
				// iterate over sentences
				sentenceExtractor.begin();
				while (sentenceExtractor.hasNext())
					out.print(getSenetnceDist(sentenceExtractor.next(), tagGivenWord, tagGivenContext, distributor, tokenfreq));
			}
			in.close();
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
			System.exit(1);
		}
		
	}
		
	
	
	// writes each token with its frequency and its tag distribution
	protected static String getSenetnceDist(Sentence sentence, TagGivenTupleProb tagGivenWord, TagGivenTupleProb tagGivenContext, TokenTagsDistributor distributor, int tokenfreq)
	{
		String ret = "";
		
		for (int i=0 ; i<sentence.size() ; i++) {
						
			Token token = sentence.getToken(i);
			
			if (bUnif)
				token.uniformAnalDist();
			else
				distributor.approximateDistribution(token);
			
			// Each output line is the token and its frequency, followed by space-separated pairs
			// of numeric tag bitmask and probability.
			ret += token.getStr() + " " + tokenfreq;
						
			Map<Long, Double> dist = tagGivenWord.getTagsProbsForTuple(Tuple.fromString(token.getStr()));
			// With bUnif true, the analyses are used only when the model has no entry for the
			// token. Otherwise each analysis probability is added to its tag, so a tag can end up
			// with the model value plus the sum of its analyses.
			if (dist.isEmpty() || !bUnif){
				for (AnalProb analProb:token.getAnals()) {
					long tag = analProb.getAnal().getTag().getBitmask();
					double prob = analProb.getProb();
					Double d = dist.get(tag);
					if (d==null)
						dist.put(tag, prob);
					else
						dist.put(tag, prob + d);				
			}				
		}
		
		for (Map.Entry<Long, Double> entry : dist.entrySet()) {
			ret += " " + entry.getKey() + " " + entry.getValue();
		}
		ret += "\n";
			
		}		
		return ret;
	}
}
