/*
 * Extends the index contract with string and frequency accessors.
 */
package renretra.corpus;

interface IndexStringFreqInterface extends IndexInterface
{
    public String getStr();
    public int getFreq();
};
