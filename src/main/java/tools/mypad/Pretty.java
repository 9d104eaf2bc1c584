/*
 * Line-buffering text printer. output appends to buf; once the buffer is longer than pageWidth it
 * prints up to the last cut() mark, or the whole buffer, then restarts the buffer with indent
 * spaces. A newline in the text, outFlush and flush also end the line. The shared stdout, stderr
 * and optional debugFile printers are closed together by exit, and a named dbg writer traces each
 * call.
 */
package tools.mypad;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;

public class Pretty
{ StringBuilder buf;
  PrintWriter fd;
  static public Pretty stdout = new Pretty(new PrintWriter(System.out), 76,"");
  static public Pretty stderr = new Pretty(new PrintWriter(System.err), 76,"");
  static public Pretty debugFile = null;
  
  /**
   * Replaces debugFile with a width-75 printer on s, appending to the file when append is true.
   */
  static public void debug (String s, boolean append) throws FileNotFoundException
  { debugFile = new Pretty(new PrintWriter(new FileOutputStream(s, append)), 75,"");
  }

  static public void debug (String s) throws FileNotFoundException
  { debug(s, true);
  }  
  
  static public void debug (File f) throws FileNotFoundException
  { debugFile = new Pretty(new PrintWriter(new FileOutputStream(f, true)), 75,"");
  }
  
  /**
   * Does nothing once debugFile is set; otherwise it creates a new temporary .dbg file in the
   * current directory.
   */
  static public void tempDebug (String n) throws IOException
  { if (debugFile != null) return;
    File f = File.createTempFile(n, ".dbg", new File("."));
    debug(f);
  }
 
  PrintWriter dbg =null;
  int cutPoint, pageWidth, indent;

  public Pretty (PrintWriter fd, int pw, String fn)
  { this.fd = fd;
    pageWidth=pw;
    cutPoint=-1;
    indent = 0;
    buf = new StringBuilder(160);
    if (fn.compareTo("")!=0)
    { try
      { dbg = new PrintWriter(new FileOutputStream(fn));
      }
      catch (FileNotFoundException e)
      { System.err.println("Unknown file " + fn);
        // An unopenable debug file ends the program with status 1.
        System.exit(1);
      }
    }
  }

  public Pretty (String fileName, int pw, boolean app)
  { try
	   { fd = new PrintWriter(new FileOutputStream(fileName, app));
	   }
	  catch (FileNotFoundException e)
	  { e.printStackTrace(System.out);
	    System.exit(1);
	  }
	  pageWidth = pw;
	  cutPoint = -1;
	  indent = 0;
	  buf = new StringBuilder(pw);
  }
  
  public Pretty (String fileName, int pw)
  {	this(fileName, pw, false);
  }
  
	  /**
	   * Builds i spaces in chunks of 8, 4, 2 and 1, e.g. 13 gives 8 + 4 + 1; i <= 0 gives the
	   * empty string.
	   */
	  String indentur (int i)
	  { String result = new String();
	    while (i >= 8) { result += "        "; i -= 8; }
	    if (i >= 4) { result += "    "; i -= 4;}
	    if (i >= 2) { result += "  "; i -= 2;}
	    if (i >= 1) result += " ";
	    return result;
	  }

  public void output (String s)
  { int k = s.indexOf("\n");
    if (k < 0)
    { buf.append(s);
		   if (dbg!=null) dbg.println("output " + buf);
      int l = buf.length();
      // With pageWidth 76, an 80-char buffer and cutPoint 50, the first 50 chars print and the
      // buffer becomes indent spaces plus the other 30. A cutPoint of 0 or -1 prints all 80.
      if (l > pageWidth)
      { if (cutPoint>0) l = cutPoint;
        fd.println(buf.substring(0, l));
        buf.replace(0, l,indentur(indent));
        cutPoint = -1;
      }
    }
    else
    { buf.append(s.substring(0, k));
      fd.println(buf.toString());
      buf.replace(0,buf.length(), indentur(indent));
      buf.append(s.substring(k+1));
    }
  }

  public void outFlush (String s)
  { buf.append(s);
    fd.println(buf);
    if (dbg!=null) dbg.println("flush  " + buf);
    cutPoint = -1;
    buf.replace(0,buf.length(), indentur(indent));
  }

  public void flush()
  { if (buf.length() == 0) { fd.flush(); return; }
    fd.println(buf);
    fd.flush();
    cutPoint = -1;
    buf.replace(0,buf.length(), indentur(indent));
    if (dbg!=null) dbg.println("flush");
  }

  public void cut ()
  { cutPoint = buf.length();
	   if (dbg!=null) dbg.println("cut    " + indentur(cutPoint) + "^");
  }

  public void indent (int i) { indent += i; if (dbg!=null) dbg.println("indent " + indent);}

  public void setLeft (int i) { indent = i; }

/**
 * The text that o.show prints, with no line cut but its own.
 */
static public String text (Objet o)
{ java.io.StringWriter w = new java.io.StringWriter();
  Pretty p = new Pretty(new PrintWriter(w), Integer.MAX_VALUE, "");
  o.show(p);
  p.flush();
  // trim drops the line end that flush adds.
  return w.toString().trim();
}

public void close () { flush(); fd.close(); if (dbg!=null ) dbg.close();}

public void compose (Object[] obj)
{    for (int i=0; i< obj.length; i++)
     output(obj[i].toString());
}

static public void exit (int i)
{ stdout.close();
  stderr.close();
  if (debugFile!=null) debugFile.close();
  System.exit(i);
}

/**
 * Frames each row with one sign: '+' for the first row, '|' after. For example, [[1,2],[3,4]]
 * prints "+ 1 2+" then "| 3 4|".
 */
public void printMatrix(int[][] A)
{ int r = A.length;
  int c = 0;
  if (r != 0) c = A[0].length;
  String ch2 = "+";
  flush();
  for (int i=0; i<r; i++)
  { buf.append(ch2);
    for (int j=0; j<c; j++)
      buf.append(" " + A[i][j]);
    buf.append(ch2);
    flush();
    ch2 = "|";
  }
}

}
