// Stand-in for AndEngine's VertexBufferObjectManager: nothing is drawn here, so it holds no buffers; shapes only keep a reference.
package org.andengine.opengl.vbo;

public class VertexBufferObjectManager {
}
