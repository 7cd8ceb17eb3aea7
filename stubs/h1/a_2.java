// Stand-in for kotlin.jvm.functions.Function1 (minified h1.a_2): gives the next value from the previous one.
package h1;

public interface a_2 {
    Object invoke(Object previous);
}
