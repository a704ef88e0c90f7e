/*
 * Prints the value of Bitmask.PREFIX_FUNCTION_PREPOSITION to standard output.
 */
package renretra.application;

import renretra.util.Bitmask;

class TestBitmask {

	public static void main(String[] args) {
		System.out.println(Bitmask.PREFIX_FUNCTION_PREPOSITION);
	}
}
