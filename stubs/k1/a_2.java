// Stand-in for kotlin.coroutines.intrinsics.CoroutineSingletons (minified k1.a_2): the suspension marker.
package k1;

public enum a_2 {
    COROUTINE_SUSPENDED
}
