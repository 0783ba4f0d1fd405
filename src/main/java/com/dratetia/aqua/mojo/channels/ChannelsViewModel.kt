/*
 * Holds one mutable Boolean LiveData that holders of this view model can post to or observe.
 */
package com.dratetia.aqua.mojo.channels

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class ChannelsViewModel: ViewModel(){
    val onChannelsSeeAllTapped = MutableLiveData<Boolean>()
}
