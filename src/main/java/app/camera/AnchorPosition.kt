package app.camera

/** The crop frame's handles that PhotoCropperUi hit-tests and drags: four corners and four edge centres. */
enum class AnchorPosition {
    TopLeft, TopRight, BottomLeft, BottomRight, TopCenter, BottomCenter, LeftCenter, RightCenter
}
