/*
 * Holds the proper-noun flag helper, which gives "true" when the tag string contains NNP and
 * "false" otherwise.
 */
package renretra.application;

public class GeneratePNTrainInput2 {
	public static void main(String[] args) {
        throw new Error("Unresolved compilation problems: \n" +
        		"\tThe method tagline(String) is undefined for the type SimpleTagger2\n" +
        		"\tThe method getSubtokenState(long) is undefined for the type WordUtils\n");
    }

	private static String getPNIndication(String tag) {
		return tag.contains("NNP") ? "true" : "false";
	}
}
