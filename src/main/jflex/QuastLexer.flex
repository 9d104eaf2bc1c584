/* Scanner of the quasts read by tools.simple.QuastParser and StreamParser: it returns the
   token ids of the class it is given, QuastSym (the default) or StreamSym. */
package tools.simple;

import java_cup.runtime.Symbol;

%%

%class QuastLexer
%public
%unicode
%cupsym QuastSym
%cup

%{
  private Class symbols = QuastSym.class;

  public QuastLexer(java.io.Reader in, Class symbols) {
    this(in);
    this.symbols = symbols;
  }

  /** The token named so in the symbol class; a token the parser does not know is an error. */
  private Symbol symbol(String name, Object value) {
    try {
      return new Symbol(symbols.getField(name).getInt(null), value);
    } catch (ReflectiveOperationException e) {
      return new Symbol(1, value);
    }
  }

  private Symbol symbol(String name) { return symbol(name, null); }
%}

%%

\r?\n           { if (symbols == StreamSym.class) StreamParser.lineCount++; else QuastParser.lineCount++; }
[ \t\r\f]+      { }

"if"            { return symbol("IF"); }
"then"          { return symbol("THEN"); }
"else"          { return symbol("ELSE"); }
"fi" | "endif"  { return symbol("ENDIF"); }
"bottom"        { return symbol("BOTTOM"); }
"and"           { return symbol("AND"); }
"or"            { return symbol("OR"); }

"("             { return symbol("LPAR"); }
")"             { return symbol("RPAR"); }
","             { return symbol("COMMA"); }
";"             { return symbol("SEMICOLON"); }
"+"             { return symbol("PLUS"); }
"-"             { return symbol("MINUS"); }
"*"             { return symbol("TIMES"); }
">="            { return symbol("GE"); }
">"             { return symbol("GT"); }
"="             { return symbol("EQ"); }
"<"             { return symbol("LT"); }
"<="            { return symbol("LE"); }
"!="            { return symbol("NEQ"); }

[0-9]+          { return symbol("INT", yytext()); }
[A-Za-z_][A-Za-z0-9_]* { return symbol("IDENT", yytext()); }
