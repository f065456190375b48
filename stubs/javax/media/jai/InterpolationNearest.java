/*
 * Stand-in for Java Advanced Imaging (JAI), which no package registry serves. Own code on
 * java.awt.image with only the members this program calls; see README.
 */
package javax.media.jai;

/** Nearest-neighbour interpolation, the only kind the "scale" operation here performs. */
public class InterpolationNearest {
}
