/*
 * Keeps a probabilistic tagging model as three parts held in the fields _PI, _A and _B, and moves
 * them together between a text file, a TaggerDB and training passes. Every load, save, reset and
 * temp-value method applies the same step to PI, then A, then B, so a file holds the three
 * sections in that order. The training passes take sentences from an EmissionsIterator position by
 * position. They feed position 0 to PI and each pair with the previous position to A and,
 * optionally, to B, and then normalize. Subclasses add higher-order counts by overriding the
 * set*Transitions hooks, which here return true or do nothing.
 */
package renretra.prob;

import com.sleepycat.je.DatabaseException;

import java.io.PrintStream;
import java.util.Iterator;
import java.util.Map;

import renretra.channels.Channel;
import renretra.channels.Channels;
import renretra.channels.Emission;
import renretra.channels.EmissionsIterator;
import renretra.channels.FileBasedEmissionsExtractor;
import renretra.channels.Relatives;
import renretra.corpus.ArrayNotInitializedException;
import renretra.corpus.CompactCorpusDataInterface;
import renretra.corpus.WrongIndexException;
import renretra.corpus.morph.PairContraints;
import renretra.db.TaggerDB;
import renretra.util.Logger;
import renretra.util.MyBufferedReader;
import renretra.util.NegativeLogSubException;

public class ProbData
{
    /**
     * Null only after the package-private constructor, until a subclass or fromFile fills it;
     * every other method dereferences these fields without a check.
     */
    protected PI _PI;

    protected A _A;

    protected B _B;

    public PI getPI()
    {
        return _PI;
    }

    public A getA()
    {
        return _A;
    }

    public B getB()
    {
        return _B;
    }

    /**
     * Leaves all three parts null for a subclass that loads them itself, as ProbData3 does through
     * its overridden fromFile.
     */
    ProbData()
    {
        _PI = null;
        _A = null;
        _B = null;
    }

    /**
     * Reads PI, A and B in that order from one reader, so the input must be laid out the way
     * toFile writes it.
     */
    public ProbData(MyBufferedReader in, boolean bExpFormat, boolean bDefaultMinValue, boolean bTrain) throws WrongProbModelInputFileFormatException
    {
        fromFile(in, bExpFormat, bDefaultMinValue, bTrain);
    }

    public ProbData(TaggerDB db, boolean bDefaultMinValue) throws DatabaseException
    {
        _PI = new PI(db);
        _A = new A(db, bDefaultMinValue);
        _B = new B(db);
    }

    /**
     * Builds empty parts; wordssize is passed only to B, and bSynt only to A.
     */
    public ProbData(int wordssize, boolean bDefaultMinValue, boolean bSynt)
    {
        _PI = new PI(bDefaultMinValue);
        _A = new A(bDefaultMinValue, bSynt);
        _B = new B(wordssize);
    }

    /**
     * The write order PI, A, B must match the read order in fromFile, or a saved model cannot be
     * read back.
     */
    public void toFile(PrintStream out, boolean bExpFormat)
    {
        Logger.logln("Start writing probablistic model to file");
        _PI.toFile(out, bExpFormat);
        _A.toFile(out, bExpFormat);
        _B.toFile(out, bExpFormat);
        Logger.logln("Finish writing probablistic model to file");
    }

    public void toDB(TaggerDB db) throws DatabaseException
    {
        Logger.logln("Start writing probablistic model to db");
        _PI.toDB(db);
        _A.toDB(db);
        _B.toDB(db);
        Logger.logln("Finish writing probablistic model to db");
    }

    /**
     * Copies each entry of the container into pdb as one row. The casts require keys of type
     * ABRowColumnKey and values of type RowInterface, otherwise a ClassCastException stops the
     * copy partway.
     */
    public static void toDB(DBBasedProbDataContainer pdb, ProbDataContainer data) throws DatabaseException
    {
        ABRowColumnKey key;
        RowInterface row;
        for(Iterator it = data.iterator(); it.hasNext();)
        {
            Map.Entry entry = (Map.Entry)it.next();
            key = (ABRowColumnKey)entry.getKey();
            row = (RowInterface)entry.getValue();
            pdb.setRow(key, row);
        }
    }

    /**
     * Same as the four-argument reader with bExpFormat fixed to false.
     */
    protected void fromFile(MyBufferedReader in, boolean bDefaultMinValue, boolean bTrain) throws WrongProbModelInputFileFormatException
    {
        fromFile(in, false, bDefaultMinValue, bTrain);
    }

    protected void fromFile(MyBufferedReader in, boolean bExpFormat, boolean bDefaultMinValue, boolean bTrain) throws WrongProbModelInputFileFormatException
    {
        Logger.logln("Start reading probablistic model from file");
        _PI = new PI(in, bExpFormat, bDefaultMinValue, bTrain);
        _A = new A(in, bExpFormat, bDefaultMinValue, bTrain);
        _B = new B(in, bExpFormat, bTrain);
        Logger.logln("Finish reading probablistic model from file");
    }

    public void resetProbModel() throws NegativeLogSubException, NotProbablisticFunctionException
    {
        _PI.reset();
        _A.reset();
        _B.reset();
    }

    /**
     * Unlike resetProbModel, PI and B get reset(true) here while A keeps the plain reset.
     */
    public void resetTaggedProbModel() throws NegativeLogSubException, NotProbablisticFunctionException
    {
        _PI.reset(true);
        _A.reset();
        _B.reset(true);
    }

    public void initTmpValues()
    {
        _PI.initTmpValues();
        _A.initTmpValues();
        _B.initTmpValues();
    }

    /**
     * Both A.addNewTag and addNewWord run; the result tells whether either added an entry. The
     * word is added under the second tag of the pair.
     */
    public boolean addNewWordTag(int iWordIndex, int iExtractionStatus1, int iTagIndex1, int iExtractionStatus2, int iTagIndex2, double prob) throws
            NegativeLogSubException, NotProbablisticFunctionException
    {
        boolean ret = false;

        ret = ret || _A.addNewTag(iExtractionStatus1, iTagIndex1, iExtractionStatus2, iTagIndex2);
        // The non-short-circuit | makes addNewWord run even when the tag step already returned
        // true. For example, addNewTag true and addNewWord false gives true.
        ret = ret | addNewWord(iWordIndex, iExtractionStatus2, iTagIndex2, prob);

        return ret;
    }

    /**
     * As the bigram overload: both PI.addNewTag and addNewWord run.
     */
    public boolean addNewWordTag(int iWordIndex, int iExtractionStatus, int iTagIndex, double prob) throws NegativeLogSubException,
            NotProbablisticFunctionException
    {
        boolean ret = false;

        ret = ret || _PI.addNewTag(iExtractionStatus, iTagIndex);
        ret = ret | addNewWord(iWordIndex, iExtractionStatus, iTagIndex, prob);

        return ret;
    }

    protected boolean addNewWord(int iWordIndex, int iExtractionStatus, int iTagIndex, double prob) throws NegativeLogSubException,
            NotProbablisticFunctionException
    {
        return _B.addNewWord(iWordIndex, iExtractionStatus, iTagIndex, prob);
    }

    /**
     * For each non-empty sentence, walks every position t and every alternative emission at it,
     * skipping unknown tags. Position 0 sets a PI entry; later positions count a transition to A
     * from each previous emission listed in the emission's Relatives, plus the bigram-B and
     * trigram hooks. After all sentences it normalizes PI and A, and B only when it was counted.
     */
    public void initTransitions(EmissionsIterator emissionsExtractor, CompactCorpusDataInterface corpusData, boolean bInitializeBMatrix) throws
            NotProbablisticFunctionException, NoPrevNextEmissionException, ArrayNotInitializedException, WrongIndexException
    {
        Channels emissions = null;

        Logger.logln("ProbData.initTransitions: start initializtion");

        Emission currEmission;
        Relatives prev1;
        int iSentenceCount = 0;

        for(emissionsExtractor.begin(); emissionsExtractor.hasNext();)
        {
            try
            {
                emissions = emissionsExtractor.next();

                // Null or empty sentences are logged and are not counted in iSentenceCount.
                if(emissions == null || emissions.size() <= 0)
                {
                    Logger.logln("Empty sentence");
                    continue;
                }

                iSentenceCount++;

                // Prints progress every 1000 sentences and requests garbage collection every
                // 100000.
                if(iSentenceCount % 1000 == 0)
                    System.out.println("sentence " + iSentenceCount);

                if(iSentenceCount % 100000 == 0)
                    Runtime.getRuntime().gc();

                for(int t = 0; t < emissions.size(); t++)
                {
                    for(int l = 0; l < emissions.get(t).size(); l++)
                    {
                        currEmission = emissions.get(t).getEmission(l);
                        if(corpusData.isUnknown(currEmission.getTag()))
                            continue;

                        if(bInitializeBMatrix)
                            getB().add(currEmission);

                        setUnigramTransitions(currEmission);

                        if(t != 0)
                        {
                            prev1 = currEmission.getPrev();
                            // Every emission after the first must point back to at least one
                            // emission at t-1. This exception is thrown inside the try, so the
                            // catch below only logs it, and the rest of that sentence is dropped.
                            if(prev1 == null)
                                throw new NoPrevNextEmissionException(t,
                                                                      l,
                                                                      "File: " +
                                                                      ((FileBasedEmissionsExtractor)emissionsExtractor).getCurrentFile(),
                                                                      true);

                            //more than one prev emission
                            Emission prevEmission1;
                            for(int k = 0; k < prev1.size(); k++)
                            {
                                // Relatives hold indexes into the previous channel. If an emission
                                // lists relative indexes 0 and 2, emissions 0 and 2 at position
                                // t-1 each add one transition.
                                prevEmission1 = emissions.get(t - 1).getEmission(prev1.getRelativeIndex(k));

                                if(corpusData.isUnknown(prevEmission1.getTag()))
                                    continue;

                                // The A row for the current tag and extraction status is set only
                                // when A.set reports a change.
                                if(getA().set(prevEmission1, currEmission, false, corpusData))
                                    getA().setRow(currEmission.getTag(), currEmission.getExtractionStatus());

                                if(bInitializeBMatrix)
                                    setBigramBTransitions(prevEmission1, currEmission, false, corpusData);

                                // The trigram hook reads channel t-2, so it needs at least two
                                // earlier positions.
                                if(t > 1)
                                    setTrigramTransitions(prevEmission1, currEmission, emissions.get(t - 2), false, corpusData);
                            }
                        }
                        else
                        {
                            // The first position of a sentence only touches PI, with a value of
                            // 0D, and never A.
                            getPI().set(currEmission.getTag(), currEmission.getExtractionStatus(), 0D);
                        }
                    }

                }
            }
            catch(Exception e)
            {
                // Any failure inside a sentence, including a failed cast, ends only that sentence;
                // the loop goes on with the next one.
                Logger.logln(e.toString());
            }
        }

        normalizeTransitions(bInitializeBMatrix);
    }

    /**
     * Counts every emission of every sentence into B, without the unknown-tag filter used by
     * initTransitions, and then normalizes only B.
     */
    public void initBTransitions(EmissionsIterator emissionsExtractor, CompactCorpusDataInterface corpusData) throws
            NotProbablisticFunctionException, NoPrevNextEmissionException, ArrayNotInitializedException, WrongIndexException
    {
        Channels emissions = null;

        Logger.logln("ProbData.initBTransitions: start initializtion");

        Emission currEmission;
        int iSentenceCount = 0;

        for(emissionsExtractor.begin(); emissionsExtractor.hasNext();)
        {
            try
            {
                emissions = emissionsExtractor.next();

                if(emissions == null || emissions.size() <= 0)
                {
                    Logger.logln("Empty sentence");
                    continue;
                }

                iSentenceCount++;

                if(iSentenceCount % 1000 == 0)
                    System.out.println("sentence " + iSentenceCount);

                if(iSentenceCount % 100000 == 0)
                    Runtime.getRuntime().gc();

                for(int t = 0; t < emissions.size(); t++)
                {
                    for(int l = 0; l < emissions.get(t).size(); l++)
                    {
                        currEmission = emissions.get(t).getEmission(l);
                        getB().add(currEmission);
                    }

                }
            }
            catch(Exception e)
            {
                Logger.logln(e.toString());
            }
        }

        getB().normalize(true);
    }

    /**
     * Tagged counterpart of initTransitions. It uses the addTagged methods of B, A and PI, applies
     * no unknown-tag filter and does not normalize. Only when bReset is true does it finish with
     * resetTaggedProbModel.
     */
    protected void initTaggedTransitions(EmissionsIterator emissionsExtractor, CompactCorpusDataInterface corpusData, boolean bReset) throws
            NotProbablisticFunctionException, NoPrevNextEmissionException, ArrayNotInitializedException, WrongIndexException, NegativeLogSubException
    {
        Channels emissions = null;

        Logger.logln("ProbData.initTaggedTransitions: start initializtion");

        Emission currEmission;
        Relatives prev1;
        int iSentenceCount = 0;

        for(emissionsExtractor.begin(); emissionsExtractor.hasNext();)
        {
            try
            {
                emissions = emissionsExtractor.next();

                if(emissions == null || emissions.size() <= 0)
                {
                    Logger.logln("Empty sentence");
                    continue;
                }

                iSentenceCount++;

                if(iSentenceCount % 1000 == 0)
                    System.out.println("sentence " + iSentenceCount);

                if(iSentenceCount % 100000 == 0)
                    Runtime.getRuntime().gc();

                for(int t = 0; t < emissions.size(); t++)
                {
                    for(int l = 0; l < emissions.get(t).size(); l++)
                    {
                        currEmission = emissions.get(t).getEmission(l);
                        getB().addTagged(currEmission);

                        setTaggedUnigramTransitions(currEmission);

                        if(t != 0)
                        {
                            prev1 = currEmission.getPrev();
                            if(prev1 == null)
                                throw new NoPrevNextEmissionException(t,
                                                                      l,
                                                                      "File: " +
                                                                      ((FileBasedEmissionsExtractor)emissionsExtractor).getCurrentFile(),
                                                                      true);

                            //more than one prev emission
                            Emission prevEmission1;
                            for(int k = 0; k < prev1.size(); k++)
                            {
                                prevEmission1 = emissions.get(t - 1).getEmission(prev1.getRelativeIndex(k));

                                getA().addTagged(prevEmission1, currEmission);

                                setTaggedBigramBTransitions(prevEmission1, currEmission);

                                if(t > 1)
                                    setTaggedTrigramTransitions(prevEmission1, currEmission, emissions.get(t - 2));
                            }
                        }
                        else
                        {
                            getPI().addTagged(currEmission);
                        }
                    }

                }
            }
            catch(Exception e)
            {
                Logger.logln(e.toString());
            }
        }

        if(bReset)
            resetTaggedProbModel();
    }

    /**
     * Training hooks; the base model adds nothing beyond PI, A and B, so they return true or do
     * nothing, and ProbData3 overrides them.
     */
    protected boolean setUnigramTransitions(Emission currEmission)
    {
        return true;
    }

    public boolean setTrigramTransitions(Emission prevEmission1, Emission currEmission, Channel prev2Channel, boolean bNext, CompactCorpusDataInterface corpusData) throws
            ArrayNotInitializedException, WrongIndexException
    {
        return true;
    }

    protected boolean setBigramBTransitions(Emission prevEmission1, Emission currEmission, boolean bNext,
                                            CompactCorpusDataInterface corpusData) throws ArrayNotInitializedException, WrongIndexException
    {
        return true;
    }

    protected void setTaggedUnigramTransitions(Emission currEmission)
    {
    }

    public void setTaggedTrigramTransitions(Emission prevEmission1, Emission currEmission, Channel prev2Channel)
    {
    }

    protected void setTaggedBigramBTransitions(Emission prevEmission1, Emission currEmission)
    {
    }

    protected void normalizeTransitions() throws NotProbablisticFunctionException
    {
        normalizeTransitions(true);
    }

    /**
     * Normalizes PI, then A, and B only on request, because initTransitions may have left B
     * untouched.
     */
    protected void normalizeTransitions(boolean bIncludeBMAtrix) throws NotProbablisticFunctionException
    {
        getPI().normalize();
        getA().normalize();
        if(bIncludeBMAtrix)
            getB().normalize(true);
    }

    /**
     * Looks up the tag bitmask of each emission and passes both masks, with each emission's
     * followed-by-suffix flag, to PairContraints.check.
     */
    public static boolean checkConstraints(Emission currEmission, Emission nextEmission, CompactCorpusDataInterface corpusData) throws
            ArrayNotInitializedException, WrongIndexException
    {
        return PairContraints.check(corpusData.getTagBitmask(currEmission.getTag()),
                                    corpusData.getTagBitmask(nextEmission.getTag()),
                                    currEmission.isFollowedBySuffix(),
                                    nextEmission.isFollowedBySuffix());
    }
}
