/*
 * An n-gram key of level 1..3 that can give its lower-order n-gram.
 */
package renretra.util;

public interface Gramable {

	public int getLevel();

	// the lower-order n-gram: downgrade(1) of the trigram 123 gives 23, downgrade(2) of 23 gives 3
	public Gramable downgrade(int i);
}
