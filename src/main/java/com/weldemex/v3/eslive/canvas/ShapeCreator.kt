/*
 * Maps a numeric shape type to a new Shape sized to the given container; each call builds a fresh
 * instance, so no path or paint state is shared between bodies.
 */
package com.weldemex.v3.eslive.canvas

class ShapeCreator {
    companion object {
        fun create(
            shapeType: Int,
            containerWidth: Int,
            containerHeight: Int
        ): Shape? {
            return when (shapeType) {
                Shape.LINE -> LineShape(containerWidth, containerHeight)
                Shape.ERASER -> EraserShape(containerWidth, containerHeight)
                Shape.TEXT -> TextShape(containerWidth, containerHeight)
                Shape.RECT -> RectShape(containerWidth, containerHeight)
                Shape.CIRCLE -> CircleShape(containerWidth, containerHeight)
                Shape.ARROW -> ArrowShape(containerWidth, containerHeight)
                // S_LINE reuses the polyline LineShape, while IMAGE, UNDO and any other code fall
                // through to null.
                Shape.S_LINE -> LineShape(containerWidth, containerHeight)
                else -> null
            }
        }
    }

}
