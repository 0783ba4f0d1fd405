package com.dratetia.assessment.tdxassessment.response;

import com.dratetia.assessment.tdxassessment.response.TableUtil.TableIndex;

import java.util.List;

/**
 * The checkanswer command for accounting tables: one input per table, each a grid of rows of cell
 * answers (null where a cell has none).
 */
public class AccountTableCheckAnswerRequest {
    public String command = "checkanswer";
    private List<Inputs> inputs;
    private String settings, state;

    public void setInputs(List<Inputs> inputs) {
        this.inputs = inputs;
    }

    public void setSettings(String settings) {
        this.settings = settings;
    }

    public void setState(String state) {
        this.state = state;
    }

    public static class Inputs {
        private String id;
        private List<List<Object>> inputData;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public List<List<Object>> getInputData() {
            return inputData;
        }

        public void setInputData(List<List<Object>> inputData) {
            this.inputData = inputData;
        }
    }

    /** The answered cells of one table while the request is built; not sent. */
    public static class AnswerInput {
        public String id;
        public int rowCount;
        public int columnCount;
        public List<InteractionData> answerList;
        public List<TableIndex> tableIndexList;
    }
}
