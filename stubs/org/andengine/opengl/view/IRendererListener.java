// Stand-in for AndEngine's IRendererListener: the tree's GLSurfaceListener under its AndEngine name.
package org.andengine.opengl.view;

public interface IRendererListener extends GLSurfaceListener {
}
