package com.melvivik.sdk.channels.main.di

import com.melvivik.sdk.channels.base.mappers.channels.todto.ImageBlockContentTypeUrlMapper
import com.melvivik.sdk.channels.base.repositories.channels.PearsonChannelsRepository
import com.melvivik.sdk.channels.main.features.channel.common.internal.mycourse.ChannelDetailsUseCase

internal object DomainModuleDefinition26 : Function2<y60.a_2, v60.a_2, ChannelDetailsUseCase> {

    override fun invoke(scope: y60.a_2, params: v60.a_2): ChannelDetailsUseCase {
        // PearsonChannelsRepository is also taken by ChannelStatUseCase and
        // GetChannelTextBooksUseCase; the mapper is passed second to match the constructor order.
        return ChannelDetailsUseCase(
            scope.f(PearsonChannelsRepository::class, null, null),
            scope.f(ImageBlockContentTypeUrlMapper::class, null, null)
        )
    }
}
