// Stand-in for the Foxit PDF SDK (com.foxit.sdk), a commercial library with no public artifact.
// Only the members the app calls.
package com.foxit.sdk.common;

/**
 * A progressive task; resume answers e_Finished (2), e_ToBeContinued (1) or e_Error (0).
 */
public class Progressive {
    public static final int e_Error = 0;
    public static final int e_ToBeContinued = 1;
    public static final int e_Finished = 2;

    private final int state;

    public Progressive(int state) {
        this.state = state;
    }

    public int resume() {
        // The state is fixed here, whereas the SDK's resume continues the task.
        return state;
    }
}
