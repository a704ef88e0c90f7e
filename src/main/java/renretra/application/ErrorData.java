/*
 * Carries one tagging error between processing stages: a current emission with its counterpart
 * _corCurr, up to two preceding emissions as context, and the sentence text.
 */
package renretra.application;

import renretra.channels.Emission;

/**
 * 
 * Error data exchanged through the processing pipe
 * 
 */
class ErrorData {
	/**
	 * word tag emission (di-word context)
	 */
	public Emission _errPrev2, _errPrev1, _errCurr, _corCurr;
	/**
	 * current sentence to be corrected
	 */
	public String _sentence;
	
	ErrorData(Emission errPrev2, Emission errPrev1, Emission errCurr, Emission corCurr, String sentence) {
		_errPrev2 = errPrev2;
		_errPrev1 = errPrev1;
		_errCurr = errCurr;
		_corCurr = corCurr;
		_sentence = sentence;
	}

	/**
	 * The shorter constructors leave the omitted context null: _errPrev2 here, and both _errPrev2
	 * and _errPrev1 with three arguments.
	 */
	ErrorData(Emission errPrev1, Emission errCurr, Emission corCurr, String sentence) {
		_errPrev2 = null;
		_errPrev1 = errPrev1;
		_errCurr = errCurr;
		_corCurr = corCurr;
		_sentence = sentence;
	}

	ErrorData(Emission errCurr, Emission corCurr, String sentence) {
		_errPrev2 = null;
		_errPrev1 = null;
		_errCurr = errCurr;
		_corCurr = corCurr;
		_sentence = sentence;
	}
}
