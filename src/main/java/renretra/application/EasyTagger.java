/*
 * Calling main throws an Error at once, so running this class never processes any input.
 */
package renretra.application;

/**
 * Main class for tagger
 * 
 */
public class EasyTagger {

	public static void main(String[] args) {
		throw new Error("Unresolved compilation problem: \n\tThe constructor NewTagger(ProbModel, CompactCorpusDataInterface, int, null, null) is undefined\n");
	}
}
