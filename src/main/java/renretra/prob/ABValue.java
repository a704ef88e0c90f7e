/*
 * A log-space cell value of A, A3, B or B3. In exp format the file holds exp(value).
 */
package renretra.prob;

import java.io.PrintStream;
import java.io.Serializable;
import java.util.StringTokenizer;

class ABValue implements DivInterface, Serializable
{
	private static final long serialVersionUID = 1L;
	protected double _val;

	ABValue(double val)
	{
		_val = val;
	}

	ABValue(StringTokenizer st, boolean bExpFormat)
	{
		_val = Double.parseDouble(st.nextToken());
		if(bExpFormat)
			_val = Math.log(_val);
	}

	public double getValue()
	{
		return _val;
	}

	public void setValue(double val)
	{
		_val = val;
	}

	/** subtracting a log-sum divides the probability; a zero stays zero */
	public void divValue(double logSum)
	{
		if(_val != Double.NEGATIVE_INFINITY)
			_val -= logSum;
	}

	public void toFile(PrintStream out, boolean bExpFormat)
	{
		out.print(bExpFormat ? Math.exp(_val) : _val);
	}
}
