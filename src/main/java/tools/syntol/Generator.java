/*
 * Expands a parsed template into output text. Directive calls in the template ask a Server for
 * values, and templateReader produces the template tree by parsing a file.
 */
package tools.syntol;

import tools.mypad.Application;
import tools.mypad.Expression;
import tools.mypad.Liste;
import tools.mypad.Objet;
import tools.mypad.Pretty;
import tools.reader.Lexer;
import tools.reader.MuParser;
import tools.reader.SmartReader;

public class Generator {
  public static final Expression crlf =new Expression("__crlf");

  /**
   * Template lists are expanded element by element. An expression whose primary part is an
   * Application is checked against the directive names; any other object is printed as it stands.
   */
  public static void generate(Pretty out, Objet templ, Server server)
  throws TemplateException {
    if(templ instanceof Liste) {
      Liste lit =(Liste)templ;
      for(Objet ts : lit.content)
	generate(out, ts, server);
    } else if(templ instanceof Expression) {
      Application fun =null;

      try {
	// When primaire throws or the primary part is not an Application, the expression is printed
	// unchanged.
	fun =(Application)((Expression)templ).primaire();
      } catch(Exception e) {
	templ.show(out);
	return;
      }
      
      if(fun.fooName.equals("__crlf")) {
	out.flush();
      } else if(fun.fooName.equals("__request")) {
	// A null result from the server prints nothing.
	Objet result =server.request(fun.arguments.get(0));
	if(result != null)
	  result.show(out);
      } else if(fun.fooName.equals("__repeat")) {
	Objet path =fun.arguments.get(0), result, body =null;
	if(fun.arguments.size() >= 2)
	  body =fun.arguments.get(1);

	// The same path is requested again until the server returns null, and each result is printed
	// followed by the optional body, so the loop ends only when the server gives null.
	while((result =server.request(path)) != null) {
	  result.show(out);
	  if(body != null)
	    generate(out, body, server);
	}
      } else if(fun.fooName.equals("__if")) {
	Objet cond =fun.arguments.get(0), path =fun.arguments.get(1);
	
	// A non-null answer counts as true; the optional third argument is expanded otherwise.
	if(server.request(cond) != null)
	  generate(out, path, server);
	else if(fun.arguments.size() >= 3)
	  generate(out, fun.arguments.get(2), server);
      } else
	templ.show(out);
    } else
      templ.show(out);
  }

  public static Objet templateReader(String fileName) {
    // The line counter is reset so that a syntax error reports a line within this file.
    MuParser.lineCount =1;

    SmartReader reader =null;
    MuParser parser =null;
    Lexer lexer =null;
    Objet ast =null;

    try {
      reader =new SmartReader(fileName);
      lexer =new Lexer(reader);
      parser =new MuParser(lexer);
      ast =(Objet)parser.parse().value;
    } catch(Exception | Error e) {
      Pretty.stdout.outFlush("Syntax error at line " + MuParser.lineCount + 
			     " while reading " + fileName);
      // Any parse failure, including an Error, ends the process with status 1.
      Pretty.exit(1);
    }

    return ast;
  }
}
