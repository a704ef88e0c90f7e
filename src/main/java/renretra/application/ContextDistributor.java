/*
 * Logs several tag distributions for each token of a text: the word model's, the context model's,
 * their average, and the morphological analyses' own probabilities. main loads two serialized
 * TagGivenTupleProb models and a similar-words map, then builds the text with getText. It runs the
 * text through SimpleAnalyzer, parses the result into sentences and hands each sentence to
 * getSenetnceDist, which writes through Logger. Logger.initLogger must therefore run before the
 * sentence loop.
 */
package renretra.application;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.util.Map;
import java.util.TreeMap;

import renretra.corpus.AnalProb;
import renretra.corpus.Sentence;
import renretra.corpus.Tag;
import renretra.corpus.Token;
import renretra.estimator.GenerateInitialData;
import renretra.estimator.TagGivenTupleProb;
import renretra.estimator.Tuple;
import renretra.parser.corpus.SentenceExtractor;
import renretra.parser.corpus.SentenceParser;
import renretra.parser.corpus.TaggedXMLSentenceParser;
import renretra.sw.SimilarWordsMap;
import renretra.sw.TokenTagsDistributor;
import renretra.util.Logger;
import renretra.util.MyBufferedReader;

class ContextDistributor {
	public static void main(String[] args){
		
		if (args.length != 5)
		{
			System.err.println("Usage: java renretra.application.ContextDistributor <in tag-word data> <in tag-context data> <input file> <log file> <swmap>");
			System.err.println(args.length);
			System.exit(0);
		}
		
		try {
			// The distributor is built from the similar-words map in the fifth argument and is
			// applied to every token in getSenetnceDist before that token's analyses are read.
			TokenTagsDistributor distributor = new TokenTagsDistributor
				(new SimilarWordsMap(new MyBufferedReader(new InputStreamReader(new FileInputStream(args[4]), "UTF-8"))));
			
			TagGivenTupleProb tagGivenWord = null;
			TagGivenTupleProb tagGivenContext = null;
			// The first two arguments must be Java-serialized TagGivenTupleProb objects. Any other
			// class makes the cast throw, and main exits with status 1.
			ObjectInputStream wordIn = new ObjectInputStream(new FileInputStream(args[0]));
			tagGivenWord = (TagGivenTupleProb)wordIn.readObject();
			wordIn.close();
			ObjectInputStream contextIn = new ObjectInputStream(new FileInputStream(args[1]));
			tagGivenContext = (TagGivenTupleProb)contextIn.readObject();
			contextIn.close();
						
			Logger.initLogger(args[3]);
			
			String text = getText(args[2]);
			SimpleAnalyzer analyzer = new SimpleAnalyzer();
			SentenceParser parser = new TaggedXMLSentenceParser(false, false, false, false);

			String analysis = analyzer.analyze(text);
			System.out.println(analysis);
			// The analyzer's output is re-encoded as UTF-8 bytes so that SentenceExtractor can
			// read it as a stream.
			SentenceExtractor sentenceExtractor = new SentenceExtractor(
						new ByteArrayInputStream(analysis.getBytes("UTF-8")), parser);
			// iterate over sentences
			sentenceExtractor.begin();
			while (sentenceExtractor.hasNext()){
				try{
					Sentence sentence = sentenceExtractor.next();
					System.out.println("[" + sentence + "]");
					getSenetnceDist(sentence, tagGivenWord, tagGivenContext, distributor);
				}
				catch (Exception e){
					// A failure on one sentence prints its trace to the log and stops the whole
					// run with status 1.
					e.printStackTrace(Logger.getLogger());
					System.exit(1);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			System.exit(1);
		}
		
	}
		
	
	
	// context scheme #1 - use the two neighbors
	protected static void getSenetnceDist(Sentence sentence, TagGivenTupleProb tagGivenWord, TagGivenTupleProb tagGivenContext, TokenTagsDistributor distributor)
	{
		String ret = "";
		
		// prev starts at the BOS marker and next becomes EOS on the last token. The context key is
		// therefore always two words, the neighbors, and never includes the token itself.
		String prev = GenerateInitialData.BOS;
		for (int i=0 ; i<sentence.size() ; i++) {
						
			String curr = sentence.getToken(i).getStr();
			String next = (i == sentence.size()-1)? GenerateInitialData.EOS : sentence.getToken(i+1).getStr();
						
			Token token = sentence.getToken(i);
			distributor.approximateDistribution(token);
			
			boolean bWordExistsInModel = tagGivenWord.containsTuple(Tuple.fromString(curr));
			
			// get context tags
			Map<Long, Double> contextTags = tagGivenContext.getTagsProbsForTuple(
					Tuple.fromString(prev + " " + next));
			// Context tags are kept only when the token has that bitmask, and are then rescaled to
			// sum to 1. Example: context A 0.2, B 0.6, C 0.2 with a token having A and B gives A
			// 0.25 and B 0.75.
			Map<Long, Double> selectiveContextTags = new TreeMap<Long, Double>();
			double sum = 0;
			for (Map.Entry<Long, Double> entry:contextTags.entrySet())
				if (token.hasBitmask(entry.getKey())){
					selectiveContextTags.put(entry.getKey(), entry.getValue());
					sum += entry.getValue();
				}
					
			// normalize to get a distribution
			for (Map.Entry<Long, Double> entry:selectiveContextTags.entrySet())
				if (sum > 0 && entry.getValue() > 0)
					selectiveContextTags.put(entry.getKey(), entry.getValue()/sum);
			// The context counts as known only if at least one tag survives the filter.
			boolean bContextExistsInModel = !selectiveContextTags.isEmpty();
			
			Map<Long, Double> dist = new TreeMap<Long, Double>();
			
			if (bWordExistsInModel && bContextExistsInModel){
				// take average of probabilities
				Map<Long, Double> tokenTags = tagGivenWord.getTagsProbsForTuple(Tuple.fromString(curr));
				for (Map.Entry<Long, Double> entry:tokenTags.entrySet()){
					long tag = entry.getKey();
					double probTokenTag = entry.getValue();
					Double probContextTag = selectiveContextTags.get(tag);
					if (probContextTag == null)
						probContextTag = 0.0;
					// Tags come from the word model, and a tag missing from the context gets 0. So
					// word 0.4 with context 0.75 gives 0.575, while tags found only in the context
					// are dropped.
					double prob = 0.5*probTokenTag + 0.5*probContextTag;
					dist.put(tag, prob);					
				}
				Logger.logln(curr + " word-context dist: " + printDist(dist));
			}
			
			// dist is emptied right before each following check, so every later block runs, and
			// the word, context and analysis distributions are all logged for each token.
			dist.clear();
			if (dist.isEmpty()) {
				dist = tagGivenWord.getTagsProbsForTuple(Tuple.fromString(curr));
				Logger.logln(curr + " word dist: " + printDist(dist));
			}
			
			dist.clear();
			if (dist.isEmpty()){				
				dist = selectiveContextTags;
				Logger.logln(curr + " context dist: " + printDist(dist));
			}
			
			dist.clear();
			if (dist.isEmpty()){
				// Analyses sharing a tag bitmask are summed, so two analyses with probabilities
				// 0.3 and 0.2 give that tag 0.5.
				for (AnalProb analProb:token.getAnals()) {
					long tag = analProb.getAnal().getTag().getBitmask();
					double prob = analProb.getProb();
					Double d = dist.get(tag);
					if (d==null)
						dist.put(tag, prob);
					else
						dist.put(tag, prob + d);
				}

				Logger.logln(curr + " Levinger dist: " + printDist(dist));				
			}

			// The current token becomes the left neighbor of the next one.
			prev = curr;
		}
	}
	
	/**
	 * Writes one line per entry: a tab, the probability, a tab, and the tag rendered by
	 * Tag.toString with its flag set to true.
	 */
	public static String printDist(Map<Long, Double> dist){
		String ret = "";
		for (Map.Entry<Long, Double> entry:dist.entrySet()){
			ret += "\t" + entry.getValue() + "\t" + Tag.toString(entry.getKey(), true) + "\n";
		}
		return ret;
	}
	
	/**
	 * Appends a standalone period token to every line, so each input line ends in its own period.
	 * Any read failure exits with status 1.
	 */
	public static String getText(String filename){
		String ret = "";
		try {
			BufferedReader in = new BufferedReader(new InputStreamReader(
					new FileInputStream(filename), "UTF-8"));
			String line = null;
			while ((line=in.readLine()) != null){
				ret += line + " . \n";
			}	
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
			System.exit(1);
		}
		return ret;
	}
}
