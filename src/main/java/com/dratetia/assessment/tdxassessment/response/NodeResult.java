package com.dratetia.assessment.tdxassessment.response;

/** A "noderesult" command of the TDX player: the command, its arguments and the session it runs in. */
public class NodeResult {
    public Arguments arguments = new Arguments();
    public String session;

    public static class Arguments {
        private String command;
        public CommandArgs commandArgs = new CommandArgs();
        public RequestedResult nodeResult;

        public String getCommand() { return command; }
        public void setCommand(String command) { this.command = command; }
    }

    public static class CommandArgs {
        private int questionIndex;

        public int getQuestionIndex() { return questionIndex; }
        public void setQuestionIndex(int questionIndex) { this.questionIndex = questionIndex; }
    }
}
