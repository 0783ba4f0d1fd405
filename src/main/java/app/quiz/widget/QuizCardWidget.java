package app.quiz.widget;

import com.dratetia.aquila.basics.graph.ui.widget.ValueSeries;

/**
 * Declares no members of its own; it only makes the type a ValueSeries.
 */
public class QuizCardWidget implements ValueSeries {
}
