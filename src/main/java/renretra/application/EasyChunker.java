/*
 * Calling main always throws an Error at once, so nothing is processed.
 */
package renretra.application;

public class EasyChunker {

	public static void main(String[] args) {
		throw new Error("Unresolved compilation problem: \n\tThe constructor NewTagger(ProbModel, CompactCorpusDataInterface, int, null, null) is undefined\n");
	}
}
