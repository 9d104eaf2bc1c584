/*
 * Checked exception whose no-argument form carries "Ill formed template".
 */
package tools.syntol;

public class TemplateException extends Exception {

public TemplateException()
{
    super("Ill formed template");
}

public TemplateException(String what)
{
    super(what);
}

}
