/*
 * A word entry of the corpus data: its string, its type (1 prefix, 2 base, 3 suffix) and its key.
 */
package renretra.corpus;

public interface Word
{
    public String getStr();
    public int getType();
    public String getKey();
};
