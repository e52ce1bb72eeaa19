/*
 * Declares items whose selection toggle and identifier both yield Event values.
 */
package app.select;

import app.dispatch.Event;

public interface Selectable {
  Event select(boolean select);

  Event getId();
}
