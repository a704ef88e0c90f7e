package renretra.application;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.TreeMap;

import renretra.corpus.PatternKey;
import renretra.corpus.Tag;
import renretra.util.Bitmask;
import renretra.util.Morph;

/**
 * Tag Comparator
 */
class TagCom {

    /**
     * Tagged file in gold standard
     */
    private BufferedReader _intagged;

    /**
     * Tagged file by the Automatic tagger
     */
    private BufferedReader _inauto;

    /**
     * Output file
     */
    private PrintStream _out;

    /**
     * Number of errors at BaseForm
     */
    private int _errorsNum;

    /**
     * Number of errors at BaseFormPatterns
     */
    private int _errorsNumPattern;

    /**
     * Number of errors at POS
     */
    private int _errorsNumPOS;

    /**
     * Number of errors at BaseFormPatterns and POS
     */
    private int _errorsNumPatternPOS;

    /**
     * Number of errors at BaseFormPatterns, POS and VariantStatus
     */
    private int _errorsNumPatternConstructPOS;

    /**
     * Number of errors at BaseForm, adding the unspecified tokens
     */
    private int _errorsTotalNum;

    /**
     * Number of errors at BaseFormPatterns, adding the unspecified tokens
     */
    private int _errorsTotalNumPattern;

    /**
     * Number of errors at POS, adding the unspecified tokens
     */
    private int _errorsTotalNumPOS;

    /**
     * Number of errors at BaseFormPatterns and POS, adding the unspecified tokens
     */
    private int _errorsTotalNumPatternPOS;

    /**
     * Number of errors at BaseFormPatterns, POS and VariantStatus, adding the unspecified tokens
     */
    private int _errorsTotalNumPatternConstructPOS;

    /**
     * Number of errors at all MSD except VariantStatus
     */
    private int _errorsNumAllButStatus;

    /**
     * Number of errors at all MSD except VariantStatus, adding the unspecified tokens
     */
    private int _errorsTotalNumAllButStatus;


    /**
     * Number of words that have problems with the morphological analyzer
     */
    private int _iProblematics;

    /**
     * Number of words that have uncertainly with the morphological analyzer
     */
    private int _iUnclears;

    /**
     * Number of wrong VariantStatuses
     */
    private int _eStatus;

    /**
     * Number of wrong Tenses
     */
    private int _eTense;

    /**
     * Number of wrong Genders
     */
    private int _eGender;

    /**
     * Number of wrong Numbers
     */
    private int _eNumber;

    /**
     * Number of wrong Persons
     */
    private int _ePerson;

    /**
     * Number of wrong Patterns
     */
    private int _ePattern;    

    /**
     * Number of wrong POSs
     */
    private int _ePOS;

    /**
     * Number of wrong Definite Articles
     */
    private int _eDef;

    /**
     * Number of wrong Unknown words
     */
    private int _eUnknown;

    /**
     * Map with the mistakes
     */
    private Map<Long, Map<Long, Map<Long, Integer>>> _errorsMap;


    /**
     * This fixed amount is subtracted from each total error count to give the third accuracy
     * figure in printErrors. If it is larger than a count, that figure exceeds 100.
     */
    private static final int PN_UK_SIZE = 400;

    TagCom(BufferedReader intagged, BufferedReader inauto, PrintStream out) {
        _intagged = intagged;
        _inauto = inauto;
        _out = out;
        _errorsMap = new TreeMap<Long, Map<Long, Map<Long, Integer>>>();
        resestCounters();
    }


    /**
     * Reset all the counters
     */
    private void resestCounters() {
        // Only the constructor calls this, so a second compare on one instance adds to the earlier
        // counts.
        _errorsNum = 0;
        _errorsNumPOS = 0;
        _errorsNumPattern = 0;
        _errorsNumPatternPOS = 0;
        _errorsNumPatternConstructPOS = 0;
        _errorsTotalNum = 0;
        _errorsTotalNumPOS = 0;
        _errorsTotalNumPattern = 0;
        _errorsTotalNumPatternPOS = 0;
        _errorsTotalNumPatternConstructPOS = 0;
        _errorsNumAllButStatus = 0;
        _iProblematics = 0;
        _iUnclears = 0;
        _eStatus = 0;
        _eTense = 0;
        _eGender = 0;
        _eNumber = 0;
        _ePerson = 0;
        _ePattern = 0;
        _ePOS = 0;
        _eDef = 0;
        _eUnknown = 0;
    }

    /**
     * Compare the words of two different input files.
     * @exception Exception if an error occurred while reading or comparing the files, prefixed with the line number
     */
    public void compare() throws Exception {
        String line1 = null, line2 = null;
        int lineNumber = 0, wordsNumber = 0;
        final String sProblematic = "~";
        final String sUnclear = "?";
        String sUnknown = "";

        try {
            while (true) {
                // Check tokens
                lineNumber++;
                // Each word takes three lines in both files: the token line, the analysis line,
                // and a third line that is read and ignored. The gold file decides when reading
                // stops, so lines left over in the automatic file are never read.
                line1 = _intagged.readLine();
                line2 = _inauto.readLine();
                if (line1 == null) {
                    break;
                } else if (line2 == null) {
                    // If only the automatic file runs out here, the process ends with status 0
                    // before any summary is printed. A shortfall on the analysis line below is
                    // thrown instead.
                    System.err.println("Error: Input files do not have the same lines number");
                    System.exit(0);
                }
                StringTokenizer st1 = new StringTokenizer(line1);
                StringTokenizer st2 = new StringTokenizer(line2);
                // A blank line has no tokens, so nextToken throws NoSuchElementException, which
                // the catch below reports with the current line number.
                String token1 = st1.nextToken();
                String token2 = st2.nextToken();
                if (!equalsToken(token1, token2)) {
                    throw new Exception("Error: Input files do not have the same token " + "at line " + lineNumber +
                            ": ann - " + token1 + ", auto: " + token2);
                }
                // The optional second token of the gold token line marks the word: "~" for
                // problematic, "?" for unclear. Only the gold file's marks are read.
                String s = "";
                if (st1.hasMoreElements()) {
                    s = st1.nextToken();
                }
                boolean bProblematicManualTagging = s.compareTo(sProblematic) == 0;
                boolean bUnclearManualTagging = s.compareTo(sUnclear) == 0;
                // Compare analyses
                lineNumber++;
                line1 = _intagged.readLine();
                line2 = _inauto.readLine();
                if (line1 == null) {
                    break;
                } else if (line2 == null) {
                    throw new Exception("Error: Input files do not have the same lines number");
                }
                st1 = new StringTokenizer(line1);
                st2 = new StringTokenizer(line2);
                // The analysis line must hold a numeric bitmask followed by a pattern string. A
                // missing or non-numeric field ends the run through the catch below.
                long bitmask1 = Long.parseLong(st1.nextToken());
                long bitmask2 = Long.parseLong(st2.nextToken());

                // Both sides go through the same conversion before comparing. The converted but
                // unmasked values are what the mismatch report prints, since checkErrors masks
                // only its own copies.
                bitmask1 = Bitmask.ATprep2Prep(bitmask1);
                bitmask2 = Bitmask.ATprep2Prep(bitmask2);

                if (checkErrors(bitmask1, bitmask2, st1.nextToken(), st2.nextToken(), bProblematicManualTagging, bUnclearManualTagging)) {
                    _out.println((bProblematicManualTagging ? "Unspecified, " : "") +
                            "Line " + lineNumber + System.getProperty("line.separator") + "\t" +
                            token1 + "\t" + Tag.toString(bitmask1) + System.getProperty("line.separator") +
                            "\t" + token2 + "\t" + Tag.toString(bitmask2));
                    // Problematic words are reported, but they stay out of the confusion map and
                    // out of wordsNumber, so they only weigh on the bracketed accuracy figures.
                    if (!bProblematicManualTagging) {
                        addError(bitmask1, bitmask2);
                    }
                }
                // Skip the third line of the word entry
                lineNumber++;
                _intagged.readLine();
                _inauto.readLine();
                if (!bProblematicManualTagging) {
                    wordsNumber++;
                }
            }
            // lineNumber goes up once more before the final failed read, so integer division still
            // gives the word count. For example, three words fill nine lines, the loop exits with
            // lineNumber 10, and 10 / 3 = 3.
            printErrors(wordsNumber, lineNumber / 3);
            _out.print(System.getProperty("line.separator") + System.getProperty("line.separator") + sUnknown);
        } catch (Exception e) {
            // Every failure, including I/O errors, parse errors and the token mismatch above, is
            // rethrown with the line number reached. The original exception survives only in
            // string form.
            throw new Exception("Line " + lineNumber + ": " + e);
        }
    }


    /**
     * Check errors and update the counters
     * @param bitmask1
     * @param bitmask2
     * @param pattern1
     * @param pattern2
     * @param bProblematicManualTagging true if it is a problematic word
     * @param bUnclearManualTagging true if it is a unclear word
     * @return true if there are a mistake
     */
    public boolean checkErrors(long bitmask1, long bitmask2, String pattern1, String pattern2, boolean bProblematicManualTagging, boolean bUnclearManualTagging) {
        // A problematic word counts as an error in every Total counter without its tags being
        // looked at, and always returns true. Otherwise the bitmasks are cut to EVALUATION_MASK
        // first, so bits outside that mask never count as an error.
        boolean ret = false;

        if (bProblematicManualTagging) {
            _iProblematics++;
            _errorsTotalNum++;
            _errorsTotalNumPattern++;
            _errorsTotalNumPOS++;
            _errorsTotalNumPatternPOS++;
            _errorsTotalNumPatternConstructPOS++;
            _errorsTotalNumAllButStatus++;
            ret = true;
        } else {
            bitmask1 &= Bitmask.EVALUATION_MASK;
            bitmask2 &= Bitmask.EVALUATION_MASK;
            if (bitmask1 != bitmask2) {
                _errorsTotalNum++;
                _errorsNum++;

                if ((bitmask1 & Bitmask.BASEFORM_TENSE) != (bitmask2 & Bitmask.BASEFORM_TENSE)) {
                    _eTense++;
                }
                if ((bitmask1 & Bitmask.BASEFORM_STATUS) != (bitmask2 & Bitmask.BASEFORM_STATUS)) {
                    _eStatus++;
                }
                if ((bitmask1 & Bitmask.BASEFORM_GENDER) != (bitmask2 & Bitmask.BASEFORM_GENDER)) {
                    _eGender++;
                }
                if ((bitmask1 & Bitmask.BASEFORM_NUMBER) != (bitmask2 & Bitmask.BASEFORM_NUMBER)) {
                    _eNumber++;
                }
                if ((bitmask1 & Bitmask.BASEFORM_PERSON) != (bitmask2 & Bitmask.BASEFORM_PERSON)) {
                    _ePerson++;
                }
                if ((bitmask1 & Bitmask.BASEFORM_POS) != (bitmask2 & Bitmask.BASEFORM_POS)) {
                    _ePOS++;
                }
                // This compares the pattern key derived from the bitmasks, while the pattern
                // counters below compare the pattern strings read from the files, so the two
                // counts can disagree.
                if (!PatternKey.getPatternKey(bitmask1).equals(PatternKey.getPatternKey(bitmask2))) {
                    _ePattern++;
                }
                if ((bitmask1 & Bitmask.PREFIX_FUNCTION_DEFINITEARTICLE) != (bitmask2 & Bitmask.PREFIX_FUNCTION_DEFINITEARTICLE)) {
                    _eDef++;
                }
                // This is decided by the gold tag alone: it counts mismatched words whose gold POS
                // is unknown.
                if ((bitmask1 & Bitmask.BASEFORM_POS) == Bitmask.BASEFORM_POS_UNKNOWN) {
                    _eUnknown++;
                }
                ret = true;
            }

            // The checks from here on also run when the masked bitmasks are equal, since the
            // pattern strings may still differ. They do not affect the return value.
            if (bUnclearManualTagging) {
                _iUnclears++;
            }
            if (pattern1.compareTo(pattern2) != 0) {
                _errorsNumPattern++;
                _errorsTotalNumPattern++;
            }
            if ((bitmask1 & Bitmask.BASEFORM_POS) != (bitmask2 & Bitmask.BASEFORM_POS)) {
                _errorsNumPOS++;
                _errorsTotalNumPOS++;
            }
            if ((bitmask1 & Bitmask.BASEFORM_POS) != (bitmask2 & Bitmask.BASEFORM_POS) ||
                    pattern1.compareTo(pattern2) != 0) {
                _errorsNumPatternPOS++;
                _errorsTotalNumPatternPOS++;
            }
            if ((bitmask1 & Bitmask.BASEFORM_POS) != (bitmask2 & Bitmask.BASEFORM_POS) ||
                    (bitmask1 & Bitmask.BASEFORM_STATUS) != (bitmask2 & Bitmask.BASEFORM_STATUS) ||
                    pattern1.compareTo(pattern2) != 0) {
                _errorsNumPatternConstructPOS++;
                _errorsTotalNumPatternConstructPOS++;
            }
            if (Bitmask.removeItem(bitmask1, Bitmask.BASEFORM_STATUS) !=
                    Bitmask.removeItem(bitmask2, Bitmask.BASEFORM_STATUS)) {
                _errorsNumAllButStatus++;
                _errorsTotalNumAllButStatus++;
            }
        }
        return ret;
    }

    /**
     * Prints the errors numbers and their corresponding percentages.
     */
    public void printErrors(int iWords, int iTotalWords) {
        // Each accuracy line prints three figures. The first is errors over iWords, the words not
        // marked problematic. The second is total errors over iTotalWords. The third is total
        // errors minus PN_UK_SIZE over iTotalWords. For example, 450 total errors in 1000 words
        // gives 55.0 and then 100 * (1 - 50 / 1000) = 95.0. Division is done in double, so a zero
        // word count prints NaN or Infinity rather than throwing.
        _out.println(System.getProperty("line.separator") + System.getProperty("line.separator") +
                System.getProperty("line.separator") + "Total: " + _errorsNum + " of " + iWords);
        _out.println("Accuracy " + (100 * (1 - ((double) _errorsNum) / (iWords))) + "% [" +
                (100 * (1 - ((double) _errorsTotalNum) / (iTotalWords))) + "%]" + " [" +
                (100 * (1 - ((double) (_errorsTotalNum - PN_UK_SIZE)) / (iTotalWords))) + "]");
        _out.println(System.getProperty("line.separator") + "Pattern Only: " + _errorsNumPattern + " of " + iWords);
        _out.println("Accuracy " + (100 * (1 - ((double) _errorsNumPattern) / (iWords))) + "% [" +
                (100 * (1 - ((double) _errorsTotalNumPattern) / (iTotalWords))) + "%]" + " [" +
                (100 * (1 - ((double) (_errorsTotalNumPattern - PN_UK_SIZE)) / (iTotalWords))) + "]");
        _out.println(System.getProperty("line.separator") + "POS Only: " + _errorsNumPOS + " of " + iWords);
        _out.println("Accuracy " + (100 * (1 - ((double) _errorsNumPOS) / (iWords))) + "% [" +
                (100 * (1 - ((double) _errorsTotalNumPOS) / (iTotalWords))) + "%]" + " [" +
                (100 * (1 - ((double) (_errorsTotalNumPOS - PN_UK_SIZE)) / (iTotalWords))) + "]");
        _out.println(System.getProperty("line.separator") + "Pattern and POS:" + _errorsNumPatternPOS + " of " +
                iWords);
        _out.println("Accuracy " + (100 * (1 - ((double) _errorsNumPatternPOS) / (iWords))) + "% [" +
                (100 * (1 - ((double) _errorsTotalNumPatternPOS) / (iTotalWords))) + "%]" + " [" +
                (100 * (1 - ((double) (_errorsTotalNumPatternPOS - PN_UK_SIZE)) / (iTotalWords))) + "]");
        _out.println(System.getProperty("line.separator") + "Pattern, Status and POS:" +
                _errorsNumPatternConstructPOS + " of " + iWords);
        _out.println("Accuracy " + (100 * (1 - ((double) _errorsNumPatternConstructPOS) / (iWords))) + "% [" +
                (100 * (1 - ((double) _errorsTotalNumPatternConstructPOS) / (iTotalWords))) + "%]" + " [" +
                (100 * (1 - ((double) (_errorsTotalNumPatternConstructPOS - PN_UK_SIZE)) / (iTotalWords))) + "]");
        _out.println(System.getProperty("line.separator") + "All but status:" + _errorsNumAllButStatus + " of " +
                iWords);
        _out.println("Accuracy " + (100 * (1 - ((double) _errorsNumAllButStatus) / (iWords))) + "% [" +
                (100 * (1 - ((double) _errorsTotalNumAllButStatus) / (iTotalWords))) + "%]" + " [" +
                (100 * (1 - ((double) (_errorsTotalNumAllButStatus - PN_UK_SIZE)) / (iTotalWords))) + "]" +
                System.getProperty("line.separator"));


        _out.println("Problems with the morphological analyzer " + _iProblematics + " of " + iTotalWords + " total words (" + (100 * ((double) _iProblematics / iTotalWords)) + "%)" + System.getProperty("line.separator"));
        _out.println("Unclear morphological analyzer analyses " + _iUnclears + " of " + iTotalWords + " total words (" + (100 * ((double) _iUnclears / iTotalWords)) + "%)" + System.getProperty("line.separator"));

        // These ratios are fractions of _errorsNum, not percentages, and one word can count under
        // several fields. With no errors they print NaN.
        _out.println("Definite Erros: " + _eDef + " of total " + _errorsNum + " errors (" + (((double) _eDef) / _errorsNum) + ")");
        _out.println("Tanse Erros: " + _eTense + " of total " + _errorsNum + " errors (" + (((double) _eTense) / _errorsNum) + ")");
        _out.println("Status Erros: " + _eStatus + " of total " + _errorsNum + " errors (" + (((double) _eStatus) / _errorsNum) + ")");
        _out.println("Gender Erros: " + _eGender + " of total " + _errorsNum + " errors (" + (((double) _eGender) / _errorsNum) + ")");
        _out.println("Number Erros: " + _eNumber + " of total " + _errorsNum + " errors (" + (((double) _eNumber) / _errorsNum) + ")");
        _out.println("Person Erros: " + _ePerson + " of total " + _errorsNum + " errors (" + (((double) _ePerson) / _errorsNum) + ")");
        _out.println("POS Erros: " + _ePOS + " of total " + _errorsNum + " errors " + (((double) _ePOS) / _errorsNum) + ")");
        _out.println("Pattern Erros: " + _ePattern + " of total " + _errorsNum + " errors " + (((double) _ePattern) / _errorsNum) + ")");
        _out.println("Unknown Words Erros: " + _eUnknown + " of total " + _errorsNum + " errors " + (((double) _eUnknown) / _errorsNum) + ")");

        printError();
    }

    /**
     * Main section to compare two files of words tagged and corrected.
     * The two input files must have the same number of tokens and lines.
     * The output is written to the result file. If the automatic tagged file has fewer lines
     * the program will finish with System.exit(0). If any other exception is
     * thrown the program will finish with System.exit(1).
     *
     * @param args command line arguments. Expected three file names: taagged file, auto tagged file and result file.
     */
    public static void main(String[] args) {
        // A wrong argument count prints the usage and ends with status 0.
        if (args.length != 3) {
            System.err.println("Usage: java renretra.application.TagCom <tagged file> <auto tagged file> <out file>");
            System.exit(0);
        }

        try {
            // All three files are read or written as UTF-8, and tokens are compared as exact
            // strings.
            TagCom errors = new TagCom(new BufferedReader(new InputStreamReader(new FileInputStream(args[0]), "UTF-8")),
                    new BufferedReader(new InputStreamReader(new FileInputStream(args[1]), "UTF-8")),
                    new PrintStream(new FileOutputStream(args[2]), false, "UTF-8"));
            errors.compare();
        } catch (Exception e) {
            System.out.println(e);
            e.printStackTrace();
            System.exit(1);
        }
    }

    /**
     * The confusion map records only the POS, status and number fields. A mismatch confined to
     * other fields adds nothing, because the inner addError skips equal masked values.
     */
    private void addError(long man, long auto) {
        this.addError(Bitmask.BASEFORM_POS | Bitmask.BASEFORM_STATUS | Bitmask.BASEFORM_NUMBER, man, auto);
    }

    private void addError(long feature, long man, long auto) {
        man &= feature;
        auto &= feature;
        // The map levels are feature mask, then gold value, then automatic value, mapped to a
        // count. TreeMap keeps each level in ascending numeric order, which fixes the printed
        // order.
        Map<Long, Map<Long, Integer>> errorsMap = _errorsMap.get(feature);
        if (errorsMap == null) {
            errorsMap = new TreeMap<Long, Map<Long, Integer>>();
            _errorsMap.put(new Long(feature), errorsMap);
        }
        addError(errorsMap, man, auto);
    }


    private void addError(Map<Long, Map<Long, Integer>> errorsMap, long man, long auto) {
        if (man != auto) {
            Long tag = new Long(man);
            Map<Long, Integer> errvalues = errorsMap.get(tag);
            if (errvalues == null) {
                errvalues = new TreeMap<Long, Integer>();
                errorsMap.put(tag, errvalues);
            }

            Long errorvalue = new Long(auto);
            Integer errorcounter = errvalues.get(errorvalue);
            if (errorcounter == null) {
                errorcounter = new Integer(0);
            }
            errvalues.put(errorvalue, new Integer(errorcounter.intValue() + 1));
        }
    }

    private void printError() {
        _out.println("\n\n\n\n\n=========================== Erros Map ============================\n\n");
        for (Map.Entry<Long, Map<Long, Map<Long, Integer>>> entry : _errorsMap.entrySet()) {
            printError(entry.getKey().longValue(), entry.getValue());
        }
    }

    private void printError(long feature, Map<Long, Map<Long, Integer>> errorsMap) {
        _out.println("\nFeature: " + Tag.toString(feature, true));
        int itotalerrors = 0;
        for (Map<Long, Integer> poserror : errorsMap.values()) {
            for (Integer counter : poserror.values()) {
                itotalerrors += counter.intValue();
            }
        }
        for (Map.Entry<Long, Map<Long, Integer>> entry : errorsMap.entrySet()) {
            printError(entry.getKey().longValue(), entry.getValue(), itotalerrors);
        }
    }

    private void printError(long man, Map<Long, Integer> errors, int itotalerrors) {
        int iposerrors = 0;
        for (Integer counter : errors.values()) {
            iposerrors += counter.intValue();
        }

        _out.println("Tag:" + Tag.toString(man, true));
        for (Map.Entry<Long, Integer> entry : errors.entrySet()) {
            int count = entry.getValue().intValue();
            // The ratio divides by the errors of the whole feature, not of this gold tag, so
            // across all gold tags of one feature the ratios sum to 1.
            _out.println("\t" + Tag.toString(entry.getKey().longValue(), true) + ": " + count + "(" + ((double) count) / itotalerrors + ")");
        }
    }

    /**
     * The <tt>String</tt> equal operator for the tokens. The tokens can be different but it will return true if it is
     * a numeral
     *
     * @param tokenMan the manual tagged token
     * @param tokenAuto the automatic tagged token
     * @return true if the tokens are equals
     */
    public static boolean equalsToken(String tokenMan, String tokenAuto) {
        // Only the gold side may carry Morph.NUMBER_SIGN. It matches any automatic token that
        // Double.parseDouble accepts, such as "12" or "3.5", and also forms like "1e3" or "NaN".
        // The sign on the automatic side alone is a mismatch.
        if (tokenMan.equals(tokenAuto)) {
            return true;
        }
        if (tokenMan.equals(Morph.NUMBER_SIGN)) {
            try {
                Double.parseDouble(tokenAuto);
            } catch (NumberFormatException ex) {
                return false;
            }
            return true;

        } else {
            return false;
        }
    }

}
