/*
 * Morphology constants: the placeholder that stands for any number token.
 */
package renretra.util;

public class Morph {

	public static final String NUMBER_SIGN = "###NUMBER###";
}
