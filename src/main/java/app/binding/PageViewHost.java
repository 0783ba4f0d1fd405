/*
 * Holds six nullable Boolean values for a data-bound screen and turns them into ten text colors
 * and five content descriptions on views that the superclass exposes. Each setter stores its
 * value, ORs its own bit into mDirtyFlags under the object lock, notifies a property id and
 * requests a rebind. executeBindings later takes a snapshot of the flags, clears them and
 * refreshes only the views whose bit, or the refresh-all bit 64, is set. The constructor maps the
 * inflated layout into a 60-slot array, passes the views to the superclass, clears their tags and
 * calls invalidateAll so that the first pass updates every view.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public class PageViewHost extends DetailScreenBinding {

    /**
     * No included layouts are declared to mapBindings; the view in slot 16 is instead wrapped with
     * DialogFormBinding.bind in the private constructor.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Keys are view ids and values are slots in the array that mapBindings returns; slots 0 to 15
     * are not listed here, so mapBindings can fill them only from the views' binding tags.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    /**
     * Bits 1, 2, 4, 8, 16 and 32 each mark one variable and 64 marks a full refresh; the start
     * value -1 sets every bit until the constructor's invalidateAll narrows it to 64.
     */
    private long mDirtyFlags = -1L;
    @NonNull
    private final RelativeLayout mRootLayout;

    static {
        // Each slot from 16 to 59 appears exactly once, so the table covers 44 slots of the 60
        // requested from mapBindings.
        sViewsWithIds.put(2131363792, 16);
        sViewsWithIds.put(2131362221, 17);
        sViewsWithIds.put(2131363746, 18);
        sViewsWithIds.put(2131363758, 19);
        sViewsWithIds.put(2131365843, 20);
        sViewsWithIds.put(2131364154, 21);
        sViewsWithIds.put(2131365352, 22);
        sViewsWithIds.put(2131365859, 23);
        sViewsWithIds.put(2131365809, 24);
        sViewsWithIds.put(2131362821, 25);
        sViewsWithIds.put(2131365351, 26);
        sViewsWithIds.put(2131365810, 27);
        sViewsWithIds.put(2131364404, 28);
        sViewsWithIds.put(2131365845, 29);
        sViewsWithIds.put(2131365839, 30);
        sViewsWithIds.put(2131364827, 31);
        sViewsWithIds.put(2131365852, 32);
        sViewsWithIds.put(2131365853, 33);
        sViewsWithIds.put(2131363111, 34);
        sViewsWithIds.put(2131363110, 35);
        sViewsWithIds.put(2131363112, 36);
        sViewsWithIds.put(2131364145, 37);
        sViewsWithIds.put(2131365808, 38);
        sViewsWithIds.put(2131363755, 39);
        sViewsWithIds.put(2131365822, 40);
        sViewsWithIds.put(2131364147, 41);
        sViewsWithIds.put(2131362980, 42);
        sViewsWithIds.put(2131365820, 43);
        sViewsWithIds.put(2131363756, 44);
        sViewsWithIds.put(2131365837, 45);
        sViewsWithIds.put(2131364149, 46);
        sViewsWithIds.put(2131363757, 47);
        sViewsWithIds.put(2131365840, 48);
        sViewsWithIds.put(2131364151, 49);
        sViewsWithIds.put(2131365816, 50);
        sViewsWithIds.put(2131363754, 51);
        sViewsWithIds.put(2131365800, 52);
        sViewsWithIds.put(2131364143, 53);
        sViewsWithIds.put(2131364144, 54);
        sViewsWithIds.put(2131364833, 55);
        sViewsWithIds.put(2131362392, 56);
        sViewsWithIds.put(2131362024, 57);
        sViewsWithIds.put(2131364701, 58);
        sViewsWithIds.put(2131364123, 59);
    }

    public PageViewHost(DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the view tree once and returns 60 views indexed by slot; the private
        // constructor then casts each slot to its widget type.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 60, sIncludes, sViewsWithIds));
    }

    /**
     * Writes mAccessibilityUpdate, which executeBindings reads for the ten text colors; bit 1 plus
     * 64 forms mask 65, and property id 4 matches case 4 of setVariable.
     */
    @Override
    public void setLegalUpdate(@Nullable Boolean isLegalUpdate) {
        this.mAccessibilityUpdate = isLegalUpdate;
        // The bit is ORed under the same lock that executeBindings uses to snapshot and clear the
        // flags, so a bit set during a pass survives for the next pass.
        synchronized(this) {
            this.mDirtyFlags |= 1L;
        }

        // requestRebind schedules executeBindings instead of running it here, so several setters
        // called in a row can be handled by one pass that sees all of their bits.
        this.notifyPropertyChanged(4);
        super.requestRebind();
    }

    /**
     * Owns bit 2 and drives lytDevices's content description.
     */
    @Override
    public void setDevicesUpdate(@Nullable Boolean isDevicesUpdate) {
        // The field written here, mDevicesUpdate, is the same one executeBindings reads as
        // isDevicesUpdate under mask 66.
        this.mDevicesUpdate = isDevicesUpdate;
        synchronized(this) {
            this.mDirtyFlags |= 2L;
        }

        this.notifyPropertyChanged(2);
        super.requestRebind();
    }

    /**
     * Owns bit 4 and drives lytHelpAndSupport's content description.
     */
    @Override
    public void setHelpAndSupportUpdate(@Nullable Boolean isHelpAndSupportUpdate) {
        // Writes mHelpAndSupportUpdate, which executeBindings reads under the local name
        // isAccessibilityUpdate and tests with mask 68.
        this.mHelpAndSupportUpdate = isHelpAndSupportUpdate;
        synchronized(this) {
            this.mDirtyFlags |= 4L;
        }

        this.notifyPropertyChanged(3);
        super.requestRebind();
    }

    /**
     * Owns bit 16 and drives lytAccessibility's content description.
     */
    @Override
    public void setAccessibilityUpdate(@Nullable Boolean isAccessibilityUpdate) {
        // The value goes to mSettingsVisible; executeBindings reads that field as
        // isMyAccountUpdate under mask 80, so it still reaches lytAccessibility.
        this.mSettingsVisible = isAccessibilityUpdate;
        synchronized(this) {
            this.mDirtyFlags |= 16L;
        }

        this.notifyPropertyChanged(1);
        super.requestRebind();
    }

    /**
     * Owns bit 8 and drives lytMyAccount's content description.
     */
    @Override
    public void setMyAccountUpdate(@Nullable Boolean isMyAccountUpdate) {
        // Writes mMyAccountUpdate, which is read back as isHelpAndSupportUpdate under mask 72.
        this.mMyAccountUpdate = isMyAccountUpdate;
        synchronized(this) {
            this.mDirtyFlags |= 8L;
        }

        this.notifyPropertyChanged(5);
        super.requestRebind();
    }

    /**
     * Owns bit 32 and drives subscriptionCard's content description.
     */
    @Override
    public void setSettingsVisible(@Nullable Boolean isSettingsVisible) {
        // Stored in mLegalUpdate, which executeBindings reads as isSettingsVisible under mask 96.
        this.mLegalUpdate = isSettingsVisible;
        synchronized(this) {
            this.mDirtyFlags |= 32L;
        }

        this.notifyPropertyChanged(6);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        // Taking and zeroing the flags in one locked step means each bit is handled by exactly one
        // pass; everything after this uses only the local copy.
        synchronized(this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }

        // Each field is read once into a local. The local names differ from the setter names, but
        // each local is tested only with the mask of the bit that its field's setter sets; for
        // example, mSettingsVisible is set with bit 16 and read as isMyAccountUpdate under mask
        // 80.
        Boolean isLegalUpdate = this.mAccessibilityUpdate;
        Boolean isSettingsVisible = this.mLegalUpdate;
        Boolean isAccessibilityUpdate = this.mHelpAndSupportUpdate;
        Boolean isHelpAndSupportUpdate = this.mMyAccountUpdate;
        Boolean isMyAccountUpdate = this.mSettingsVisible;
        Boolean isDevicesUpdate = this.mDevicesUpdate;
        // The colors start at 0 but are applied only under the same mask 65 that computes them, so
        // an unset 0 never reaches a view.
        int textColor = 0;
        int textColor2 = 0;
        int textColor3 = 0;
        int textColor4 = 0;
        int textColor5 = 0;
        int textColor6 = 0;
        int textColor7 = 0;
        int textColor8 = 0;
        int textColor9 = 0;
        int textColor10 = 0;
        // Mask 65 is bit 1 from setLegalUpdate plus the refresh bit 64; after invalidateAll the
        // flags are 64, and 64 & 65 = 64, so this block runs on the first pass.
        if ((dirtyFlags & 65L) != 0L) {
            // safeUnbox turns null into false, so an unset value yields the false-side colors.
            boolean lockedValue = ViewDataBinding.safeUnbox(isLegalUpdate);
            if ((dirtyFlags & 65L) != 0L) {
                if (lockedValue) {
                    dirtyFlags |= 256L | 4096L | 16384L | 65536L | 1048576L | 16777216L | 268435456L | 1073741824L | 4294967296L;
                    dirtyFlags |= 68719476736L;
                } else {
                    dirtyFlags |= 128L | 2048L | 8192L | 32768L | 524288L | 8388608L | 134217728L | 536870912L | 2147483648L;
                    dirtyFlags |= 34359738368L;
                }
            }

            // Each color is resolved against that text view's own resources. Eight of the ten
            // views share one pair of resources; txtRenewalDateValue uses different resources on
            // both sides, and the first view here differs only on the false side.
            textColor = lockedValue ? ViewDataBinding.getColorFromResource(this.txtPearsonAccessibility, 2131099684) : ViewDataBinding.getColorFromResource(this.txtPearsonAccessibility, 2131099915);
            textColor2 = lockedValue ? ViewDataBinding.getColorFromResource(this.txtCopyRightNote, 2131099684) : ViewDataBinding.getColorFromResource(this.txtCopyRightNote, 2131099674);
            textColor3 = lockedValue ? ViewDataBinding.getColorFromResource(this.txtRenewalDateValue, 2131099681) : ViewDataBinding.getColorFromResource(this.txtRenewalDateValue, 2131099915);
            textColor4 = lockedValue ? ViewDataBinding.getColorFromResource(this.txtPromoDescription, 2131099684) : ViewDataBinding.getColorFromResource(this.txtPromoDescription, 2131099674);
            textColor5 = lockedValue ? ViewDataBinding.getColorFromResource(this.txtCommunityGuidelines, 2131099684) : ViewDataBinding.getColorFromResource(this.txtCommunityGuidelines, 2131099674);
            textColor6 = lockedValue ? ViewDataBinding.getColorFromResource(this.txtSubscriptionStatus, 2131099684) : ViewDataBinding.getColorFromResource(this.txtSubscriptionStatus, 2131099674);
            textColor7 = lockedValue ? ViewDataBinding.getColorFromResource(this.txtAccountDeletion, 2131099684) : ViewDataBinding.getColorFromResource(this.txtAccountDeletion, 2131099674);
            textColor8 = lockedValue ? ViewDataBinding.getColorFromResource(this.txtPrivacyNotice, 2131099684) : ViewDataBinding.getColorFromResource(this.txtPrivacyNotice, 2131099674);
            textColor9 = lockedValue ? ViewDataBinding.getColorFromResource(this.txtTermsOfUse, 2131099684) : ViewDataBinding.getColorFromResource(this.txtTermsOfUse, 2131099674);
            textColor10 = lockedValue ? ViewDataBinding.getColorFromResource(this.txtLearnMore, 2131099684) : ViewDataBinding.getColorFromResource(this.txtLearnMore, 2131099674);
        }

        String leftPanelCD = null;
        String selectedCD = null;
        String readCD = null;

        // Mask 66 is bit 2 plus 64. For example, setDevicesUpdate(true) alone leaves dirtyFlags at
        // 2; 2 & 66 = 2, so this block picks the first string, while 2 & 65, 2 & 68, 2 & 72, 2 &
        // 80 and 2 & 96 are all 0, so no other view is touched.
        if ((dirtyFlags & 66L) != 0L) {
            boolean downloadedValue = ViewDataBinding.safeUnbox(isDevicesUpdate);
            if ((dirtyFlags & 66L) != 0L) {
                dirtyFlags |= downloadedValue ? 262144L : 131072L;
            }

            // A null or false value picks the second string, taken from lytDevices's resources.
            leftPanelCD = downloadedValue ? this.lytDevices.getResources().getString(2132018759) : this.lytDevices.getResources().getString(2132018757);
        }

        String rightPanelCD_var = null;
        String bottomPanelCD_var = null;

        // Mask 68 pairs bit 4 from setHelpAndSupportUpdate with 64; the string comes from
        // lytHelpAndSupport's resources, and null counts as false.
        if ((dirtyFlags & 68L) != 0L) {
            boolean favoriteValue = ViewDataBinding.safeUnbox(isAccessibilityUpdate);
            if ((dirtyFlags & 68L) != 0L) {
                dirtyFlags |= favoriteValue ? 1024L : 512L;
            }

            rightPanelCD_var = favoriteValue ? this.lytHelpAndSupport.getResources().getString(2132019053) : this.lytHelpAndSupport.getResources().getString(2132019052);
        }

        // Mask 72 is bit 8 from setMyAccountUpdate plus 64; the chosen string becomes
        // lytMyAccount's content description.
        if ((dirtyFlags & 72L) != 0L) {
            boolean bookmarkedValue = ViewDataBinding.safeUnbox(isHelpAndSupportUpdate);
            if ((dirtyFlags & 72L) != 0L) {
                dirtyFlags |= bookmarkedValue ? 4194304L : 2097152L;
            }

            bottomPanelCD_var = bookmarkedValue ? this.lytMyAccount.getResources().getString(2132019351) : this.lytMyAccount.getResources().getString(2132019350);
        }

        // Mask 80 is bit 16, which setAccessibilityUpdate sets, plus 64; the result is written to
        // lytAccessibility.
        if ((dirtyFlags & 80L) != 0L) {
            boolean readValue = ViewDataBinding.safeUnbox(isMyAccountUpdate);
            if ((dirtyFlags & 80L) != 0L) {
                dirtyFlags |= readValue ? 17179869184L : 8589934592L;
            }

            selectedCD = readValue ? this.lytAccessibility.getResources().getString(2132017453) : this.lytAccessibility.getResources().getString(2132017445);
        }

        // Mask 96 is bit 32 from setSettingsVisible plus 64; the result is written to
        // subscriptionCard.
        if ((dirtyFlags & 96L) != 0L) {
            boolean selectedValue = ViewDataBinding.safeUnbox(isSettingsVisible);
            if ((dirtyFlags & 96L) != 0L) {
                dirtyFlags |= selectedValue ? 67108864L : 33554432L;
            }

            readCD = selectedValue ? this.subscriptionCard.getResources().getString(2132019691) : this.subscriptionCard.getResources().getString(2132019690);
        }

        // Descriptions are written only after all values are computed and only under the mask that
        // computed them, so a view whose bit is clear keeps its old description instead of
        // receiving null; each write also requires getBuildSdkInt() to be at least 4.
        if ((dirtyFlags & 80L) != 0L && ViewDataBinding.getBuildSdkInt() >= 4) {
            this.lytAccessibility.setContentDescription(selectedCD);
        }

        if ((dirtyFlags & 66L) != 0L && ViewDataBinding.getBuildSdkInt() >= 4) {
            this.lytDevices.setContentDescription(leftPanelCD);
        }

        if ((dirtyFlags & 68L) != 0L && ViewDataBinding.getBuildSdkInt() >= 4) {
            this.lytHelpAndSupport.setContentDescription(rightPanelCD_var);
        }

        if ((dirtyFlags & 72L) != 0L && ViewDataBinding.getBuildSdkInt() >= 4) {
            this.lytMyAccount.setContentDescription(bottomPanelCD_var);
        }

        if ((dirtyFlags & 96L) != 0L && ViewDataBinding.getBuildSdkInt() >= 4) {
            this.subscriptionCard.setContentDescription(readCD);
        }

        // All ten colors are set together because they share bit 1; none of them changes when only
        // a description bit is dirty.
        if ((dirtyFlags & 65L) != 0L) {
            this.txtTermsOfUse.setTextColor(textColor9);
            this.txtPrivacyNotice.setTextColor(textColor8);
            this.txtCommunityGuidelines.setTextColor(textColor5);
            this.txtPearsonAccessibility.setTextColor(textColor);
            this.txtCopyRightNote.setTextColor(textColor2);
            this.txtAccountDeletion.setTextColor(textColor7);
            this.txtLearnMore.setTextColor(textColor10);
            this.txtPromoDescription.setTextColor(textColor4);
            this.txtSubscriptionStatus.setTextColor(textColor6);
            this.txtRenewalDateValue.setTextColor(textColor3);
        }
    }

    /**
     * Variable ids are the ones the setters notify: 1 accessibilityUpdate, 2 devicesUpdate, 3 helpAndSupportUpdate,
     * 4 legalUpdate, 5 myAccountUpdate, 6 settingsVisible. Returns false for any other id.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Each cast expects a Boolean or null; any other type throws ClassCastException before the
        // setter runs.
        switch (variableId) {
            case 1: setAccessibilityUpdate((Boolean) variable); return true;
            case 2: setDevicesUpdate((Boolean) variable); return true;
            case 3: setHelpAndSupportUpdate((Boolean) variable); return true;
            case 4: setLegalUpdate((Boolean) variable); return true;
            case 5: setMyAccountUpdate((Boolean) variable); return true;
            case 6: setSettingsVisible((Boolean) variable); return true;
            default: return false;
        }
    }

    // No observable fields are bound.
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public boolean hasPendingBindings() {
        // Any set bit means work is waiting, including the constructor's 64 before the first pass;
        // executeBindings sets this back to 0.
        synchronized(this) {
            return this.mDirtyFlags != 0L;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // The flags are replaced rather than ORed; 64 alone is enough because every mask (65,
            // 66, 68, 72, 80, 96) contains it, so the next pass refreshes all fifteen views from
            // the current field values.
            this.mDirtyFlags = 64L;
        }

        this.requestRebind();
    }

    private PageViewHost(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Each slot must hold the widget type its cast names, or construction fails with
        // ClassCastException; an empty slot 16 yields a null include binding instead of an error.
        super(bindingComponent, root, 0,
                (TextView) bindings[57],
                (TextView) bindings[17],
                (AppCompatButton) bindings[56],
                (ConstraintLayout) bindings[25],
                (RecyclerView) bindings[42],
                (TextView) bindings[35],
                (ConstraintLayout) bindings[34],
                (TextView) bindings[36],
                (ImageView) bindings[18],
                (ImageView) bindings[51],
                (ImageView) bindings[39],
                (ImageView) bindings[44],
                (ImageView) bindings[47],
                (ImageView) bindings[19],
                bindings[16] != null ? DialogFormBinding.bind((View) bindings[16]) : null,
                (FrameLayout) bindings[59],
                (ConstraintLayout) bindings[13],
                (ConstraintLayout) bindings[53],
                (View) bindings[54],
                (ConstraintLayout) bindings[37],
                (ConstraintLayout) bindings[4],
                (ConstraintLayout) bindings[41],
                (ConstraintLayout) bindings[5],
                (ConstraintLayout) bindings[46],
                (ConstraintLayout) bindings[9],
                (ConstraintLayout) bindings[49],
                (ConstraintLayout) bindings[3],
                (ConstraintLayout) bindings[21],
                (ConstraintLayout) bindings[28],
                (ProgressBar) bindings[58],
                (ConstraintLayout) bindings[31],
                (AppCompatTextView) bindings[55],
                (View) bindings[26],
                (ConstraintLayout) bindings[22],
                null,
                (TextView) bindings[52],
                (TextView) bindings[15],
                (TextView) bindings[38],
                (TextView) bindings[24],
                (TextView) bindings[27],
                (TextView) bindings[6],
                (TextView) bindings[12],
                (TextView) bindings[50],
                (TextView) bindings[43],
                (TextView) bindings[40],
                (TextView) bindings[45],
                (TextView) bindings[30],
                (TextView) bindings[48],
                (TextView) bindings[20],
                (TextView) bindings[1],
                (TextView) bindings[29],
                (TextView) bindings[14],
                (TextView) bindings[11],
                (TextView) bindings[7],
                (TextView) bindings[32],
                (TextView) bindings[33],
                (TextView) bindings[8],
                (TextView) bindings[23],
                (TextView) bindings[10],
                (TextView) bindings[2]);
        // Clears the tags on the fifteen views that executeBindings writes to and on the root at
        // slot 0 once mapping has used them.
        this.lytAccessibility.setTag(null);
        this.lytDevices.setTag(null);
        this.lytHelpAndSupport.setTag(null);
        this.lytMyAccount.setTag(null);
        this.subscriptionCard.setTag(null);
        this.mRootLayout = (RelativeLayout) bindings[0];
        this.mRootLayout.setTag(null);
        this.txtTermsOfUse.setTag(null);
        this.txtPrivacyNotice.setTag(null);
        this.txtCommunityGuidelines.setTag(null);
        this.txtPearsonAccessibility.setTag(null);
        this.txtCopyRightNote.setTag(null);
        this.txtAccountDeletion.setTag(null);
        this.txtLearnMore.setTag(null);
        this.txtPromoDescription.setTag(null);
        this.txtSubscriptionStatus.setTag(null);
        this.txtRenewalDateValue.setTag(null);

        // setRootTag records this binding on the root view so it can be found from that view
        // later; invalidateAll then sets bit 64 and schedules the first full pass.
        setRootTag(root);
        this.invalidateAll();
    }
}
