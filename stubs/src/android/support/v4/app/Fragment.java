// Stand-in for the support library's Fragment (only its AAR is served): the platform Fragment does the work.
package android.support.v4.app;

public class Fragment extends android.app.Fragment {
}
