/*
 * Ids of the data binding variables; DataBinderMapperImpl maps these same numbers back to names.
 */
package tv.focal.base;

/**
 * Binding variable ids used by data binding. 0 (_all) means every variable.
 */
public class BR {
    public static final int _all = 0;
    /**
     * Matches the key 1 that InnerBrLookup maps to "viewModel".
     */
    public static final int viewModel = 1;
}
