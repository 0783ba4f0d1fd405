/*
 * Holds a mutable outline whose nullable sections each keep a growable page list.
 */
package app.outline

class Outline2 {

  var title: String? = null
  var subtitle: String? = null
  var sections: List<Section2>? = null

  class Section2 {
    var title: String? = null
    val pageNumbers: ArrayList<Int> = ArrayList()
  }

}
