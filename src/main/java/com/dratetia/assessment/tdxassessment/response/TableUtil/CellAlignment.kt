package com.dratetia.assessment.tdxassessment.response.TableUtil

/** The alignments a table cell's content may name, compared with the content's alignment text. */
enum class CellAlignment { LEFT, RIGHT, CENTER, TOP, BOTTOM }
