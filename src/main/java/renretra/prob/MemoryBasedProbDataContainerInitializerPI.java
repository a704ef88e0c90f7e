/*
 * Reads the initial-state vector into a single PIRow and stores it under the key (-1, -1). After
 * the header come the unseen probability, the entry count, and one line per entry that holds both
 * key and value. In exp format the numbers are turned into logs, so 0.001 becomes about -6.91. The
 * entries are summed in log space, and a warning is logged when they do not add up to one.
 */
package renretra.prob;

import java.util.StringTokenizer;

import renretra.util.LogUtils;
import renretra.util.Logger;
import renretra.util.MyBufferedReader;

class MemoryBasedProbDataContainerInitializerPI extends MemoryBasedProbDataContainerInitializer
{
    MemoryBasedProbDataContainerInitializerPI(MyBufferedReader in, boolean bExpFormat, boolean bTrain)
    {
        super(in, bExpFormat, bTrain);
    }
    public void initialize(ProbDataContainer container) throws WrongProbModelInputFileFormatException
    {
        // The row is stored only after every line has been parsed, so a failure leaves the
        // container without a PI row.
        PIRow row = new PIRow();
        try {
            String s;
            do s = _in.readLine().trim();
            while(s.compareTo("###VECTOR-PI###") != 0);

            StringTokenizer st = new StringTokenizer(_in.readLine().trim());
            row._logUnseenProb =
                Double.parseDouble(st.nextToken());
            if(_bExpFormat)
                row._logUnseenProb = Math.log(row._logUnseenProb);

            st = new StringTokenizer(_in.readLine().trim());

            // Negative infinity is the log of zero, so it stands for an empty sum.
            double tmpsum = Double.NEGATIVE_INFINITY;

            int lines = Integer.parseInt(st.nextToken());
            for(int i = 0; i < lines; ++i) {
                st = new StringTokenizer(_in.readLine().trim());
                // PIKey and then PIValue take tokens from the same tokenizer, so the key must come
                // before the value on each line.
                PIKey key = new PIKey(st);

                PIValue val = new PIValue(st, _bExpFormat);
                row.set(key, val);
                tmpsum = LogUtils.logAdd(tmpsum, val.getValue());
            }
            // A log sum of exactly 0 means a probability of 1. Entries of 0.5 and 0.5 pass, and
            // any rounding drift from 1 brings the warning but does not stop the load.
            if(tmpsum != 0.0)
                Logger.logln("MemoryBasedProbDataContainerInitializerPI.initialize: WARNING: sum "
                    + "of PI row: " + Math.exp(tmpsum));

            container.setRow(Keys.getABRowColumnKey(-1, -1), row);
        }
        catch(Exception e) {
            throw new WrongProbModelInputFileFormatException(_in.getLineNumber(), e.toString());
        }
    }
}
