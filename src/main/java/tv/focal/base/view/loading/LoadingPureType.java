/*
 * Mutable holder for a LoadingState that starts at NORMAL unless one is given, so the state can be
 * passed around as an object.
 */
package tv.focal.base.view.loading;

public final class LoadingPureType {
    private LoadingState state = LoadingState.NORMAL;

    public LoadingPureType(){ }

    public LoadingPureType(LoadingState loadingState) {
        state = loadingState;
    }

    public LoadingState getState() {
        return state;
    }

    public void setState(LoadingState state) {
        this.state = state;
    }
}
