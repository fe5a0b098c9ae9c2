// Stand-in for the old support library's android.support.v4.app.Fragment and FragmentActivity,
// which Ion 2.2.1 names: javac needs Fragment to pick Ion.with(Context), and the JVM's verifier
// loads FragmentActivity (as a Context) when it loads Ion. Nothing uses them.
package android.support.v4.app;

public class Fragment {
}
