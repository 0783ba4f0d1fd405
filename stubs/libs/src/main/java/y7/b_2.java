// Stand-in for the syntax-highlighting library's highlighter (short name y7.b_2; an outside highlighting
// engine no registry here serves). A plain stand-in: it holds no language grammars, so it hands the whole
// code to the factory's renderer as one plain block (no styles open) and returns what the renderer built.
package y7;

public class b_2 {
    private final g_2 factory;

    public b_2(g_2 factory) {
        this.factory = factory;
    }

    public a_2 b(String language, String code) {
        f_2 renderer = factory.a(language);
        renderer.onStart();
        renderer.f(code);
        renderer.e();
        return new a_2(language, renderer.a());
    }
}
