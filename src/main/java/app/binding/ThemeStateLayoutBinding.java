/*
 * Binds six nullable Boolean flags to a screen's views. Each setter stores a value, sets one dirty
 * bit under the lock on this and requests a rebind. executeBindings later takes and clears those
 * bits, computes content descriptions for five layouts and colours for ten text views only where
 * bits are set, then writes them to the views. The views come from a 60-slot array built by
 * mapBindings and handed to DetailScreenBinding; bit 0x40 is in every mask, which is how
 * invalidateAll refreshes everything.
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

/**
 * The view fields and the m-prefixed Boolean fields used here are read through this but not
 * declared in this class; they come from DetailScreenBinding, which receives the views in the
 * super call of the private constructor.
 */
public class ThemeStateLayoutBinding extends DetailScreenBinding {

    /**
     * No included-layout table is passed, so the view at slot 16 is found by id like the others
     * and wrapped with DialogFormBinding.bind in the constructor.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    /**
     * Maps view resource ids to slots 16 to 59 of the array mapBindings returns; the lower slots
     * used in the constructor are not in this table, and slot 0 is the root.
     */
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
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

    /**
     * The RelativeLayout at slot 0, kept only to clear its tag.
     */
    @NonNull
    private final RelativeLayout rootLayout2;

    /**
     * Bits 0x1 to 0x20 each belong to one setter and 0x40 to a full rebind; the initial -1 sets
     * them all until invalidateAll in the constructor replaces it with 0x40.
     */
    private long dirtyFlags = -1;

    public ThemeStateLayoutBinding(DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks root once and fills a 60-slot array, which the private constructor
        // unpacks.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 60, sIncludes, sViewsWithIds));
    }

    @Override
    public void setAccessibilityUpdate(@Nullable Boolean AccessibilityUpdate) {
        // The setters share one pattern: store the value, set the bit inside the lock so
        // executeBindings cannot clear it unseen, notify listeners with the variable id that
        // setVariable also uses, then request a rebind.
        this.mSettingsVisible = AccessibilityUpdate;
        synchronized(this) {
            // Bit 0x10 triggers only the 0x50 block, which reads isSettingsVisible.
            dirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(1);
        // Setting several variables before the rebind runs only ORs in more bits, so one
        // executeBindings pass handles them all.
        super.requestRebind();
    }

    @Override
    public void setDevicesUpdate(@Nullable Boolean DevicesUpdate) {
        // Null is accepted here; executeBindings unboxes it as false.
        this.mLegalUpdate = DevicesUpdate;
        synchronized(this) {
            // Bit 0x2 triggers only the 0x42 block, which reads isLegalUpdate.
            dirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    public void setHelpAndSupportUpdate(@Nullable Boolean HelpAndSupportUpdate) {
        // Example: a lone call with true leaves 0x4, so the next pass runs only the 0x44 block and
        // gives lytHelpAndSupport the string from its true branch.
        this.mHelpAndSupportUpdate = HelpAndSupportUpdate;
        synchronized(this) {
            // Bit 0x4 triggers only the 0x44 block, which reads isHelpAndSupportUpdate.
            dirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    @Override
    public void setLegalUpdate(@Nullable Boolean LegalUpdate) {
        this.mAccessibilityUpdate = LegalUpdate;
        synchronized(this) {
            // Bit 0x1 triggers only the 0x41 block, which reads isAccessibilityUpdate.
            dirtyFlags |= 0x1L;
        }
        // With only this bit set, the ten text colours are recomputed and nothing else.
        notifyPropertyChanged(4);
        super.requestRebind();
    }

    @Override
    public void setMyAccountUpdate(@Nullable Boolean MyAccountUpdate) {
        this.mMyAccountUpdate = MyAccountUpdate;
        synchronized(this) {
            // Bit 0x8 triggers only the 0x48 block, which reads isMyAccountUpdate.
            dirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(5);
        super.requestRebind();
    }

    @Override
    public void setSettingsVisible(@Nullable Boolean SettingsVisible) {
        this.mDevicesUpdate = SettingsVisible;
        synchronized(this) {
            // Bit 0x20 triggers only the 0x60 block, which reads isDevicesUpdate.
            dirtyFlags |= 0x20L;
        }
        // Ids 1 to 6 follow setter order and match the setVariable cases, so each change is
        // reported under the same id a caller would pass to setVariable.
        notifyPropertyChanged(6);
        super.requestRebind();
    }

    /**
     * Runs on the rebind requested by a setter or invalidateAll. Each value is computed and
     * written under the same mask, so a view is updated only when a bit feeding it is set and
     * otherwise keeps what it already shows.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags;
        // Copy and clear under the lock: a setter called after this point sets its bit in the
        // cleared field and so triggers another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        // The fields are read outside the lock, so a value set during a pass may be used now and
        // again in the pass its own bit requests.
        Boolean AccessibilityUpdate = this.mAccessibilityUpdate;
        Boolean LegalUpdate = this.mLegalUpdate;
        Boolean HelpAndSupportUpdate = this.mHelpAndSupportUpdate;
        Boolean MyAccountUpdate = this.mMyAccountUpdate;
        Boolean SettingsVisible = this.mSettingsVisible;
        Boolean DevicesUpdate = this.mDevicesUpdate;
        // These defaults never reach a view when their mask is clear, because the writes below
        // check the same masks.
        String rightPanelContentDescription = null;
        String bottomPanelContentDescription = null;
        String sideLayoutContentDescription = null;
        String cardLayoutContentDescription = null;
        String searchLayoutContentDescription = null;
        int valueViewTextColor = 0;
        int badgeViewTextColor = 0;
        int dateViewTextColor = 0;
        int captionViewTextColor = 0;
        int errorViewTextColor = 0;
        int warningViewTextColor = 0;
        int successViewTextColor = 0;
        int primaryViewTextColor = 0;
        int tertiaryViewTextColor = 0;
        int quaternaryViewTextColor = 0;
        // Mask 0x41 combines setter bit 0x1 with full-rebind bit 0x40. Example: dirtyFlags 0x2
        // gives 0x2 & 0x41 = 0, so colours are skipped, while 0x40 matches every block.
        if ((dirtyFlags & 0x41L) != 0) {
            // safeUnbox turns a null Boolean into false, so an unset flag takes the false branch.
            boolean favoriteValue = ViewDataBinding.safeUnbox(AccessibilityUpdate);
            // mark which text color branch was taken
            if (favoriteValue) {
                // The branch bits go only into the local copy. All of them are 0x80 or above and
                // every mask here is below 0x80, so they never switch on another block.
                dirtyFlags |= 0x100L | 0x1000L | 0x4000L | 0x10000L | 0x100000L | 0x1000000L | 0x10000000L
                        | 0x40000000L | 0x100000000L | 0x1000000000L;
            }
            else {
                dirtyFlags |= 0x80L | 0x800L | 0x2000L | 0x8000L | 0x80000L | 0x800000L | 0x8000000L
                        | 0x20000000L | 0x80000000L | 0x800000000L;
            }
            // Each colour is resolved through the view it is applied to. The true branch uses one
            // resource for nine views and another for txtRenewalDateValue. The false branch differs for
            // txtPearsonAccessibility and txtRenewalDateValue.
            captionViewTextColor = favoriteValue ? getColorFromResource(txtPearsonAccessibility, 2131099684)
                    : getColorFromResource(txtPearsonAccessibility, 2131099915);
            errorViewTextColor = favoriteValue ? getColorFromResource(txtCopyRightNote, 2131099684)
                    : getColorFromResource(txtCopyRightNote, 2131099674);
            quaternaryViewTextColor = favoriteValue ? getColorFromResource(txtRenewalDateValue, 2131099681)
                    : getColorFromResource(txtRenewalDateValue, 2131099915);
            primaryViewTextColor = favoriteValue ? getColorFromResource(txtPromoDescription, 2131099684)
                    : getColorFromResource(txtPromoDescription, 2131099674);
            dateViewTextColor = favoriteValue ? getColorFromResource(txtCommunityGuidelines, 2131099684)
                    : getColorFromResource(txtCommunityGuidelines, 2131099674);
            tertiaryViewTextColor = favoriteValue ? getColorFromResource(txtSubscriptionStatus, 2131099684)
                    : getColorFromResource(txtSubscriptionStatus, 2131099674);
            warningViewTextColor = favoriteValue ? getColorFromResource(txtAccountDeletion, 2131099684)
                    : getColorFromResource(txtAccountDeletion, 2131099674);
            badgeViewTextColor = favoriteValue ? getColorFromResource(txtPrivacyNotice, 2131099684)
                    : getColorFromResource(txtPrivacyNotice, 2131099674);
            valueViewTextColor = favoriteValue ? getColorFromResource(txtTermsOfUse, 2131099684)
                    : getColorFromResource(txtTermsOfUse, 2131099674);
            successViewTextColor = favoriteValue ? getColorFromResource(txtLearnMore, 2131099684)
                    : getColorFromResource(txtLearnMore, 2131099674);
        }
        // Mask 0x42 pairs bit 0x2 with 0x40; the string is loaded through lytDevices' resources,
        // the same view that later receives it.
        if ((dirtyFlags & 0x42L) != 0) {
            boolean lockedValue = ViewDataBinding.safeUnbox(LegalUpdate);
            if (lockedValue) {
                dirtyFlags |= 0x40000L;
            }
            else {
                dirtyFlags |= 0x20000L;
            }
            if (lockedValue) {
                rightPanelContentDescription = lytDevices.getResources().getString(2132018759);
            }
            else {
                rightPanelContentDescription = lytDevices.getResources().getString(2132018757);
            }
        }
        // Same two-way choice for lytHelpAndSupport under mask 0x44; bits 0x200 and 0x400 record
        // the branch in the local copy only.
        if ((dirtyFlags & 0x44L) != 0) {
            boolean bookmarkedValue = ViewDataBinding.safeUnbox(HelpAndSupportUpdate);
            if (bookmarkedValue) {
                dirtyFlags |= 0x400L;
            }
            else {
                dirtyFlags |= 0x200L;
            }
            if (bookmarkedValue) {
                bottomPanelContentDescription = lytHelpAndSupport.getResources().getString(2132019053);
            }
            else {
                bottomPanelContentDescription = lytHelpAndSupport.getResources().getString(2132019052);
            }
        }
        // Mask 0x48 chooses between two strings for lytMyAccount, with true taking the first.
        if ((dirtyFlags & 0x48L) != 0) {
            boolean readValue = ViewDataBinding.safeUnbox(MyAccountUpdate);
            if (readValue) {
                dirtyFlags |= 0x400000L;
            }
            else {
                dirtyFlags |= 0x200000L;
            }
            if (readValue) {
                sideLayoutContentDescription = lytMyAccount.getResources().getString(2132019351);
            }
            else {
                sideLayoutContentDescription = lytMyAccount.getResources().getString(2132019350);
            }
        }
        // Mask 0x50 drives lytAccessibility; a null value gives the false string just as false
        // does.
        if ((dirtyFlags & 0x50L) != 0) {
            boolean selectedValue = ViewDataBinding.safeUnbox(SettingsVisible);
            if (selectedValue) {
                dirtyFlags |= 0x400000000L;
            }
            else {
                dirtyFlags |= 0x200000000L;
            }
            if (selectedValue) {
                cardLayoutContentDescription = lytAccessibility.getResources().getString(2132017453);
            }
            else {
                cardLayoutContentDescription = lytAccessibility.getResources().getString(2132017445);
            }
        }
        // Mask 0x60 sets the description for subscriptionCard; bits 0x2000000 and 0x4000000 mark
        // the branch.
        if ((dirtyFlags & 0x60L) != 0) {
            boolean downloadedValue = ViewDataBinding.safeUnbox(DevicesUpdate);
            if (downloadedValue) {
                dirtyFlags |= 0x4000000L;
            }
            else {
                dirtyFlags |= 0x2000000L;
            }
            if (downloadedValue) {
                searchLayoutContentDescription = subscriptionCard.getResources().getString(2132019691);
            }
            else {
                searchLayoutContentDescription = subscriptionCard.getResources().getString(2132019690);
            }
        }
        // Descriptions are applied only after every value is computed, each under its own mask,
        // and only when the build SDK level reported by ViewDataBinding is at least 4.
        if ((dirtyFlags & 0x50L) != 0 && ViewDataBinding.getBuildSdkInt() >= 4) {
            lytAccessibility.setContentDescription(cardLayoutContentDescription);
        }
        if ((dirtyFlags & 0x42L) != 0 && ViewDataBinding.getBuildSdkInt() >= 4) {
            lytDevices.setContentDescription(rightPanelContentDescription);
        }
        if ((dirtyFlags & 0x44L) != 0 && ViewDataBinding.getBuildSdkInt() >= 4) {
            lytHelpAndSupport.setContentDescription(bottomPanelContentDescription);
        }
        if ((dirtyFlags & 0x48L) != 0 && ViewDataBinding.getBuildSdkInt() >= 4) {
            lytMyAccount.setContentDescription(sideLayoutContentDescription);
        }
        if ((dirtyFlags & 0x60L) != 0 && ViewDataBinding.getBuildSdkInt() >= 4) {
            subscriptionCard.setContentDescription(searchLayoutContentDescription);
        }
        // All ten colours depend only on isAccessibilityUpdate, so they are written together under its mask.
        if ((dirtyFlags & 0x41L) != 0) {
            txtTermsOfUse.setTextColor(valueViewTextColor);
            txtPrivacyNotice.setTextColor(badgeViewTextColor);
            txtCommunityGuidelines.setTextColor(dateViewTextColor);
            txtPearsonAccessibility.setTextColor(captionViewTextColor);
            txtCopyRightNote.setTextColor(errorViewTextColor);
            txtAccountDeletion.setTextColor(warningViewTextColor);
            txtLearnMore.setTextColor(successViewTextColor);
            txtPromoDescription.setTextColor(primaryViewTextColor);
            txtSubscriptionStatus.setTextColor(tertiaryViewTextColor);
            txtRenewalDateValue.setTextColor(quaternaryViewTextColor);
        }
    }

    /**
     * Variable ids are the ones the setters notify: 1 accessibilityUpdate, 2 devicesUpdate, 3 helpAndSupportUpdate,
     * 4 legalUpdate, 5 myAccountUpdate, 6 settingsVisible. Returns false for any other id.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // A non-Boolean value throws ClassCastException at the cast, while null is passed through
        // to the setter.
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
        // Any set bit counts, including 0x40 from the constructor's invalidateAll, so a new
        // binding reports pending work until its first pass.
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Assigns rather than ORs, so pending setter bits are dropped; but 0x40 lies in every
            // mask, so all five descriptions and ten colours are still recomputed.
            dirtyFlags = 0x40L;
        }
        requestRebind();
    }

    /**
     * Unpacks the mapped array into DetailScreenBinding's parameter order. Slot 16 is wrapped by
     * DialogFormBinding.bind when present and passed as null otherwise, and one parameter is
     * always null.
     */
    private ThemeStateLayoutBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (TextView) bindings[57]
            , (TextView) bindings[17]
            , (AppCompatButton) bindings[56]
            , (ConstraintLayout) bindings[25]
            , (RecyclerView) bindings[42]
            , (TextView) bindings[35]
            , (ConstraintLayout) bindings[34]
            , (TextView) bindings[36]
            , (ImageView) bindings[18]
            , (ImageView) bindings[51]
            , (ImageView) bindings[39]
            , (ImageView) bindings[44]
            , (ImageView) bindings[47]
            , (ImageView) bindings[19]
            , bindings[16] != null ? DialogFormBinding.bind((View) bindings[16]) : null
            , (FrameLayout) bindings[59]
            , (ConstraintLayout) bindings[13]
            , (ConstraintLayout) bindings[53]
            , (View) bindings[54]
            , (ConstraintLayout) bindings[37]
            , (ConstraintLayout) bindings[4]
            , (ConstraintLayout) bindings[41]
            , (ConstraintLayout) bindings[5]
            , (ConstraintLayout) bindings[46]
            , (ConstraintLayout) bindings[9]
            , (ConstraintLayout) bindings[49]
            , (ConstraintLayout) bindings[3]
            , (ConstraintLayout) bindings[21]
            , (ConstraintLayout) bindings[28]
            , (ProgressBar) bindings[58]
            , (ConstraintLayout) bindings[31]
            , (AppCompatTextView) bindings[55]
            , (View) bindings[26]
            , (ConstraintLayout) bindings[22]
            , null
            , (TextView) bindings[52]
            , (TextView) bindings[15]
            , (TextView) bindings[38]
            , (TextView) bindings[24]
            , (TextView) bindings[27]
            , (TextView) bindings[6]
            , (TextView) bindings[12]
            , (TextView) bindings[50]
            , (TextView) bindings[43]
            , (TextView) bindings[40]
            , (TextView) bindings[45]
            , (TextView) bindings[30]
            , (TextView) bindings[48]
            , (TextView) bindings[20]
            , (TextView) bindings[1]
            , (TextView) bindings[29]
            , (TextView) bindings[14]
            , (TextView) bindings[11]
            , (TextView) bindings[7]
            , (TextView) bindings[32]
            , (TextView) bindings[33]
            , (TextView) bindings[8]
            , (TextView) bindings[23]
            , (TextView) bindings[10]
            , (TextView) bindings[2]
        );
        // Clears the tags on every view this class writes to and on the root layout, before
        // setRootTag links the binding to root.
        this.lytAccessibility.setTag(null);
        this.lytDevices.setTag(null);
        this.lytHelpAndSupport.setTag(null);
        this.lytMyAccount.setTag(null);
        this.subscriptionCard.setTag(null);
        this.rootLayout2 = (RelativeLayout) bindings[0];
        this.rootLayout2.setTag(null);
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
        setRootTag(root);
        // Schedules the first full pass with bit 0x40.
        invalidateAll();
    }

}
