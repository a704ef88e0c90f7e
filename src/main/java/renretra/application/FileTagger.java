package renretra.application;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.Map;
import java.util.Random;

import renretra.channels.ChannelsGenerator;
import renretra.channels.Emission;
import renretra.channels.FileBasedEmissionsExtractor;
import renretra.channels.Path;
import renretra.channels.TokensChannelsGenerator;
import renretra.channels.WordsChannelsGenerator;
import renretra.corpus.CompactCorpusData;
import renretra.corpus.CompactCorpusDataInterface;
import renretra.corpus.Sentence;
import renretra.corpus.morph.CompactCorpusBasedSegalMorphAnalyzer;
import renretra.corpus.morph.MorphAnalyzerInterface;
import renretra.parser.corpus.SentenceParser;
import renretra.parser.corpus.morph.LinesSentenceParser;
import renretra.parser.corpus.morph.XMLSentenceParser;
import renretra.parser.corpus.prob.CompactCorpusBasedTaggedXMLSentenceParser;
import renretra.prob.ProbModel;
import renretra.prob.ProbModel3;
import renretra.util.Logger;
import renretra.util.Mute;
import renretra.util.MyBufferedReader;

/**
 * An HMM tagger that writes its output to a file or a directory.
 * 
 *
 */
public class FileTagger extends Tagger {
	private CompactCorpusDataInterface _corpusData;
	private PrintStream _outstream; //File to write output to
	private File _outfile; //File to write output to
	private boolean _bOutDir;//is output a dir
	private boolean _bHebFormat;
	private Map _tagFreqDist;
	
	/**
	 * Opens the single output file at once unless the target is a directory; for a directory,
	 * per-input files are opened lazily by setOutStream.
	 */
	public FileTagger(ProbModel probModel,CompactCorpusDataInterface corpusData, File outfile,
			int iModelMode,MorphAnalyzerInterface morphAnalyzer,boolean bHebFormat,int outputFormatType) throws Exception {
		super(probModel, corpusData, null, iModelMode, morphAnalyzer, bHebFormat, outputFormatType);
		_outfile = outfile;
		if (!_outfile.isDirectory()) {
			try {
				_outstream = new PrintStream(new FileOutputStream(_outfile),false,"UTF-8");
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				System.exit(0);
			}
			_bOutDir=false;
		}
		else {
			_outstream = null;
			_bOutDir=true;
		}

		// A single output file gets exactly one head here and one tail at the end of tag();
		// directory outputs write head and tail per file instead.
		if(!_bOutDir)
			_outstream.print(_outputFormator.getFileHead());
	}
	
	
	/**
	 * Tagging main method.
	 */
	public void tag(FileBasedEmissionsExtractor emissionsExtractor){
		// Sentence and token numbering run across the whole output file and restart whenever
		// setOutStream opens a new file.
		int sentenceOrder=1;
		int tokenOrder=1;
		// Mutable holder so the formatter can advance the running position across sentences.
		Mute<Integer> pos=new Mute<Integer>(new Integer(0));
		
		emissionsExtractor.begin();	
		
		while (emissionsExtractor.hasNext()) { 
			try {
				Sentence sentence=emissionsExtractor.nextSentence();

				// A null path means the search found no tagging; the sentence is then skipped and
				// writes nothing.
				Emission[] path=_probModel.search(emissionsExtractor.next(sentence));
				if (path!=null) {
					// Must run before printing so the sentence lands in the file that matches its
					// input file.
					if(setOutStream(emissionsExtractor)){
						sentenceOrder=1;
						tokenOrder=1;
						pos._val=new Integer(0);
					}
					try {
						// The formatter gets the token number of the sentence's first token; it is
						// then advanced by the sentence size, e.g. 1 plus a 5-token sentence gives
						// 6.
						_outstream.print(_outputFormator.formatSentenceTagging(sentence,new Path(path),sentenceOrder++,tokenOrder,pos,this));
						tokenOrder+=sentence.size();
					} catch (WrongPathFormatException e) {
						Logger.logln(e.toString());
					}
				}
			} catch (Exception e) {
				// Any failure on one sentence is logged and tagging continues with the next
				// sentence.
				Logger.logln(e.toString());
			}
		}
		
		// The last output file, the single one or the last of a directory, gets its tail here and
		// is closed.
		if(_outstream!=null) {
			_outstream.print(_outputFormator.getFileTail());
			_outstream.close();
		}
	}




	/**
	 * Returns true only when a new per-file output stream was opened, so the caller can reset its
	 * counters. With single-file output it never switches and always returns false.
	 */
	public boolean setOutStream(FileBasedEmissionsExtractor emissionsExtractor){
		boolean bNewFile=false;
		// Switches files on the first sentence (no stream yet) or when the extractor has moved to
		// another input file.
		if(_bOutDir&&(_outstream==null||emissionsExtractor.isNewFile()))
		try {
			if(_outstream!=null){
				// output format types 2 and 3 have a file head and tail
				if(_outputFormatType==Defs.TAGGER_OUTPUT_FORMAT_XML||_outputFormatType==Defs.TAGGER_OUTPUT_FORMAT_ANN)
					_outstream.print(_outputFormator.getFileTail());
				_outstream.close();
			}
			// The output name comes from the input file name, with its extension replaced
			// according to the output format type.
			_outstream = new PrintStream(new FileOutputStream(new File(_outfile.getPath()+"/"+getOutFileName(emissionsExtractor.getCurrentFile().getName()))),false,"UTF-8");
			if(_outputFormatType==Defs.TAGGER_OUTPUT_FORMAT_XML||_outputFormatType==Defs.TAGGER_OUTPUT_FORMAT_ANN)
				_outstream.print(_outputFormator.getFileHead());
			bNewFile=true;
		} catch (Exception e) {
			Logger.logln("File creation faild: "+e);
			e.printStackTrace();
			// A file that cannot be created ends the whole run, not just one file.
			System.exit(1);
		}
		return bNewFile;
	}


	/**
	 * The Tagger program.
	 *
	 * @param args
	 * <ol>
	 * <li value = "1"> Compact corpus data file.
	 * <li> Probability model file.
	 * <li> Input file or directory to be tagged.
	 * <li> Input files format: 1 - Tagged XML, 2 - Tokenized XML, 3 - Lines.
	 * <li> Output file or directory; for a directory, each input file gets its own output file,
	 *      with the extension set by the output format.
	 * <li> Log File
	 * <li> model mode: 1 - patterned words, 2 - tokens, 3 - words
	 * <li> transcription: 1 - Hebtrew, 2 - Segal
	 * <li> similar words db table name
	 * <li> prob model order: 2 - bigram, 3 - trigram, 4 - full trigram
	 * <li> dictionary's directory (for untagged input text)
	 * </ol>
	 */

	public static void main(String[] args) {
		// The eleventh argument (dictionary directory) may be left out, but it is read when input
		// is not tagged XML, so untagged input needs all 11.
		if (args.length != 11 && args.length != 10) {
			System.err.println("Usage: java renretra.application.Tagger <compact curpusdata file> <prob model file> <input file/directory> <input files format (1 - Tagged XML, 2 - Tokenized XML, 3 - Lines)> <output file/directory> <logfilename> <model: 1 - patterned words, 2 - tokens, 3 - words> <transcription: 1 - Hebtrew, 2 - Segal> <similar words db name> <prob model order: 2 - bigram, 3 - trigram, , 4 - full trigram> <dictionary's directory (for untagged input text)> ");
			 System.exit(0);
		}
		
		int iModelMode=Integer.parseInt(args[6]);
		boolean bDefaultUnknownMode=true;
		MorphAnalyzerInterface morphAnalyzer = null;
		try {
			boolean bResetAnals=false;
			MyBufferedReader corpus; //Base file (for the compact corpus data)
			MyBufferedReader prob; //File with probabilities
			File inputDirectory; //input file
			File output; //output file (can be either dir or a file)
			corpus = new MyBufferedReader(new InputStreamReader(new FileInputStream(args[0]),"UTF-8"));
			prob = new MyBufferedReader(new FileReader(args[1]));
			inputDirectory = new File(args[2]);
			output=new File(args[4]);
			Logger.initLogger(args[5]);
			CompactCorpusDataInterface corpusData=new CompactCorpusData(corpus);
			ProbModel probModel=null;
			if(iModelMode!=2&&iModelMode!=3&&iModelMode!=1&&iModelMode!=4){
					System.out.println("Wrong model mode: "+iModelMode);
					System.exit(1);
			}
			// Orders 3 and 4 use the trigram model; the flag is true only for order 4 (full
			// trigram). Any other value falls back to the base model.
			if(Integer.parseInt(args[9])!=3&&Integer.parseInt(args[9])!=4) 
				probModel = new ProbModel(prob,true,false,true);
			else
				probModel = new ProbModel3(prob,true,true,false,Integer.parseInt(args[9])==4);

				
			// untagged input needs a morphological analyzer; mode 2 is tokens
			if(Integer.parseInt(args[3])!=Defs.CORPUS_TYPE_ANALYZED_XML){
				morphAnalyzer = new CompactCorpusBasedSegalMorphAnalyzer(args[10],corpusData, iModelMode==2, probModel, args[8] );
			}

			SentenceParser parser=null;
			boolean bHebFormat=Integer.parseInt(args[7])==Defs.HEBREW_TRANSCRIPTION;
			 switch(Integer.parseInt(args[3])){
			 case Defs.CORPUS_TYPE_ANALYZED_XML:
				 parser=new CompactCorpusBasedTaggedXMLSentenceParser(bDefaultUnknownMode, corpusData, iModelMode!=2, probModel, null, args[8],iModelMode==4,bResetAnals,false);
				 break;
			 case Defs.CORPUS_TYPE_TOKENIZED_XML:
				 parser=new XMLSentenceParser(true,morphAnalyzer);
				 break;
			 case Defs.CORPUS_TYPE_SIMPLE_TEXT:
				 parser=new LinesSentenceParser(true,morphAnalyzer,bHebFormat);
				 break;
			 default:
				 System.err.println("Unsupported input files format: "+args[3]);
				 System.exit(0);
				 break;
			 }
			
			// Output format type is fixed at 2, so per-file outputs get the .xml extension and a
			// head and tail.
			Tagger tagger=new FileTagger(probModel,corpusData, output ,iModelMode,morphAnalyzer,bHebFormat,Defs.TAGGER_OUTPUT_FORMAT_XML);
			
			ChannelsGenerator channelsGenerator=null;
			// Mode 2 tags tokens; the other modes work on words, with flags for mode 1 and mode 4.
			if(iModelMode==2)
					channelsGenerator = new TokensChannelsGenerator();
			else
					channelsGenerator = new WordsChannelsGenerator(corpusData, iModelMode==1,iModelMode==4);
			
			tagger.tag(new FileBasedEmissionsExtractor(inputDirectory, channelsGenerator,parser));
			if(morphAnalyzer!=null)
				morphAnalyzer.closeSWMap();
		} catch (Exception e) {
			e.printStackTrace();
			if(morphAnalyzer!=null)
				morphAnalyzer.closeSWMap();
			System.exit(1);
		}
	}
	
	protected String getOutFileName(String currentFileName){
		// If the name has no dot, pos is -1 and substring throws for format types 1 to 4.
		int pos=currentFileName.lastIndexOf(".");
		switch(_outputFormatType){
		case Defs.TAGGER_OUTPUT_FORMAT_BASIC:
			return currentFileName.substring(0,pos)+".txt";
		case Defs.TAGGER_OUTPUT_FORMAT_XML:
			return currentFileName.substring(0,pos)+".xml";		
		case Defs.TAGGER_OUTPUT_FORMAT_ANN:
			return currentFileName.substring(0,pos)+".ann";		
		case Defs.TAGGER_OUTPUT_FORMAT_NER:
			return currentFileName.substring(0,pos)+".ner";		
		default:
			return currentFileName;
		}		
	}
	
	static Random rand=new Random();

}
