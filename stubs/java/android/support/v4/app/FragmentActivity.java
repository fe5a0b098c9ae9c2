// Stand-in for android.support.v4.app.FragmentActivity; see Fragment.java.
package android.support.v4.app;

public class FragmentActivity extends android.app.Activity {
}
