/*
 * Iterates over the sentences of a file, or of every file under a directory (depth first, in name
 * order), each file parsed by the SentenceParser when the sentences before it are used up.
 * begin() restarts at the first file and reads the files again. bFilter: drop the tokens that
 * have no analyses, and the sentences left empty.
 */
package renretra.parser.corpus;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

import renretra.corpus.Sentence;
import renretra.parser.FileTree;

public class FileBasedSentenceExtractor extends SentenceExtractor {
	protected List<File> _files;
	protected int _iFile;
	protected File _currentFile;
	protected boolean _bFilter;

	public FileBasedSentenceExtractor(File inFileOrDir, SentenceParser parser) {
		this(inFileOrDir, parser, false);
	}

	public FileBasedSentenceExtractor(File inFileOrDir, SentenceParser parser, boolean bFilter) {
		super(null, parser);
		_bFilter = bFilter;
		_files = FileTree.files(inFileOrDir);
	}

	public void begin() {
		_iFile = 0;
		_currentFile = null;
		_sentences = new ArrayList<Sentence>();
		_iSentence = 0;
	}

	public boolean hasNext() throws SAXException, ParserConfigurationException {
		while (_iSentence >= _sentences.size() && _iFile < _files.size()) {
			_currentFile = _files.get(_iFile++);
			try {
				InputStream in = new FileInputStream(_currentFile);
				_sentences = _parser.parse(in);
				in.close();
			} catch (IOException e) {
				throw new SAXException(e);
			}
			_iSentence = 0;
			if (_bFilter)
				filter();
		}
		return _iSentence < _sentences.size();
	}

	protected void filter() {
		for (Iterator<Sentence> it = _sentences.iterator(); it.hasNext();) {
			Sentence sentence = it.next();
			sentence.getTokens().removeIf(t -> !t._token.hasAnals());
			if (sentence.size() == 0)
				it.remove();
		}
	}

	/**
	 * The file the last sentence returned was read from.
	 */
	public File getCurrentFile() {
		return _currentFile;
	}
}
