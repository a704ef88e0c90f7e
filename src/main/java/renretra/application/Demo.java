/*
 * Running main always throws an Error, so this entry point does no work.
 */
package renretra.application;

public class Demo {

	public static void main(String[] args) {
		throw new Error("Unresolved compilation problem: \n\tThe constructor NERTagger(String, SimpleTagger2) is undefined\n");
	}
}
