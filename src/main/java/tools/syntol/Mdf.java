/*
 * Loads a table from a configuration file and merges in the tables of the files it includes.
 * askFor looks up a key and falls back to ever shorter prefixes of it.
 */
package tools.syntol;

import tools.mypad.Chaine;
import tools.mypad.Liste;
import tools.mypad.Objet;
import tools.mypad.Sequence;
import tools.mypad.Table;
import tools.reader.Lexer;
import tools.reader.MuParser;
import tools.reader.SmartReader;

public class Mdf {

    public Table content;

    public Mdf() {
	content = null;
    }

    public Mdf(String f) throws Exception {

        MuParser parser;

	// If the reader for f cannot be built, the file Mdf.MDF is read instead. Errors from parse
	// itself reach the caller.
	try {
	    parser =  new MuParser(new Lexer(new SmartReader(f)));
	}
	catch(Exception e) { // ok on peut essayer ailleurs
	    parser =  new MuParser(new Lexer(new SmartReader("Mdf.MDF")));
	}

	content = (Table) parser.parse().value;

	// gestion des "inclusions" via le include
        // version recursive !!!! ATTENTION !!!!

	try {
	    // The include key holds a list of file names. Each one is loaded as a full Mdf, so its own
	    // includes are followed too, and is then merged in with union. Any failure exits with
	    // status 10.
	    Sequence tmp = new Sequence(SyntolObject.include); 
	    Liste l = (Liste) content.get(tmp);
	    if (l != null) {
	      l.dump(System.out);
	      for(Objet o:l.content) {
		Chaine c = (Chaine) o;
		Mdf m = new Mdf(c.content);
		content.union(m.content);
	      }
	    }
	}
	catch(Exception e) { e.printStackTrace(System.out); System.exit(10);}

    }

    /**
     * Example: for (a, b, c) it tries (a, b, c), then (a, b), then (a), and returns the first hit
     * or null. Working on a copy keeps the caller's sequence intact.
     */
    public Objet askFor(Sequence s) {
	if (content == null) return(null);

	Objet res = null;
	Sequence copy = s.copy();
	while (((res = content.get(copy)) == null) && (copy.content.size() > 1)) {
	    copy.content.removeLast();
	}
	return(res);
    }
}
