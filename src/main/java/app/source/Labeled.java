/*
 * Anything that supplies a text label through getLabel.
 */
package app.source;

public interface Labeled {

    String getLabel();

}
