package com.dratetia.aqua.bookShelf.viewmodel

import app.audiobook.AudioBookManager

/**
 * Implements [AudioBookManager.SocialCallback] without overriding any member.
 */
class NoOpCallbacks : AudioBookManager.SocialCallback
