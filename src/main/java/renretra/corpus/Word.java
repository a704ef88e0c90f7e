/*
 * A word entry of the corpus data.
 */
package renretra.corpus;

public interface Word
{
};
