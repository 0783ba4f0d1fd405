package app.sdk.providers

import com.melvivik.sdk.channels.main.ChannelsSdkArgs
import com.melvivik.sdk.channels.main.ChannelsSdkInitializer
import com.melvivik.sdk.channels.main.ChannelsSdkParams

object ChannelsSdkController {

    /**
     * One shared params instance is used for every init.
     */
    private val DEFAULT_PARAMS = ChannelsSdkParams(false)

    /**
     * This method uses to init the Sdk
     * if it is not initialized yet
     * */
     fun initSdk(args: ChannelsSdkArgs){
        with(ChannelsSdkInitializer){
            // Repeat calls do nothing, so args passed after the first init are ignored.
            if(!isInitialized()) {
                init(args, DEFAULT_PARAMS)
            }
        }
    }

    /**
     * @property isInitialized(), to check weather sdk is initialized or not
     * @return false, if not initialized
     * @return true, if initialized
     * */
    fun isSdkInitialized(): Boolean {
        return ChannelsSdkInitializer.isInitialized()
    }

    /**
     * This method uses to close the sdk
     * if it is initialized
     * */
    fun closeSdk(){
        with(ChannelsSdkInitializer){
            // Guarded so calling close twice, or before init, is harmless.
            if(isInitialized()) {
                close()
            }
        }
    }

}
