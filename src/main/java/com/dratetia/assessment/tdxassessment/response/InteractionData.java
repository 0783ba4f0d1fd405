/*
 * Holds the state of one interaction at a row and column: its type and text, its choices, the
 * entered and correct answers, and flags for answered and correct. Bitmaps are never kept as
 * Bitmap objects. setBitmap and setCorrectBitmap compress them to PNG bytes, and the getters
 * decode a new Bitmap on each call, so only byte arrays are stored and written to the parcel.
 * writeToParcel and the protected constructor share one fixed field order, and both must keep it.
 */
package com.dratetia.assessment.tdxassessment.response;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Parcel;
import android.os.Parcelable;

import java.io.ByteArrayOutputStream;
import java.util.List;

public class InteractionData implements Parcelable {

    public static final Parcelable.Creator<InteractionData> CREATOR = new Parcelable.Creator<InteractionData>() {
        @Override
        public InteractionData createFromParcel(Parcel source) {
            return new InteractionData(source);
        }

        @Override
        public InteractionData[] newArray(int size) {
            return new InteractionData[size];
        }
    };
    /**
     * For PNG output, Bitmap.compress ignores the quality hint, because the format is lossless.
     */
    private static final int DEFAULT_BITMAP_QUALITY = 100;
    private List<TextData> choices;
    private TextData choice;
    private String type;
    private String text;
    private String latex;
    private int column;
    private String choiceType;
    private String correctFibAnswer;
    private String correctEqLabel;
    private String userEnteredEqLabel;

    /**
     * Both arrays hold PNG bytes, either made by the compress helpers or passed in directly
     * through the byte-array setters. Null means no image.
     */
    private byte[] enteredBitmapData;   //Entered data
    private byte[] correctBitmapData;

    private boolean isCorrect;
    private boolean isAnswered;
    private int row;
    /**
     * Both positions start at -1 rather than 0, so a fresh object holds a value that cannot be a
     * list index. The parcel carries whatever value they hold.
     */
    private int selectedChoicePosition = -1;
    private int correctChoicePosition = -1;
    private TdxChoice correctAnswer;

    public InteractionData() {
    }

    /**
     * Compresses the bitmap
     *
     * @param bitmap : Correct Answer Bitmap
     */
    private void compressCorrectImage(Bitmap bitmap) {
        // The stream is created even for a null bitmap, but the field changes only when a bitmap
        // is given. Passing null therefore keeps any earlier correct-image bytes instead of
        // clearing them.
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        if (bitmap != null) {
            bitmap.compress(Bitmap.CompressFormat.PNG, DEFAULT_BITMAP_QUALITY, stream);
            correctBitmapData = stream.toByteArray();
        }
    }

    /**
     * Compresses the bitmap
     *
     * @param bitmap : Entered Data Bitmap
     */
    private void compressImage(Bitmap bitmap) {
        // Works the same way as compressCorrectImage but fills enteredBitmapData; a null bitmap
        // leaves the old bytes in place.
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        if (bitmap != null) {
            bitmap.compress(Bitmap.CompressFormat.PNG, DEFAULT_BITMAP_QUALITY, stream);
            enteredBitmapData = stream.toByteArray();
        }
    }

    /**
     * Decompressing the Correct Bitmap
     *
     * @return the decoded bitmap, or null if there is no data
     */
    private Bitmap decompressCorrectImage() {
        // Decodes the bytes again on every call, so each caller gets a new Bitmap. decodeByteArray
        // returns null if the bytes are not a decodable image.
        return (correctBitmapData != null) ? BitmapFactory.decodeByteArray(correctBitmapData, 0, correctBitmapData.length) : null;
    }

    /**
     * Decompressing the Entered Bitmap
     *
     * @return the decoded bitmap, or null if there is no data
     */
    private Bitmap decompressImage() {
        return (enteredBitmapData != null) ? BitmapFactory.decodeByteArray(enteredBitmapData, 0, enteredBitmapData.length) : null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Decodes enteredBitmapData on each call through decompressImage, so holding on to the result
     * avoids decoding the same bytes again.
     */
    public Bitmap getBitmap() {
        return decompressImage();
    }

    public TextData getChoice() {
        return choice;
    }

    public String getChoiceType() {
        return choiceType;
    }

    public List<TextData> getChoices() {
        return choices;
    }

    public int getColumn() {
        return column;
    }

    public TdxChoice getCorrectAnswer() {
        return correctAnswer;
    }

    public Bitmap getCorrectBitmap() {
        return decompressCorrectImage();
    }

    public byte[] getCorrectBitmapData() {
        return correctBitmapData;
    }

    public int getCorrectChoicePosition() {
        return correctChoicePosition;
    }

    public String getCorrectEqLabel() {
        return correctEqLabel;
    }

    public String getCorrectFibAnswer() {
        return correctFibAnswer;
    }

    public byte[] getEnteredBitmapData() {
        return enteredBitmapData;
    }

    public String getLatex() {
        return latex;
    }

    public int getRow() {
        return row;
    }

    public int getSelectedChoicePosition() {
        return selectedChoicePosition;
    }

    public String getText() {
        return text;
    }

    public String getType() {
        return type;
    }

    public String getUserEnteredEqLabel() {
        return userEnteredEqLabel;
    }

    public boolean isAnswered() {
        return isAnswered;
    }

    public boolean isCorrect() {
        return isCorrect;
    }

    /**
     * Clears only latex and userEnteredEqLabel. The choices, flags, positions and both bitmap
     * arrays keep their values.
     */
    public void resetValues() {
        latex = null;
        userEnteredEqLabel = null;
    }

    public void setAnswered(boolean answered) {
        isAnswered = answered;
    }

    /**
     * Stores the bitmap as PNG bytes, not as the Bitmap itself. A null argument leaves the current
     * bytes unchanged.
     */
    public void setBitmap(Bitmap bitmap) {
        compressImage(bitmap);
    }

    public void setChoice(TextData choice) {
        this.choice = choice;
    }

    public void setChoiceType(String choiceType) {
        this.choiceType = choiceType;
    }

    public void setChoices(List<TextData> choices) {
        this.choices = choices;
    }

    public void setColumn(int column) {
        this.column = column;
    }

    public void setCorrect(boolean correct) {
        isCorrect = correct;
    }

    public void setCorrectAnswer(TdxChoice correctAnswer) {
        this.correctAnswer = correctAnswer;
    }

    public void setCorrectBitmap(Bitmap bitmap) {
        compressCorrectImage(bitmap);
    }

    /**
     * Sets the bytes directly, without checking that they form an image. A bad array only shows up
     * when getCorrectBitmap returns null.
     */
    public void setCorrectBitmapData(byte[] correctBitmapData) {
        this.correctBitmapData = correctBitmapData;
    }

    public void setCorrectChoicePosition(int correctChoicePosition) {
        this.correctChoicePosition = correctChoicePosition;
    }

    public void setCorrectEqLabel(String correctEqLabel) {
        this.correctEqLabel = correctEqLabel;
    }

    public void setCorrectFibAnswer(String correctAnswer) {
        this.correctFibAnswer = correctAnswer;
    }

    public void setEnteredBitmapData(byte[] enteredBitmapData) {
        this.enteredBitmapData = enteredBitmapData;
    }

    public void setLatex(String latex) {
        this.latex = latex;
    }

    public void setRow(int row) {
        this.row = row;
    }

    public void setSelectedChoicePosition(int selectedChoicePosition) {
        this.selectedChoicePosition = selectedChoicePosition;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUserEnteredEqLabel(String userEnteredEqLabel) {
        this.userEnteredEqLabel = userEnteredEqLabel;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order of these writes is the parcel layout, starting with row and column and ending
        // with text. The constructor reads in the same order, so any new field needs a matching
        // write and read at the same position in both methods.
        dest.writeInt(this.row);
        dest.writeInt(this.column);
        dest.writeString(this.type);
        // writeTypedList writes the list size and then each TextData. The constructor reads them
        // back with TextData.CREATOR, and a null list comes back as null.
        dest.writeTypedList(this.choices);
        dest.writeParcelable(this.choice, flags);
        dest.writeString(this.choiceType);
        dest.writeString(this.userEnteredEqLabel);
        dest.writeString(this.correctEqLabel);
        dest.writeString(this.latex);
        dest.writeString(this.correctFibAnswer);
        // writeByteArray writes the length and then the bytes, or a null marker. createByteArray
        // therefore returns null when no image was stored.
        dest.writeByteArray(this.enteredBitmapData);
        dest.writeByteArray(this.correctBitmapData);
        // Each boolean becomes the byte 1 or 0, and the constructor reads any non-zero byte as
        // true.
        dest.writeByte(this.isAnswered ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isCorrect ? (byte) 1 : (byte) 0);
        dest.writeParcelable(this.correctAnswer, flags);
        dest.writeInt(this.selectedChoicePosition);
        dest.writeInt(this.correctChoicePosition);
        dest.writeString(this.text);
    }

    protected InteractionData(Parcel in) {
        this.row = in.readInt();
        this.column = in.readInt();
        this.type = in.readString();
        // createTypedArrayList builds a new ArrayList, not the list object that was written.
        this.choices = in.createTypedArrayList(TextData.CREATOR);
        this.choice = in.readParcelable(TextData.class.getClassLoader());
        this.choiceType = in.readString();
        this.userEnteredEqLabel = in.readString();
        this.correctEqLabel = in.readString();
        this.latex = in.readString();
        this.correctFibAnswer = in.readString();
        this.enteredBitmapData = in.createByteArray();
        this.correctBitmapData = in.createByteArray();
        this.isAnswered = in.readByte() != 0;
        this.isCorrect = in.readByte() != 0;
        this.correctAnswer = in.readParcelable(TdxChoice.class.getClassLoader());
        this.selectedChoicePosition = in.readInt();
        this.correctChoicePosition = in.readInt();
        this.text = in.readString();
    }

}
