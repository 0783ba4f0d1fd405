// Stand-in for the syntax-highlighting library's renderer factory interface (short name y7.g_2; an outside
// library no registry here serves): a(language) hands the highlighter a renderer for one run.
package y7;

public interface g_2 {
    f_2 a(String languageName);
}
