/*
 * Converts a section DTO into a MyCourseSection based on its concrete subtype. Start-learning and
 * recently-viewed sections get asset cards. Most-popular, jump-back-in and next-recommended
 * sections get topic cards.
 */
package com.melvivik.sdk.channels.base.mappers.channels.topojo.mycourse

import com.melvivik.sdk.channels.base.models.channels.dto.mycourse.JumpBackInDto
import com.melvivik.sdk.channels.base.models.channels.dto.mycourse.MostPopularDto
import com.melvivik.sdk.channels.base.models.channels.dto.mycourse.MyCourseSectionDto
import com.melvivik.sdk.channels.base.models.channels.dto.mycourse.NextRecommendedDto
import com.melvivik.sdk.channels.base.models.channels.dto.mycourse.RecentlyViewedDto
import com.melvivik.sdk.channels.base.models.channels.dto.mycourse.StartLearningDto
import com.melvivik.sdk.channels.base.models.channels.pojo.mycourse.MyCourseSection
import com.melvivik.sdk.channels.base.utils.mapping.Mapper

object MyCourseSectionDtoToPojoMapper : Mapper<MyCourseSectionDto, MyCourseSection> {

    override fun map(from: MyCourseSectionDto): MyCourseSection =
        from.run {
            // This when has no else branch, so as an expression it compiles only while these five
            // types cover every MyCourseSectionDto subtype, and any new subtype needs a branch
            // here.
            when (this) {
                is StartLearningDto,
                is RecentlyViewedDto ->
                    MyCourseSection(
                        header = header,
                        title = title,
                        items = MyCourseItemDtoToAssetPojoMapper.map(items)
                    )
                is MostPopularDto,
                is JumpBackInDto,
                is NextRecommendedDto ->
                    MyCourseSection(
                        header = header,
                        title = title,
                        items = MyCourseItemDtoToTopicPojoMapper.map(items)
                    )
            }
        }
}
