/*
 * Converts a directory of numbered .txt files, each paired with an .ann annotation file, into a
 * single file of morpheme rows. getFiles collects the text files in numeric order, and main passes
 * each one to processFile. processFile pairs every whitespace token of the text with the next
 * annotation line and prints the rows that getTokenDesc builds for it. The static fields are
 * shared by these methods, and _iSentenceCount keeps counting across files.
 */
package renretra.application;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.TreeMap;

import renretra.corpus.AnnData;
import renretra.corpus.Tag;
import renretra.util.Bitmask;
import renretra.util.Logger;
import renretra.util.MyBufferedReader;
import renretra.util.Pair;

public class GenerateAnnConll {
	public static PrintStream _out=null;
	public static int _iSentenceCount=0; 
	public static boolean _bPresentVerb=false;
	
	public static void main(String[] args) {
		if (args.length != 3) {
			System.err.println("Usage: java renretra.application.GenerateAnnConll <in ann directory> <out> <present verb: 0 - no, 1- yes>");
			System.exit(0);
		}
		try {
			Logger.initLogger("GenerateAnnConll.log");
			_bPresentVerb=Integer.parseInt(args[2])==1;
			_out = new PrintStream(new FileOutputStream(args[1]),false,"UTF-8");

			Collection<File> intextfiles=getFiles(new File(args[0]));
			if(intextfiles!=null)
				for(File intextfile:intextfiles)
					processFile(intextfile);
		}
		catch(Exception e){
			e.printStackTrace();
			System.exit(1);
		}
	}

	protected static void processFile(File intextfile)throws Exception{
		System.out.print("Processing file: "+intextfile.getPath()+System.getProperty("line.separator"));
		MyBufferedReader intext=new MyBufferedReader(new InputStreamReader(new FileInputStream(intextfile),"UTF-8"));
		// The .ann path is the .txt path with its last three characters replaced, so a.txt pairs
		// with a.ann.
		MyBufferedReader inann=new MyBufferedReader(new InputStreamReader(new FileInputStream(intextfile.getPath().substring(0,intextfile.getPath().length()-3)+"ann"),"UTF-8"));
		inann.readLine();//ignore first four lines
		inann.readLine();
		inann.readLine();
		inann.readLine();
		
		String textline=null;
		String currAnnLine=null;
		// Annotation lines are read one ahead, so a CONT match on the following line marks the
		// current token as continued. The ann file needs one more line after the last token's
		// line; otherwise readLine returns null and the call throws.
		String nextAnnLine=inann.readLine().toUpperCase();
		
		while((textline=intext.readLine())!=null){
			StringTokenizer st=new StringTokenizer(textline);
			
			int iTokenCount=0;
			long prevPOS=0;
			while(st.hasMoreElements()){
				String annWord=st.nextToken();
				currAnnLine=nextAnnLine;
				nextAnnLine=inann.readLine().toUpperCase();
				
				AnnData annData=new AnnData(annWord,getAnnString(currAnnLine),prevPOS,nextAnnLine.matches(".*CONT.*"),_bPresentVerb);
				_out.print(getTokenDesc(annData,iTokenCount));
				
				iTokenCount++;
				prevPOS=annData.getPOS();
			}
			// Every text line, even an empty one, ends with a blank output line and counts as one
			// sentence.
			_out.println();
			_iSentenceCount++;
		}
		intext.close();
		inann.close();
	}
	
	protected static String getTokenDesc(AnnData annData,int iTokenCount){
		String ret="";
		List<Pair<String,Long>> prefixes=annData.getPrefixes();
		List<Pair<String,Long>> suffixes=annData.getSuffixes();
		// Rows come out as prefixes, then the base word, then suffixes, all sharing the sentence
		// and token numbers. Prefix and suffix rows always end with "unspecified".
		for(Pair<String,Long> prefix:prefixes)
			ret+=_iSentenceCount+" "+iTokenCount+" "+annData._word+" "+prefix.getFirst()+ " "+Tag.toString(prefix.getSecond(),true,true,false)+" "+"unspecified"+"\n";
		 
		String sconst=Tag.toString(annData.getBitmask()&Bitmask.BASEFORM_STATUS,true,true,false);
		String baseWord=annData.getBaseWord(prefixes);
		if(baseWord.equals(""))
			baseWord=annData._word;
		long pos=annData.getPOS();
		
		// A token with no part of speech whose word is the one-letter ה is tagged as the
		// definite-article prefix.
		if(pos==0L&&annData._word.equals("ה"))
			pos=Bitmask.PREFIX_FUNCTION_DEFINITEARTICLE;
		
		ret+=_iSentenceCount+" "+iTokenCount+" "+annData._word+" "+baseWord+" "+Tag.toString(pos,true,true,false)+(annData._bCont?"-cont":"")+" "+(sconst.equals("")?"unspecified":sconst)+"\n";
		
		for(Pair<String,Long> suffix:suffixes)
			ret+=_iSentenceCount+" "+iTokenCount+" "+annData._word+" "+suffix.getFirst()+ " "+Tag.toString(suffix.getSecond(),true,true,false)+" "+"unspecified"+"\n";
		
		return ret;
	}
	
	/**
	 * Returns the text between the first pair of double quotes after the first token; for t k="ab
	 * c" x the result is ab c. A malformed line is reported and gives an empty string.
	 */
	public static String getAnnString(String line){
		try{
			StringTokenizer st=new StringTokenizer(line);
			st.nextToken();// skip first token
			st.nextToken("\"");// skip up to the opening "
			return st.nextToken("\"");
		}
		catch(Exception e){	
			System.out.println("Problems with ann line format: "+line);
			e.printStackTrace();
		}
		return "";
	}
	
	protected static Collection<File> getFiles(File in){
		// The TreeMap keyed by the number in the file name orders files numerically, so 2.txt
		// precedes 10.txt; of two files with the same number, only the last one found is kept.
		Map<Integer,File> data=new TreeMap<Integer,File>();
		getFiles(data,in);
		return data.values();
	}
	
	protected static void getFiles(Map<Integer,File> ret,File in){
		// The name without .txt must parse as an integer; otherwise a NumberFormatException
		// reaches main.
		if(in.isFile()&&in.getName().endsWith(".txt"))
			ret.put(Integer.parseInt(in.getName().substring(0,in.getName().length()-4)),in);
		else{
			// Non-.txt plain files also reach this branch; listFiles returns null for them, so
			// they are skipped.
			File[] files=in.listFiles();
			if ( files!=null)
				for(int i=0; i < files.length; i++) 
					getFiles(ret,files[i]);
		}
		return;
	}
}
