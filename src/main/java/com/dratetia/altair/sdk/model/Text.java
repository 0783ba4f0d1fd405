/*
 * A run of styled text in the content tree: the string itself plus language, font, colour, style,
 * alignment, label, hint, script, direction, indent and highlight settings, with lists of math and
 * inline-image parameters, integer markers, semantics entries and two SparseArray maps.
 * writeToParcel and the Parcel constructor move these fields in one shared order after the base
 * Element state, and CREATOR rebuilds a Text from that stream. Further anchor, span, element-id,
 * list and figure fields are set by callers through plain accessors, and the collection setters
 * copy their argument.
 */
package com.dratetia.altair.sdk.model;

import android.os.Parcel;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;

public class Text extends Element {

    private String text;
    private String language;
    private int fontSize;
    private String fontFamily;
    private String color;
    private String style;
    private String alignment;
    private String label;
    private String hint;
    private ArrayList<MathParams> mathList;
    private ArrayList<InlineImageParams> imageList;
    private ArrayList<Integer> markers;
    private String script;
    private String direction;
    /**
     * Stays 0 unless setIndent is called; the Parcel constructor resets it to 0 first and then
     * overwrites it with the parcelled value.
     */
    private int indent = 0;
    private boolean highlighted;
    /**
     * No initializer, so semantics is null until assigned; writeTypedList then writes a null list,
     * which createTypedArrayList reads back as null.
     */
    public List<Semantics> semantics;
    /**
     * Both maps are public and non-final, so callers read and replace them directly; they are
     * parcelled with writeSparseArray after the semantics list.
     */
    public SparseArray<MathParams> mathParamsMap = new SparseArray<>();
    public SparseArray<InlineImageParams> inlineImages = new SparseArray<>();

    public static final Creator<Text> CREATOR = new Creator<Text>() {
        @Override
        public Text createFromParcel( Parcel in ) {
            return new Text( in );
        }

        @Override
        public Text[] newArray( int size ) {
            return new Text[ size ];
        }
    };

    public ArrayList<InlineImageParams> getImageList() {
        return imageList;
    }

    public boolean isHighlighted() {
        return highlighted;
    }

    public int getIndent() {
        return indent;
    }

    public String getScript() {
        return script;
    }

    public String getDirection() {
        return direction;
    }

    public String getFontFamily() {
        return fontFamily;
    }

    public String getStyle() {
        return style;
    }

    public String getText() {
        return text;
    }

    public String getAlignment() {
        return alignment;
    }

    public void setMarkers( ArrayList<Integer> markers ) {
        this.markers = markers;
    }

    public void setColor( String color ) {
        this.color = color;
    }

    public void setLanguage( String language ) {
        this.language = language;
    }

    public void setFontSize( int fontSize ) {
        this.fontSize = fontSize;
    }

    public void setHighlighted( boolean highlighted ) {
        this.highlighted = highlighted;
    }

    public void setImageList( ArrayList<InlineImageParams> imageList ) {
        this.imageList = imageList;
    }

    public void setIndent( int indent ) {
        this.indent = indent;
    }

    @Override
    public int getViewType() {
        return 1001;
    }

    public void setScript( String script ) {
        this.script = script;
    }

    public void setDirection( String direction ) {
        this.direction = direction;
    }

    public void setHint( String hint ) {
        this.hint = hint;
    }

    public void setLabel( String label ) {
        this.label = label;
    }

    public void setFontFamily( String fontFamily ) {
        this.fontFamily = fontFamily;
    }

    public void setStyle( String style ) {
        this.style = style;
    }

    public void setText( String text ) {
        this.text = text;
    }

    public void setAlignment( String alignment ) {
        this.alignment = alignment;
    }

    /**
     * Overrides Element's math-parameter accessor so the list is held in this class's mathList,
     * the same field writeToParcel sends with writeTypedList.
     */
    @Override
    public void setMathParams( ArrayList<MathParams> mathList ) {
        this.mathList = mathList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public ArrayList<MathParams> getMathParams() {
        return mathList;
    }

    /**
     * Only the text field is shown, followed by Element's own toString; for example, text "Hi"
     * gives Text{text='Hi'} followed by a space and the base string.
     */
    @Override
    public String toString() {
        return "Text{" +
                "text='" + text + '\'' +
                "} " + super.toString();
    }

    public ArrayList<Integer> getMarkers() {
        return markers;
    }

    /**
     * The write order must match the Parcel constructor read for read: strings, fontSize, more
     * strings, the typed math and image lists, markers, script, direction, indent, the highlight
     * byte, semantics, then the two sparse arrays. Typed lists carry no class names, so their
     * readers must use MathParams.CREATOR, InlineImageParams.CREATOR and Semantics.CREATOR.
     */
    @Override
    public void writeToParcel( Parcel dest, int flags ) {
        super.writeToParcel( dest, flags );
        dest.writeString( text );
        dest.writeString( language );
        dest.writeInt( fontSize );
        dest.writeString( fontFamily );
        dest.writeString( color );
        dest.writeString( style );
        dest.writeString( alignment );
        dest.writeString( label );
        dest.writeString( hint );
        dest.writeTypedList( mathList );
        dest.writeTypedList( imageList );
        dest.writeList( markers );
        dest.writeString( script );
        dest.writeString( direction );
        dest.writeInt( indent );
        dest.writeByte( highlighted ? ( byte ) 1 : ( byte ) 0 );
        dest.writeTypedList( semantics );
        dest.writeSparseArray( mathParamsMap );
        dest.writeSparseArray( inlineImages );
    }

    public String getColor() {
        return color;
    }

    public String getLanguage() {
        return language;
    }

    public int getFontSize() {
        return fontSize;
    }

    public Text() {
    }

    protected Text( Parcel in ) {
        super( in );
        // These three assignments set defaults before any read; readInt replaces indent and
        // readSparseArray replaces both maps further down.
        this.indent = 0;
        this.mathParamsMap = new SparseArray<>();
        this.inlineImages = new SparseArray<>();
        this.text = in.readString();
        this.language = in.readString();
        this.fontSize = in.readInt();
        this.fontFamily = in.readString();
        this.color = in.readString();
        this.style = in.readString();
        this.alignment = in.readString();
        this.label = in.readString();
        this.hint = in.readString();
        this.mathList = in.createTypedArrayList( MathParams.CREATOR );
        this.imageList = in.createTypedArrayList( InlineImageParams.CREATOR );
        // markers gets a fresh list before readList fills it, so it is never null after
        // unparcelling.
        this.markers = new ArrayList<>();
        in.readList( this.markers, Integer.class.getClassLoader() );
        this.script = in.readString();
        this.direction = in.readString();
        this.indent = in.readInt();
        this.highlighted = in.readByte() != 0;
        this.semantics = in.createTypedArrayList( Semantics.CREATOR );
        this.mathParamsMap = in.readSparseArray( MathParams.class.getClassLoader() );
        this.inlineImages = in.readSparseArray( InlineImageParams.class.getClassLoader() );
    }

    // Members the parsers and the reader set and read on this element.
    private List<Object> anchors;
    private List<Object> spans;
    /**
     * Starts as an empty list, while anchors and spans start null until their setters run.
     */
    private List<String> elementIds = new ArrayList<>();
    private boolean figureTitle;
    private String linkedId;
    private String listStyle;
    private String listTag;
    private String prefix;
    private String language2;
    private String tagName2;
    private String className2;

    public List<Object> getAnchors() {
        return anchors;
    }

    /**
     * Copies the given list into a new ArrayList, so later changes to the caller's list do not
     * reach this element; a null argument throws NullPointerException from the ArrayList
     * constructor.
     */
    public void setAnchors(List<? extends Object> anchors) {
        this.anchors = new ArrayList<>(anchors);
    }

    public List<Object> getSpans() {
        return spans;
    }

    public void setSpans(List<? extends Object> spans) {
        this.spans = new ArrayList<>(spans);
    }

    public List<String> getElementIds() {
        return elementIds;
    }

    /**
     * Same copying rule as setAnchors; the copy replaces the initial empty list.
     */
    public void setElementIds(List<? extends String> elementIds) {
        this.elementIds = new ArrayList<>(elementIds);
    }

    public boolean isFigureTitle() {
        return figureTitle;
    }

    public void setFigureTitle(boolean figureTitle) {
        this.figureTitle = figureTitle;
    }

    public void setLinkedId(String linkedId) {
        this.linkedId = linkedId;
    }

    public void setListStyle(String listStyle) {
        this.listStyle = listStyle;
    }

    public void setListTag(String listTag) {
        this.listTag = listTag;
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    public void setLanguage2(String language2) {
        this.language2 = language2;
    }

    public void setTagName2(String tagName2) {
        this.tagName2 = tagName2;
    }

    public void setClassName2(String className2) {
        this.className2 = className2;
    }
}
