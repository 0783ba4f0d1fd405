/*
 * Plain JUnit tests that build course POJOs from one ChannelsResponse fixture, through
 * ChannelsResponseToCoursePojoMappers and ChannelsResponseToChannelExpertVideosPojoMappers. The
 * fixture has three groups (one without a name, and one naming a course that doesn't exist) and
 * three courses, each missing different fields. Each test reads a different edge of the same data.
 */
package com.melvivik.sdk.channels.base.mappers.channels.topojo

import com.google.gson.Gson
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelType
import com.melvivik.sdk.channels.base.network.models.course.ChannelsResponse
import com.melvivik.sdk.channels.base.providers.config.ChannelsSdkBuildConfigProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class ChannelsResponseToCoursePojoMappersTest {

    /**
     * Only baseUrlCdnProd is non-empty, and the image URL assertion shows that it is the one used.
     */
    private val config = object : ChannelsSdkBuildConfigProvider {
        override val baseUrlDev = ""
        override val baseUrlCdnDev = ""
        override val baseUrlPPE = ""
        override val baseUrlProd = ""
        override val baseUrlCdnProd = "https://cdn.example.test/"
        override val baseUrlEnrollmentDev = ""
        override val baseUrlEnrollmentProd = ""
        override val baseUrlSocialPPE = ""
        override val baseUrlSocialProd = ""
        override val baseUrlSocialStg = ""
        override val sdkVersionName = "1.0"
        override val sdkVersionCode = 1
        override val boclipsApi = ""
    }

    /**
     * Parsed anew for each test instance.
     */
    private val response = Gson().fromJson(
        """
        {"groups": [{"name": "Science", "channels": ["biology", "chemistry", "physics"]},
                    {"name": "Math", "channels": ["calculus"]},
                    {"channels": ["biology"]}],
         "courses": [
           {"title": "General Chemistry", "courseName": "chemistry", "subTitle": "Atoms",
            "tutor": {"name": "Dr. Ada Lane", "image": "ada.png"},
            "actions": [{"type": "videos", "number": "120"}, {"type": "questions", "number": "450"},
                        {"type": "videos", "number": "121"}],
            "channelFlow": "Guided",
            "videos": [{"id": "v1", "thumb": "t1.jpg", "title": "Moles", "duration": "05:10", "topicId": "top1"},
                       {"id": "v2", "thumb": "t2.jpg", "title": "No topic"}]},
           {"title": "Biology", "courseName": "biology", "channelFlow": "Explore", "comingSoon": true},
           {"title": "Calculus", "courseName": "calculus"}
         ]}
        """.trimIndent(),
        ChannelsResponse::class.java
    )

    @Test
    fun coursesKeepResponseOrderAndTakeTheirGroupAndStats() {
        val map = ChannelsResponseToCoursePojoMappers(config).map(response)

        // The courses keep the order of the courses array.
        assertEquals(listOf("chemistry", "biology", "calculus"), map.allCourses.map { it.courseName })
        val chemistry = map.allCourses[0]
        assertEquals("Science", chemistry.channelCategory)
        // Built as the CDN base + components/grid/images/ + courseName + .jpg.
        assertEquals("https://cdn.example.test/components/grid/images/chemistry.jpg", chemistry.imageUrl)
        assertEquals("Dr. Ada Lane", chemistry.tutorName)
        // The channelFlow value "Guided" maps to GUIDED.
        assertEquals(ChannelType.GUIDED, chemistry.type)
        // the last action of a type wins
        assertEquals("121", chemistry.stats.videos)
        // There is a single questions action, so its 450 is kept.
        assertEquals("450", chemistry.stats.questions)
        assertTrue(map.allCourses[1].comingSoon)
        // Calculus has no actions, so its video count stays null.
        assertNull(map.allCourses[2].stats.videos)
        // A missing subTitle becomes an empty string.
        assertEquals("", map.allCourses[2].subtitle)
    }

    @Test
    fun groupsListKnownCoursesInResponseOrderAndSkipNamelessGroups() {
        val grouped = ChannelsResponseToCoursePojoMappers(config).map(response).groupedCourses

        // The third group has no name and gives no key, although it lists biology.
        assertEquals(setOf("Science", "Math"), grouped.keys)
        // "physics" has no course; the group lists biology before chemistry but the response order wins
        assertEquals(listOf("chemistry", "biology"), grouped.getValue("Science").map { it.courseName })
        // Calculus takes its group's name as its category.
        assertEquals("Math", grouped.getValue("Math").single().channelCategory)
    }

    @Test
    fun expertVideosNeedIdThumbTitleAndTopic() {
        val experts = ChannelsResponseToChannelExpertVideosPojoMappers.map(response)

        val chemistry = experts.single()
        assertEquals("Dr. Ada Lane", chemistry.tutorName)
        assertEquals("Science", chemistry.channelCategory)
        // v2 lacks a topicId, so only v1 stays. Biology and calculus have no videos, which leaves
        // chemistry as the single entry.
        assertEquals(listOf("v1"), chemistry.videos.map { it.id })
        // Each kept video carries the course's category.
        assertFalse(chemistry.videos.single().channelCategory.isNullOrEmpty())
    }
}
