/*
 * Carries the data of one content element, keyed by an element id and a ContentType2 category:
 * text fields such as title, prompt, answer and feedback, math parameters, start and end ranges,
 * MathML, an integer index map, counts and text offsets. writeToParcel, the Parcel constructor and
 * readFromParcel all walk the same field order; the constructor builds a new object while
 * readFromParcel refills an existing one. The transient texts, the highlight text, the launcher
 * fields and the parent resource id are not parcelled, so copies lose them.
 */
package com.dratetia.altair.sdk.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.dratetia.altair.sdk.model.sylevik.SyleVikMathml;
import com.dratetia.altair.sdk.util.RangeMap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import app.content.view.ContentType2;

import com.google.gson.annotations.SerializedName;

public class CITElement implements Parcelable {


    /**
     * getUrn returns this same field, so the element id and the urn are one value.
     */
    private String elementId;
    @SerializedName("")
    private ContentType2 category;

    private String title;
    private String description;
    private String caption;
    private String altText;
    private String label;
    private String hint;
    private String answer;
    private String feedback;
    private String prompt;
    private String explanation;
    private String reference;
    /**
     * Starts true for objects made by the public constructors; the Parcel constructor reads it
     * from the stream instead.
     */
    private boolean enabled = true;
    private String note;
    private ArrayList<MathParams> mathParams;
    private String tooltip;
    private RangeMap startRange;
    private RangeMap endRange;
    private SyleVikMathml mathml;
    /**
     * Written to the Parcel as a count followed by int pairs; see writeToParcel for the layout.
     */
    private HashMap<Integer, Integer> indexMap;
    private String token;
    private int count;
    private int columns;
    private int rows;
    private String language;

    private int offsetStart;
    private int offsetEnd;
    private boolean selected;
    /**
     * Being transient, these are skipped by Gson and Java serialization, and writeToParcel leaves
     * them out as well, so they must be set again on any copy.
     */
    private transient CharSequence displayText;
    private transient CharSequence plainText;

    /** The element's text as a highlight keeps it (not parcelled; Text and the other text elements keep their own). */
    private transient String text;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setTooltip(String tooltip) {
        this.tooltip = tooltip;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public void setExplanation(String explanation) {
        this.explanation = explanation;
    }

    public void setPrompt(String prompt) {
        this.prompt = prompt;
    }

    public void setRows(int rows) {
        this.rows = rows;
    }


    public void setOffsetEnd(int offsetEnd) {
        this.offsetEnd = offsetEnd;
    }

    public void setOffsetStart(int offsetStart) {
        this.offsetStart = offsetStart;
    }

    public void setColumns(int columns) {
        this.columns = columns;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setFeedback(String feedback) {
        this.feedback = feedback;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    public void setCategory(ContentType2 category) {
        this.category = category;
    }

    public void setReference(String reference) {
        this.reference = reference;
    }

    public String getTooltip() {
        return tooltip;
    }

    public void setMathParams(ArrayList<MathParams> mathParams) {
        this.mathParams = mathParams;
    }

    public String getDescription() {
        return description;
    }

    public void setAltText(String altText) {
        this.altText = altText;
    }

    public String getTitle() {
        return title;
    }

    public void setMathml(SyleVikMathml mathml) {
        this.mathml = mathml;
    }

    public String getAnswer() {
        return answer;
    }

    public void setIndexMap(HashMap<Integer, Integer> indexMap) {
        this.indexMap = indexMap;
    }

    public String getExplanation() {
        return explanation;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getPrompt() {
        return prompt;
    }

    public void setEndRange(RangeMap endRange) {
        this.endRange = endRange;
    }

    public String getFeedback() {
        return feedback;
    }

    public void setDisplayText(CharSequence displayText) {
        this.displayText = displayText;
    }

    public String getHint() {
        return hint;
    }

    public void setPlainText(CharSequence plainText) {
        this.plainText = plainText;
    }

    public ContentType2 getCategory() {
        return category;
    }

    public String getReference() {
        return reference;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public ArrayList<MathParams> getMathParams() {
        return mathParams;
    }

    public void setElementId(String elementId) {
        this.elementId = elementId;
    }

    public String getAltText() {
        return altText;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public SyleVikMathml getMathml() {
        return mathml;
    }

    public void setStartRange(RangeMap startRange) {
        this.startRange = startRange;
    }

    public HashMap<Integer, Integer> getIndexMap() {
        return indexMap;
    }

    /**
     * getLabel2 and getLabel both return the label field, which setLabel sets.
     */
    public String getLabel2() {
        return label;
    }

    /** The label (the content urn) under the name Element and the readers' views use. */
    public String getLabel() {
        return label;
    }

    public RangeMap getEndRange() {
        return endRange;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public CharSequence getDisplayText() {
        return displayText;
    }

    public CharSequence getPlainText() {
        return plainText;
    }

    public int getCount() {
        return count;
    }


    public String getElementId() {
        return elementId;
    }

    public RangeMap getStartRange() {
        return startRange;
    }

    public String getCaption() {
        return caption;
    }

    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Strings go out with writeString, so null comes back as null; category goes through
     * writeSerializable, and enabled and selected take one byte each (1 or 0). Both the Parcel
     * constructor and readFromParcel must read every field in this exact order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.elementId);
        dest.writeSerializable(this.category);
        dest.writeString(this.title);
        dest.writeString(this.description);
        dest.writeString(this.caption);
        dest.writeString(this.altText);
        dest.writeString(this.label);
        dest.writeString(this.hint);
        dest.writeString(this.answer);
        dest.writeString(this.feedback);
        dest.writeString(this.prompt);
        dest.writeString(this.explanation);
        dest.writeString(this.reference);
        dest.writeByte(this.enabled ? (byte) 1 : (byte) 0);
        dest.writeString(this.note);
        // A null list goes out as a null marker, which createTypedArrayList turns back into null
        // on the reading side.
        dest.writeTypedList(this.mathParams);
        dest.writeString(this.tooltip);
        dest.writeParcelable(this.startRange, flags);
        dest.writeParcelable(this.endRange, flags);
        dest.writeParcelable(this.mathml, flags);
        // The map is flattened as a count and then key, value pairs: for {3=7, 5=9} that is 2,
        // then 3, 7, 5, 9 in the map's iteration order. Null and empty both become a count of 0,
        // so a reader cannot tell them apart.
        if (this.indexMap == null || this.indexMap.isEmpty()) {
            dest.writeInt(0);
        } else {
            dest.writeInt(indexMap.size());
            for(Map.Entry<Integer,Integer> entry : indexMap.entrySet()){
                dest.writeInt(entry.getKey());
                dest.writeInt(entry.getValue());
            }
        }
        dest.writeString(this.token);
        dest.writeInt(this.count);
        dest.writeInt(this.columns);
        dest.writeInt(this.rows);
        dest.writeString(this.language);
        dest.writeInt(this.offsetStart);
        dest.writeInt(this.offsetEnd);
        // selected is the last field written; anything added to the Parcel goes after it in the
        // writer and in both readers.
        dest.writeByte((byte) (this.selected ? 1 : 0));
    }

    /**
     * Refills this existing object from a Parcel written by writeToParcel, mirroring the Parcel
     * constructor field by field; the writer and both readers must change together.
     */
    public void readFromParcel(Parcel in) {

        this.elementId = in.readString();
        // readSerializable returns an Object, so the category is cast back to ContentType2.
        this.category = (ContentType2) in.readSerializable();
        this.title = in.readString();
        this.description = in.readString();
        this.caption = in.readString();
        this.altText = in.readString();
        this.label = in.readString();
        this.hint = in.readString();
        this.answer = in.readString();
        this.feedback = in.readString();
        this.prompt = in.readString();
        this.explanation = in.readString();
        this.reference = in.readString();
        this.enabled = in.readByte() != 0;
        this.note = in.readString();
        // MathParams.CREATOR rebuilds each list item; a null marker gives a null list.
        this.mathParams = in.createTypedArrayList(MathParams.CREATOR);
        this.tooltip = in.readString();
        // readParcelable needs a class loader that can find the written class; RangeMap's loader
        // serves both ranges.
        this.startRange = in.readParcelable(RangeMap.class.getClassLoader());
        this.endRange = in.readParcelable(RangeMap.class.getClassLoader());
        this.mathml = in.readParcelable(SyleVikMathml.class.getClassLoader());
        int size = in.readInt();
        // A count of 0 skips this block, so indexMap keeps whatever this object held before the
        // call rather than being cleared.
        if (size > 0) {
            this.indexMap = new HashMap<>();

            for (int i = 0; i < size; i++) {
                int key = in.readInt();
                int val = in.readInt();

                indexMap.put(key, val);
            }
        }
        this.token = in.readString();
        this.count = in.readInt();
        this.columns = in.readInt();
        this.rows = in.readInt();
        this.language = in.readString();
        this.offsetStart = in.readInt();
        this.offsetEnd = in.readInt();
        this.selected = in.readByte() != 0;
    }

    /** What the reader's interactive launcher reads of an element (not parcelled). */
    private String dataAssessmentItem;
    private String dataAssessment;
    private String xPath;
    private String resourceid;
    private String imgResourceId;
    private String highlightText;

    /** The element's urn: the id it is created and looked up with. */
    public String getUrn() {
        return elementId;
    }

    public String getDataAssessmentItem() {
        return dataAssessmentItem;
    }

    public String getDataAssessment() {
        return dataAssessment;
    }

    public String getxPath() {
        return xPath;
    }

    public String getResourceid() {
        return resourceid;
    }

    /** The resource id of the image the element stands for, if it is one (not parcelled). */
    public String getImgResourceId() {
        return imgResourceId;
    }

    public String getHighlightText() {
        return highlightText;
    }

    /** The resource id of the element that holds this one (set by the reader's views, not parcelled). */
    private String parentResourceId;

    public String getParentResourceId() {
        return parentResourceId;
    }

    public void setParentResourceId(String parentResourceId) {
        this.parentResourceId = parentResourceId;
    }

    /**
     * The public constructors set only the fields they take; the rest keep their defaults: null
     * references, zero counts and offsets, selected false and enabled true.
     */
    public CITElement() {
    }

    public CITElement(String elementId, ContentType2 category) {
        this.elementId = elementId;
        this.category = category;
    }

    public CITElement(String elementId, ContentType2 category, String answer) {
        this.elementId = elementId;
        this.category = category;
        this.answer = answer;
    }

    /**
     * The only constructor that sets note, which is still written to and read from the Parcel.
     */
    public CITElement(String elementId, ContentType2 category, String answer, String note) {
        this.elementId = elementId;
        this.category = category;
        this.answer = answer;
        this.note = note;
    }

    /**
     * Reads the fields in writeToParcel's order into a fresh object, so a count of 0 leaves
     * indexMap null.
     */
    protected CITElement(Parcel in) {
        this.elementId = in.readString();
        this.category = (ContentType2) in.readSerializable();
        this.title = in.readString();
        this.description = in.readString();
        this.caption = in.readString();
        this.altText = in.readString();
        this.label = in.readString();
        this.hint = in.readString();
        this.answer = in.readString();
        this.feedback = in.readString();
        this.prompt = in.readString();
        this.explanation = in.readString();
        this.reference = in.readString();
        this.enabled = in.readByte() != 0;
        this.note = in.readString();
        this.mathParams = in.createTypedArrayList(MathParams.CREATOR);
        this.tooltip = in.readString();
        this.startRange = in.readParcelable(RangeMap.class.getClassLoader());
        this.endRange = in.readParcelable(RangeMap.class.getClassLoader());
        this.mathml = in.readParcelable(SyleVikMathml.class.getClassLoader());
        // Each entry takes two ints, key then value; a repeated key keeps the value read last.
        int size = in.readInt();
        if (size > 0) {
            this.indexMap = new HashMap<>();

            for (int i = 0; i < size; i++) {
                int key = in.readInt();
                int val = in.readInt();
                indexMap.put(key, val);
            }
        }
        this.token = in.readString();
        this.count = in.readInt();
        this.columns = in.readInt();
        this.rows = in.readInt();
        this.language = in.readString();
        this.offsetStart = in.readInt();
        this.offsetEnd = in.readInt();
        this.selected = in.readByte() != 0;
    }

    /**
     * CREATOR builds new instances through the protected Parcel constructor, not through
     * readFromParcel.
     */
    public static final Creator<CITElement> CREATOR = new Creator<CITElement>() {
        @Override
        public CITElement createFromParcel(Parcel source) {
            return new CITElement(source);
        }

        @Override
        public CITElement[] newArray(int size) {
            return new CITElement[size];
        }
    };
}
