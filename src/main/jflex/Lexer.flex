/* Scanner of the textual object syntax, for tools.reader.MuParser. */
package tools.reader;

import java_cup.runtime.Symbol;

%%

%class Lexer
%public
%unicode
%cupsym MuSym
%cup

%{
  private Symbol symbol(int type) { return new Symbol(type); }
  private Symbol symbol(int type, String value) { return new Symbol(type, value); }
%}

Ident = \\?[A-Za-z_@][A-Za-z0-9_@]*
Int   = [0-9]+

%%

\r?\n           { MuParser.lineCount++; }
[ \t\r\f]+      { }

"table"         { return symbol(MuSym.TABLE); }
"TRUE"          { return symbol(MuSym.TRUE); }
"FALSE"         { return symbol(MuSym.FALSE); }
"NIL"           { return symbol(MuSym.NIL); }
"EXISTS"        { return symbol(MuSym.EXISTS); }
"FORALL"        { return symbol(MuSym.FORALL); }

"("             { return symbol(MuSym.LPAR); }
")"             { return symbol(MuSym.RPAR); }
"{"             { return symbol(MuSym.LBRACE); }
"}"             { return symbol(MuSym.RBRACE); }
"["             { return symbol(MuSym.LBRACKET); }
"]"             { return symbol(MuSym.RBRACKET); }
","             { return symbol(MuSym.COMMA); }
"'"             { return symbol(MuSym.QUOTE); }
";" | ":"       { return symbol(MuSym.TERMINATOR); }
"+"             { return symbol(MuSym.PLUS); }
"-"             { return symbol(MuSym.MINUS); }
"*"             { return symbol(MuSym.TIMES); }
"/"             { return symbol(MuSym.DIV); }
"^" / [ \t]*[0-9] { return symbol(MuSym.POWER); }
"^"             { return symbol(MuSym.EOR); }
"="             { return symbol(MuSym.EQUAL); }
"=="            { return symbol(MuSym.IS); }
"!="            { return symbol(MuSym.NEQ); }
"<"             { return symbol(MuSym.LESS); }
"<="            { return symbol(MuSym.LE); }
">="            { return symbol(MuSym.GE); }
">"             { return symbol(MuSym.GT); }
"&&"            { return symbol(MuSym.AND); }
"||"            { return symbol(MuSym.OR); }
"!"             { return symbol(MuSym.NOT); }
"==="           { return symbol(MuSym.EQUIV); }
"=>"            { return symbol(MuSym.IMPLIES); }
"?"             { return symbol(MuSym.QUESTION); }

\"[^\"\n]*\"    { return symbol(MuSym.CHAINE, yytext().substring(1, yylength() - 1)); }
{Int}           { return symbol(MuSym.INT, yytext()); }
{Ident}         { return symbol(MuSym.IDENT, yytext()); }
