package app.glossary

/**
 * A MathMl image to be placed in the glossary text
 *
 * @property src source of the image
 * @property charAt char position in the text where the image should be set
 * @property width the width to draw the image
 * @property height the height to draw the image
 */
data class GlossaryMathMl(var src: String, var charAt: Int, var width: Int, var height: Int)
