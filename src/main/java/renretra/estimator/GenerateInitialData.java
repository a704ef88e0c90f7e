/*
 * Builds the two inputs that EM_backup's main reads: serialised EventData and an initial
 * tags-given-word table. It makes four passes over the same sentence corpus, restarting the
 * extractor with begin() each time. The first three count unigrams filtered by the first
 * threshold, then bigrams over surviving unigrams filtered by the second, then trigrams whose two
 * inner bigrams survived, filtered by the third. A last pass turns each kept word's analyses into
 * a tag distribution. Each stage reads only the set produced by the stage before it, so the passes
 * must run in this order.
 */
package renretra.estimator;

import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import renretra.corpus.AnalProb;
import renretra.corpus.Sentence;
import renretra.corpus.Token;
import renretra.parser.corpus.EasySentenceParser;
import renretra.parser.corpus.FileBasedSentenceExtractor;
import renretra.parser.corpus.SentenceExtractor;
import renretra.parser.corpus.SentenceParser;
import renretra.util.Logger;

public class GenerateInitialData {

    /**
     * Pseudo-tokens marking sentence start and end; they are counted as unigrams and can open or
     * close bigrams and trigrams.
     */
    public static final String BOS = "#BOS#";
    public static final String EOS = "#EOS#";

    public static void main(String args[]) throws Exception {
        // Six arguments are required, with an optional seventh; only the exact string -unif
        // enables uniform analyses.
        if (args.length != 6 && args.length != 7) {
            System.err.println("Usage: java -Xmx6G renretra.estimator.GenerateInitialData " +
            		"<in directory (compact distributed)> <out word data> " +
            		"<out initial tag-word data> <min freq1> <min freq2> <min freq3> [-unif]");
            System.exit(0);
        }
        Logger.initLogger("/freespace/phd/jdoe/GenerateInitialData.log");

        int minfreq1 = Integer.parseInt(args[3]);
        int minfreq2 = Integer.parseInt(args[4]);
        int minfreq3 = Integer.parseInt(args[5]);
        boolean bUnif = args.length == 7 && args[6].equals("-unif");
        
        // Sentences are read from the input directory with the CP1255 encoding.
        SentenceParser parser = new EasySentenceParser("CP1255", true);
        SentenceExtractor sentenceExtractor = new FileBasedSentenceExtractor(new File(args[0]), parser, false);
        
        Observations unigrams = new Observations();
        sentenceExtractor.begin();
        while(sentenceExtractor.hasNext()) {
            Sentence sentence = sentenceExtractor.next();
            if (null==sentence) {
                System.out.println("Null sentence");
                continue;
            }
                        
            // Every sentence contributes one BOS count and one EOS count, so these markers
            // normally survive the frequency filter.
            unigrams.addEvent(new Tuple(new String[] { BOS }), 1.0);
            for(int i=0; i<sentence.size(); ++i) {
                String curr = sentence.getToken(i).getStr();            
                unigrams.addEvent(new Tuple(new String[] { curr }), 1.0);                
            }
            unigrams.addEvent(new Tuple(new String[] { EOS }), 1.0);
        }
        
        System.out.println("Total number of unigrams: " + unigrams.size());
        unigrams.filterRareEvents(minfreq1);
        System.out.println("Total number of unigrams which appears more than " + minfreq1 + ": " + unigrams.size());

        Set<String> frequentUnigrams = new HashSet<>();
        // Only the first element is kept, since each unigram tuple holds a single string.
        for(Tuple unigram: unigrams.getEvents())
            frequentUnigrams.add(unigram.get(0));
        
        // Released so the counts can be reclaimed before the next pass.
        unigrams = null;
        
        Observations bigrams = new Observations();
        sentenceExtractor.begin();
        while(sentenceExtractor.hasNext()) {
            Sentence sentence = sentenceExtractor.next();
            if (null==sentence) {
                System.out.println("Null sentence");
                continue;
            }
            
            String prev = BOS;
            for(int i=0; i<sentence.size(); ++i) {
                String curr = sentence.getToken(i).getStr();
                
                // A bigram is counted only if both its words survived the unigram filter; the
                // first pair of each sentence uses BOS as prev.
                if (frequentUnigrams.contains(prev) && frequentUnigrams.contains(curr))
                    bigrams.addEvent(new Tuple(new String[] { prev, curr }), 1.0);
                
                prev = curr;
            }
            // The closing pair with EOS is added without the frequency test; for an empty sentence
            // it is (BOS, EOS).
            bigrams.addEvent(new Tuple(new String[] { prev, EOS }), 1.0);
        }

        System.out.println("Total number of bigrams: " + bigrams.size());
        bigrams.filterRareEvents(minfreq2);
        System.out.println("Total number of bigrams which appears more than " + minfreq2 + ": " + bigrams.size());

        Set<String> frequentBigrams = new HashSet<>();
        for(Tuple bigram: bigrams.getEvents())
            frequentBigrams.add(bigram.get(0)+" "+bigram.get(1));

        bigrams = null;
        
        Observations observations = new Observations();
        sentenceExtractor.begin();
        while(sentenceExtractor.hasNext()) {
            Sentence sentence = sentenceExtractor.next();
            if (null==sentence) {
                System.out.println("Null sentence");
                continue;
            }
            
            String prev = BOS;
            for(int i=0; i<sentence.size(); ++i) {
                String curr = sentence.getToken(i).getStr();
                // The last token takes EOS as its right neighbour.
                String next = (i==sentence.size()-1) ? EOS : sentence.getToken(i+1).getStr();    
                
                // A trigram (prev, curr, next) is kept only when both overlapping bigrams passed
                // the second filter; for example (BOS, a, b) needs both "BOS a" and "a b".
                if (frequentBigrams.contains(prev+" "+curr) && frequentBigrams.contains(curr+" "+next))
                    observations.addEvent(new Tuple(new String[] { prev, curr, next }), 1.0);

                prev = curr;
            }
        }

        System.out.println("Total number of trigrams: " + observations.size());
        observations.filterRareEvents(minfreq3);
        System.out.println("Total number of trigrams which appears more than " + minfreq3 + ": " + observations.size());
        
        // The trigram counts become the conditional distributions EM_backup uses; the object is
        // written out before the tag pass, which then queries it.
        EventData eventData = new EventData(observations);
        new ObjectOutputStream(new FileOutputStream(args[1])).writeObject(eventData);

        TagGivenTupleProb tagGivenWordProb = new TagGivenTupleProb();
        sentenceExtractor.begin();
        while(sentenceExtractor.hasNext()) {
            Sentence sentence = sentenceExtractor.next();
            if (null==sentence) {
                System.out.println("Null sentence");
                continue;
            }
        
            for (int i=0; i<sentence.size(); ++i) {
                Token token = sentence.getToken(i);
                if (token.hasAnals()) {
                	// With -unif, token.uniformAnalDist() is applied before the analyses are read.
                	if (bUnif)
                		token.uniformAnalDist();
                    // Words that did not make it into any kept trigram get no entry, so the table
                    // covers only the event set of the data just written.
                    if (!eventData.containsEvent(Tuple.fromString(token.getStr())))
                        continue;
                    if (tagGivenWordProb._data.containsKey(Tuple.fromString(token.getStr())))
                        continue; // Only the first appearance of a word generates its entry
                                  // in the initial P(T|w) data
                        
                    Map<Long,Double> tmp = new TreeMap<>();
                    // Analyses that share a tag bitmask are merged by adding their probabilities;
                    // for example, two analyses with one bitmask at 0.3 and 0.2 give 0.5 for that
                    // tag.
                    for(AnalProb analProb: token.getAnals()) {
                        Double d = tmp.get(analProb.getAnal().getTag().getBitmask());
                        if (null==d) {
                            tmp.put(analProb.getAnal().getTag().getBitmask(), analProb.getProb());
                        } else {
                            tmp.put(analProb.getAnal().getTag().getBitmask(), d+analProb.getProb());
                        }
                    }
                    try {
                        // If EM_backup.verifyTagsSumToOne throws on the merged map, the token is reported
                        // and the program exits.
                        EM_backup.verifyTagsSumToOne(tmp);
                    } catch(Exception e) {
                        String msg = "Token: " + token + e;
                        System.out.println(msg);                        
                        Logger.logln(msg);                        
                        System.exit(0);
                    }
                    
                    for(Map.Entry<Long,Double> entry: tmp.entrySet()) {
                        tagGivenWordProb.setProb(Tuple.fromString(token.getStr()), entry.getKey(), entry.getValue());
                    }
                    
                    try {
                        // Re-checks the entry as stored in the table after the per-tag setProb
                        // calls.
                        EM_backup.verifyTagsSumToOne(tagGivenWordProb.getTagsProbsForTuple(Tuple.fromString(token.getStr())));
                    } catch(Exception e) {
                        String msg = "Tuple: " + Tuple.fromString(token.getStr()) + 
                            ", tags " + tagGivenWordProb.getTagsProbsForTuple(Tuple.fromString(token.getStr())) + " " + e;
                        System.out.println(msg);     
                        Logger.logln(msg);                        
                        System.exit(0);
                    }
                }
            }
        }
                
    	// Written only after every sentence has been scanned.
    	new ObjectOutputStream(new FileOutputStream(args[2])).writeObject(tagGivenWordProb);
    }
}
