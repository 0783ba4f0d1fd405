/*
 * Holds prebuilt content lambdas for two enrollment screens, kept as static fields on two objects
 * so that each lambda is built once and then shared. All seven lambdas follow the same path: they
 * return early when the changed bits and composer.k() allow it, wrap the body in an o_2.S / o_2.R
 * pair when o_2.J() is true, and make one body call. The bottom sheet object holds three
 * text-and-icon pairs that read colors from getPearsonChannelsColors and text style from
 * pearsonchannelsTypography with the hind font. The label input object holds one lambda that calls
 * EnrollmentLabelInput with literal arguments.
 */
package com.melvivik.sdk.channels.main.features.channel.enrollment

import androidx.compose.material.e1_2
import androidx.compose.material.g3_2
import androidx.compose.runtime.l_2
import androidx.compose.runtime.o_2
import com.melvivik.sdk.channels.main.R
import com.melvivik.sdk.channels.main.common.ui.compose.theme.getPearsonChannelsColors
import com.melvivik.sdk.channels.main.common.ui.compose.theme.Hind as hind
import com.melvivik.sdk.channels.main.common.ui.compose.theme.pearsonchannelsTypography
import com.melvivik.sdk.channels.main.utils.getNsp
import resources.ChapterOpenerHolder
import resources.ContentBBoxTask
import styles.TextAppearance
import kotlin.jvm.functions.Function2
import fonts.PopupClickSpan
import lambdas.DocumentLoader

/**
 * Holds six lambdas in three text-then-icon pairs: lambda_1/2, lambda_3/4 and lambda_5/6. Within
 * the text lambdas and within the icon lambdas, the bodies differ only in the string resource, the
 * key and the label passed to o_2.S.
 */
internal object `ComposableSingletons$EnrollmentBottomSheetKt` {
    /**
     * A mutable JvmField, so every reader gets the one instance built when the object initializes.
     * The key -227038946 given to createLambda is repeated in the o_2.S call below, so the two
     * must be changed together.
     */
    @kotlin.jvm.JvmField
    var lambda_1: Function2<l_2, Int, Unit> = DocumentLoader.createLambda(
        -227038946,
        false,
        fun(composer: l_2, changed: Int) {
            // Nothing changed and the composer may skip: jump to the end of the group
            if (changed and 0xb == 0x2 && composer.k()) {
                // Returning here also skips the o_2.S call below, so a skipped pass opens no S
                // without its R.
                composer.N()
                return
            }
            // The same o_2.J() test guards the closing o_2.R(), so S and R run as a pair around
            // the body. The last argument is a literal string naming this lambda and a position in
            // EnrollmentBottomSheet.kt.
            if (o_2.J()) {
                o_2.S(
                    -227038946,
                    changed,
                    -1,
                    "com.melvivik.sdk.channels.main.features.channel.enrollment.ComposableSingletons\$EnrollmentBottomSheetKt.lambda-1.<anonymous> (EnrollmentBottomSheet.kt:476)"
                )
            }
            // getNsp(18, composer, 6) is stored in nspSmall and fills the third argument of
            // copyWith. A second getNsp call, with 24, is made inline and fills a later slot.
            val nspSmall: Long = getNsp(18, composer, 6)
            // Passes g3_2.b the result of ChapterOpenerHolder.getString for
            // R.string.search_institution, colored with disclaimerTextColor. The style comes from
            // TextAppearance.copyWith over bodyStyle(), with the hind font and PopupClickSpan's
            // default weight. Most other leading slots are null, 0, 0L or false.
            g3_2.b(
                ChapterOpenerHolder.getString(R.string.search_institution, composer, 0),
                null,
                getPearsonChannelsColors(composer, 0).disclaimerTextColor,
                0L,
                null,
                null,
                null,
                0L,
                null,
                null,
                0L,
                0,
                false,
                0,
                0,
                null,
                TextAppearance.copyWith(
                    pearsonchannelsTypography.bodyStyle(),
                    0L,
                    nspSmall,
                    PopupClickSpan.Companion.defaultWeight(),
                    null,
                    null,
                    hind,
                    null,
                    0L,
                    null,
                    null,
                    null,
                    0L,
                    null,
                    null,
                    null,
                    0,
                    0,
                    getNsp(24, composer, 6),
                    null,
                    null,
                    null,
                    0,
                    0,
                    null,
                    16646105,
                    null
                ),
                composer,
                0,
                0,
                65530
            )
            // Runs after the body so that the body's calls fall between S and R.
            if (o_2.J()) {
                o_2.R()
            }
        }
    )

    /**
     * This is the icon half of the first pair. It has the same skip and J/S/R structure as
     * lambda_1, but its body draws a painter instead of text.
     */
    @kotlin.jvm.JvmField
    var lambda_2: Function2<l_2, Int, Unit> = DocumentLoader.createLambda(
        221076639,
        false,
        fun(composer: l_2, changed: Int) {
            // Worked example: with changed = 2, 2 and 0xb is 2, so the skip depends on
            // composer.k(). With changed = 6, the 4 bit is outside the mask, so the result is also
            // 2. With changed = 3, the result is 3 and the body always runs. Because of &&,
            // composer.k() is called only when the bit test passes.
            if (changed and 0xb == 0x2 && composer.k()) {
                composer.N()
                return
            }
            if (o_2.J()) {
                o_2.S(
                    221076639,
                    changed,
                    -1,
                    "com.melvivik.sdk.channels.main.features.channel.enrollment.ComposableSingletons\$EnrollmentBottomSheetKt.lambda-2.<anonymous> (EnrollmentBottomSheet.kt:493)"
                )
            }
            // ContentBBoxTask.getPainter loads R.drawable.ic_search for e1_2.a. Its tint is
            // dialogTitleColor, a different color from the disclaimerTextColor used by the text
            // lambdas.
            e1_2.a(
                ContentBBoxTask.getPainter(R.drawable.ic_search, composer, 0),
                null,
                null,
                getPearsonChannelsColors(composer, 0).dialogTitleColor,
                composer,
                56,
                4
            )
            if (o_2.J()) {
                o_2.R()
            }
        }
    )

    /**
     * This second text lambda matches lambda_1 except for R.string.search_courses_professors, its
     * key and its label. A style edit made here must be repeated in lambda_1 and lambda_5 to keep
     * the three alike.
     */
    @kotlin.jvm.JvmField
    var lambda_3: Function2<l_2, Int, Unit> = DocumentLoader.createLambda(
        -1828273100,
        false,
        fun(composer: l_2, changed: Int) {
            if (changed and 0xb == 0x2 && composer.k()) {
                composer.N()
                return
            }
            if (o_2.J()) {
                o_2.S(
                    -1828273100,
                    changed,
                    -1,
                    "com.melvivik.sdk.channels.main.features.channel.enrollment.ComposableSingletons\$EnrollmentBottomSheetKt.lambda-3.<anonymous> (EnrollmentBottomSheet.kt:650)"
                )
            }
            // The two sizes match lambda_1: 18 goes to nspSmall and 24 is passed inline.
            val nspSmall: Long = getNsp(18, composer, 6)
            // Only the string resource differs from the g3_2.b call in lambda_1. The color, style,
            // font and trailing integers are identical.
            g3_2.b(
                ChapterOpenerHolder.getString(R.string.search_courses_professors, composer, 0),
                null,
                getPearsonChannelsColors(composer, 0).disclaimerTextColor,
                0L,
                null,
                null,
                null,
                0L,
                null,
                null,
                0L,
                0,
                false,
                0,
                0,
                null,
                TextAppearance.copyWith(
                    pearsonchannelsTypography.bodyStyle(),
                    0L,
                    nspSmall,
                    PopupClickSpan.Companion.defaultWeight(),
                    null,
                    null,
                    hind,
                    null,
                    0L,
                    null,
                    null,
                    null,
                    0L,
                    null,
                    null,
                    null,
                    0,
                    0,
                    getNsp(24, composer, 6),
                    null,
                    null,
                    null,
                    0,
                    0,
                    null,
                    16646105,
                    null
                ),
                composer,
                0,
                0,
                65530
            )
            if (o_2.J()) {
                o_2.R()
            }
        }
    )

    /**
     * This icon lambda for the second pair has a body identical to lambda_2 and lambda_6: the same
     * ic_search drawable and dialogTitleColor.
     */
    @kotlin.jvm.JvmField
    var lambda_4: Function2<l_2, Int, Unit> = DocumentLoader.createLambda(
        -1251077387,
        false,
        fun(composer: l_2, changed: Int) {
            if (changed and 0xb == 0x2 && composer.k()) {
                composer.N()
                return
            }
            if (o_2.J()) {
                o_2.S(
                    -1251077387,
                    changed,
                    -1,
                    "com.melvivik.sdk.channels.main.features.channel.enrollment.ComposableSingletons\$EnrollmentBottomSheetKt.lambda-4.<anonymous> (EnrollmentBottomSheet.kt:667)"
                )
            }
            // Uses the same painter and color as lambda_2, so all three icon slots in the sheet
            // look the same.
            e1_2.a(
                ContentBBoxTask.getPainter(R.drawable.ic_search, composer, 0),
                null,
                null,
                getPearsonChannelsColors(composer, 0).dialogTitleColor,
                composer,
                56,
                4
            )
            if (o_2.J()) {
                o_2.R()
            }
        }
    )

    /**
     * This third text lambda uses R.string.search_titles. Apart from its key and label, it is
     * otherwise a copy of lambda_1.
     */
    @kotlin.jvm.JvmField
    var lambda_5: Function2<l_2, Int, Unit> = DocumentLoader.createLambda(
        447319342,
        false,
        fun(composer: l_2, changed: Int) {
            if (changed and 0xb == 0x2 && composer.k()) {
                composer.N()
                return
            }
            if (o_2.J()) {
                o_2.S(
                    447319342,
                    changed,
                    -1,
                    "com.melvivik.sdk.channels.main.features.channel.enrollment.ComposableSingletons\$EnrollmentBottomSheetKt.lambda-5.<anonymous> (EnrollmentBottomSheet.kt:867)"
                )
            }
            val nspSmall: Long = getNsp(18, composer, 6)
            // Text comes from R.string.search_titles and is styled the same way as the other two
            // text lambdas.
            g3_2.b(
                ChapterOpenerHolder.getString(R.string.search_titles, composer, 0),
                null,
                getPearsonChannelsColors(composer, 0).disclaimerTextColor,
                0L,
                null,
                null,
                null,
                0L,
                null,
                null,
                0L,
                0,
                false,
                0,
                0,
                null,
                TextAppearance.copyWith(
                    pearsonchannelsTypography.bodyStyle(),
                    0L,
                    nspSmall,
                    PopupClickSpan.Companion.defaultWeight(),
                    null,
                    null,
                    hind,
                    null,
                    0L,
                    null,
                    null,
                    null,
                    0L,
                    null,
                    null,
                    null,
                    0,
                    0,
                    getNsp(24, composer, 6),
                    null,
                    null,
                    null,
                    0,
                    0,
                    null,
                    16646105,
                    null
                ),
                composer,
                0,
                0,
                65530
            )
            if (o_2.J()) {
                o_2.R()
            }
        }
    )

    /**
     * This is the last icon lambda. It is interchangeable with lambda_2 and lambda_4 except for
     * its key 293546287 and its label.
     */
    @kotlin.jvm.JvmField
    var lambda_6: Function2<l_2, Int, Unit> = DocumentLoader.createLambda(
        293546287,
        false,
        fun(composer: l_2, changed: Int) {
            if (changed and 0xb == 0x2 && composer.k()) {
                composer.N()
                return
            }
            if (o_2.J()) {
                o_2.S(
                    293546287,
                    changed,
                    -1,
                    "com.melvivik.sdk.channels.main.features.channel.enrollment.ComposableSingletons\$EnrollmentBottomSheetKt.lambda-6.<anonymous> (EnrollmentBottomSheet.kt:884)"
                )
            }
            e1_2.a(
                ContentBBoxTask.getPainter(R.drawable.ic_search, composer, 0),
                null,
                null,
                getPearsonChannelsColors(composer, 0).dialogTitleColor,
                composer,
                56,
                4
            )
            if (o_2.J()) {
                o_2.R()
            }
        }
    )
}

/**
 * Holds a single lambda, separate from the bottom sheet object. It shares only the skip and J/S/R
 * structure with those lambdas.
 */
internal object `ComposableSingletons$EnrollmentLabelInputKt` {
    /**
     * The key -376401608 is repeated in the o_2.S call below.
     */
    @kotlin.jvm.JvmField
    var lambda_1: Function2<l_2, Int, Unit> = DocumentLoader.createLambda(
        -376401608,
        false,
        fun(composer: l_2, changed: Int) {
            // Uses the same bit test as the bottom sheet lambdas: only changed values whose masked
            // bits equal 2 can reach composer.k().
            if (changed and 0xb == 0x2 && composer.k()) {
                composer.N()
                return
            }
            if (o_2.J()) {
                o_2.S(
                    -376401608,
                    changed,
                    -1,
                    "com.melvivik.sdk.channels.main.features.channel.enrollment.ComposableSingletons\$EnrollmentLabelInputKt.lambda-1.<anonymous> (EnrollmentLabelInput.kt:114)"
                )
            }
            // Passes fixed arguments: the text "Search For Institutions", the text "Florida " with
            // its trailing space, two empty lambdas (so any callback invoked does nothing), then
            // false and true, composer, 221622 and 8. Changing the argument count or order means
            // updating these trailing integers as well.
            EnrollmentLabelInput(
                "Search For Institutions",
                "Florida ",
                {},
                false,
                true,
                {},
                composer,
                221622,
                8
            )
            // Closes the S call opened for this lambda, guarded by the same J test.
            if (o_2.J()) {
                o_2.R()
            }
        }
    )
}
