/*
 * Holds shared integer codes for corpus types, transcriptions and tagger output formats, plus text
 * fragments that open and close XML and annotation output files. Codes are unique only within a
 * group, so 1 means both CORPUS_TYPE_ANALYZED_XML and HEBREW_TRANSCRIPTION, and the caller's
 * context decides which applies. The head and tail strings are meant to surround written content,
 * with line breaks taken from the line.separator system property.
 */
package renretra.application;

public class Defs {	
	//corpus types
	public static final int CORPUS_TYPE_ANALYZED_XML = 1;
	public static final int CORPUS_TYPE_TOKENIZED_XML = 2;
	public static final int CORPUS_TYPE_SIMPLE_TEXT = 3;				

	//input and output formats
	public static final int HEBREW_TRANSCRIPTION = 1;
	public static final int SEGAL_TRANSCRIPTION = 2;

	public static final int TAGGER_OUTPUT_FORMAT_BASIC = 1;
	public static final int TAGGER_OUTPUT_FORMAT_XML = 2;
	public static final int TAGGER_OUTPUT_FORMAT_ANN = 3;
	public static final int TAGGER_OUTPUT_FORMAT_NER = 4;
	public static final int TAGGER_OUTPUT_FORMAT_CONLL = 5;
	public static final int TAGGER_OUTPUT_FORMAT_SEG = 6;
	public static final int TAGGER_OUTPUT_FORMAT_PN = 7;

	/**
	 * Opens corpus, article id 1 and paragraph id 1; XML_FILE_TAIL closes them in reverse order.
	 */
	public static final String XML_FILE_HEAD =
		"<corpus name=\"Analysis Results\" version=\"0.0\" maintainer=\"Jane Doe\" email=\"jdoe@mail.example\">" +
		System.getProperty("line.separator") +
		"<article id = \"1\">" +
		System.getProperty("line.separator") +
		"<paragraph id = \"1\">" +
		System.getProperty("line.separator");
	public static final String XML_FILE_TAIL  =
		"</paragraph>" +
		System.getProperty("line.separator") +
		"</article>" +
		System.getProperty("line.separator") +
		"</corpus>" +
		System.getProperty("line.separator");
	
	/**
	 * Leaves the file-level Annotation element open for ANN_FILE_TAIL to close;
	 * getAnnFileHead("a.txt", 120) yields span="0..120" and filename="a.txt".
	 */
	public static String getAnnFileHead(String filename, int size) {
		return
		"<?xml version=\"1.0\" encoding=\"UTF-8\"?>" +
		System.getProperty("line.separator") +
		"<AnnotationFile version=\"2.4\">" +
		System.getProperty("line.separator") +
		"<features list=\"filename,annotator,id,comment\"/>" +
		System.getProperty("line.separator") +
		"<annotators list=\"tagger,annotator,jdoe\"/>" +
		System.getProperty("line.separator") +
		"<Annotation type=\"file\" span=\"0.." +
		size +
		"\" confidence=\"0.0\" filename=\"" +
		filename +
		"\" annotator=\"tagger\" id=\"1\">";
	}
	
	public static final String ANN_FILE_TAIL  =
		System.getProperty("line.separator") +
		"</Annotation>" +
		System.getProperty("line.separator") +
		"</AnnotationFile>" +
		System.getProperty("line.separator");

}
