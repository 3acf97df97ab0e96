/*
 * Marker interface combining RenderSource with Disposable; it adds no members.
 */
package engine.api;

import lifecycle.Disposable;

public interface CompositeRenderSource extends RenderSource, Disposable {

}
