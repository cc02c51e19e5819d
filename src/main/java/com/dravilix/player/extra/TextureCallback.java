/*
 * Empty marker type handed to TextureRenderHolder.setTextureCallback; it declares no methods.
 */
package com.dravilix.player.extra;

public interface TextureCallback {
}
