/*
 * A content-tree element for a survey item: child elements, question and answer elements, and
 * prompt, instructions and feedback strings sent through an Android Parcel after the base Element
 * state, plus an image string and further prompt, primary and feedback values that callers set.
 * Accessor names differ from the fields they reach (setPrompt3 and getPrompt share prompt,
 * getAnswer4 returns answer), so go by the method bodies when wiring a parser or view.
 */
package com.dratetia.altair.sdk.model;

import android.os.Parcel;

import java.util.ArrayList;
import java.util.List;

public class SurveyElement extends Element {
    private List<Element> children = new ArrayList<>();
    private Element question;
    private Element answer;
    private String prompt;
    private String instructions;
    private String feedback;

    public static final Creator<SurveyElement> CREATOR = new Creator<SurveyElement>() {
        @Override
        public SurveyElement createFromParcel( Parcel in ) {
            return new SurveyElement( in );
        }

        @Override
        public SurveyElement[] newArray( int size ) {
            return new SurveyElement[ size ];
        }
    };

    public List<Element> getChildren() {
        return children;
    }

    public void setQuestion( Element question ) {
        this.question = question;
    }

    public void setAnswer( Element answer ) {
        this.answer = answer;
    }

    public void setPrompt3( String prompt ) {
        this.prompt = prompt;
    }

    public void setFeedback( String feedback ) {
        this.feedback = feedback;
    }

    public void setInstructions( String instructions ) {
        this.instructions = instructions;
    }

    @Override
    public int getViewType() {
        // Constant view type for survey elements.
        return 1015;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public Element getQuestion() {
        return question;
    }

    /**
     * Order is children, question, answer, prompt, instructions, feedback; the Parcel constructor
     * reads the same sequence, so a change on one side must be made on the other.
     */
    @Override
    public void writeToParcel( Parcel dest, int flags ) {
        super.writeToParcel( dest, flags );
        dest.writeList( children );
        dest.writeParcelable( question, flags );
        dest.writeParcelable( answer, flags );
        dest.writeString( prompt );
        dest.writeString( instructions );
        dest.writeString( feedback );
    }

    public Element getAnswer4() {
        return answer;
    }

    public String getPrompt() {
        return prompt;
    }

    public String getInstructions() {
        return instructions;
    }

    public SurveyElement() {
    }

    protected SurveyElement( Parcel in ) {
        super( in );
        // children already holds an empty ArrayList here, so readList appends the parcelled
        // children into it.
        in.readList( this.children, Element.class.getClassLoader() );
        this.question = in.readParcelable( Element.class.getClassLoader() );
        this.answer = in.readParcelable( Element.class.getClassLoader() );
        this.prompt = in.readString();
        this.instructions = in.readString();
        this.feedback = in.readString();
    }

    // Members the parsers and the reader set and read on this element.
    private String image;
    private String feedback4;
    private Element promptElement;
    private Element primaryElement;

    public String getImage() {
        return image;
    }

    public void setImageContentUrn(String image) {
        this.image = image;
    }

    public void setFeedback4(String feedback4) {
        this.feedback4 = feedback4;
    }

    public void setPromptElement(Element promptElement) {
        this.promptElement = promptElement;
    }

    public void setPrimaryElement(Element primaryElement) {
        this.primaryElement = primaryElement;
    }
}
