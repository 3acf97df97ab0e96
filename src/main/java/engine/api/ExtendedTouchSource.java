/*
 * Marker interface that extends TouchSource and adds no members.
 */
package engine.api;

public interface ExtendedTouchSource extends TouchSource {
}
