/*
 * A prefix or suffix segment of an analysis: its surface string and its tag bitmask.
 */
package renretra.corpus;

public interface AffixInterface
{
    public String getStr();
    public long getBitmask();
};
