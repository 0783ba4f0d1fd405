/*
 * Converts nullable network DTOs for concept, practice and solution assets into the chat feature's
 * UI model classes. The three public mappers return null only when their receiver is null.
 * Otherwise they build the UI object and hand the nested location, params, sync, highlight and
 * creator data to private helpers. Those helpers never return null: a missing source yields an
 * object whose fields are all null. All three asset kinds share one params mapping.
 */
package app.chat.format

import com.dratetia.brisabex.feature_chatbot.data.remote.dto.channels.newapi.ConceptAssetsItem
import com.dratetia.brisabex.feature_chatbot.data.remote.dto.channels.newapi.common.Creator
import com.dratetia.brisabex.feature_chatbot.data.remote.dto.channels.newapi.common.Highlight
import com.dratetia.brisabex.feature_chatbot.data.remote.dto.channels.newapi.common.LocationData
import com.dratetia.brisabex.feature_chatbot.data.remote.dto.channels.newapi.common.Params
import com.dratetia.brisabex.feature_chatbot.data.remote.dto.channels.newapi.common.PracticeAssetsItem
import com.dratetia.brisabex.feature_chatbot.data.remote.dto.channels.newapi.common.SolutionAssetsItem
import com.dratetia.brisabex.feature_chatbot.data.remote.dto.channels.newapi.common.Sync
import com.dratetia.brisabex.feature_chatbot.presentation.ui.model.AnnotationsItemAssetData
import com.dratetia.brisabex.feature_chatbot.presentation.ui.model.AnswerAndExplanationAssetData
import com.dratetia.brisabex.feature_chatbot.presentation.ui.model.AnswersItemAssetData
import com.dratetia.brisabex.feature_chatbot.presentation.ui.model.ConceptAssetsData
import com.dratetia.brisabex.feature_chatbot.presentation.ui.model.CreatorAssetData
import com.dratetia.brisabex.feature_chatbot.presentation.ui.model.HighlightAssetData
import com.dratetia.brisabex.feature_chatbot.presentation.ui.model.LocationAssetData
import com.dratetia.brisabex.feature_chatbot.presentation.ui.model.MetadataAssetData
import com.dratetia.brisabex.feature_chatbot.presentation.ui.model.ParamsAssetData
import com.dratetia.brisabex.feature_chatbot.presentation.ui.model.PmSmeRnpApprovedSuggestedByAssetData
import com.dratetia.brisabex.feature_chatbot.presentation.ui.model.PracticeAssetsData
import com.dratetia.brisabex.feature_chatbot.presentation.ui.model.QuestionAnswerExplanationParamsAssetData
import com.dratetia.brisabex.feature_chatbot.presentation.ui.model.QuestionAssetData
import com.dratetia.brisabex.feature_chatbot.presentation.ui.model.SolutionAssetsData
import com.dratetia.brisabex.feature_chatbot.presentation.ui.model.SubTopicAssetData
import com.dratetia.brisabex.feature_chatbot.presentation.ui.model.SyncAssetData

/**
 * Returns null only for a null receiver. A concept with no locationData still gets a
 * LocationAssetData whose fields are all null.
 */
fun ConceptAssetsItem?.toConceptAssetsData(): ConceptAssetsData? {
    return this?.let {
        ConceptAssetsData(
            locationData = this.locationData.toLocationAssetData(),
            contentType = this.contentType,
            id = this.id,
            source = this.source,
            channelsUrl = this.channelsUrl,
            type = this.type,
            params = this.params.toParamsAssetData(),
            sync = this.sync.toSyncAssetData()
        )
    }
}

/**
 * Always builds a CreatorAssetData; a null creator gives thumb, name and id all null.
 */
private fun Creator?.toCreatorAssetData(): CreatorAssetData {
    return CreatorAssetData(
        thumb = this?.thumb,
        name = this?.name,
        id = this?.id
    )
}

private fun Highlight?.toHighlightAssetData(): HighlightAssetData {
    return HighlightAssetData(
        questionText = this?.questionText,
        solutionAssetTranscript = this?.solutionAssetTranscript
    )
}

/**
 * Copies the eight location fields one to one. A null receiver produces an object with all eight
 * null rather than a null result.
 */
private fun LocationData?.toLocationAssetData(): LocationAssetData {
    return LocationAssetData(
        topicId = this?.topicId,
        topicSeoUrl = this?.topicSeoUrl,
        chapterId = this?.chapterId,
        tutorSeoUrl = this?.tutorSeoUrl,
        chapterSeoUrl = this?.chapterSeoUrl,
        chapterTitle = this?.chapterTitle,
        type = this?.type,
        topicTitle = this?.topicTitle
    )
}

/**
 * Every nested wrapper is created even when its source is null, so a null Params still returns a
 * full tree of null leaves. Answers and annotations stay null when the source list is null.
 * solutionIds also drops null entries, so ["a", null] becomes ["a"]. The approval records pass
 * different fields: pmApproved and smeApproved pass date, value, name, id and email, rnpApproved
 * adds validBy, and suggestedBy drops value but adds role. Anything not passed takes the
 * constructor default.
 */
private fun Params?.toParamsAssetData(): ParamsAssetData {
    return ParamsAssetData(
        subTopic = SubTopicAssetData(
            id = this?.subTopic?.id
        ),
        internalId = this?.internalId,
        seoUrl = this?.seoUrl,
        question = QuestionAssetData(
            id = this?.question?.id,
            params = QuestionAnswerExplanationParamsAssetData(
                rText = this?.question?.params?.rtext,
                typedSolutionRText = this?.question?.params?.typedSolutionRtext
            )
        ),
        answers = this?.answers?.map {
            // Null answer entries are kept: [null, x] maps to two items, the first with correct
            // null and answer and explanation wrappers whose id and rText are null. Only rText
            // reaches answer and explanation params. Their arguments are positional, id then
            // params.
            AnswersItemAssetData(
                answer = AnswerAndExplanationAssetData(
                    it?.answer?.id,
                    QuestionAnswerExplanationParamsAssetData(
                        rText = it?.answer?.params?.rtext
                    )
                ),
                correct = it?.correct,
                explanation = AnswerAndExplanationAssetData(
                    it?.explanation?.id,
                    QuestionAnswerExplanationParamsAssetData(
                        rText = it?.explanation?.params?.rtext
                    )
                )
            )
        },
        creatorId = this?.creatorId,
        published = this?.published,
        isFree = this?.isFree,
        solutionId = this?.solutionId,
        solutionIds = this?.solutionIds?.filterNotNull(),
        source = this?.source,
        sync = this?.sync.toSyncAssetData(),
        rText = this?.rtext,
        typedSolutionRText = this?.typedSolutionRtext,
        metadata = MetadataAssetData(
            rank = this?.metadata?.rank,
            views = this?.metadata?.views
        ),
        duration = this?.duration,
        toSec = this?.toSec,
        pmApproved = PmSmeRnpApprovedSuggestedByAssetData(
            date = this?.pmApproved?.date,
            value = this?.pmApproved?.value,
            name = this?.pmApproved?.name,
            id = this?.pmApproved?.id,
            email = this?.pmApproved?.email
        ),
        smeApproved = PmSmeRnpApprovedSuggestedByAssetData(
            date = this?.smeApproved?.date,
            value = this?.smeApproved?.value,
            name = this?.smeApproved?.name,
            id = this?.smeApproved?.id,
            email = this?.smeApproved?.email
        ),
        fromSec = this?.fromSec,
        title = this?.title,
        thumbUrl = this?.thumbUrl,
        rnpApproved = PmSmeRnpApprovedSuggestedByAssetData(
            date = this?.rnpApproved?.date,
            value = this?.rnpApproved?.value,
            name = this?.rnpApproved?.name,
            id = this?.rnpApproved?.id,
            email = this?.rnpApproved?.email,
            validBy = this?.rnpApproved?.validBy
        ),
        url = this?.url,
        suggestedBy = PmSmeRnpApprovedSuggestedByAssetData(
            date = this?.suggestedBy?.date,
            name = this?.suggestedBy?.name,
            id = this?.suggestedBy?.id,
            email = this?.suggestedBy?.email,
            role = this?.suggestedBy?.role
        ),
        annotations = this?.annotations?.map {
            // A null annotation entry becomes an item with all five fields null, so the output
            // list is the same size as the input.
            AnnotationsItemAssetData(
                start = it?.start,
                end = it?.end,
                content = it?.content,
                direction = it?.direction,
                timestamp = it?.timestamp
            )
        },
        comment = this?.comment
    )
}

/**
 * Unlike the concept mapper, this one maps highlight and creator and copies esScore, but carries
 * no source or sync. A null receiver gives null.
 */
fun PracticeAssetsItem?.toPracticeAssetsData(): PracticeAssetsData? {
    return this?.let {
        PracticeAssetsData(
            locationData = this.locationData.toLocationAssetData(),
            highlight = this.highlight.toHighlightAssetData(),
            id = this.id,
            channelsUrl = this.channelsUrl,
            type = this.type,
            params = this.params.toParamsAssetData(),
            creator = this.creator.toCreatorAssetData(),
            contentType = this.contentType,
            esScore = this.esScore
        )
    }
}

/**
 * Solution assets carry no location, channelsUrl, highlight or creator; only params and sync go
 * through helpers.
 */
fun SolutionAssetsItem?.toSolutionAssetsData(): SolutionAssetsData? {
    return this?.let {
        SolutionAssetsData(
            contentType = this.contentType,
            id = this.id,
            source = this.source,
            type = this.type,
            params = this.params.toParamsAssetData(),
            sync = this.sync.toSyncAssetData()
        )
    }
}

/**
 * Used by the concept, solution and params mappers, so sync appears at both the asset and params
 * level. A null Sync yields deleted, created and changed all null.
 */
private fun Sync?.toSyncAssetData(): SyncAssetData {
    return SyncAssetData(
        deleted = this?.deleted,
        created = this?.created,
        changed = this?.changed
    )
}
