/*
 * Reads and increments the emission count through static fields of B, so every instance and all
 * other code sees one shared count.
 */
package renretra.prob;

class MemoryBasedProbDataContainerB extends MemoryBasedProbDataContainer
    implements ProbDataContainerB
{
    public static final String EMISSIONSNUM = "#PROBDATACONTAINER_EMISSIONSNUM#";

    MemoryBasedProbDataContainerB()
    {
        super();
    }
    MemoryBasedProbDataContainerB(ProbDataContainerInitializer initializer)
            throws WrongProbModelInputFileFormatException
    {
        super(initializer);
    }

    public int getEmissionsNum()
    {
        // Gives the value last set by an initializer or by incEmissionsNum, whichever ran last.
        return B._possibleEmissionsNum;
    }
    
    public void incEmissionsNum()
    {
        B.incPossibleEmissionsNum();
    }
}
