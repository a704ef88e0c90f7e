/*
 * Extends the model with a second-order part: A3 holds transitions over tag triples, and _B3 holds
 * emissions keyed by a pair of tags. _bFullSecondOrderMode decides whether _B3 is a separate B3.
 * In the file and DB constructors it otherwise aliases _B; in the sized constructor it is
 * otherwise null. Every _B3 operation is guarded by that flag. Trigram counts come in through the
 * base training loops, which call the overridden setTrigramTransitions and bigram-B hooks for each
 * pair of neighbouring emissions.
 */
package renretra.prob;

import com.sleepycat.je.DatabaseException;

import java.io.PrintStream;

import renretra.channels.Channel;
import renretra.channels.Emission;
import renretra.channels.Relatives;
import renretra.channels.WrongTokensTagIndexMapException;
import renretra.channels.WrongWordsTagIndexMapException;
import renretra.corpus.ArrayNotInitializedException;
import renretra.corpus.CompactCorpusDataInterface;
import renretra.corpus.WrongIndexException;
import renretra.db.TaggerDB;
import renretra.util.Logger;
import renretra.util.MyBufferedReader;
import renretra.util.NegativeLogSubException;

class ProbData3 extends ProbData
{
    protected A3 _A3;

    protected B _B3;

    protected boolean _bFullSecondOrderMode;

    /**
     * The flag must be set before fromFile, because the overridden fromFile reads it to decide
     * whether a B3 section follows A3. The implicit super call leaves PI, A and B null until
     * fromFile fills them.
     */
    public ProbData3(MyBufferedReader in, boolean bExpFormat, boolean bDefaultMinValue,
                     boolean bTrain, boolean bFullSecondOrderMode) throws WrongProbModelInputFileFormatException
    {
        _bFullSecondOrderMode = bFullSecondOrderMode;
        fromFile(in, bExpFormat, bDefaultMinValue, bTrain);
    }

    /**
     * The superclass loads PI, A and B from the database; A3 is loaded here, and B3 only in full
     * mode.
     */
    public ProbData3(TaggerDB db, boolean bDefaultMinValue, boolean bFullSecondOrderMode) throws DatabaseException
    {
        super(db, bDefaultMinValue);
        _bFullSecondOrderMode = bFullSecondOrderMode;
        _A3 = new A3(db, bDefaultMinValue);
        _B3 = (_bFullSecondOrderMode == true ? new B3(db) : _B);
    }

    public ProbData3(int wordssize, boolean bDefaultMinValue, boolean bFullSecondOrderMode, boolean bSynt) throws
            WrongWordsTagIndexMapException, WrongTokensTagIndexMapException,
            NegativeLogSubException, NotProbablisticFunctionException
    {
        super(wordssize, bDefaultMinValue, bSynt);
        _bFullSecondOrderMode = bFullSecondOrderMode;
        _A3 = new A3(bDefaultMinValue, bSynt);
        // Outside full mode _B3 stays null here, so getB3 returns null for a model built this way.
        _B3 = (bFullSecondOrderMode == true ? new B3(wordssize, bSynt) : null);
    }

    public A3 getA3()
    {
        return _A3;
    }

    public B getB3()
    {
        return _B3;
    }

    @Override
    public void toFile(PrintStream out, boolean bExpFormat)
    {
        toFile(out, bExpFormat, false);
    }

    /**
     * With bBigramOnly the output holds only PI, A and B. Otherwise A3 follows, and B3 in full
     * mode; such a file reads back only with the same mode flag.
     */
    public void toFile(PrintStream out, boolean bExpFormat, boolean bBigramOnly)
    {
        super.toFile(out, bExpFormat);

        if(!bBigramOnly)
        {
            _A3.toFile(out, bExpFormat);
            if(_bFullSecondOrderMode == true)
                _B3.toFile(out, bExpFormat);

            Logger.logln("Finish writing trigram model to file");
        }
    }

    @Override
    public void toDB(TaggerDB db) throws DatabaseException
    {
        super.toDB(db);

        _A3.toDB(db);
        if(_bFullSecondOrderMode == true)
            _B3.toDB(db);

        Logger.logln("Finish writing trigram model to file");
    }

    @Override
    protected void fromFile(MyBufferedReader in, boolean bExpFormat, boolean bDefaultMinValue, boolean bTrain) throws
            WrongProbModelInputFileFormatException
    {
        System.out.println("Start reading prob model from file...");
        super.fromFile(in, bExpFormat, bDefaultMinValue, bTrain);
        _A3 = new A3(in, bExpFormat, bDefaultMinValue, bTrain);

        Logger.logln("Finish reading A trigram model from file");
        // In full mode a B3 section is expected right after A3; otherwise nothing more is read,
        // and _B3 shares the object in _B.
        _B3 = (_bFullSecondOrderMode == true ? new B3(in, bExpFormat, bTrain) : _B);

        System.out.println("Finish reading trigram prob model from file");
    }

    @Override
    public void resetProbModel() throws NegativeLogSubException, NotProbablisticFunctionException
    {
        super.resetProbModel();
        _A3.reset();
        if(_bFullSecondOrderMode == true)
            _B3.reset();
    }

    @Override
    public void resetTaggedProbModel() throws NegativeLogSubException, NotProbablisticFunctionException
    {
        super.resetTaggedProbModel();
        _A3.reset();
        if(_bFullSecondOrderMode == true)
            _B3.reset(true);
    }

    @Override
    public void initTmpValues()
    {
        super.initTmpValues();
        _A3.initTmpValues();
        if(_bFullSecondOrderMode == true)
            _B3.initTmpValues();
    }

    @Override
    protected boolean setBigramBTransitions(Emission prevnextEmission, Emission currEmission, boolean bNext,
                                            CompactCorpusDataInterface corpusData) throws ArrayNotInitializedException, WrongIndexException
    {
        if(_bFullSecondOrderMode == true)
            return ( (B3)_B3).add(prevnextEmission, currEmission, bNext, corpusData);
        else
            return true;
    }

    @Override
    public boolean setTrigramTransitions(Emission prevEmission1, Emission currEmission, Channel prev2Channel, boolean bNext,
                                         CompactCorpusDataInterface corpusData) throws ArrayNotInitializedException, WrongIndexException
    {
        // For each emission at t-2 that prevEmission1 points back to, skips unknown tags and
        // counts the triple in A3. When that set succeeds, it sets the A3 row keyed by the middle
        // and current tag and status. Returns true if at least one triple was set, and false when
        // prevEmission1 has no earlier relatives.
        Relatives prev2 = prevEmission1.getPrev();

        boolean ret = false;

        //more than one prev prev emission
        Emission prevEmission2;
        for(int r = 0; r < prev2.size(); r++)
        {
            prevEmission2 = prev2Channel.getEmission(prev2.getRelativeIndex(r));

            if(corpusData.isUnknown(prevEmission2.getTag()))
                continue;

            if(_A3.set(prevEmission2, prevEmission1, currEmission, bNext, corpusData))
            {
                ret = true;
                _A3.setRow(prevEmission1.getTag(), prevEmission1.getExtractionStatus(), currEmission.getTag(), currEmission.getExtractionStatus());
            }
        }

        return ret;
    }

    @Override
    protected void setTaggedBigramBTransitions(Emission prevnextEmission, Emission currEmission)
    {
        if(_bFullSecondOrderMode == true)
            ( (B3)_B3).addTagged(prevnextEmission, currEmission);
    }

    @Override
    public void setTaggedTrigramTransitions(Emission prevEmission1, Emission currEmission, Channel prev2Channel)
    {
        // Same walk over the emissions at t-2 as setTrigramTransitions, but with no unknown-tag
        // filter and no row update.
        Relatives prev2 = prevEmission1.getPrev();

        //more than one prev prev emission
        Emission prevEmission2;
        for(int r = 0; r < prev2.size(); r++)
        {
            prevEmission2 = prev2Channel.getEmission(prev2.getRelativeIndex(r));
            _A3.addTagged(prevEmission2, prevEmission1, currEmission);
        }
    }

    @Override
    protected void normalizeTransitions() throws NotProbablisticFunctionException
    {
        normalizeTransitions(true);
    }

    @Override
    protected void normalizeTransitions(boolean bIncludeBMatrix) throws NotProbablisticFunctionException
    {
        // The base call covers PI, A and optionally B. A3 is always normalized, and B3 only in
        // full mode when B is included.
        super.normalizeTransitions(bIncludeBMatrix);

        _A3.normalize();
        if(_bFullSecondOrderMode == true && bIncludeBMatrix)
            _B3.normalize(true);
    }

    /**
     * Trigram form of addNewWordTag. The bigram path over tags 2 and 3 runs first, then A3 and
     * (in full mode) B3 are updated too, B3 under the row of tags 2 and 3.
     */
    public boolean addNewWordTag(int iWordIndex, int iExtractionStatus1, int iTagIndex1, int iExtractionStatus2, int iTagIndex2, int iExtractionStatus3, int iTagIndex3,
                                 double prob) throws
            NegativeLogSubException, NotProbablisticFunctionException
    {
        boolean ret = false;
        // ret is false here, so the bigram call always runs. The | operators below then make sure
        // the A3 update, and the B3 update in full mode, run whatever the earlier results were.
        ret = ret || addNewWordTag(iWordIndex, iExtractionStatus2, iTagIndex2, iExtractionStatus3, iTagIndex3, prob);
        ret = ret | _A3.addNewTag(iExtractionStatus1, iTagIndex1, iExtractionStatus2, iTagIndex2, iExtractionStatus3, iTagIndex3);
        if(_bFullSecondOrderMode == true)
            ret = ret | ( (B3)_B3).addNewWord(iWordIndex, iExtractionStatus2, iTagIndex2, iExtractionStatus3, iTagIndex3, prob);

        return ret;
    }
}
