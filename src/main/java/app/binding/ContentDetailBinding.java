/*
 * Binds six nullable Boolean variables to the content descriptions of five layouts and the text
 * colours of ten text views, using view fields held by the DetailScreenBinding base class. Each
 * setter stores its value, sets one bit in mDirtyFlags under the object lock, notifies its
 * property id and requests a rebind. executeBindings later takes and clears the bits, recomputes
 * only the outputs whose bit or the full-rebind bit is set, and writes them to the views. The
 * constructor maps the inflated layout into 61 slots, hands them to the superclass, clears tags on
 * the views it writes and calls invalidateAll so the first pass sets everything.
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

import com.melvivik.android.gutenberg.R;

public class ContentDetailBinding extends DetailScreenBinding {

    /**
     * No included layouts are registered, so mapBindings binds no include for this layout; slot 16
     * is instead wrapped by hand with DialogFormBinding in the private constructor.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps view ids to their slot in the array that mapBindings fills; these slots run from 16 to
     * 60, which is why 61 slots are requested. Slots 0 to 15 are not in this map, and the private
     * constructor reads slot 0 as the root RelativeLayout.
     */
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.function_handle, 16);
        sViewsWithIds.put(R.id.txtUserName, 17);
        sViewsWithIds.put(R.id.imgDropDownMyAccount, 18);
        sViewsWithIds.put(R.id.landing_text_container, 19);
        sViewsWithIds.put(R.id.title, 20);
        sViewsWithIds.put(R.id.subscriptionCardTop, 21);
        sViewsWithIds.put(R.id.eTextbookPlan, 22);
        sViewsWithIds.put(R.id.description_text, 23);
        sViewsWithIds.put(R.id.planDetailsLayout, 24);
        sViewsWithIds.put(R.id.txtAccessibilitySupport, 25);
        sViewsWithIds.put(R.id.lytChangePassword, 26);
        sViewsWithIds.put(R.id.description_top_line, 27);
        sViewsWithIds.put(R.id.txtSubmitFeedback, 28);
        sViewsWithIds.put(R.id.subscriptionCardBottom, 29);
        sViewsWithIds.put(R.id.help_container, 30);
        sViewsWithIds.put(R.id.line_above_help_text, 31);
        sViewsWithIds.put(R.id.subscriptionRenewal, 32);
        sViewsWithIds.put(R.id.line_above_facebook_icon, 33);
        sViewsWithIds.put(R.id.help_icons_container, 34);
        sViewsWithIds.put(R.id.lytMyAccountMenu, 35);
        sViewsWithIds.put(R.id.txtDeviceDescription, 36);
        sViewsWithIds.put(R.id.appVersion, 37);
        sViewsWithIds.put(R.id.lytDevicesMenu, 38);
        sViewsWithIds.put(R.id.txtQuickWalkThrough, 39);
        sViewsWithIds.put(R.id.imgDropDownDevices, 40);
        sViewsWithIds.put(R.id.copyrights_container_header_text, 41);
        sViewsWithIds.put(R.id.lytLegalMenu, 42);
        sViewsWithIds.put(R.id.deviceList, 43);
        sViewsWithIds.put(R.id.line_above_logo_image, 44);
        sViewsWithIds.put(R.id.imgDropDownLegal, 45);
        sViewsWithIds.put(R.id.help_header_text, 46);
        sViewsWithIds.put(R.id.lytAccessibilityMenu, 47);
        sViewsWithIds.put(R.id.imgDropDownAccessibility, 48);
        sViewsWithIds.put(R.id.gu_page_help_container, 49);
        sViewsWithIds.put(R.id.lytStudyChannels, 50);
        sViewsWithIds.put(R.id.water_mark_neutral, 51);
        sViewsWithIds.put(R.id.imgDropDownHelpAndSupport, 52);
        sViewsWithIds.put(R.id.txtContactUs, 53);
        sViewsWithIds.put(R.id.lytHelpAndSupportMenu, 54);
        sViewsWithIds.put(R.id.ended_stroke, 55);
        sViewsWithIds.put(R.id.eTextbookPlanValue, 56);
        sViewsWithIds.put(R.id.btnSignOut, 57);
        sViewsWithIds.put(R.id.txtName, 58);
        sViewsWithIds.put(R.id.progressBar, 59);
        sViewsWithIds.put(R.id.lytLegal, 60);
    }
    // one bit per bound variable; 0x40 requests a full rebind
    private long mDirtyFlags = -1L;
// views
    @NonNull
    private final RelativeLayout mRootView;

    /**
     * Called with the inflated root; mapBindings walks the view tree once and returns the 61-entry
     * array that the private constructor casts into the base class's view fields.
     */
    public ContentDetailBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 61, sIncludes, sViewsWithIds));
    }

    /**
     * Dirty bits per variable: legalUpdate 0x1, devicesUpdate 0x2, helpAndSupportUpdate 0x4, myAccountUpdate 0x8, accessibilityUpdate
     * 0x10, settingsVisible 0x20. The field is written before the bit is set under the lock. A pass that
     * sees the bit therefore also sees this value.
     */
    @Override
    public void setAccessibilityUpdate(@Nullable Boolean AccessibilityUpdate) {
        // The six setters differ only in field, bit and property id; a value equal to the current
        // one still sets the bit and requests a rebind, since nothing compares old and new.
        this.mAccessibilityUpdate = AccessibilityUpdate;
        synchronized (this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(1);
        // Calls made before the pending rebind runs only OR more bits into mDirtyFlags, so several
        // setter calls fold into one executeBindings pass.
        super.requestRebind();
    }

    @Override
    public void setDevicesUpdate(@Nullable Boolean DevicesUpdate) {
        this.mDevicesUpdate = DevicesUpdate;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    public void setHelpAndSupportUpdate(@Nullable Boolean HelpAndSupportUpdate) {
        this.mHelpAndSupportUpdate = HelpAndSupportUpdate;
        synchronized (this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    @Override
    public void setLegalUpdate(@Nullable Boolean LegalUpdate) {
        this.mLegalUpdate = LegalUpdate;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }

    @Override
    public void setMyAccountUpdate(@Nullable Boolean MyAccountUpdate) {
        this.mMyAccountUpdate = MyAccountUpdate;
        synchronized (this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(5);
        super.requestRebind();
    }

    @Override
    public void setSettingsVisible(@Nullable Boolean SettingsVisible) {
        this.mSettingsVisible = SettingsVisible;
        synchronized (this) {
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(6);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The flags are copied and cleared in one locked step; a setter that runs after the clear
        // sets its bit again and requests another pass, so its change is picked up then rather
        // than lost.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Variables are read into locals once, after taking the flags, so each block of this pass
        // sees one value per variable even if a setter runs meanwhile.
        java.lang.Boolean isLegalUpdate = this.mLegalUpdate;
        java.lang.Boolean isDevicesUpdate = this.mDevicesUpdate;
        java.lang.Boolean isHelpAndSupportUpdate = this.mHelpAndSupportUpdate;
        java.lang.Boolean isMyAccountUpdate = this.mMyAccountUpdate;
        java.lang.Boolean isAccessibilityUpdate = this.mAccessibilityUpdate;
        java.lang.Boolean isSettingsVisible = this.mSettingsVisible;
        // These defaults never reach a view: each value is applied only under the same mask as the
        // block that computes it, so an output whose bit is clear is left untouched.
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
        // The description locals are named after panels, but each goes to one layout: cardLayout
        // to lytAccessibility, rightPanel to lytDevices, bottomPanel to lytHelpAndSupport,
        // sideLayout to lytMyAccount and searchLayout to subscriptionCard.
        java.lang.String cardLayoutAndroidStringContentDescription = null;
        java.lang.String rightPanelAndroidStringContentDescription = null;
        java.lang.String bottomPanelAndroidStringContentDescription = null;
        java.lang.String sideLayoutAndroidStringContentDescription = null;
        java.lang.String searchLayoutAndroidStringContentDescription = null;
        // 0x41 is the legalUpdate bit 0x1 plus the full-rebind bit 0x40. Each block below tests its own
        // bit plus 0x40, for example 0x44 = helpAndSupportUpdate 0x4 | 0x40, so invalidateAll recomputes
        // every view.
        if ((dirtyFlags & 0x41L) != 0) {
            // api target 1

            boolean isLockedUnboxed = ViewDataBinding.safeUnbox(isLegalUpdate);
            if ((dirtyFlags & 0x41L) != 0) {
                if (isLockedUnboxed) {
                        dirtyFlags |= 0x100L;
                        dirtyFlags |= 0x1000L;
                        dirtyFlags |= 0x4000L;
                        dirtyFlags |= 0x10000L;
                        dirtyFlags |= 0x100000L;
                        dirtyFlags |= 0x1000000L;
                        dirtyFlags |= 0x10000000L;
                        dirtyFlags |= 0x40000000L;
                        dirtyFlags |= 0x100000000L;
                    dirtyFlags |= 0x1000000000L;
                } else {
                        dirtyFlags |= 0x80L;
                        dirtyFlags |= 0x800L;
                        dirtyFlags |= 0x2000L;
                        dirtyFlags |= 0x8000L;
                        dirtyFlags |= 0x80000L;
                        dirtyFlags |= 0x800000L;
                        dirtyFlags |= 0x8000000L;
                        dirtyFlags |= 0x20000000L;
                        dirtyFlags |= 0x80000000L;
                    dirtyFlags |= 0x800000000L;
                }
            }
            // A null LegalUpdate unboxes to false, so the unlocked colours are used. Colours are only
            // computed here and are applied in the last block.
            captionViewTextColor = ((isLockedUnboxed) ? (ViewDataBinding.getColorFromResource(this.txtPearsonAccessibility, 2131099684)) : (ViewDataBinding.getColorFromResource(this.txtPearsonAccessibility, 2131099915)));
            errorViewTextColor = ((isLockedUnboxed) ? (ViewDataBinding.getColorFromResource(this.txtCopyRightNote, 2131099684)) : (ViewDataBinding.getColorFromResource(this.txtCopyRightNote, 2131099674)));
            // txtRenewalDateValue takes a locked colour id used by no other view here, and its
            // unlocked id matches the caption colour's rather than the id the other eight share.
            quaternaryViewTextColor = ((isLockedUnboxed) ? (ViewDataBinding.getColorFromResource(this.txtRenewalDateValue, 2131099681)) : (ViewDataBinding.getColorFromResource(this.txtRenewalDateValue, 2131099915)));
            // The colour local names do not describe the views; primaryViewTextColor, for example,
            // is resolved for and later written to txtPromoDescription.
            primaryViewTextColor = ((isLockedUnboxed) ? (ViewDataBinding.getColorFromResource(this.txtPromoDescription, 2131099684)) : (ViewDataBinding.getColorFromResource(this.txtPromoDescription, 2131099674)));
            dateViewTextColor = ((isLockedUnboxed) ? (ViewDataBinding.getColorFromResource(this.txtCommunityGuidelines, 2131099684)) : (ViewDataBinding.getColorFromResource(this.txtCommunityGuidelines, 2131099674)));
            tertiaryViewTextColor = ((isLockedUnboxed) ? (ViewDataBinding.getColorFromResource(this.txtSubscriptionStatus, 2131099684)) : (ViewDataBinding.getColorFromResource(this.txtSubscriptionStatus, 2131099674)));
            warningViewTextColor = ((isLockedUnboxed) ? (ViewDataBinding.getColorFromResource(this.txtAccountDeletion, 2131099684)) : (ViewDataBinding.getColorFromResource(this.txtAccountDeletion, 2131099674)));
            badgeViewTextColor = ((isLockedUnboxed) ? (ViewDataBinding.getColorFromResource(this.txtPrivacyNotice, 2131099684)) : (ViewDataBinding.getColorFromResource(this.txtPrivacyNotice, 2131099674)));
            valueViewTextColor = ((isLockedUnboxed) ? (ViewDataBinding.getColorFromResource(this.txtTermsOfUse, 2131099684)) : (ViewDataBinding.getColorFromResource(this.txtTermsOfUse, 2131099674)));
            successViewTextColor = ((isLockedUnboxed) ? (ViewDataBinding.getColorFromResource(this.txtLearnMore, 2131099684)) : (ViewDataBinding.getColorFromResource(this.txtLearnMore, 2131099674)));
        }
        // Mask 0x42 is devicesUpdate 0x2 plus the full-rebind bit. After only
        // setDevicesUpdate(true), dirtyFlags is 0x2, so this block and the lytDevices write below
        // run while the 0x41 colour blocks and the other string blocks are skipped.
        if ((dirtyFlags & 0x42L) != 0) {

            boolean isDownloadedUnboxed = ViewDataBinding.safeUnbox(isDevicesUpdate);
            if ((dirtyFlags & 0x42L) != 0) {
                if (isDownloadedUnboxed) {
                        dirtyFlags |= 0x40000L;
                } else {
                        dirtyFlags |= 0x20000L;
                }
            }

                // A null DevicesUpdate counts as false and picks the second string.
                rightPanelAndroidStringContentDescription = (isDownloadedUnboxed) ? (this.lytDevices.getResources().getString(2132018759)) : (this.lytDevices.getResources().getString(2132018757));
        }
        // helpAndSupportUpdate chooses lytHelpAndSupport's content description, read through that
        // layout's resources.
        if ((dirtyFlags & 0x44L) != 0) {

            boolean isBookmarkedUnboxed = ViewDataBinding.safeUnbox(isHelpAndSupportUpdate);
            if ((dirtyFlags & 0x44L) != 0) {
                if (isBookmarkedUnboxed) {
                        dirtyFlags |= 0x400L;
                } else {
                        dirtyFlags |= 0x200L;
                }
            }

                // A null HelpAndSupportUpdate counts as false and picks the second string.
                bottomPanelAndroidStringContentDescription = (isBookmarkedUnboxed) ? (this.lytHelpAndSupport.getResources().getString(2132019053)) : (this.lytHelpAndSupport.getResources().getString(2132019052));
        }
        // myAccountUpdate, bit 0x8, chooses lytMyAccount's content description in the same way.
        if ((dirtyFlags & 0x48L) != 0) {

            boolean isReadUnboxed = ViewDataBinding.safeUnbox(isMyAccountUpdate);
            if ((dirtyFlags & 0x48L) != 0) {
                if (isReadUnboxed) {
                        dirtyFlags |= 0x400000L;
                } else {
                        dirtyFlags |= 0x200000L;
                }
            }

                // A null MyAccountUpdate counts as false and picks the second string.
                sideLayoutAndroidStringContentDescription = (isReadUnboxed) ? (this.lytMyAccount.getResources().getString(2132019351)) : (this.lytMyAccount.getResources().getString(2132019350));
        }
        // Mask 0x50 is accessibilityUpdate 0x10 plus the full-rebind bit; the result goes to
        // lytAccessibility.
        if ((dirtyFlags & 0x50L) != 0) {

            boolean isFavoriteUnboxed = ViewDataBinding.safeUnbox(isAccessibilityUpdate);
            if ((dirtyFlags & 0x50L) != 0) {
                if (isFavoriteUnboxed) {
                        dirtyFlags |= 0x400000000L;
                } else {
                        dirtyFlags |= 0x200000000L;
                }
            }

                // A null AccessibilityUpdate counts as false and picks the second string.
                cardLayoutAndroidStringContentDescription = (isFavoriteUnboxed) ? (this.lytAccessibility.getResources().getString(2132017453)) : (this.lytAccessibility.getResources().getString(2132017445));
        }
        // Mask 0x60 is settingsVisible 0x20 plus the full-rebind bit. The value only picks
        // subscriptionCard's content description; nothing in this class changes a view's
        // visibility from it.
        if ((dirtyFlags & 0x60L) != 0) {

            boolean isSelectedUnboxed = ViewDataBinding.safeUnbox(isSettingsVisible);
            if ((dirtyFlags & 0x60L) != 0) {
                if (isSelectedUnboxed) {
                        dirtyFlags |= 0x4000000L;
                } else {
                        dirtyFlags |= 0x2000000L;
                }
            }

                // A null SettingsVisible counts as false and picks the second string.
                searchLayoutAndroidStringContentDescription = (isSelectedUnboxed) ? (this.subscriptionCard.getResources().getString(2132019691)) : (this.subscriptionCard.getResources().getString(2132019690));
        }
        // Strings are written in a separate pass after all are computed. Each write also requires
        // getBuildSdkInt() of at least 4; below that the computed string is dropped and the view
        // keeps its old description.
        if ((dirtyFlags & 0x50L) != 0 && ViewDataBinding.getBuildSdkInt() >= 4) {
                // api target 4

                this.lytAccessibility.setContentDescription(cardLayoutAndroidStringContentDescription);
        }
        // Uses the same mask as the devicesUpdate block, so whenever this write runs the string
        // was computed in the same pass.
        if ((dirtyFlags & 0x42L) != 0 && ViewDataBinding.getBuildSdkInt() >= 4) {
                // api target 4

                this.lytDevices.setContentDescription(rightPanelAndroidStringContentDescription);
        }
        if ((dirtyFlags & 0x44L) != 0 && ViewDataBinding.getBuildSdkInt() >= 4) {
                // api target 4

                this.lytHelpAndSupport.setContentDescription(bottomPanelAndroidStringContentDescription);
        }
        // On a pass where, say, only 0x1 is set, this is skipped and lytMyAccount keeps its
        // current description.
        if ((dirtyFlags & 0x48L) != 0 && ViewDataBinding.getBuildSdkInt() >= 4) {
                // api target 4

                this.lytMyAccount.setContentDescription(sideLayoutAndroidStringContentDescription);
        }
        if ((dirtyFlags & 0x60L) != 0 && ViewDataBinding.getBuildSdkInt() >= 4) {
                // api target 4

                this.subscriptionCard.setContentDescription(searchLayoutAndroidStringContentDescription);
        }
        // Text colours are written only when LegalUpdate changed or a full rebind was requested.
        // Otherwise the views keep their previous colours.
        if ((dirtyFlags & 0x41L) != 0) {
                // api target 1

            this.txtTermsOfUse.setTextColor(valueViewTextColor);
            this.txtPrivacyNotice.setTextColor(badgeViewTextColor);
            this.txtCommunityGuidelines.setTextColor(dateViewTextColor);
            this.txtPearsonAccessibility.setTextColor(captionViewTextColor);
            this.txtCopyRightNote.setTextColor(errorViewTextColor);
            this.txtAccountDeletion.setTextColor(warningViewTextColor);
            this.txtLearnMore.setTextColor(successViewTextColor);
            this.txtPromoDescription.setTextColor(primaryViewTextColor);
            this.txtSubscriptionStatus.setTextColor(tertiaryViewTextColor);
            this.txtRenewalDateValue.setTextColor(quaternaryViewTextColor);
        }
    }
    /**
     * Variable ids are the ones the setters notify: 1 accessibilityUpdate, 2 devicesUpdate, 3 helpAndSupportUpdate,
     * 4 legalUpdate, 5 myAccountUpdate, 6 settingsVisible. Returns false for any other id.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // The cast throws ClassCastException for a non-Boolean argument; null passes through, is
        // stored as null and is later treated as false by safeUnbox.
        switch (variableId) {
            case 1: setAccessibilityUpdate((Boolean) variable); return true;
            case 2: setDevicesUpdate((Boolean) variable); return true;
            case 3: setHelpAndSupportUpdate((Boolean) variable); return true;
            case 4: setLegalUpdate((Boolean) variable); return true;
            case 5: setMyAccountUpdate((Boolean) variable); return true;
            case 6: setSettingsVisible((Boolean) variable); return true;
            // Unknown ids are rejected without touching any field, so the dirty flags stay as they
            // were.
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
        // True from construction until the first pass, because mDirtyFlags starts at -1 and the
        // constructor sets 0x40; only this object's own flags are checked.
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Bits are cleared only at the start of executeBindings, so this stays true while a
        // requested pass has not yet run.
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assignment rather than OR replaces any pending bits; no update is lost because every
            // block's mask includes 0x40.
            mDirtyFlags = 0x40L;
        }
        // Only schedules the pass; this method writes nothing to the views itself.
        requestRebind();
    }

    private ContentDetailBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots are cast to the types the base class expects, so a view of another type at a
        // mapped id fails here with ClassCastException. Slot 16 may be empty, in which case null
        // is passed instead of a DialogFormBinding.
        super(bindingComponent, root, 0, (TextView) bindings[58], (TextView) bindings[17],
                (AppCompatButton) bindings[57], (ConstraintLayout) bindings[26], (RecyclerView) bindings[43],
                (TextView) bindings[36], (ConstraintLayout) bindings[35], (TextView) bindings[37],
                (ImageView) bindings[18], (ImageView) bindings[52], (ImageView) bindings[40],
                (ImageView) bindings[45], (ImageView) bindings[48], (ImageView) bindings[19],
                bindings[16] != null ? DialogFormBinding.bind((View) bindings[16]) : null,
                (FrameLayout) bindings[60], (ConstraintLayout) bindings[13],
                (ConstraintLayout) bindings[54], (View) bindings[55], (ConstraintLayout) bindings[38],
                (ConstraintLayout) bindings[4], (ConstraintLayout) bindings[42], (ConstraintLayout) bindings[5],
                (ConstraintLayout) bindings[47], (ConstraintLayout) bindings[9], (ConstraintLayout) bindings[50],
                (ConstraintLayout) bindings[3], (ConstraintLayout) bindings[21], (ConstraintLayout) bindings[29],
                (ProgressBar) bindings[59], (ConstraintLayout) bindings[32], (AppCompatTextView) bindings[56],
                (View) bindings[27], (ConstraintLayout) bindings[22], (ConstraintLayout) bindings[24],
                (TextView) bindings[53], (TextView) bindings[15], (TextView) bindings[39], (TextView) bindings[25],
                (TextView) bindings[28], (TextView) bindings[6], (TextView) bindings[12], (TextView) bindings[51],
                (TextView) bindings[44], (TextView) bindings[41], (TextView) bindings[46], (TextView) bindings[31],
                (TextView) bindings[49], (TextView) bindings[20], (TextView) bindings[1], (TextView) bindings[30],
                (TextView) bindings[14], (TextView) bindings[11], (TextView) bindings[7], (TextView) bindings[33],
                (TextView) bindings[34], (TextView) bindings[8], (TextView) bindings[23], (TextView) bindings[10],
                (TextView) bindings[2]);
        // These are the views executeBindings writes, plus the root; their tags are cleared once
        // mapBindings has read them, before setRootTag tags the root for this binding.
        this.lytAccessibility.setTag(null);
        this.lytDevices.setTag(null);
        this.lytHelpAndSupport.setTag(null);
        this.lytMyAccount.setTag(null);
        this.subscriptionCard.setTag(null);
        // Slot 0 is taken as the root RelativeLayout; a root of another type throws
        // ClassCastException here.
        this.mRootView = (RelativeLayout) bindings[0];
        this.mRootView.setTag(null);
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
        // Ends construction with a full-rebind request, so the first executeBindings computes and
        // writes every colour and description.
        invalidateAll();
    }
}
