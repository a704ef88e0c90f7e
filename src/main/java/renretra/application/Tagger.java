/*
 * An HMM tagger: decodes each sentence of an emissions extractor with the probability model and
 * writes it through the output formator chosen by the output format type. FileTagger, the one
 * tagger, opens its own output streams, so the outstream given here is not kept.
 */
package renretra.application;

import java.io.PrintStream;

import renretra.channels.FileBasedEmissionsExtractor;
import renretra.corpus.CompactCorpusDataInterface;
import renretra.corpus.morph.MorphAnalyzerInterface;
import renretra.prob.ProbModel;

public abstract class Tagger extends NewTagger {
	protected ProbModel _probModel;
	protected OutputFormatorInterface _outputFormator;
	protected int _outputFormatType;

	/**
	 * iModelMode: 1 - patterned words, 2 - tokens, 3 - words, 4 - semi words; it chooses the tagging
	 * setter. bHebFormat: Hebrew transcription, whose chosen tags PostTag corrects.
	 */
	public Tagger(ProbModel probModel, CompactCorpusDataInterface corpusData, PrintStream outstream,
			int iModelMode, MorphAnalyzerInterface morphAnalyzer, boolean bHebFormat, int outputFormatType) throws UnSupportedFormatorException {
		_probModel = probModel;
		_outputFormatType = outputFormatType;
		if (outputFormatType != Defs.TAGGER_OUTPUT_FORMAT_XML)
			throw new UnSupportedFormatorException(outputFormatType);
		_outputFormator = new XMLOutputFormator(TaggingSetter.createTaggingSetter(iModelMode, corpusData, bHebFormat));
	}

	/**
	 * Decodes each sentence of the extractor and writes it through the output formator.
	 */
	public abstract void tag(FileBasedEmissionsExtractor emissionsExtractor);

	/** Opens the output stream for the extractor's current file when it is a new one; true if opened. */
	public abstract boolean setOutStream(FileBasedEmissionsExtractor emissionsExtractor);

	/** The output file name for an input file name. */
	protected abstract String getOutFileName(String currentFileName);
}
