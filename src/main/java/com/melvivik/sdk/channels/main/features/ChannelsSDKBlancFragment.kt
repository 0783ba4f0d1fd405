/*
 * An empty Fragment that adds nothing to the androidx Fragment it extends.
 */
package com.melvivik.sdk.channels.main.features

import androidx.fragment.app.Fragment

class ChannelsSDKBlancFragment : Fragment()
