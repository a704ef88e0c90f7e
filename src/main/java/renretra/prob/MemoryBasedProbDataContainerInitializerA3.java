/*
 * Fills a container with rows keyed by A3RowKey. It searches for its own header, reads the row
 * count, and then reads one index line per row. The row object built from that line reads the data
 * lines that follow. Any exception is rethrown as a format error carrying the reader's line
 * number, and rows stored before the failure stay in the container.
 */
package renretra.prob;

import java.util.StringTokenizer;

import renretra.util.MyBufferedReader;

class MemoryBasedProbDataContainerInitializerA3 extends MemoryBasedProbDataContainerInitializer
{
    MemoryBasedProbDataContainerInitializerA3(MyBufferedReader in, boolean bExpFormat, boolean bTrain)
    {
        super(in, bExpFormat, bTrain);
    }

    public void initialize(ProbDataContainer container) throws WrongProbModelInputFileFormatException
    {
        try {
            String s;
            do s = _in.readLine().trim();
            while(s.compareTo("###MATRIX-A3###") != 0);
            StringTokenizer st = new StringTokenizer(_in.readLine().trim());
            int lines = Integer.parseInt(st.nextToken());
            for(int i = 0; i < lines; ++i) {
                //read in index line
                st = new StringTokenizer(_in.readLine().trim());
                // The key is read from the index line alone, before the row constructor reads on
                // from the reader.
                ABRowColumnKey key = new A3RowKey(st);
                //read in row
                container.setRow(key,
                        _bTrain
                        ? new A3RowTrain(_in, _bExpFormat, key)
                        : new A3Row(_in, _bExpFormat, key));
            }
        }
        catch(Exception e) {
            throw new WrongProbModelInputFileFormatException(_in.getLineNumber(), e.toString());
        }
    }
}
