/*
 * Single-method contract: a server answers one Objet request with another.
 */
package tools.syntol;

import tools.mypad.Objet;

public interface Server {

  public Objet request(Objet o);

}
