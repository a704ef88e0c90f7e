/*
 * Scans every sentence of a tagged compact corpus directory, read with an EasySentenceParser using
 * the CP1255 encoding, and collects the text of sentences that match one of two token patterns
 * over positions i and i+2. Both patterns need token i to be a BASEFORM_POS_AT_PREP reading with
 * no suffix bits and token i+2 to carry the conjunction prefix bit. The first set also needs token
 * i+2 to be AT_PREP with no suffix, and the second needs it not to be AT_PREP. Both counts go to
 * standard output, then both sets are written under headers to a UTF-8 file.
 */
package renretra.application;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.util.Set;
import java.util.TreeSet;

import renretra.corpus.Sentence;
import renretra.parser.corpus.EasySentenceParser;
import renretra.parser.corpus.FileBasedSentenceExtractor;
import renretra.parser.corpus.SentenceExtractor;
import renretra.parser.corpus.SentenceParser;
import renretra.util.Bitmask;

public class GetMatchingPatternsFromTaggedCompactCorpus {

	public static void main(String[] args) {
		if (args.length != 2) {
			System.err.println("Usage: java -Xmx4G renretra.application.GetMatchingPatternsFromTaggedCompactCorpus <in tagged compact corpus directory> <out file>");
			System.exit(0);
		}
		try {
			 // TreeSet keeps the sentences sorted and drops duplicates, so a sentence that matches
			 // at several positions, or appears twice in the corpus, is written once.
			 Set<String> coordinateObjects = new TreeSet<String>();
			 Set<String> coordinateItems = new TreeSet<String>();
			 
			 SentenceParser parser = new EasySentenceParser("CP1255");
			 SentenceExtractor sentenceExtractor = new FileBasedSentenceExtractor(new File(args[0]), parser, false);
			 sentenceExtractor.begin();
			 while (sentenceExtractor.hasNext()) {
				 Sentence sentence = sentenceExtractor.next();
				 // The bound size()-3 keeps i+2 inside the sentence: a 5-token sentence tests i =
				 // 0 and 1, and sentences of 3 tokens or fewer are never tested.
				 for (int i = 0; i < sentence.size()-3; i++) {
					 // The extra guard i < size()-4 narrows the first pattern, so a 5-token
					 // sentence is tested only at i = 0; each check uses the selected analysis, or
					 // the first one.
					 if (i < sentence.size() - 4 && sentence.getToken(i).getSelectedAnalOrFirst().isPos(Bitmask.BASEFORM_POS_AT_PREP)
							 				 && (sentence.getToken(i).getSelectedAnalOrFirst().getTag().getBitmask() & Bitmask.SUFFIX_MASK) == 0
							 				 && sentence.getToken(i+2).getSelectedAnalOrFirst().isPos(Bitmask.BASEFORM_POS_AT_PREP)
							 				 && (sentence.getToken(i+2).getSelectedAnalOrFirst().getTag().getBitmask() & Bitmask.SUFFIX_MASK) == 0
							 				 && (sentence.getToken(i+2).getSelectedAnalOrFirst().getTag().getBitmask() & Bitmask.PREFIX_FUNCTION_CONJUNCTION) != 0) {
						 coordinateObjects.add(sentence.toString(Sentence.OutputData.TEXT));
					 }
					 // Unlike the first pattern, this one has no extra position guard and does not
					 // look at the suffix bits of token i+2.
					 if (sentence.getToken(i).getSelectedAnalOrFirst().isPos(Bitmask.BASEFORM_POS_AT_PREP)
										&& (sentence.getToken(i).getSelectedAnalOrFirst().getTag().getBitmask() & Bitmask.SUFFIX_MASK) == 0
										&& (sentence.getToken(i+2).getSelectedAnalOrFirst().getTag().getBitmask() & Bitmask.PREFIX_FUNCTION_CONJUNCTION) != 0
										&& !sentence.getToken(i+2).getSelectedAnalOrFirst().isPos(Bitmask.BASEFORM_POS_AT_PREP)) {
						 coordinateItems.add(sentence.toString(Sentence.OutputData.TEXT));
					 }
				 }
			 }
			 System.out.println("coordinate direct objects " + coordinateObjects.size());
			 System.out.println("coordinate items " + coordinateItems.size());
			 PrintStream out = new PrintStream(new FileOutputStream(args[1]), false, "UTF-8");
			 out.println("Coordinate direct objects ==========\n");
			 for (String sentence : coordinateObjects) {
				 out.println(sentence);
			 }
			 
			 out.println("\n\n\nCoordinate items =========");
			 for (String sentence : coordinateItems) {
				 out.println(sentence);
			 }
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
