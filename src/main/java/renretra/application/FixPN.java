/*
 * Rewrites a token-per-line part-of-speech file, marking as properName each token that a parallel
 * token-per-line named-entity file tags with a PN-prefixed tag. The two inputs are read in
 * lockstep, one line of each per step, and must agree on their tokens. Tokens tagged O in the
 * named-entity file but properName in the part-of-speech file are gathered into a sorted set,
 * which is written to a file named log.
 */
package renretra.application;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.TreeSet;

import renretra.util.Convertor;
import renretra.util.Morph;
import renretra.util.MyBufferedReader;

public class FixPN {
	
	public static void main(String[] args) {
		if (args.length != 3) {
			System.err.println("Usage: java renretra.application.FixPN <in token-pn file> <in token-pos file> <out token-pos file>");
			System.exit(0);
		}
		try {
			MyBufferedReader pn=new MyBufferedReader(new InputStreamReader(new FileInputStream(args[0]),"UTF-8"));
			MyBufferedReader pos=new MyBufferedReader(new InputStreamReader(new FileInputStream(args[1]),"UTF-8"));
			PrintStream out = new PrintStream(new FileOutputStream(args[2]),false,"UTF-8");

			try {
				String pnline=null;
				String posline=null;
				Set<String> set=new TreeSet<String>();
				while((posline=pos.readLine())!=null){
					// The pn file is read even for blank pos lines, so both files stay aligned
					// line by line.
					pnline=pn.readLine();
					
					if(!posline.equals("")){
						StringTokenizer stpos=new StringTokenizer(posline);
 						String postoken=stpos.nextToken();
						
						StringTokenizer stpn=new StringTokenizer(pnline);
 						String pntoken=stpn.nextToken();
 						// The pn token is converted with Convertor.toLatin before the comparison;
 						// a mismatch stops the run unless the pn token equals Morph.NUMBER_SIGN.
 						pntoken=Convertor.toLatin(pntoken);
 						
 						if(!postoken.equals(pntoken)&&!pntoken.equals(Morph.NUMBER_SIGN)){
 							System.out.println("different tokens, pos "+postoken+" line "+pos.getLineNumber()+", pn "+pntoken+" line "+pn.getLineNumber());
 							System.exit(0);
 						}
 						
 						
 						String pntag=stpn.nextToken();
 						String postag=stpos.nextToken();
 						if(pntag.startsWith("PN")){
	 							// nextToken with a newline delimiter returns the rest of the pos
	 							// line after the tag, so any later columns are kept.
	 							out.println(postoken+" properName "+stpos.nextToken("\n"));
 						}
 						else
 							out.println(posline);
 						
 						if(pntag.startsWith("O")&&postag.equals("properName"))
 							set.add(postoken);
					}
					else
						out.println();
				}
				new PrintStream(new FileOutputStream("log"),false,"UTF-8").print(set);
			} catch (Exception e) {
				System.out.println(e);
				e.printStackTrace();
				System.exit(1);
			}
		} catch (Exception e) {
			System.out.println(e);
			e.printStackTrace();
			System.exit(1);
		}
	}

}
