/*
 * Fills a container with emission rows keyed by A3RowKey. The file layout is the same as for the
 * plain emission matrix under its own header: an emission count that sets the static count in B,
 * then a row count, then one index line per row followed by data that B3RowTrain or B3Row reads.
 * Errors are rethrown with the reader's line number.
 */
package renretra.prob;

import java.util.StringTokenizer;

import renretra.util.MyBufferedReader;

class MemoryBasedProbDataContainerInitializerB3 extends MemoryBasedProbDataContainerInitializer
{
    MemoryBasedProbDataContainerInitializerB3(MyBufferedReader in, boolean bExpFormat, boolean bTrain)
    {
        super(in, bExpFormat, bTrain);
    }
    public void initialize(ProbDataContainer container) throws WrongProbModelInputFileFormatException
    {
        try {
            String s;
            do s = _in.readLine().trim();
            while(s.compareTo("###MATRIX-B3###") != 0);
            StringTokenizer st = new StringTokenizer(_in.readLine().trim());
            // This overwrites the shared count set by any earlier emission initializer, so the
            // last one to run decides the value.
            B._possibleEmissionsNum = Integer.parseInt(st.nextToken());
            st = new StringTokenizer(_in.readLine().trim());
            int lines = Integer.parseInt(st.nextToken());
            for(int i = 0; i < lines; ++i) {
                //read in index line
                st = new StringTokenizer(_in.readLine().trim());
                // The index line is parsed as a three-part row key, not as ABRowColumnKey.
                A3RowKey key = new A3RowKey(st);

                //read in row
                container.setRow(key,
                        _bTrain
                        ? new B3RowTrain(_in, _bExpFormat, key)
                        : new B3Row(_in, _bExpFormat, key));
            }
        }
        catch(Exception e) {
            throw new WrongProbModelInputFileFormatException(_in.getLineNumber(), e.toString());
        }
    }
}
