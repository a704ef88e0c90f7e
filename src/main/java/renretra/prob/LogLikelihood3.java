/*
 * Tracks a second log-likelihood total, _curr3, next to the base total, and both share one
 * threshold. setObs(val2, val3) sets both observations, addObs adds both, and reset saves and
 * clears both. Training ends as soon as either total's gain falls below the threshold.
 */
package renretra.prob;

//////////////////////////////////////////////////////////////////////////////////
////////                           LogLikelihood3                           //////
//////////////////////////////////////////////////////////////////////////////////

//special extension of LogLikelihood class
class LogLikelihood3 extends LogLikelihood
{
    public double _prev3;
    public double _curr3;
    public double _obs3;

    LogLikelihood3(double threshold)
    {
        super(threshold);
        _prev3 = Double.NEGATIVE_INFINITY;
        _curr3 = 0.0;
        // The base constructor has already reached this override through resetObs, so both
        // observations are negative infinity before this call.
        resetObs();
    }

    @Override
    public void reset()
    {
        // super.reset calls resetObs, which dispatches to the override here, so both observations
        // are cleared before the third total is saved.
        super.reset();
        _prev3 = _curr3;
        _curr3 = 0.0;
        resetObs();
    }

    @Override
    public void addObs()
    {
        super.addObs();
        _curr3 += _obs3;
    }

    @Override
    public void resetObs()
    {
        setObs(Double.NEGATIVE_INFINITY, Double.NEGATIVE_INFINITY);
    }

    public void setObs(double val2, double val3)
    {
        setObs(val2);
        _obs3 = val3;
    }

    public double getObs3()
    {
        return _obs3;
    }

    @Override
    public String toString()
    {
        return new StringBuilder(super.toString()).
                append("prev3 = ").
                append(Math.exp(_prev3)).append("(").append(_prev3).append(")\n").
                append("curr3 = ").
                append(Math.exp(_curr3)).append("(").append(_curr3).append(")\n").
                append("curr3/prev3 = ").
                append(Math.exp(_curr3 - _prev3)).append("(").append(_curr3 - _prev3).append(")\n").
                toString();
    }

    @Override
    public boolean trainOver()
    {
        // Either total alone can end training; a gain in one does not offset a stall in the other.
        if (super.trainOver() || _curr3 - _prev3 < _threshold)
        {
            return true;
        }
        return false;
    }
}
;
