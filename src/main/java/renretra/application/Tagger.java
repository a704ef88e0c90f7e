/*
 * An HMM tagger: decodes each sentence of an emissions extractor with the probability model and
 * writes it through the output formator chosen by the output format type. This class writes all
 * sentences to one given stream, between one file head and tail; FileTagger writes to files.
 */
package renretra.application;

import java.io.PrintStream;

import renretra.channels.Emission;
import renretra.channels.FileBasedEmissionsExtractor;
import renretra.channels.Path;
import renretra.corpus.CompactCorpusDataInterface;
import renretra.corpus.Sentence;
import renretra.corpus.morph.MorphAnalyzerInterface;
import renretra.prob.ProbModel;
import renretra.util.Logger;
import renretra.util.Mute;

public class Tagger extends NewTagger {
	protected ProbModel _probModel;
	protected PrintStream _outstream;
	protected OutputFormatorInterface _outputFormator;
	protected int _outputFormatType;

	/**
	 * iModelMode: 1 - patterned words, 2 - tokens, 3 - words, 4 - semi words; it chooses the tagging
	 * setter. bHebFormat: Hebrew transcription, whose chosen tags PostTag corrects.
	 */
	public Tagger(ProbModel probModel, CompactCorpusDataInterface corpusData, PrintStream outstream,
			int iModelMode, MorphAnalyzerInterface morphAnalyzer, boolean bHebFormat, int outputFormatType) throws UnSupportedFormatorException {
		_probModel = probModel;
		_outstream = outstream;
		_outputFormatType = outputFormatType;
		if (outputFormatType != Defs.TAGGER_OUTPUT_FORMAT_XML)
			throw new UnSupportedFormatorException(outputFormatType);
		_outputFormator = new XMLOutputFormator(TaggingSetter.createTaggingSetter(iModelMode, corpusData, bHebFormat));
	}

	/**
	 * A sentence the model cannot decode is logged and skipped.
	 */
	public void tag(FileBasedEmissionsExtractor emissionsExtractor) {
		int sentenceOrder = 1;
		int tokenOrder = 1;
		Mute<Integer> pos = new Mute<Integer>(Integer.valueOf(0));
		_outstream.print(_outputFormator.getFileHead());
		emissionsExtractor.begin();
		while (emissionsExtractor.hasNext()) {
			try {
				Sentence sentence = emissionsExtractor.nextSentence();
				Emission[] path = _probModel.search(emissionsExtractor.next(sentence));
				if (path != null) {
					setOutStream(emissionsExtractor);
					_outstream.print(_outputFormator.formatSentenceTagging(sentence, new Path(path), sentenceOrder++, tokenOrder, pos, this));
					tokenOrder += sentence.size();
				}
			} catch (Exception e) {
				Logger.logln(e.toString());
			}
		}
		_outstream.print(_outputFormator.getFileTail());
		_outstream.flush();
	}

	/**
	 * Returns true when a new output stream was opened for the extractor's current file; this
	 * tagger keeps its one stream.
	 */
	public boolean setOutStream(FileBasedEmissionsExtractor emissionsExtractor) {
		return false;
	}
}
