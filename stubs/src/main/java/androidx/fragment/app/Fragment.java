// Stand-in for androidx.fragment.app.Fragment (AndroidX Fragment library), written from this app's
// callers: a fragment on the platform's own android.app.Fragment machinery.
package androidx.fragment.app;

public class Fragment extends android.app.Fragment {
}
