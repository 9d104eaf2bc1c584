/*
 * Abstract Objet subclass that only adds a serialization version number.
 */
package tools.mypad;

public abstract class Primaire extends Objet
{
  public static final long serialVersionUID=613565616001L;
}
