/*
 * Shifts the ids and spans of the annotations that follow a chosen one in an annotation file,
 * writing to a .tmp file that is then renamed over the input.
 */
package renretra.application;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;

import renretra.util.MyBufferedReader;
import renretra.util.StringUtils;

class FixAnnFile{
	public static void main(String[] args) {
		int reqID=37;
		int spanShift=2;
		int idShift=2;
				
		boolean bResetMode=false;
		if (args.length != 1) {
			System.err.println("Usage: java renretra.application.FixAnnFIle <in ann file>");
			System.exit(0);
		}
		
		try {
			File origfile=new File(args[0]);
			File modifiedfile=new File(args[0]+".tmp");
			MyBufferedReader inann=new MyBufferedReader(new InputStreamReader(new FileInputStream(origfile),"UTF-8"));
			PrintStream tmpout = new PrintStream(new FileOutputStream(modifiedfile),false,"UTF-8");
			
			String line=null;
			int id=-1;
			while((line=inann.readLine())!=null){
				line=line.trim();
				// Any line not starting with "<Annotation " ends shifting and is copied unchanged;
				// annotation lines have their id read first.
				if(!line.startsWith ("<Annotation "))
					{bResetMode=false;id=-1;}
				else				
					id=Integer.parseInt(StringUtils.getFeature(line, "id"));
				if(!bResetMode){
					tmpout.println(line);
					// Once the line whose id equals reqID has been copied, each later annotation
					// line is shifted until a non-annotation line appears.
					if(id==reqID)
						bResetMode=true;
				}
				else{
					String span=StringUtils.getFeature(line, "span");
					int tmppos=span.indexOf("..");
					// Both span ends move by spanShift and the id by idShift: with 2, span 10..15
					// becomes 12..17 and id 40 becomes 42.
					int span1=Integer.parseInt(span.substring(0,tmppos))+spanShift;
					int span2=Integer.parseInt(span.substring(tmppos+2))+spanShift;
					
					tmpout.println(StringUtils.setFeature(StringUtils.setFeature(line, "id", Integer.toString(id+idShift)), "span", span1+".."+span2));
				}
			}
			inann.close();
			tmpout.close();
			modifiedfile.renameTo(origfile);
		}//try
		catch(Exception e){
			e.printStackTrace();
		}		
	}// main
}
