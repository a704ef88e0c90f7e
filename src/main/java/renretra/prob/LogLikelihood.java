/*
 * Keeps running log-likelihood totals across training passes so training can stop when a pass no
 * longer improves enough. Each observation is stored with setObs and then added to the current
 * total with addObs. A call to reset saves that total as the previous one and starts a new pass.
 * trainOver compares the running total with the saved one, so it must be called before reset,
 * which puts _curr back to 0.
 */
package renretra.prob;

class LogLikelihood
{
    protected double _prev;
    protected double _curr;
    protected double _obs;
    protected double _threshold;
    LogLikelihood(double threshold)
    {
        // With the previous total at negative infinity, the first trainOver sees an infinite gain
        // and never stops on the first pass.
        _prev = Double.NEGATIVE_INFINITY;
        _curr = 0.0;
        _threshold = threshold;
        resetObs();
    }
    public void reset()
    {
        _prev = _curr;
        _curr = 0.0;
        resetObs();
    }
    public void addObs()
    {
        _curr += _obs;
    }
    public void resetObs()
    {
        setObs(Double.NEGATIVE_INFINITY);
    }
    public void setObs(double val)
    {
        _obs = val;
    }

    public double getObs()
    {
        return _obs;
    }

    public String toString()
    {
        return new StringBuilder("threshold = ").
                append(Math.exp(_threshold)).append("(").append(_threshold).append(")\n").
                append("prev = ").
                append(Math.exp(_prev)).append("(").append(_prev).append(")\n").
                append("curr = ").
                append(Math.exp(_curr)).append("(").append(_curr).append(")\n").
                append("curr/prev = ").
                append(Math.exp(_curr - _prev)).append("(").append(_curr - _prev).append(")\n").
                toString();
    }

    public boolean trainOver()
    {
        // The threshold is in log space, so the gain is a ratio: a threshold of log 1.01 stops
        // training once a pass improves likelihood by less than 1%.
        if (_curr - _prev < _threshold)
        {
            return true;
        }
        return false;
    }
};
