/*
 * Fills a container with transition rows read from text. It skips lines up to the matrix header,
 * reads the row count, and then for each row parses an index line into a key. The row object then
 * reads its own data from the same reader. Any exception while reading or parsing is rethrown as a
 * format error that gives the reader's current line number.
 */
package renretra.prob;

import java.util.StringTokenizer;

import renretra.util.MyBufferedReader;

class MemoryBasedProbDataContainerInitializerA extends MemoryBasedProbDataContainerInitializer
{
    MemoryBasedProbDataContainerInitializerA(MyBufferedReader in, boolean bExpFormat, boolean bTrain)
    {
        super(in, bExpFormat, bTrain);
    }
    public void initialize(ProbDataContainer container) throws WrongProbModelInputFileFormatException
    {
        try {
            String s;
            // Lines before the header are ignored.
            do s = _in.readLine().trim();
            while(s.compareTo("###MATRIX-A###") != 0);
            StringTokenizer st = new StringTokenizer(_in.readLine().trim());
            // Only the first token of the count line is used.
            int lines = Integer.parseInt(st.nextToken());
            for(int i = 0; i < lines; ++i) {
                //read in index line
                st = new StringTokenizer(_in.readLine().trim());
                ABRowColumnKey key = new ABRowColumnKey(st);

                //read in row
                RowInterface row =
                        _bTrain
                        ? new ARowTrain(_in, _bExpFormat, key)
                        : new ARow(_in, _bExpFormat, key);
                // If a key appears twice, the later row replaces the earlier one.
                container.setRow(key, row);

            }
        }
        catch(Exception e) {
            throw new WrongProbModelInputFileFormatException(_in.getLineNumber(), e.toString());
        }
    }
}
