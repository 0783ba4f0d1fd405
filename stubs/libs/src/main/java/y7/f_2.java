// Stand-in for the syntax-highlighting library's style renderer interface (short name y7.f_2; an outside
// library no registry here serves), with the callbacks highlight2.SpanRenderer implements: a() the result,
// b() replace all text (abort), c() open a style, d() a sub-language block, e() finish, f() plain code,
// g() close the last style, onStart().
package y7;

public interface f_2 {
    CharSequence a();

    void b(CharSequence code);

    void c(String style);

    void d(String name, CharSequence code);

    void e();

    void f(CharSequence codeLexeme);

    void g();

    void onStart();
}
