// Stand-in for the zaltero PDF engine's core (com.zaltero.sdk.common.Progressive): an outside renderer that
// no registry serves. A progressive task (a page's parse) that the caller resumes until it is no longer to be
// continued; the stand-in parses no content, so a task is finished at its first resume.
package com.zaltero.sdk.common;

public class Progressive {
    public static final int e_Error = 0;
    public static final int e_ToBeContinued = 1;
    public static final int e_Finished = 2;

    public int resume() {
        return e_Finished;
    }
}
