/*
 * Reads a UTF-8 file, analyzes the second whitespace-separated field of each line as a sentence
 * with the inherited analyzer, and finds tokens that have a bare participle reading. For each such
 * token it collects the dotted lemmas of its noun readings, or its adjective readings with -a,
 * whose lemma is spelled the same as the token. getSentence turns the analyzer output back into a
 * Sentence by passing its UTF-8 bytes through an EmissionsExtractor with the shared parser and
 * channels generator. The results go into a map sorted by token. Tokens with no matching lemma
 * stay in the map with an empty set and are not printed; every other token is printed followed by
 * its tab-separated lemmas.
 */
package renretra.application;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.TreeMap;
import java.util.TreeSet;

import renretra.channels.ChannelsGenerator;
import renretra.channels.EmissionsExtractor;
import renretra.channels.TokensChannelsGenerator;
import renretra.corpus.AnalProb;
import renretra.corpus.Sentence;
import renretra.corpus.Token;
import renretra.parser.corpus.SentenceParser;
import renretra.parser.corpus.TaggedXMLSentenceParser;
import renretra.util.Bitmask;
import renretra.util.Dir;
import renretra.util.MyBufferedReader;

public class GetParticipleTokens extends SimpleAnalyzer {
	
	/**
	 * The parser and channels generator are shared by every getSentence call.
	 */
	public SentenceParser _parser = new TaggedXMLSentenceParser(false, false, false, false);
	public ChannelsGenerator _channelsGenerator = new TokensChannelsGenerator(); 

	GetParticipleTokens() throws Exception {
		super(Dir.TAGGER_HOMEDIR);
	}
	
	/**
	 * Only the first sentence the extractor yields is returned; the extractor is not read any
	 * further.
	 */
	public Sentence getSentence(String sentence) throws Exception {
		String analysis = analyze(sentence, true);
		EmissionsExtractor emissionsExtractor = new EmissionsExtractor(new ByteArrayInputStream(analysis.getBytes("UTF-8")), _channelsGenerator, _parser);
		emissionsExtractor.begin();
		return emissionsExtractor.nextSentence();
	}

	public static void main(String[] args) {
		if (args.length != 3) {
			System.err.println("Usage: java renretra.application.GetParticipleTokens <in utf8 text> <out> <-n nouns, -a adjective>");
			System.exit(0);
		}
		try {
			// Any third argument other than "-a" selects nouns, not only "-n".
			boolean bAdj = args[2].equals("-a");
			GetParticipleTokens getPrticipleTokens = new GetParticipleTokens();
			PrintStream out = new PrintStream(new FileOutputStream(args[1]), false, "UTF-8");
			MyBufferedReader in = new MyBufferedReader(new InputStreamReader(new FileInputStream(args[0]), "UTF-8"));
			String line = null;
			Map<String, Set<String>> participletokens = new TreeMap<String, Set<String>>();
			while ((line = in.readLine()) != null) {
				StringTokenizer st = new StringTokenizer(line);
				// The first field is dropped and only the second is analyzed, so a line with fewer
				// than two fields throws NoSuchElementException and ends the run with exit code 1.
				st.nextToken();
				
				Sentence sentence = getPrticipleTokens.getSentence(st.nextToken());
				for (int i = 0; i < sentence.size(); i++) {
					Token token = sentence.getToken(i);
					boolean b = false;
					// Every analysis is checked, not just a selected one: the base POS must be
					// exactly participle, with no prefix, no suffix and no definite-article bit.
					for (AnalProb analProb : token.getAnals()) {
						if ((analProb.getAnal().getTag().getBitmask() & Bitmask.BASEFORM_POS) == Bitmask.BASEFORM_POS_PARTICIPLE
								&& !analProb.getAnal().hasPrefix() && !analProb.getAnal().hasSuffix() 
								&& (analProb.getAnal().getTag().getBitmask() & Bitmask.PREFIX_FUNCTION_DEFINITEARTICLE) == 0) {
							b = true;
							break;
						}
					}
					if (b == true) {
						Set<String> lemmas = participletokens.get(token.getStr());
						if (lemmas == null) {
							lemmas = new TreeSet<String>();
							participletokens.put(token.getStr(), lemmas);
						}
						for (AnalProb analProb : token.getAnals()) {
							// bAdj picks the POS that is compared; the lemma string must also
							// equal the surface token, so readings with a different base form are
							// skipped.
							if ((analProb.getAnal().getTag().getBitmask() & Bitmask.BASEFORM_POS) == (bAdj ? Bitmask.BASEFORM_POS_ADJECTIVE : Bitmask.BASEFORM_POS_NOUN) 
									&& analProb.getAnal().getLemma().getStr().equals(token.getStr())) {
								lemmas.add(analProb.getAnal().getLemma().getDotted());
							}
						}		
					}
				}
			}
			for (Map.Entry <String, Set<String>> entry : participletokens.entrySet()) {
				if (!entry.getValue().isEmpty()) {
					out.print(entry.getKey());
					for (String lemma : entry.getValue()) {
						out.print("\t" + lemma);
					}
					out.println();
				}
			}
			
		} catch (Exception e) {
			e.printStackTrace();
			System.exit(1);
		}
	}

}
