/*
 * Keeps n ranked log probabilities with one back-pointer pair for each, stored in parallel arrays
 * of fixed length. Slot i must lie in [0, n). An unset slot holds 0.0, which prints as a
 * probability of 1, and a null index.
 */
package renretra.prob;

class NBestDeltaValue
{
    protected double[] _prob;
    protected IndexPair[] _index1;
    NBestDeltaValue(int n)
    {
        _prob = new double[n];
        _index1 = new IndexPair[n];
    }
    public void setValue(int i, double prob, IndexPair index1)
    {
        _prob[i] = prob;
        _index1[i] = index1;
    }

    public int size()
    {
        return _prob.length;
    }

    @Override
    public String toString()
    {
        StringBuilder sb = new StringBuilder();
        for(int i = 0; i < _prob.length; ++i) {
            // Probabilities are stored as logs and printed with exp, so a stored -0.693 prints as
            // about 0.5.
            sb.append(i).append("> prob: ").append(Math.exp(_prob[i]))
                    .append( " prev index: ").append(_index1[i])
                    .append(i == _prob.length - 1 ? "" : ", ");
        }
        return sb.toString();
    }
    public double getProb(int i)
    {
        return _prob[i];
    }
}
