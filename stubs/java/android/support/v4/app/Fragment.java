// Stand-in for android.support.v4.app.Fragment (the old support library), which Ion 2.2.1 names in
// its Ion.with/build overloads: javac needs the class to pick Ion.with(Context). Nothing uses it.
package android.support.v4.app;

public class Fragment {
}
