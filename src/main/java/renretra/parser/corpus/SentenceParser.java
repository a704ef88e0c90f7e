/*
 * Reads every sentence of one input stream. Implemented by the compact-corpus (Easy), tagged XML
 * and morph parsers; SentenceExtractor and the emissions extractors call parse once per stream.
 * An IOException while reading is passed up wrapped in a SAXException.
 */
package renretra.parser.corpus;

import java.io.InputStream;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

import renretra.corpus.Sentence;

public interface SentenceParser {

	public List<Sentence> parse(InputStream in) throws SAXException, ParserConfigurationException;

}
