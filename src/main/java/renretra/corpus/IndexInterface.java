/*
 * Declares one accessor for an item's integer index.
 */
package renretra.corpus;

//////////////////////////////////////////////////////////////////////
public interface IndexInterface
{
    public int getIndex();
};
