/*
 * Describes a save-for-later command made of a session, a client version and an empty arguments
 * object.
 */
package com.dratetia.assessment.tdxassessment.response;

import androidx.annotation.NonNull;

public class SaveForLater {

    public Arguments arguments;

    public String session;

    public String clientVersion;

    public SaveForLater () {
        // Arguments is created here, so the field is not null right after construction.
        arguments = new Arguments();
    }

    public static class Arguments {
    }

    @NonNull
    @Override
    public String toString()
    {
        // The command name is fixed text in this string, not a field.
        return
                "SaveForLater [arguments = "
                        + arguments
                        + ", session = "
                        + session
                        + ", command = saveforlater, clientVersion = "
                        + clientVersion
                        + "]";
    }
}
