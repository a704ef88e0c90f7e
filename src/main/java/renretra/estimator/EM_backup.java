/*
 * Runs a fixed number of alternating re-estimation rounds between two tag tables keyed by Tuple.
 * One table holds tags given a context, built from the tags of the words seen in that context. The
 * other holds tags given a word, rebuilt from the tags of the word's contexts. calculate seeds the
 * word table with a caller-supplied table. Each round then recomputes the context table from the
 * word table, and only after that the word table from the new context table, so the context table
 * is never read before it is filled. Both passes read probabilities and word/context membership
 * from EventData, prune tiny values, renormalise and check sums; main wires serialised input files
 * through calculate and writes both tables back out.
 */
package renretra.estimator;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.UnsupportedEncodingException;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import renretra.util.Logger;

/**
 * Estimates, by alternating updates, the part of speech tags and their probabilities given a word
 * and the tags and their probabilities given a context.
 * 
 * The tags given word table is the initial state of the EM.
 * The tags given context table is generated in the EM from the tags of the words appearing in each context.
 * The tags given word table is then updated from the tags of the contexts around each word.
 */
public class EM_backup {

    /**
     * Threshold below which prune drops a tag probability before renormalising the rest.
     */
    public final static double        MIN_PROB        = 0.00001;
    /**
     * A tag not already listed for a word is added by selectiveSetProbsForTuple only when its new
     * probability is strictly above this value.
     */
    public final static double        SELECTIVE_PROB  = 0.01;
    /**
     * Used both as the number of EM rounds in calculate and as the largest tag count a context may
     * have and still contribute in calculateTagGivenWord.
     */
    public final static int           MAX_CONTEXT_DOMAIN_SIZE  = 10;
    /**
     * Working tags-given-word table; calculate replaces it with the caller's table, which is then
     * updated in place rather than copied.
     */
    protected TagGivenTupleProb       tagGivenWordProb = new TagGivenTupleProb();
    /**
     * Tags-given-context table, rewritten context by context on every round; it only holds
     * estimates after calculateTagGivenContext has run at least once.
     */
    protected TagGivenTupleProb       tagGivenContextProb = new TagGivenTupleProb();
    
    /**
     * Returns the working word table, which after calculate is the same object that was passed in,
     * now holding the re-estimated values.
     */
    public TagGivenTupleProb getFinalTagGivenWord() {
        return tagGivenWordProb;        
    }

    public TagGivenTupleProb getFinalTagGivenContext() {
        return tagGivenContextProb;        
    }

    /**
     * @param wordEvents An object with word events and their contexts
     * @param tagGivenWordProb The per-defined tag given word table, used for the starting point of the EM
     * @throws FileNotFoundException 
     * @throws UnsupportedEncodingException 
     */
    public void calculate(EventData wordEvents, TagGivenTupleProb tagGivenWordProb) throws UnsupportedEncodingException,
            FileNotFoundException {
        // Plain reference assignment: the caller's table is the one the word pass mutates.
        this.tagGivenWordProb = tagGivenWordProb;        

        // The round count is MAX_CONTEXT_DOMAIN_SIZE, so ten rounds always run, with no
        // convergence test.
        for (int i = 0; i < MAX_CONTEXT_DOMAIN_SIZE; i++) {
            System.out.println("EM.calculate: iteration " + i);
            System.out.println("EM.calculate: start calculating tags given contexts...");
            // Order matters: the context pass reads the word table, and the word pass then reads
            // the context table just produced.
            calculateTagGivenContext(wordEvents);
            System.out.println("EM.calculate: finish calculating tags given contexts");
            System.out.println("EM.calculate: start calculating tags given words...");
            calculateTagGivenWord(wordEvents);
            System.out.println("EM.calculate: finish calculating tags given words");
            // Make sure we don't run out of memory.
            Runtime.getRuntime().gc();
        }
    }

    /**
     * Assume we are given the tags given context table. We update the table
     * which contains the tags for a word - the updated table is created based
     * on the tags for each context of this word.
     * @param wordEvents An object with word events and their contexts
     */
    private void calculateTagGivenWord(EventData wordEvents) {
        // For each word w this computes P(t|w) as the sum over its contexts c of P(c|w) * P(t|c).
        // Example: context c1 with P(c1|w)=0.6 and tags {N:1.0}, and context c2 with P(c2|w)=0.4
        // and tags {N:0.5, V:0.5}, give N = 0.6 + 0.2 = 0.8 and V = 0.2.
        for (Tuple word: wordEvents.getAllEvents()) { // for each word in the tagGivenWordProb table
                // go through all the contexts that this word appears in and update the probabilities of the tags 
                // for this word.
                Collection<Tuple> contextsAroundWord = wordEvents.getContexts(word);
                long numOfContextsForWord = contextsAroundWord.size();
                
                Map<Long, Double> newTagProbs = new TreeMap<Long, Double>();
                for (Tuple context: contextsAroundWord) {
                    // If there are too many tags for this context, the context is just noise, ignore it (e.g., (prp, prp, cc))
                    // It's compensated in the normalization done at the end of the loop
                    if (tagGivenContextProb.getTagsProbsForTuple(context).size() > MAX_CONTEXT_DOMAIN_SIZE) {
                            // Skipping a context drops its share of P(c|w), so the totals no
                            // longer reach one and prune rescales them afterwards; in the example
                            // above, skipping c2 leaves N = 0.6, which prune turns into 1.0.
                            continue;
                    }
                    
                    try {
                        // The context table must hold a distribution for this context; a bad sum
                        // aborts the whole run with exit status 0.
                        verifyTagsSumToOne(tagGivenContextProb.getTagsProbsForTuple(context));
                    } catch(Exception e) {
                        System.out.println("calculateTagGivenWord: context " + context + ", word " + word + " " + e);
                        Logger.logln("calculateTagGivenWord: context " + context + ", word " + word + " " + e);
                        System.exit(0);
                    }
                    
                    // P(c|w), read from the sides-given-middle distribution.
                    double probContextGivenWord = wordEvents.getContextEventProb(context, word);
                    for (Map.Entry<Long, Double> tagProb: tagGivenContextProb.getTagsProbsForTuple(context).entrySet()) {
                        long tag = tagProb.getKey();
                        // Always 1, so every tag of the context is weighted fully.
                        int isValidTag = 1;
                        double probTagGivenContext = tagProb.getValue();
                        Double tmpTagProb = newTagProbs.get(tag);
                        tmpTagProb = (tmpTagProb == null) ? 0: tmpTagProb;
                        // The new probability of the tag for this word is the probability
                        // of this context given this word times the probability of the tag
                        // given this context (every tag is weighted as valid).
                        tmpTagProb += ((probContextGivenWord * probTagGivenContext)* (isValidTag));
                        // Zero products are not stored, so a tag appears in the new map only once
                        // it gets some positive weight.
                        if (tmpTagProb > 0)
                            newTagProbs.put(tag, tmpTagProb);
                    }
                    
                }
                // Drops weights below MIN_PROB and rescales the rest to sum to one; if every
                // context was skipped, the map stays empty.
                prune(newTagProbs);
                
                try {
                    // Unlike the context pass, a bad sum here is only reported, and the run
                    // carries on.
                    verifyTagsSumToOne(newTagProbs);
                } catch(Exception e) {
                    System.out.println("calculateTagGivenWord: word " + word + ": " + newTagProbs + " " + e);
                    Logger.logln("calculateTagGivenWord: word " + word + ": " + newTagProbs + " " + e);
                }
                
                // Tag counts are compared only for the progress message; the comparison has no
                // effect on the stored table.
                long oldnum = tagGivenWordProb.getTagsProbsForTuple(word).size();
                long newnum = newTagProbs.size();
                if (newnum > oldnum && oldnum > 0) 
                    System.out.println("added " + (newnum-oldnum) + " tags for word " + word);
                
                // Merges the new distribution into the word's existing entry instead of replacing
                // it, so tags new to the word must pass SELECTIVE_PROB.
                selectiveSetProbsForTuple(tagGivenWordProb, word, newTagProbs);
        }    
    }

    /**
     * Assume we are given the tags given word table. We update the table
     * which contains the tags for a context - the updated table is created based
     * on the tags for each word of this context.
     * @throws FileNotFoundException 
     * @throws UnsupportedEncodingException 
     */
    private void calculateTagGivenContext(EventData wordEvents) throws UnsupportedEncodingException,
            FileNotFoundException {
        // Mirror of the word pass: for each context c, P(t|c) is the sum over words w seen in c of
        // P(w|c) * P(t|w). Example: w1 with P(w1|c)=0.7 and tags {N:1.0}, and w2 with P(w2|c)=0.3
        // and tags {N:0.5, V:0.5}, give N = 0.85 and V = 0.15.
        for (Tuple context: wordEvents.getAllContexts()) { // for each context in the tagGivenContextProb table
                // go through all the words that appear in this context and update the probabilities of the tags 
                // for this context.
                Collection<Tuple> wordsInContext = wordEvents.getEvents(context);
                long numOfWordsInContext = wordsInContext.size();

                Map<Long, Double> newTagProbs = new TreeMap<Long, Double>();
                for (Tuple word: wordsInContext) {
                    // P(w|c), read from the middle-given-sides distribution.
                    double probWordGivenContext = wordEvents.getEventContextProb(word, context);
                    
                    try {
                        // Each word's current distribution must sum to one within 0.01, or the run
                        // stops.
                        verifyTagsSumToOne(tagGivenWordProb.getTagsProbsForTuple(word));
                    } catch(Exception e) {
                        System.out.println("calculateTagGivenContext: context " + context + ", word " + word + " " + e);
                        Logger.logln("calculateTagGivenContext: context " + context + ", word " + word + " " + e);
                        System.exit(0);
                    }

                    for (Map.Entry<Long, Double> tagProb: tagGivenWordProb.getTagsProbsForTuple(word).entrySet()) {
                        long tag = tagProb.getKey();
                        double probTagGivenWord = tagProb.getValue();
                        Double tmpTagProb = newTagProbs.get(tag);
                        tmpTagProb = (tmpTagProb == null) ? 0: tmpTagProb;
                        tmpTagProb += (probWordGivenContext * probTagGivenWord);
                        if (tmpTagProb > 0)
                            newTagProbs.put(tag, tmpTagProb);
                    }
                }
                
                // Rescaling after dropping tiny weights also absorbs any mass lost to words whose
                // tag map is empty.
                prune(newTagProbs);
                
                try {
                    // Here a bad sum is fatal, unlike in the word pass.
                    verifyTagsSumToOne(newTagProbs);
                } catch(Exception e) {
                    System.out.println("calculateTagGivenContext: context " + context + ": " + e);
                    Logger.logln("calculateTagGivenContext: context " + context + ": " + e);
                    System.exit(0);
                }
                // Replaces the context's entry outright; this side has no selective merge.
                tagGivenContextProb.setProbsForTuple(context, newTagProbs);                
            }
    }

    /**
     * Sets the tag probabilities for word in a selective manner:
     * Tags already seen for the word get their new probabilities.
     * Unseen tags are added to the set of tags for the word only if their
     * probabilities are bigger than SELECTIVE_PROB.
     * The probabilities are then normalized to sum to one.
     * @param tagGivenWordProb The per-defined tag given word table, used for the starting point of the EM
     * @param tuple Token for which we should add tags seen in tagsProbs
     * @param tagsProbs Tags to add to the word
     */
    public void selectiveSetProbsForTuple(TagGivenTupleProb tagGivenWordProb, Tuple tuple, Map<Long, Double> tagsProbs) {
        // Works on the word's map taken from getData() (a word without one gets a new map put in
        // the table), so updates reach the table through that shared map.
        Map<Long, Double> tagProbsForWord = tagGivenWordProb.getData().get(tuple);
        if (null == tagProbsForWord)
            tagGivenWordProb.getData().put(tuple, tagProbsForWord = new TreeMap<Long, Double>());
        // Tags already present are overwritten whatever their new value, while new ones need more
        // than SELECTIVE_PROB. Example: existing {A:0.6, B:0.4} and new {A:0.7, B:0.295, C:0.005}
        // keep C out, leaving A=0.7 and B=0.295 with sum 0.995.
        for (Map.Entry<Long, Double> entry: tagsProbs.entrySet()) {
            long tag = entry.getKey();
            double newProb = entry.getValue();
            Double initialProb = tagProbsForWord.get(tag);
            // A tag not seen before for the word is added only if its probability is big enough.
            if ((null != initialProb) || (newProb > SELECTIVE_PROB))
                tagProbsForWord.put(tag, newProb);
        }
        
        // normalize tags probs
        double sum = 0;
        // Tags present before but absent from tagsProbs keep their old value and take part in the
        // rescale; continuing the example, A becomes 0.7/0.995 ≈ 0.7035 and B ≈ 0.2965.
        for (Map.Entry<Long, Double> entry: tagProbsForWord.entrySet()) {
            sum += entry.getValue();
        }
        
        // Only values of existing keys change, so putting during iteration does not alter the
        // map's structure.
        for (Map.Entry<Long, Double> entry: tagProbsForWord.entrySet()) {
            tagProbsForWord.put(entry.getKey(), entry.getValue()/sum);
        }
    }

    /**
     * Prune tag data - get rid of probabilities which are too small.
     * @param newTagProbs Tags probabilities
     */
    private void prune(Map<Long, Double> newTagProbs) {
        // Prune tag data - get rid of probabilities which are too small
        double sum = 0;
        // Removes through the iterator so the map can shrink during the scan, summing only the
        // survivors. Example: {A:0.5, B:0.000005, C:0.3} loses B, leaving a sum of 0.8.
        for (Iterator<Map.Entry<Long, Double>> it = newTagProbs.entrySet().iterator(); it.hasNext();) {
            Map.Entry<Long, Double> entry = it.next();
            if (entry.getValue() < MIN_PROB) {
                it.remove();
            } else 
                sum += entry.getValue();
        }
        // Rescales the survivors to sum to one, so A becomes 0.625 and C becomes 0.375; with an
        // empty map this loop does nothing, so a zero sum is never divided by.
        for (Map.Entry<Long, Double> entry: newTagProbs.entrySet()) {
            newTagProbs.put(entry.getKey(), entry.getValue()/sum);
        }
    }

    /**
     * Verifies that tags probabilities sum to 1.
     * @param newTagProbs
     */
    public static void verifyTagsSumToOne(Map<Long, Double> newTagProbs) {
        verifyTagsSumToOne(newTagProbs.values());
    }

    /**
     * Verifies that tags probabilities sum to 1.
     * @param probs
     */
    public static void verifyTagsSumToOne(Collection<Double> probs) {
        // An empty distribution counts as valid, so words or contexts with no tags pass.
        if (probs.isEmpty())
            return;
        double sum = 0;
        for (double p: probs) {
            sum += p;
        }
        // Accepts sums within 0.01 of one to allow for rounding: 0.995 passes, while 0.98 throws.
        if ((sum < 0.99) || (sum > 1.01))
            throw new RuntimeException("tags probs does not sum to 1 but to " + sum);
    }
    
    /**
     * Expects four paths: serialised EventData, the initial serialised tag-given-word table, and
     * the two output files for the final word and context tables.
     */
    public static void main(String args[]) throws Exception {
    	if (args.length != 4) {
    		System.err.println("Usage: java -Xmx4G renretra.estimator.EM <in word data> <in initial tag-word data> <out tag-word data> <out tag-context data>");
    		System.exit(0);
    	}
    	Logger.initLogger("em.log");
    	
    	ObjectInputStream in = new ObjectInputStream(new FileInputStream(args[0]));
    	EventData eventData = (EventData)in.readObject();
    	
        // Both conditional distributions must pass their own verifyProbs check before EM starts;
        // otherwise the program exits with a failure status.
        if (false == eventData._sidesGivenMiddle.verifyProbs() ||
                false == eventData._middleGivenSides.verifyProbs()) {
            System.err.println("EM: the distributions of " + args[0] + " do not sum to 1");
            System.exit(1);
        }
        
    	in.close();
    	in = new ObjectInputStream(new FileInputStream(args[1]));
    	TagGivenTupleProb tagGivenWordProb = (TagGivenTupleProb)in.readObject();
    	in.close();
    	
    	EM_backup em = new EM_backup();
    	em.calculate(eventData, tagGivenWordProb);
    	
    	TagGivenTupleProb finalTagGivenWord = em.getFinalTagGivenWord();
    	TagGivenTupleProb finalTagGivenContext = em.getFinalTagGivenContext();
    	
    	// Each table is serialised to its own new stream, closed once written.
    	try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(args[2]))) {
    		out.writeObject(finalTagGivenWord);
    	}
    	try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(args[3]))) {
    		out.writeObject(finalTagGivenContext);
    	}
    }
}
