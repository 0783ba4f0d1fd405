/*
 * Top-level course fixtures, each built the same way with positional CoursePojo arguments. They
 * share the thumbnail and portrait URLs, ChannelType.HYBRID, false, an empty fourth string and an
 * identical ChannelStat(3001, "800+", "200+"). They differ only in the first three strings, the
 * sixth string and the last one. Since the stats match, a view showing two of these courses shows
 * the same numbers.
 */
package com.melvivik.sdk.channels.main.features.channel.mockData

import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelStat
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelType
import com.melvivik.sdk.channels.base.models.channels.pojo.CoursePojo

val mockCoursePhysics =
    CoursePojo(
        "Physics", "physics",
        "Physics subtitle", "", "https://img.youtube.com/vi/dQw4w9WgXcQ/hqdefault.jpg",
        "Rick Astley", "http://pure80spop.co.uk/wp-content/uploads/2020/07/Rick_Astley-1600x1069.jpg",
        ChannelType.HYBRID, false, ChannelStat(3001, "800+","200+"), "Physics")


/**
 * Its second argument "general-chemistry" equals the id of
 * ChannelContentPreviewMockData.mockChannel, so the two fixtures describe the same channel.
 */
val mockCourseGeneralChemistry =
    CoursePojo("General Chemistry", "general-chemistry",
        "General Chemistry subtitle", "", "https://img.youtube.com/vi/dQw4w9WgXcQ/hqdefault.jpg",
        "Rick Astley", "http://pure80spop.co.uk/wp-content/uploads/2020/07/Rick_Astley-1600x1069.jpg",
        ChannelType.HYBRID, false, ChannelStat(3001, "800+","200+"), "Chemistry")

val mockCourseMath =
    CoursePojo("College Algebra", "college-algebra",
        "College Algebra subtitle", "", "https://img.youtube.com/vi/dQw4w9WgXcQ/hqdefault.jpg",
        "Rick Astley", "http://pure80spop.co.uk/wp-content/uploads/2020/07/Rick_Astley-1600x1069.jpg",
        ChannelType.HYBRID, false, ChannelStat(3001, "800+","200+"), "Math")

/**
 * The first argument is a long unbroken string. The second, "Name of the course", breaks the
 * lowercase-hyphen pattern of the other courses' second argument. The last argument is "Biology".
 */
val mockCourseLongName =
    CoursePojo("Chemistrsdfsdfsdfsdfsdfsdfsdfsdfsdfsdsdfsdfsdfsdfsdfsdfsdfsdfsdfsdfsdfsdfdsfsdfsdfsdfsdfy", "Name of the course",
        "subtitle", "",
        "https://img.youtube.com/vi/dQw4w9WgXcQ/hqdefault.jpg",
        "Rick asdasdasd asdasda",
        "http://pure80spop.co.uk/wp-content/uploads/2020/07/Rick_Astley-1600x1069.jpg",
        ChannelType.HYBRID, false, ChannelStat(3001, "800+","200+"), "Biology")
