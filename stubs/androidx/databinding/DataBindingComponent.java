/* Stand-in for the data binding runtime (androidx.databinding:databinding-runtime 3.5.0), which no
 * registry serves: the component type passed through the generated code. The app's binding
 * adapters are all static, so it declares nothing. */
package androidx.databinding;

public interface DataBindingComponent {
}
