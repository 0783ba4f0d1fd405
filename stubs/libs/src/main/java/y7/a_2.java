// Stand-in for the syntax-highlighting library's result (short name y7.a_2; an outside library no registry
// here serves): c() is the rendered text.
package y7;

public class a_2 {
    private final String language;
    private final CharSequence result;

    public a_2(String language, CharSequence result) {
        this.language = language;
        this.result = result;
    }

    public String a() {
        return language;
    }

    public CharSequence c() {
        return result;
    }
}
