/*
 * Fills a container with emission rows. After its header, the first line gives the number of
 * possible emissions and is written to the static count in B. The next line gives the row count,
 * and then each row has an index line followed by data that the row object reads. Any failure
 * becomes a format error with the reader's line number.
 */
package renretra.prob;

import java.util.StringTokenizer;

import renretra.util.MyBufferedReader;

class MemoryBasedProbDataContainerInitializerB extends MemoryBasedProbDataContainerInitializer
{
    MemoryBasedProbDataContainerInitializerB(MyBufferedReader in, boolean bExpFormat, boolean bTrain)
    {
        super(in, bExpFormat, bTrain);
    }
    public void initialize(ProbDataContainer container) throws WrongProbModelInputFileFormatException
    {
        try {
            String s;
            do s = _in.readLine().trim();
            while(s.compareTo("###MATRIX-B###") != 0);
            StringTokenizer st = new StringTokenizer(_in.readLine().trim());
            // This sets the shared count for the whole program before any row is built, so row
            // constructors can already see the new value.
            B._possibleEmissionsNum = Integer.parseInt(st.nextToken());
            st = new StringTokenizer(_in.readLine().trim());
            int lines = Integer.parseInt(st.nextToken());
            for(int i = 0; i < lines; ++i) {
                // Each index line is parsed into an ABRowColumnKey, and the row object reads the
                // data lines after it.
                st = new StringTokenizer(_in.readLine().trim());
                ABRowColumnKey key = new ABRowColumnKey(st);
                //read in row
                container.setRow(key,
                        _bTrain
                        ? new BRowTrain(_in, _bExpFormat, key)
                        : new B3Row(_in, _bExpFormat, key));
            }
        }
        catch(Exception e) {
            throw new WrongProbModelInputFileFormatException(_in.getLineNumber(), e.toString());
        }
    }
}
