/*
 * Builds the payload for a load-question command. It holds a fixed command name, a nested
 * arguments object with a fixed player id and a question index, and a session string that the
 * caller sets before the request is used.
 */
package com.dratetia.assessment.tdxassessment.response;

import androidx.annotation.NonNull;

/**
 * Structure for loadquestion request
 */
public
class LoadQuestionRequest {
    public final String command = "loadquestion";
    public Arguments arguments = new Arguments();
    public String session;

    /**
     * Sets session.
     *
     * @param session the session
     */
    public void setSession(String session) {
        this.session = session;
    }

    @NonNull
    @Override
    public String toString() {
        return
                "LoadQuestionRequest [" +
                        "arguments = " + arguments +
                        "]";
    }

    public static class Arguments {
        public final String playerId = "ItemPlayer_0";
        /**
         * Defaults to 0 until a caller assigns it.
         */
        public int questionIndex;

        public Arguments() {
        }
    }
    }
