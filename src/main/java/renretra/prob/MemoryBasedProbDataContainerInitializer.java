/*
 * Shared state for the initializers that fill a container from one line reader, in log or exp
 * number format and as a training or fixed model.
 */
package renretra.prob;

import renretra.util.MyBufferedReader;

abstract class MemoryBasedProbDataContainerInitializer implements ProbDataContainerInitializer
{
    protected MyBufferedReader _in;         //input reader
    protected boolean _bExpFormat;          //is exp format
    protected boolean _bTrain;              //is training model
    
    MemoryBasedProbDataContainerInitializer(
            MyBufferedReader in, boolean bExpFormat, boolean bTrain)
    {
        // Subclasses read from the reader's current position, so several initializers on one
        // reader use up its lines in the order they run.
        _in = in;
        _bExpFormat = bExpFormat;
        _bTrain = bTrain;
    }
}
