/*
 * Combines ValueSource and Trackable, adding a get method that returns an Object.
 */
package engine.api;

import tracking.Trackable;

public interface ValueProvider extends ValueSource, Trackable {
    Object get();
}
