/*
 * Builds one substitution map from two: every key of either map is mapped to its image under
 * tsub1, then substituted again with tsub2.
 */
package tools.mypad;

import java.util.TreeMap;
import java.util.TreeSet;

public class Substitution {

    /**
     *  @return composition of substitutions tsub1 (see {@link Objet#substitute(TreeMap)}) o tsub2
     */
    public static TreeMap<Objet, Objet> compose(TreeMap<Objet, Objet> tsub1, TreeMap<Objet, Objet> tsub2) {
        TreeMap<Objet, Objet> result = new TreeMap<Objet, Objet>();
        // A TreeSet merges the key sets, so a key found in both maps is handled only once.
        TreeSet<Objet> keys = new TreeSet<Objet>();
        keys.addAll(tsub1.keySet());
        keys.addAll(tsub2.keySet());
        for (Objet t : keys) {
        	result.put(t, t.substitute(tsub1).substitute(tsub2));
        }
        return result;
    }
}
