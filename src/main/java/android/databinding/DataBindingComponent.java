package android.databinding;

/**
 * What the data-binding compiler would generate for this app (no compiler runs in this build):
 * the layouts bind through no binding adapters, so the component has no members.
 */
public interface DataBindingComponent {
}
