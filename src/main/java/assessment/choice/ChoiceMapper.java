/*
 * Maps a LabelInfo into the ChoicesData a choice widget uses: question id, prompt, selected index
 * and one item per option. A single instance is shared through a holder class.
 */
package assessment.choice;

import androidx.annotation.NonNull;

import com.dratetia.assessment.common.widget.model.ChoiceItemData;
import com.dratetia.assessment.common.widget.model.ChoicesData;
import com.dratetia.assessment.common.widget.model.LabelData;
import com.dratetia.assessment.common.widget.model.LabelInfo;
import com.dratetia.assessment.common.widget.model.LabelOptions;

public class ChoiceMapper {

    public static ChoiceMapper getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * With no label data only the question id is set; with no options the item array is left
     * unset.
     */
    public ChoicesData toChoicesData(@NonNull LabelInfo labelInfo) {
        ChoicesData choicesData = new ChoicesData();
        choicesData.setQuestionId(labelInfo.getId());
        LabelData labelData = labelInfo.getData();
        if (labelData != null) {
            choicesData.setChoiceTitle(labelData.getPrompt());
            choicesData.setChoiceSelectIndex(labelData.getSelectedIndex());
            LabelOptions[] options = labelData.getOptions();
            if (options != null) {
                int len = options.length;
                ChoiceItemData[] choiceItemData = new ChoiceItemData[len];
                for (int i = 0; i < len; i++) {
                    ChoiceItemData itemData = new ChoiceItemData();
                    itemData.setChoiceLabel(options[i].getLabel());
                    // Every option gets the same type, chosen by the label's formula flag. Three
                    // options with formulas on give three "eqlabel" items; otherwise they give
                    // three "text" items.
                    if (labelData.isDisplayAsFormulas()) {
                        itemData.setChoiceType("eqlabel");
                    } else {
                        itemData.setChoiceType("text");
                    }
                    choiceItemData[i] = itemData;
                }
                choicesData.setChoiceItemData(choiceItemData);
            }
        }

        return choicesData;
    }

    /**
     * Holds the shared instance, created once by class initialisation on the first getInstance
     * call.
     */
    private static class InstanceHolder {
        public static final ChoiceMapper INSTANCE = new ChoiceMapper();
    }
}
