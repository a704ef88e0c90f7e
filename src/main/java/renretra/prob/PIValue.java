/*
 * Holds one entry's current log value, its original log value, and a log-space count used during
 * training. Input in exp format is converted to logs on reading, so all arithmetic here stays in
 * log space.
 */
package renretra.prob;

import java.io.PrintStream;
import java.io.Serializable;
import java.util.StringTokenizer;

import renretra.util.LogUtils;

class PIValue implements DivInterface, Serializable
{
	private static final long serialVersionUID = 1L;

	private double _val;
    private double _num;
    private double _orig;

	PIValue(double val, double orig)
	{
		initNum();
		_val = val;
		_orig = orig;
	}	
	
    PIValue(StringTokenizer st, boolean bExpFormat)
    {
    	initNum();
    	_val = Double.parseDouble(st.nextToken());
    	_orig = Double.parseDouble(st.nextToken());
    	if( bExpFormat ) _val = Math.log(_val);
    	if( bExpFormat ) _orig = Math.log(_orig);
    }
    
    public double getValue()
    {
      return _val;
    }
    
    public void setValue( double val )
    {
    	_val = val;
    }
   
    public void setOrig( double val )
    {
    	_orig = val;
    }

    /**
     * Subtracting a log-sum divides the probability; negative infinity is left as it is, so zero
     * entries stay zero.
     */
    public void divValue( double val )
	{
		if( _val != Double.NEGATIVE_INFINITY )
			_val = _val - val;
	}
    
	public double getNum()
	{
		return _num;
	}
    
	/**
	 * The count is a log value, and logAdd adds the underlying probabilities, so addNum(0.0)
	 * increases the count by one.
	 */
	public void addNum(double num)
	{
		 _num = LogUtils.logAdd(_num, num);
	}
  
	public void initNum()
	{
 		_num = Double.NEGATIVE_INFINITY;
	}
    
	public void toFile(PrintStream out, boolean bExpFormat)
	{
		out.print(( bExpFormat ? Math.exp(_val) : _val )+" "+( bExpFormat ? Math.exp(_orig) : _orig ));
	}
}
