/*
 * Package-private checked exception with no message or state of its own.
 */
package renretra.corpus;

class DuplicatedAnalBitmaskException extends Exception {
  
	private static final long serialVersionUID = 1L;

}
