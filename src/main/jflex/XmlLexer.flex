/* Scanner of the XML documents read by tools.xml.XmlParser: character data is trimmed, and
   blank runs between elements give no token. */
package tools.xml;

import java_cup.runtime.Symbol;

%%

%class XmlLexer
%public
%unicode
%cupsym XmlSym
%cup
%state TAG

Name = [A-Za-z_:$][A-Za-z0-9_.:$\-]*

%%

<YYINITIAL> {
  "<?xml" ~"?>"        { return new Symbol(XmlSym.XMLBANNER); }
  "<!DOCTYPE" [^>]* ">" { return new Symbol(XmlSym.DOCTYPE); }
  "<!--" ~"-->"        { }
  "</"                 { yybegin(TAG); return new Symbol(XmlSym.LEFTBAR); }
  "<"                  { yybegin(TAG); return new Symbol(XmlSym.LEFTCORNER); }
  [^<]+                { String text = yytext().trim();
                         if (!text.isEmpty()) return new Symbol(XmlSym.CHARDATA, text); }
}

<TAG> {
  [ \t\r\n\f]+         { }
  {Name}               { return new Symbol(XmlSym.IDENT, yytext()); }
  "="                  { return new Symbol(XmlSym.IS); }
  \"[^\"]*\"           { return new Symbol(XmlSym.STRING, yytext().substring(1, yylength() - 1)); }
  "/>"                 { yybegin(YYINITIAL); return new Symbol(XmlSym.RIGHTBAR); }
  ">"                  { yybegin(YYINITIAL); return new Symbol(XmlSym.RIGHTCORNER); }
}
