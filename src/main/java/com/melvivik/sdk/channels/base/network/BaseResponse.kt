/*
 * Empty marker interface that network response models such as UploadFileResponse implement.
 */
package com.melvivik.sdk.channels.base.network

interface BaseResponse
