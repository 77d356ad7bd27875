// Stand-in for the data-binding runtime (androidx.databinding:databinding-runtime, not served here).
// In a real build the compiler generates this interface with one getter per binding-adapter class
// that needs an instance; the code here uses static adapters only, so it has no members.
package androidx.databinding;

public interface DataBindingComponent {
}
