/*
 * Like NBestDeltaValue, but each of the n ranked slots also keeps a second, integer back-pointer.
 * Unset slots hold a log probability of 0.0, a null pair and 0.
 */
package renretra.prob;

class NBestDeltaValue3
{
    protected double[] _prob;
    public IndexPair[] _index1;
    public int[] _index2;

    public int size()
    {
        return _prob.length;
    }

    NBestDeltaValue3(int n)
    {
        _prob = new double[n];
        _index1 = new IndexPair[n];
        _index2 = new int[n];
    }
    public void setValue(int i, double prob, IndexPair index1, int index2)
    {
        _prob[i] = prob;
        _index1[i] = index1;
        _index2[i] = index2;
    }

    @Override
    public String toString()
    {
        StringBuilder sb = new StringBuilder();
        for(int i = 0; i < _prob.length; ++i) {
            // Probabilities are printed through exp, and a separator follows every slot except the
            // last.
            sb.append(i).append("> prob: ").append(Math.exp(_prob[i]))
                    .append(" prev index1: ").append(_index1[i])
                    .append(" prev index2: ").append(_index2[i])
                    .append(i == _prob.length - 1 ? "" : ", ");
        }
        return sb.toString();
    }
}
