// Stand-in for the Capacitor Filesystem download callback state (minified androidx.emoji2.text.v): plugin a, directory b, call c.
package androidx.emoji2.text;

public class v {
    public Object a;
    public Object b;
    public Object c;
}
